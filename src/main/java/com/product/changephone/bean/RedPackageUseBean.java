/*
 * A page of red-envelope use: a total count plus one entry per order, giving the amount spent, the
 * product's picture and name, and its chosen specification.
 */
package com.product.changephone.bean;

import java.math.BigDecimal;
import java.util.List;

public class RedPackageUseBean {
    /**
     * The server's total, which can be larger than the size of the list returned in one response.
     */
    private int total;
    private List<RedPacketDetailsListBean> redPacketDetailsList;

    public int getTotal() {
        return total;
    }

    public List<RedPacketDetailsListBean> getRedPacketDetailsList() {
        return redPacketDetailsList;
    }

    public static class RedPacketDetailsListBean {
        private String orderId;
        private BigDecimal redAmount;
        private String img;
        private String productName;
        /**
         * Reuses OrderBean's specification type; the field name keeps its spelling, so a rename
         * would change the key that fills it.
         */
        private List<OrderBean.ProductSpecifcationBean> productSpecifcation;

        public String getOrderId() {
            return orderId;
        }

        public BigDecimal getRedAmount() {
            return redAmount;
        }

        public String getImg() {
            return img;
        }

        public String getProductName() {
            return productName;
        }

        public List<OrderBean.ProductSpecifcationBean> getProductSpecifcation() {
            return productSpecifcation;
        }
    }
}
