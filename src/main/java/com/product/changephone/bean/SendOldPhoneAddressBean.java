/*
 * Holds the text to show for sending the old phone.
 */
package com.product.changephone.bean;

public class SendOldPhoneAddressBean {
    private String text;

    public String getText() {
        return text;
    }
}
