/*
 * Holds one page of content text, read only through its getter.
 */
package com.product.changephone.bean;

public class WebInfoBean {
    private String content;

    public String getContent() {
        return content;
    }
}
