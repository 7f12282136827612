/*
 * A list of notifications, each with an id, alert text and creation time. The entries are
 * Serializable, so a single one can be passed on in an Intent; the outer holder is not.
 */
package com.product.changephone.bean;

import java.io.Serializable;
import java.util.List;

public class MessageBean {
    private List<InformationsBean> informations;

    public List<InformationsBean> getInformations() {
        return informations;
    }

    public static class InformationsBean implements Serializable {
        private String id;
        private String alert;
        private String createTime;

        public String getId() {
            return id;
        }

        public String getAlert() {
            return alert;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
