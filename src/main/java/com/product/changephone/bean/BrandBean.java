/*
 * A list of phone brands, each with an id and a name. The setters let client code build or rename
 * entries, and HomeItemBean's brand tab extends the nested type.
 */
package com.product.changephone.bean;

import java.util.List;

public class BrandBean {
    private List<BrandsBean> brands;

    public List<BrandsBean> getBrands() {
        return brands;
    }

    public static class BrandsBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
