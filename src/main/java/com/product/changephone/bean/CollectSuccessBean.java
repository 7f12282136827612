/*
 * Carries a single id, read through its getter.
 */
package com.product.changephone.bean;

public class CollectSuccessBean {
    private String id;

    public String getId() {
        return id;
    }
}
