/*
 * Binds each home-page recommendation block: a banner image, a title, and a horizontal strip of
 * that block's products. Tapping a product opens its detail page. Tapping the banner or the "look
 * more" view opens MoreShopActivity for the whole block. Every list and listener is rebuilt on
 * each bind, so a recycled row never keeps the previous block's products or click targets.
 */
package com.product.changephone.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.activity.MoreShopActivity;
import com.product.changephone.activity.PhoneDetailActivity;
import com.product.changephone.bean.HomeItemBean;

import java.util.List;

public class MainShopRecommAdapter extends BaseQuickAdapter<HomeItemBean.ProductsBeanX,BaseViewHolder> {

    public MainShopRecommAdapter(@Nullable List<HomeItemBean.ProductsBeanX> data) {
        super(R.layout.item_home_phone_commend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeItemBean.ProductsBeanX item) {
        // The inner RecyclerView belongs to the recycled row. It gets a fresh layout manager and
        // adapter on every bind so it shows only this item's products.
        RecyclerView contentList = helper.getView(R.id.recommendPhoneList);
        contentList.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false));
        HomeShopAdapter adapter = new HomeShopAdapter(item.getProducts());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position comes from the inner adapter, so it indexes item.getProducts(), the
                // same list that adapter was built from.
                PhoneDetailActivity.startSelf(mContext,item.getProducts().get(position).getId());
            }
        });
        contentList.setAdapter(adapter);

        ImageView recommendBanner = helper.getView(R.id.recommendBanner);
        Glide.with(mContext).load(item.getImg()).into(recommendBanner);
        helper.setText(R.id.recommendTitleTv,item.getTitle());
        helper.getView(R.id.lookMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MoreShopActivity.class);
                intent.putExtra("title",item.getTitle());
                intent.putExtra("id",item.getId());
                intent.putExtra("more",true);
                mContext.startActivity(intent);
            }
        });

        // The banner sends the same three extras as the "look more" view, so both open the same
        // MoreShopActivity screen. The extra "more" is true in both cases.
        helper.getView(R.id.recommendBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MoreShopActivity.class);
                intent.putExtra("title",item.getTitle());
                intent.putExtra("id",item.getId());
                intent.putExtra("more",true);
                mContext.startActivity(intent);
            }
        });
    }
}
