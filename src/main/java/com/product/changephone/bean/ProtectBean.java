/*
 * Holds two server texts, a description and a body text, exposed only through getters.
 */
package com.product.changephone.bean;

public class ProtectBean {
    private String description;
    private String text;

    public String getDescription() {
        return description;
    }

    public String getText() {
        return text;
    }
}
