/*
 * Full section lists and single items share this one type. One object can carry a section's whole
 * list while another holds just one banner or product group, set through setBanner or
 * setProductsBeanX. setItemType stores the layout code, and getItemType returns it to a multi-type
 * adapter. The nested types cover banners and function icons, the phone offered for recycling,
 * brand tabs, and product groups with their products.
 */
package com.product.changephone.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.math.BigDecimal;
import java.util.List;

/**
 * The home feed; itemType (1 to 6) is set client-side when a section becomes a row.
 */
public class HomeItemBean implements MultiItemEntity {
    /**
     * Stays 0 until setItemType gives it one of the row codes.
     */
    private int itemType;
    private List<BannersBean> banners;
    /**
     * Single-item slots that sit beside the lists: banner pairs with banners, and productsBeanX
     * with products.
     */
    private BannersBean banner;
    private List<FunctionBean> function;
    private RecyclePhoneBean recyclePhone;
    private List<BrandsBean> brands;
    private List<ProductsBeanX> products;
    private ProductsBeanX productsBeanX;
    /**
     * An int flag read through getSignIn; no values for it are named in this class.
     */
    private int signIn;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<BannersBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BannersBean> banners) {
        this.banners = banners;
    }

    public BannersBean getBanner() {
        return banner;
    }

    public void setBanner(BannersBean banner) {
        this.banner = banner;
    }

    public List<FunctionBean> getFunction() {
        return function;
    }

    public void setFunction(List<FunctionBean> function) {
        this.function = function;
    }

    public RecyclePhoneBean getRecyclePhone() {
        return recyclePhone;
    }

    public void setRecyclePhone(RecyclePhoneBean recyclePhone) {
        this.recyclePhone = recyclePhone;
    }

    public List<BrandsBean> getBrands() {
        return brands;
    }

    public void setBrands(List<BrandsBean> brands) {
        this.brands = brands;
    }

    public List<ProductsBeanX> getProducts() {
        return products;
    }

    public void setProductsBeanX(ProductsBeanX productsBeanX) {
        this.productsBeanX = productsBeanX;
    }

    public int getSignIn() {
        return signIn;
    }

    /**
     * A banner or link; linkType 1 opens imgLink as a web page.
     */
    public static class BannersBean {
        /**
         * FunctionBean inherits all of these fields, so a grid icon carries the same image, title
         * and link data as a banner.
         */
        private String img;
        private String title;
        private String imgLink;
        private int linkType;
        private int buyType;
        private String brandId;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getImgLink() {
            return imgLink;
        }

        public int getLinkType() {
            return linkType;
        }

        public int getBuyType() {
            return buyType;
        }

        public String getBrandId() {
            return brandId;
        }
    }

    /**
     * An icon of the grid; it links as a banner does.
     */
    public static class FunctionBean extends BannersBean {
    }

    /**
     * The phone offered for recycling on the home feed: id, model, picture and default price. It
     * also has a finishApprise flag with its own setter. Unlike most beans here it has setters, so
     * client code can change the model, picture and price after loading.
     */
    public static class RecyclePhoneBean {
        private String id;
        private String model;
        private String showPic;
        /**
         * BigDecimal keeps the price exact, e.g. 1999.00 keeps its two decimals.
         */
        private BigDecimal defaultPrice;
        private boolean finishApprise;

        public String getId() {
            return id;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getShowPic() {
            return showPic;
        }

        public void setShowPic(String showPic) {
            this.showPic = showPic;
        }

        public BigDecimal getDefaultPrice() {
            return defaultPrice;
        }

        public void setDefaultPrice(BigDecimal defaultPrice) {
            this.defaultPrice = defaultPrice;
        }

        public boolean isFinishApprise() {
            return finishApprise;
        }

        public void setFinishApprise(boolean finishApprise) {
            this.finishApprise = finishApprise;
        }
    }

    /**
     * A brand tab; the same brand as the brand list gives.
     */
    public static class BrandsBean extends BrandBean.BrandsBean {
    }

    /**
     * A product group with its own id, title and cover image, plus the products listed under it.
     */
    public static class ProductsBeanX {
        private String id;
        private String title;
        private String img;
        private List<ProductsBean> products;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        /**
         * A product inside a group: id, name, original price, image and the maxBuyRed text.
         */
        public static class ProductsBean {
            private String id;
            private String productName;
            private BigDecimal originalPrice;
            /**
             * Kept as text, unlike originalPrice, so any arithmetic on it needs parsing first.
             */
            private String maxBuyRed;
            private String img;

            public String getId() {
                return id;
            }

            public String getProductName() {
                return productName;
            }

            public BigDecimal getOriginalPrice() {
                return originalPrice;
            }

            public String getMaxBuyRed() {
                return maxBuyRed;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
