/*
 * Carries the signed fields of a WeChat prepay order as strings, and the client hands them on to
 * the payment call unchanged.
 */
package com.product.changephone.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The fields of a WeChat prepay order.
 */
public class WxPayBean {
    private String partnerid;
    private String prepayid;
    /**
     * The JSON key is "package", which is a Java keyword, so Gson fills packageX through this
     * annotation.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    /**
     * Kept as a String, not a number, so the value passed on matches exactly what the server
     * signed.
     */
    private String timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
