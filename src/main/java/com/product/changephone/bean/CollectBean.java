/*
 * The user's collected products, each with an id, image, name and red packet amount. The amount is
 * a BigDecimal, so it keeps its exact decimal digits.
 */
package com.product.changephone.bean;

import java.math.BigDecimal;
import java.util.List;

public class CollectBean {
    private List<ProductsBean> products;

    public List<ProductsBean> getProducts() {
        return products;
    }

    public static class ProductsBean {
        private String id;
        private String img;
        private String productName;
        private BigDecimal redPacketAmount;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getProductName() {
            return productName;
        }

        public BigDecimal getRedPacketAmount() {
            return redPacketAmount;
        }
    }
}
