/*
 * Binds home-screen function entries into cards showing a title and an image that Glide loads into
 * the row's ImageView.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.HomeItemBean;

import java.util.List;

public class BannerThreeAdapter extends BaseQuickAdapter<HomeItemBean.FunctionBean, BaseViewHolder> {
    public BannerThreeAdapter(@Nullable List<HomeItemBean.FunctionBean> data) {
        super(R.layout.item_home_banner_three_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItemBean.FunctionBean item) {

        helper.setText(R.id.bannerTitle, item.getTitle());
        ImageView imageView = helper.getView(R.id.bannerImg);
        // Glide ties the request to the adapter context's lifecycle. Loading into a reused view
        // replaces any earlier request on that view.
        Glide.with(mContext).load(item.getImg()).into(imageView);

    }
}
