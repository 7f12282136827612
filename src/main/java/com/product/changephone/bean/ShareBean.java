/*
 * Holds a share's title, text and url, each read only through getters.
 */
package com.product.changephone.bean;

public class ShareBean {
    private String title;
    private String text;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
