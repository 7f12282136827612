/*
 * Holds the phone chosen for recycling together with the valuations already made. The phone has an
 * id, model, picture and default price. Both it and its nested type are Serializable, so they can
 * be passed between screens as extras.
 */
package com.product.changephone.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ApprisePhoneListBean implements Serializable {
    private List<EvaluatePhonesBean> evaluatePhones;
    private RecyclePhoneBean recyclePhone;

    public List<EvaluatePhonesBean> getEvaluatePhones() {
        return evaluatePhones;
    }

    public RecyclePhoneBean getRecyclePhone() {
        return recyclePhone;
    }

    public static class RecyclePhoneBean implements Serializable {
        private String id;
        private String model;
        private String showPic;
        /**
         * BigDecimal keeps the price exact, e.g. 0.10 stays 0.10 rather than a rounded binary
         * fraction.
         */
        private BigDecimal defaultPrice;

        public String getId() {
            return id;
        }

        public String getModel() {
            return model;
        }

        public String getShowPic() {
            return showPic;
        }

        public BigDecimal getDefaultPrice() {
            return defaultPrice;
        }
    }
}
