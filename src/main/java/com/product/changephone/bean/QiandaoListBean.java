/*
 * Holds a list of check-in records, each with a creation time kept as a string and the amount it
 * earned.
 */
package com.product.changephone.bean;

import java.math.BigDecimal;
import java.util.List;

public class QiandaoListBean {
    private List<CheckInDetailsBean> checkInDetails;

    public List<CheckInDetailsBean> getCheckInDetails() {
        return checkInDetails;
    }

    public static class CheckInDetailsBean {
        private String createTime;
        /**
         * A BigDecimal, so amounts add up exactly when the list is summed.
         */
        private BigDecimal checkInAmount;

        public String getCreateTime() {
            return createTime;
        }

        public BigDecimal getCheckInAmount() {
            return checkInAmount;
        }
    }
}
