/*
 * Shows a product grid: image loaded with Glide, original price with a "￥" prefix, and name. Two
 * badge views appear only when the product has a nonzero maximum red-packet amount.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.ProductBean;

import java.util.List;

public class ShopAdapter extends BaseQuickAdapter<ProductBean,BaseViewHolder> {

    public ShopAdapter(@Nullable List<ProductBean> data) {
        super(R.layout.item_shop, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductBean item) {
        Glide.with(mContext).load(item.getImg()).into((ImageView)helper.getView(R.id.shopImg));
        helper.setText(R.id.shopPrice,"￥"+item.getOriginalPrice());
        helper.setText(R.id.shopName,item.getProductName());
        // Both badges show only when maxBuyRed is non-empty and not exactly "0". Null or "" hides
        // them, as does "0", while "5" shows them. Each branch sets visibility explicitly, so a
        // recycled row never keeps the previous product's badges.
        if(!TextUtils.isEmpty(item.getMaxBuyRed()) && !"0".equals(item.getMaxBuyRed())){
            helper.setVisible(R.id.hasRedState,true);
            helper.setVisible(R.id.hasDealState,true);
        }else{
            helper.setVisible(R.id.hasRedState,false);
            helper.setVisible(R.id.hasDealState,false);
        }
    }
}
