/*
 * One exchangeable product, as listed in MoreChangeBean. It has an id, image, name, original price
 * as a BigDecimal, and an isSale int flag.
 */
package com.product.changephone.bean;

import java.math.BigDecimal;

public class HomeChangePhoneBean {
    private String id;
    private String img;
    private String productName;
    private BigDecimal originalPrice;
    private int isSale;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getProductName() {
        return productName;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public int getIsSale() {
        return isSale;
    }
}
