/*
 * One valuation row with the phone's id, model, picture, price and list of answered items. Setters
 * let the client build such rows itself. getItemType returns the public itemType field, which
 * picks between the two row layouts named by the constants.
 */
package com.product.changephone.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A finished valuation of one phone; itemType and isFinishOneApprise are set client-side.
 */
public class EvaluatePhonesBean implements MultiItemEntity, Serializable {
    public static final int ApprisePhoneInfo = 1;
    public static final int AddApprisePhoneInfo = 2;
    /**
     * Defaults to 0, which matches neither constant, until ApprisePhoneInfo or AddApprisePhoneInfo
     * is assigned.
     */
    public int itemType;
    public boolean isFinishOneApprise;
    private String id;
    /**
     * BigDecimal keeps the valued price exact, e.g. 99.90 is not rounded.
     */
    private BigDecimal amount;
    private String model;
    private String showPic;
    private List<String> evaluates;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getShowPic() {
        return showPic;
    }

    public void setShowPic(String showPic) {
        this.showPic = showPic;
    }

    public List<String> getEvaluates() {
        return evaluates;
    }

    public void setEvaluates(List<String> evaluates) {
        this.evaluates = evaluates;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
