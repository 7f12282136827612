package com.product.changephone.bean;

/**
 * Carries one image string, read through getImg.
 */
public class HomeImgTips {
    private String img;

    public String getImg() {
        return img;
    }
}
