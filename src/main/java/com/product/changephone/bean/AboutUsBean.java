/*
 * Holds three text values for an about-us screen, each with a plain getter and setter and no
 * checks, so any of them may be null until set.
 */
package com.product.changephone.bean;

public class AboutUsBean {
    private String aboutUs;
    private String officialWebsite;
    private String businessCooperation;

    public String getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(String aboutUs) {
        this.aboutUs = aboutUs;
    }

    public String getOfficialWebsite() {
        return officialWebsite;
    }

    public void setOfficialWebsite(String officialWebsite) {
        this.officialWebsite = officialWebsite;
    }

    public String getBusinessCooperation() {
        return businessCooperation;
    }

    public void setBusinessCooperation(String businessCooperation) {
        this.businessCooperation = businessCooperation;
    }
}
