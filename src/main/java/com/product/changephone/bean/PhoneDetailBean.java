/*
 * Holds one product as the server describes it, together with the order the client builds from it:
 * chosen options and gifts, red-envelope use, contact details and the placed order's number,
 * status and amount. Most server fields have only getters, while every field from
 * presentSelectPosition down has a setter. The class and its nested spec, combination and gift
 * types implement Serializable, so the object can be put into a Bundle or Intent as long as the
 * bean types it refers to from other files are serializable too. SpecsBean groups hold the
 * selectable options and the chosen index, and ProductSpecsBean entries list each combination that
 * is actually sold.
 */
package com.product.changephone.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A product. The fields below the server ones are set client-side while the order is built.
 */
public class PhoneDetailBean implements Serializable {
    private String id;
    private String productName;
    private String subtitle;
    private String img;
    private List<String> showPic;
    /**
     * Money is kept as BigDecimal so sums and comparisons stay exact; this is one of the few
     * server fields with a setter, so the shown price can be overwritten after loading.
     */
    private BigDecimal originalPrice;
    private int buyType;
    private int transaction;
    private int isSale;
    private int stock;
    private String detail;
    private int param;
    /**
     * The getter hands out this map itself, not a copy, and it stays null when the server sends no
     * parameters.
     */
    private Map<String, String> parameter;
    private int isCollection;
    private String collectionsId;
    /**
     * Reuses SuggestBean's remark type, which is Serializable, so this field does not break
     * serialization; orderRemarkTotal is a separate count and need not equal the list's size.
     */
    private List<SuggestBean.OrderRemarksBean> orderRemarks;
    private int orderRemarkTotal;
    /**
     * specs describes the choices offered per group, and productSpecs lists the combinations that
     * exist, each keyed by the ids of its options.
     */
    private List<SpecsBean> specs;
    private List<ProductSpecsBean> productSpecs;
    private List<PresentBean> present;
    private int optional;
    /**
     * The three red-envelope amounts stay null if the server omits them, so callers must check
     * before doing BigDecimal arithmetic.
     */
    private BigDecimal redEnvelopeAmount;
    private BigDecimal maxChangeRed;
    private BigDecimal maxBuyRed;
    /**
     * Starts as an empty list so selections can be added without a null check, but the setter can
     * still replace it with null; entries are positions stored as strings.
     */
    private List<String> presentSelectPosition = new ArrayList<>();
    /**
     * Two appraisal holders: a single server-side ApprisePhoneListBean and a client-side list of
     * EvaluatePhonesBean, each with its own setter.
     */
    private ApprisePhoneListBean serverApprisePhoneListBean;
    private List<EvaluatePhonesBean> localAppriseBeans;
    /**
     * The flag and the usable amount are set separately; nothing here keeps canUserRedAmount
     * within maxBuyRed or maxChangeRed.
     */
    private boolean userRedPackage;
    private BigDecimal canUserRedAmount;
    private String userName;
    private String userPhone;
    private String userAddress;
    private String orderNum;
    private int orderStatus;
    private String body;
    /**
     * The amount actually paid, kept apart from originalPrice so the list price stays unchanged.
     */
    private BigDecimal realMoney;
    private String orderTime;
    /**
     * These are ints, unlike the String fields userPhone and userAddress, and nothing in this
     * class links the two sets.
     */
    private int phone;
    private int address;
    private int estimate;

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImg() {
        return img;
    }

