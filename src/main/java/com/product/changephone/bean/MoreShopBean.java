/*
 * Like MoreChangeBean, but the page holds ProductBean entries alongside its own total count.
 */
package com.product.changephone.bean;

import java.util.List;

public class MoreShopBean {
    private int total;
    private List<ProductBean> products;

    public int getTotal() {
        return total;
    }

    public List<ProductBean> getProducts() {
        return products;
    }
}
