package com.product.changephone.bean;

/**
 * The server's envelope: retCode "000" on success, retMsg the message, retData the payload.
 */
public class ResponseBean<T> {
    private String retCode;
    private String retMsg;
    private T retData;

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public T getRetData() {
        return retData;
    }
}
