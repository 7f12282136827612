/*
 * Read-only holder for one delivery address. It has the record id, the receiver's name and phone,
 * and the location as four separate strings: province, city, area and detailed address.
 */
package com.product.changephone.bean;

public class AddressBean {
    private String id;
    private String receiverName;
    private String receiverPhone;
    private String receiverProvince;
    private String receiverCity;
    private String receiverArea;
    private String receiverAddress;

    public String getId() {
        return id;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getReceiverProvince() {
        return receiverProvince;
    }

    public String getReceiverCity() {
        return receiverCity;
    }

    public String getReceiverArea() {
        return receiverArea;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }
}
