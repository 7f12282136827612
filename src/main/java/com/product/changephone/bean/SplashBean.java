/*
 * Carries the launch ad: its picture and title plus the link data linkType, imgLink, buyType and
 * brandId that go with it.
 */
package com.product.changephone.bean;

/**
 * The launch ad; text "2" skips the splash screen.
 */
public class SplashBean {
    private String text;
    private String img;
    /**
     * An int code; this class gives no mapping, so the screen that reads it decides what each
     * value means.
     */
    private int linkType;
    private String imgLink;
    private String title;
    private int buyType;
    private String brandId;

    public String getText() {
        return text;
    }

    public String getImg() {
        return img;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getImgLink() {
        return imgLink;
    }

    public String getTitle() {
        return title;
    }

    public int getBuyType() {
        return buyType;
    }

    public String getBrandId() {
        return brandId;
    }
}
