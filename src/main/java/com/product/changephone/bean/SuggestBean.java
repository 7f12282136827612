/*
 * A page of order remarks: a total, a pictures count and the remark entries, each with author
 * portrait, nickname, time, text and attached file urls.
 */
package com.product.changephone.bean;

import java.io.Serializable;
import java.util.List;

public class SuggestBean {
    /**
     * Both counts come from the server and can differ from the size of orderRemarks.
     */
    private int total;
    private int pictures;
    private List<OrderRemarksBean> orderRemarks;

    public int getTotal() {
        return total;
    }

    public int getPictures() {
        return pictures;
    }

    public List<OrderRemarksBean> getOrderRemarks() {
        return orderRemarks;
    }

    /**
     * Must stay Serializable because PhoneDetailBean keeps a list of these, and a non-serializable
     * element would make serializing the product fail.
     */
    public static class OrderRemarksBean implements Serializable {
        private String portrait;
        private String nickname;
        private String createTime;
        private String content;
        private List<String> files;

        public String getPortrait() {
            return portrait;
        }

        /**
         * The only setter, so the portrait can be replaced after loading, while every other field
         * stays as it was received.
         */
        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }

        public List<String> getFiles() {
            return files;
        }
    }
}
