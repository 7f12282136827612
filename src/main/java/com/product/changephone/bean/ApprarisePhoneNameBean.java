/*
 * A list of recyclable phone models, each given only by an id and a model name and read through
 * getters.
 */
package com.product.changephone.bean;

import java.util.List;

public class ApprarisePhoneNameBean {
    private List<RecyclePhonesBean> recyclePhones;

    public List<RecyclePhonesBean> getRecyclePhones() {
        return recyclePhones;
    }

    public static class RecyclePhonesBean {
        private String id;
        private String model;

        public String getId() {
            return id;
        }

        public String getModel() {
            return model;
        }
    }
}
