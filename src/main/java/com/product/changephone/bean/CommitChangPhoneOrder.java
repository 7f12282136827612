/*
 * Describes a created order: id, status, body text, amount, creation time and three integer check
 * verdicts. The amount is an exact BigDecimal, and the verdict codes are listed in the class
 * comment.
 */
package com.product.changephone.bean;

import java.math.BigDecimal;

/**
 * The created order; phone, address and estimate are the check verdicts: 1 fail, 2 doubt, 3 pass.
 */
public class CommitChangPhoneOrder {
    private String id;
    private int orderStatus;
    private String body;
    private BigDecimal realAmount;
    /**
     * The creation time is kept as text and not parsed into a date here.
     */
    private String createTime;
    private int phone;
    private int address;
    private int estimate;

    public String getId() {
        return id;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getBody() {
        return body;
    }

    public BigDecimal getRealAmount() {
        return realAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getPhone() {
        return phone;
    }

    public int getAddress() {
        return address;
    }

    public int getEstimate() {
        return estimate;
    }
}
