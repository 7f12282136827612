package com.product.changephone.rxbus.bean;

/**
 * Posted when the user logs in (true) or out (false).
 */
public class LoginBean {
    private boolean login;

    public LoginBean(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
