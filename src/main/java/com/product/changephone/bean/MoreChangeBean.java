/*
 * One page of exchange products, plus total, an int count kept apart from the list's own size.
 */
package com.product.changephone.bean;

import java.util.List;

public class MoreChangeBean {
    private int total;
    private List<HomeChangePhoneBean> products;

    public int getTotal() {
        return total;
    }

    public List<HomeChangePhoneBean> getProducts() {
        return products;
    }
}
