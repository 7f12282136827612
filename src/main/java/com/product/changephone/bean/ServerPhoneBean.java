/*
 * Holds one server text, read only through its getter.
 */
package com.product.changephone.bean;

public class ServerPhoneBean {
    private String text;

    public String getText() {
        return text;
    }
}
