/*
 * Models an order's full detail in two parts: an OrderInfoBean with the order, delivery, payment,
 * invoice and voucher fields, and a list of EvaluatePhonesBean, each with a model, an amount and
 * sub-entries. All classes are plain holders with getters and setters and no logic, so any
 * reference field is null and any int field is 0 until set. Amount fields mix int, String and
 * BigDecimal, so callers must convert them before combining them.
 */
package com.product.changephone.bean;

import java.math.BigDecimal;
import java.util.List;

public class OrderDetailBean {

    /**
     * Null until set. The getter returns it without a null check, so callers reading nested fields
     * must guard against a missing order.
     */
    private OrderInfoBean orderInfo;
    /**
     * Returned as stored, not copied, so changes to the returned list change this bean's data.
     */
    private List<EvaluatePhonesBean> evaluatePhones;

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    public List<EvaluatePhonesBean> getEvaluatePhones() {
        return evaluatePhones;
    }

    public void setEvaluatePhones(List<EvaluatePhonesBean> evaluatePhones) {
        this.evaluatePhones = evaluatePhones;
    }

    /**
     * Flat holder for one order. Several fields that share a name with OrderBean's fields use
     * different types here, such as originalPrice and estimateAmount as int rather than String and
     * BigDecimal.
     */
    public static class OrderInfoBean {

        /**
         * Times such as sendBackTime, sendTime and createTime are kept as unparsed strings; no
         * format is enforced here.
         */
        private String sendBackTime;
        /**
         * orderType is an int. OrderBean maps the value 1 to its changed-phone row type and any
         * other value to the shop row type, but this class has no such mapping.
         */
        private int orderType;
        /**
         * Fields typed Object, like reason here, need a cast or an instanceof check before use;
         * their runtime type is whatever was assigned.
         */
        private Object reason;
        private String img;
        private Object lastOs;
        private Object sendBackTruck;
        /**
         * An int holds only whole values, so a price such as 1999.50 cannot be stored here without
         * loss. When unset it reads 0, which cannot be told apart from a real zero.
         */
        private int originalPrice;
        private Object payTime;
        private Object oldPhone;
        private int origin;
        private String truck;
        /**
         * voucherAmount and voucherStatus below are plain ints with no range check; when unset,
         * both read 0.
         */
        private int voucherAmount;
        private String orderRemark;
        /**
         * An int like OrderBean's orderStatus. OrderBean declares named status constants from -1
         * to 11, but this class declares none.
         */
        private int orderStatus;
        /**
         * The invoice fields (address, rise, area, province, city, tax number, phone) are all
         * typed Object, unlike the receiver fields, which are Strings.
         */
        private Object invoiceAddress;
        /**
         * receiverProvince, receiverCity, receiverArea and receiverAddress are separate strings;
         * composing a full address is left to callers.
         */
        private String receiverProvince;
        private Object invoiceRise;
        private Object invoiceArea;
        private String receiverCity;
        private String productName;
        private Object firstOs;
        /**
         * realAmount is a String here but a BigDecimal in OrderBean. Arithmetic needs new
         * BigDecimal(realAmount), which throws NumberFormatException on text that is not a number,
         * such as "abc", and NullPointerException when the field is unset.
         */
        private String realAmount;
        private Object sendBackNumber;
        /**
         * number, firstMobile, oldMobile, useMobile and receiverPhone are all Strings, so leading
         * zeros and symbols are kept as given.
         */
        private String number;
        private String firstMobile;
        private Object payType;
        private String receiverPhone;
        /**
         * differencePrice and redPacketAmount are BigDecimal, so they keep exact decimals.
         * Combining them with the int amounts needs a conversion; for example,
         * BigDecimal.valueOf(estimateAmount).subtract(redPacketAmount) gives 1950.00 for 2000 and
         * 50.00.
         */
        private BigDecimal differencePrice;
        private Object invoiceProvince;
        private String id;
        private String oldMobile;
        private String productId;
        private String receiverName;
        private BigDecimal redPacketAmount;
        private String receiverArea;
        private String userId;
        private Object invoiceCity;
        private String sendTime;
        private String receiverAddress;
        private String createTime;
        private int voucherStatus;
        /**
         * Whole-number estimate; the note on originalPrice about int amounts applies here too.
         */
        private int estimateAmount;
        private Object invoiceTaxNumber;
        private String position;
        private String useMobile;
        private Object invoicePhone;
        /**
         * present is typed Object, while ZpDetailAdapter works with PhoneDetailBean.PresentBean
         * items, so a cast or conversion is needed to move between the two.
         */
        private Object present;
        /**
         * Uses this class's own nested ProductSpecifcationBean, a separate type from
         * OrderBean.ProductSpecifcationBean, so a list of one cannot be assigned to the other.
         */
        private List<ProductSpecifcationBean> productSpecifcation;

