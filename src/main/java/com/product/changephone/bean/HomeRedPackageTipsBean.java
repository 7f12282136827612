/*
 * Holds an image string and a decimal amount; the amount is named text but typed BigDecimal. Each
 * has a getter and a setter.
 */
package com.product.changephone.bean;

import java.math.BigDecimal;

public class HomeRedPackageTipsBean {

    private String img;
    private BigDecimal text;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public BigDecimal getText() {
        return text;
    }

    public void setText(BigDecimal text) {
        this.text = text;
    }
}