    public List<String> getShowPic() {
        return showPic;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getBuyType() {
        return buyType;
    }

    public int getTransaction() {
        return transaction;
    }

    public int getIsSale() {
        return isSale;
    }

    public int getStock() {
        return stock;
    }

    public String getDetail() {
        return detail;
    }

    public int getParam() {
        return param;
    }

    public Map<String, String> getParameter() {
        return parameter;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public String getCollectionsId() {
        return collectionsId;
    }

    public void setCollectionsId(String collectionsId) {
        this.collectionsId = collectionsId;
    }

    public List<SuggestBean.OrderRemarksBean> getOrderRemarks() {
        return orderRemarks;
    }

    public int getOrderRemarkTotal() {
        return orderRemarkTotal;
    }

    public List<SpecsBean> getSpecs() {
        return specs;
    }

    public List<ProductSpecsBean> getProductSpecs() {
        return productSpecs;
    }

    public List<PresentBean> getPresent() {
        return present;
    }

    public int getOptional() {
        return optional;
    }

    public BigDecimal getRedEnvelopeAmount() {
        return redEnvelopeAmount;
    }

    public BigDecimal getMaxChangeRed() {
        return maxChangeRed;
    }

    public BigDecimal getMaxBuyRed() {
        return maxBuyRed;
    }

    public List<String> getPresentSelectPosition() {
        return presentSelectPosition;
    }

    public void setPresentSelectPosition(List<String> presentSelectPosition) {
        this.presentSelectPosition = presentSelectPosition;
    }

    public ApprisePhoneListBean getServerApprisePhoneListBean() {
        return serverApprisePhoneListBean;
    }

    public void setServerApprisePhoneListBean(ApprisePhoneListBean serverApprisePhoneListBean) {
        this.serverApprisePhoneListBean = serverApprisePhoneListBean;
    }

    public List<EvaluatePhonesBean> getLocalAppriseBeans() {
        return localAppriseBeans;
    }

    public void setLocalAppriseBeans(List<EvaluatePhonesBean> localAppriseBeans) {
        this.localAppriseBeans = localAppriseBeans;
    }

    public boolean isUserRedPackage() {
        return userRedPackage;
    }

    public void setUserRedPackage(boolean userRedPackage) {
        this.userRedPackage = userRedPackage;
    }

    public BigDecimal getCanUserRedAmount() {
        return canUserRedAmount;
    }

    public void setCanUserRedAmount(BigDecimal canUserRedAmount) {
        this.canUserRedAmount = canUserRedAmount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public BigDecimal getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(BigDecimal realMoney) {
        this.realMoney = realMoney;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getPhone() {
        return phone;
    }

    public void setPhone(int phone) {
        this.phone = phone;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public int getEstimate() {
        return estimate;
    }

    public void setEstimate(int estimate) {
        this.estimate = estimate;
    }

    /**
     * A spec group; selectPosition -1 until an option is chosen.
     */
    public static class SpecsBean implements Serializable {
        private String specName;
        private List<ListBean> list;
        private int selectPosition = -1;
        /**
         * A separate flag from selectPosition; the class does not keep the two consistent, so a
         * caller that changes one must update the other.
         */
        private boolean choose;

        public String getSpecName() {
            return specName;
        }

        public List<ListBean> getList() {
            return list;
        }

        public int getSelectPosition() {
            return selectPosition;
        }

        public void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }

        public static class ListBean implements Serializable {
            private String specsId;
            private String specName;
            /**
             * Every option starts enabled, and it remains selectable until a caller disables it
             * with setEnable(false).
             */
            private boolean enable = true;

            public String getSpecsId() {
                return specsId;
            }

            public String getSpecName() {
                return specName;
            }

            public boolean isEnable() {
                return enable;
            }

            public void setEnable(boolean enable) {
                this.enable = enable;
            }
        }
    }

    /**
     * One sold combination; specsId is a JSON array of option ids, such as ["12","34"].
     */
    public static class ProductSpecsBean implements Serializable {
        private String specsId;
        private BigDecimal originalPrice;
        /**
         * A single picture for this combination, whereas the product-level showPic is a list.
         */
        private String showPic;
        private String name;

        public String getSpecsId() {
            return specsId;
        }

        public BigDecimal getOriginalPrice() {
            return originalPrice;
        }

        public String getShowPic() {
            return showPic;
        }

        public String getName() {
            return name;
        }
    }

    public static class PresentBean implements Serializable {
        private String id;
        private String name;
        private String img;
        private String describe;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getDescribe() {
            return describe;
        }
    }
}
