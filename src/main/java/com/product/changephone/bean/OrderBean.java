/*
 * Holds one order for a multi-type list and maps it to a row kind: getItemType turns orderType
 * into one of two view-type constants. It also carries the order's id, product, amounts, status
 * code and spec list, and lists named status codes from -1 to 11. The class and its nested spec
 * class are Serializable, so a whole order with its specs can be written by Java serialization
 * when the list holding the specs is serializable too.
 */
package com.product.changephone.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OrderBean implements MultiItemEntity, Serializable {
    /**
     * Public field defaulting to false; no code in this class reads or writes it.
     */
    public boolean isChangPhone = false;
    private String id;
    private String img;
    private String originalPrice;
    private String productName;
    /**
     * Amounts here are BigDecimal for exact decimals, while originalPrice above is a String; unset
     * amounts are null.
     */
    private BigDecimal redPacketAmount;
    private String productId;
    private BigDecimal realAmount;
    /**
     * When unset, orderStatus and orderType both read 0.
     */
    private int orderStatus;
    private int orderType;
    private BigDecimal estimateAmount;
    private List<ProductSpecifcationBean> productSpecifcation;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public List<ProductSpecifcationBean> getProductSpecifcation() {
        return productSpecifcation;
    }

    public BigDecimal getEstimateAmount() {
        return estimateAmount;
    }

    public void setEstimateAmount(BigDecimal estimateAmount) {
        this.estimateAmount = estimateAmount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(BigDecimal realAmount) {
        this.realAmount = realAmount;
    }

    public BigDecimal getRedPacketAmount() {
        return redPacketAmount;
    }

    public void setRedPacketAmount(BigDecimal redPacketAmount) {
        this.redPacketAmount = redPacketAmount;
    }

    /**
     * Only orderType 1 yields chang_phone_item (99). Any other value, including the default 0,
     * yields shop_item (199), so orderType 2 also gives 199.
     */
    @Override
    public int getItemType() {
        if (orderType == 1) {
            return chang_phone_item;
        } else {
            return shop_item;
        }
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Serializable so that it does not block serialization of the outer order.
     */
    public static class ProductSpecifcationBean implements Serializable {

        private String specs;

        private String parentSpecs;

        public String getSpecs() {
            return specs;
        }

        public void setSpecs(String specs) {
            this.specs = specs;
        }

        public String getParentSpecs() {
            return parentSpecs;
        }

        public void setParentSpecs(String parentSpecs) {
            this.parentSpecs = parentSpecs;
        }
    }

    /**
     * These two values must stay distinct for the list to tell the row kinds apart.
     */
    public static final int shop_item = 199;
    public static final int chang_phone_item = 99;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Named status codes from -1 to 11, one each; setOrderStatus accepts any int without checking
     * it against them.
     */
    public static final int unCheck = -1;
    public static final int checkNotPass = 0;
    public static final int unPayOrderNumber = 1;
    public static final int unPackageOrderNum = 2;
    public static final int packageOrderNum = 3;
    public static final int packageArrivedNum = 4;
    public static final int packageOldOrderNum = 5;
    public static final int packageOldCheckOrderNum = 6;
    public static final int packageOldPayChaJiaOrderNum = 7;
    public static final int orderOverNum = 8;
    public static final int packageOldPassTimeOrderNum = 9;
    public static final int cancleOrder = 10;
    public static final int unSuggestNum = 11;

    public void setProductSpecifcation(List<ProductSpecifcationBean> productSpecifcation) {
        this.productSpecifcation = productSpecifcation;
    }
}
