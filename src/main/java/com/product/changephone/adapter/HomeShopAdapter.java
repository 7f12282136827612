/*
 * Binds each shop product to a home-screen card showing its name, its original price with a ￥
 * prefix, its image and a pair of promotion badges. Both badges are shown only when getMaxBuyRed
 * is non-empty and not the string "0".
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.HomeItemBean;

import java.util.List;

public class HomeShopAdapter extends BaseQuickAdapter<HomeItemBean.ProductsBeanX.ProductsBean, BaseViewHolder> {

    public HomeShopAdapter(@Nullable List<HomeItemBean.ProductsBeanX.ProductsBean> data) {
        super(R.layout.item_home_shop, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItemBean.ProductsBeanX.ProductsBean item) {
        helper.setText(R.id.phoneName, item.getProductName());
        helper.setText(R.id.phoneMoney, "￥" + item.getOriginalPrice());
        // For example, "" or "0" hides both badges and "5" shows both; the two are always toggled
        // together.
        if (TextUtils.isEmpty(item.getMaxBuyRed()) || "0".equals(item.getMaxBuyRed())) {
            helper.setVisible(R.id.hasRedState, false);
            helper.setVisible(R.id.hasDealState, false);
        }else{
            helper.setVisible(R.id.hasRedState, true);
            helper.setVisible(R.id.hasDealState, true);
        }
        // No error drawable is set here, so a failed load leaves the image without a fallback
        // picture.
        Glide.with(mContext).load(item.getImg()).into(((ImageView) helper.getView(R.id.phoneImg)));
    }
}
