/*
 * Pairs a title with a checked flag and an integer state. The constructor sets only the title, so
 * the flag starts false and the state starts at 0.
 */
package com.product.changephone.bean;

public class CheckBean {
    String checkTitle;
    boolean isChecked;
    int checkState;

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public CheckBean(String checkTitle) {
        this.checkTitle = checkTitle;
    }

    public String getCheckTitle() {
        return checkTitle;
    }

    public void setCheckTitle(String checkTitle) {
        this.checkTitle = checkTitle;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