        public String getSendBackTime() {
            return sendBackTime;
        }

        public void setSendBackTime(String sendBackTime) {
            this.sendBackTime = sendBackTime;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        /**
         * Returns the stored Object as is; callers must cast it.
         */
        public Object getReason() {
            return reason;
        }

        public void setReason(Object reason) {
            this.reason = reason;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public Object getLastOs() {
            return lastOs;
        }

        public void setLastOs(Object lastOs) {
            this.lastOs = lastOs;
        }

        public Object getSendBackTruck() {
            return sendBackTruck;
        }

        public void setSendBackTruck(Object sendBackTruck) {
            this.sendBackTruck = sendBackTruck;
        }

        public int getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(int originalPrice) {
            this.originalPrice = originalPrice;
        }

        public Object getPayTime() {
            return payTime;
        }

        public void setPayTime(Object payTime) {
            this.payTime = payTime;
        }

        public Object getOldPhone() {
            return oldPhone;
        }

        public void setOldPhone(Object oldPhone) {
            this.oldPhone = oldPhone;
        }

        public int getOrigin() {
            return origin;
        }

        public void setOrigin(int origin) {
            this.origin = origin;
        }

        public String getTruck() {
            return truck;
        }

        public void setTruck(String truck) {
            this.truck = truck;
        }

        public int getVoucherAmount() {
            return voucherAmount;
        }

        public void setVoucherAmount(int voucherAmount) {
            this.voucherAmount = voucherAmount;
        }

        public String getOrderRemark() {
            return orderRemark;
        }

        public void setOrderRemark(String orderRemark) {
            this.orderRemark = orderRemark;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public Object getInvoiceAddress() {
            return invoiceAddress;
        }

        public void setInvoiceAddress(Object invoiceAddress) {
            this.invoiceAddress = invoiceAddress;
        }

        public String getReceiverProvince() {
            return receiverProvince;
        }

        public void setReceiverProvince(String receiverProvince) {
            this.receiverProvince = receiverProvince;
        }

        public Object getInvoiceRise() {
            return invoiceRise;
        }

        public void setInvoiceRise(Object invoiceRise) {
            this.invoiceRise = invoiceRise;
        }

        public Object getInvoiceArea() {
            return invoiceArea;
        }

        public void setInvoiceArea(Object invoiceArea) {
            this.invoiceArea = invoiceArea;
        }

        public String getReceiverCity() {
            return receiverCity;
        }

        public void setReceiverCity(String receiverCity) {
            this.receiverCity = receiverCity;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public Object getFirstOs() {
            return firstOs;
        }

        public void setFirstOs(Object firstOs) {
            this.firstOs = firstOs;
        }

        /**
         * Returns the raw string; the note on the realAmount field applies before doing
         * arithmetic.
         */
        public String getRealAmount() {
            return realAmount;
        }

        public void setRealAmount(String realAmount) {
            this.realAmount = realAmount;
        }

        public Object getSendBackNumber() {
            return sendBackNumber;
        }

        public void setSendBackNumber(Object sendBackNumber) {
            this.sendBackNumber = sendBackNumber;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getFirstMobile() {
            return firstMobile;
        }

        public void setFirstMobile(String firstMobile) {
            this.firstMobile = firstMobile;
        }

        public Object getPayType() {
            return payType;
        }

        public void setPayType(Object payType) {
            this.payType = payType;
        }

        public String getReceiverPhone() {
            return receiverPhone;
        }

        public void setReceiverPhone(String receiverPhone) {
            this.receiverPhone = receiverPhone;
        }

        /**
         * Returns null when unset, and calling compareTo or add on it then throws
         * NullPointerException.
         */
        public BigDecimal getDifferencePrice() {
            return differencePrice;
        }

        public void setDifferencePrice(BigDecimal differencePrice) {
            this.differencePrice = differencePrice;
        }

        public Object getInvoiceProvince() {
            return invoiceProvince;
        }

        public void setInvoiceProvince(Object invoiceProvince) {
            this.invoiceProvince = invoiceProvince;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOldMobile() {
            return oldMobile;
        }

        public void setOldMobile(String oldMobile) {
            this.oldMobile = oldMobile;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public BigDecimal getRedPacketAmount() {
            return redPacketAmount;
        }

        public void setRedPacketAmount(BigDecimal redPacketAmount) {
            this.redPacketAmount = redPacketAmount;
        }

        public String getReceiverArea() {
            return receiverArea;
        }

        public void setReceiverArea(String receiverArea) {
            this.receiverArea = receiverArea;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public Object getInvoiceCity() {
            return invoiceCity;
        }

        public void setInvoiceCity(Object invoiceCity) {
            this.invoiceCity = invoiceCity;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getReceiverAddress() {
            return receiverAddress;
        }

        public void setReceiverAddress(String receiverAddress) {
            this.receiverAddress = receiverAddress;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getVoucherStatus() {
            return voucherStatus;
        }

        public void setVoucherStatus(int voucherStatus) {
            this.voucherStatus = voucherStatus;
        }

        /**
         * Returns 0 both when unset and when the estimate is zero.
         */
        public int getEstimateAmount() {
            return estimateAmount;
        }

        public void setEstimateAmount(int estimateAmount) {
            this.estimateAmount = estimateAmount;
        }

        public Object getInvoiceTaxNumber() {
            return invoiceTaxNumber;
        }

        public void setInvoiceTaxNumber(Object invoiceTaxNumber) {
            this.invoiceTaxNumber = invoiceTaxNumber;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getUseMobile() {
            return useMobile;
        }

        public void setUseMobile(String useMobile) {
            this.useMobile = useMobile;
        }

        public Object getInvoicePhone() {
            return invoicePhone;
        }

        public void setInvoicePhone(Object invoicePhone) {
            this.invoicePhone = invoicePhone;
        }

        /**
         * Returns an Object, so check its runtime type before casting.
         */
        public Object getPresent() {
            return present;
        }

        public void setPresent(Object present) {
            this.present = present;
        }

        public List<ProductSpecifcationBean> getProductSpecifcation() {
            return productSpecifcation;
        }

        public void setProductSpecifcation(List<ProductSpecifcationBean> productSpecifcation) {
            this.productSpecifcation = productSpecifcation;
        }

        /**
         * Has the same two string fields as OrderBean.ProductSpecifcationBean but does not
         * implement Serializable, so it cannot go through Java serialization as the other can.
         */
        public static class ProductSpecifcationBean {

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
    }

    /**
     * One evaluated phone: a model name, a BigDecimal amount and a list of subsidiary entries.
     */
    public static class EvaluatePhonesBean {

        /**
         * Exact decimal amount; null until set.
         */
        private BigDecimal amount;
        private String model;
        /**
         * Null until set and returned without copying, so callers must tell a missing list apart
         * from an empty one.
         */
        private List<EvaluatePhoneSubsidiariesBean> evaluatePhoneSubsidiaries;

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public List<EvaluatePhoneSubsidiariesBean> getEvaluatePhoneSubsidiaries() {
            return evaluatePhoneSubsidiaries;
        }

        public void setEvaluatePhoneSubsidiaries(List<EvaluatePhoneSubsidiariesBean> evaluatePhoneSubsidiaries) {
            this.evaluatePhoneSubsidiaries = evaluatePhoneSubsidiaries;
        }

        /**
         * Holds id, name and title strings plus evaluatePhoneId; nothing here checks that
         * evaluatePhoneId matches any parent entry.
         */
        public static class EvaluatePhoneSubsidiariesBean {

            private String evaluatePhoneId;
            private String id;
            private String name;
            private String title;

            public String getEvaluatePhoneId() {
                return evaluatePhoneId;
            }

            public void setEvaluatePhoneId(String evaluatePhoneId) {
                this.evaluatePhoneId = evaluatePhoneId;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
