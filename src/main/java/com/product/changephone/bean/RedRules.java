/*
 * Holds the red-envelope rules text, read only through a getter.
 */
package com.product.changephone.bean;

public class RedRules {
    private String text;

    public String getText() {
        return text;
    }
}
