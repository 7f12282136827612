/*
 * Carries a phone name, a red-package amount as text, a discount amount as BigDecimal and a
 * red-package flag, with getters and setters and no logic. It is Serializable, so it can be passed
 * as one object.
 */
package com.product.changephone.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class ZheKoubean implements Serializable {
   /**
    * The fields are package-private, so code in this package can bypass the accessors.
    */
   String  phoneName;
    String userRedPackageMoney;
    BigDecimal zhekouMoney;
    boolean isRedPackage;

    public boolean isRedPackage() {
        return isRedPackage;
    }

    public void setRedPackage(boolean redPackage) {
        isRedPackage = redPackage;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public BigDecimal getZhekouMoney() {
        return zhekouMoney;
    }

    public void setZhekouMoney(BigDecimal zhekouMoney) {
        this.zhekouMoney = zhekouMoney;
    }

    public String getUserRedPackageMoney() {
        return userRedPackageMoney;
    }

    public void setUserRedPackageMoney(String userRedPackageMoney) {
        this.userRedPackageMoney = userRedPackageMoney;
    }
}
