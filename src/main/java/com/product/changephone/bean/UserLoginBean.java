/*
 * The login response: a session token plus the user's id, mobile, portrait, nickname and
 * red-envelope balance.
 */
package com.product.changephone.bean;

public class UserLoginBean {
    /**
     * The token comes back next to the profile, and this class does not store or check it.
     */
    private String token;
    private UserInfoBean userInfo;

    public String getToken() {
        return token;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public static class UserInfoBean {
        private String id;
        private String mobile;
        private String portrait;
        private String nickname;
        /**
         * The balance is a String here, unlike the BigDecimal amounts elsewhere, so it must be
         * parsed before any arithmetic.
         */
        private String redEnvelopeAmount;

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRedEnvelopeAmount() {
            return redEnvelopeAmount;
        }
    }
}
