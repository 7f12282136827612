package com.product.changephone.rxbus.bean;

/**
 * Posted with the outcome of a WeChat payment.
 */
public class PayBean {
    private boolean success;

    public PayBean(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
