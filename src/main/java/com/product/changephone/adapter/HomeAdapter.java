/*
 * Builds the home screen as a list of six row types. The constructor maps the type numbers 1 to 6
 * to layouts, and convert sends each bean to a show method chosen by the same number. The three
 * banner-style rows and the this-phone row start activities on tap. For the banner rows, the
 * bean's link type chooses between a web page and a shop listing. The other-phones row combines
 * tabs with a fragment placed through the FragmentManager given to the constructor. That manager
 * must therefore be able to commit into the container views inside this list.
 */
package com.product.changephone.adapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.activity.AppriseActivity;
import com.product.changephone.activity.AppriseChooseActivity;
import com.product.changephone.activity.MoreShopActivity;
import com.product.changephone.activity.WebActivity;
import com.product.changephone.bean.HomeItemBean;
import com.product.changephone.fragment.home.HomeChangePhoneFragment;
import com.product.changephone.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeItemBean, BaseViewHolder> {
    /**
     * Written by setSelectPosition, which also rebinds every row.
     */
    public int selectPosition = 0;
    /**
     * Used by the other-phones row to place HomeChangePhoneFragment into that row's container.
     */
    private final FragmentManager mFragmentManager;

    public HomeAdapter(@Nullable List<HomeItemBean> data, FragmentManager fragmentManager) {
        super(data);
        mFragmentManager = fragmentManager;
        addItemType(1, R.layout.item_home_banner_one);
        addItemType(2, R.layout.item_home_banner_two);
        addItemType(3, R.layout.item_home_banner_three);
        addItemType(4, R.layout.item_home_this_phone_apprise);
        addItemType(5, R.layout.item_other_phone);
        addItemType(6, R.layout.item_home_phone_commend);
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItemBean item) {
        // Each holder is kept out of reuse, so banners, nested adapters and the fragment container
        // are rebuilt for their own row instead of carrying another row's state.
        helper.setIsRecyclable(false);
        switch (item.getItemType()) {
            case 1:
                showTopBannerOne(helper, item);
                break;
            case 2:
                showTopBannerTwo(helper, item);
                break;
            case 3:
                showTopBannerThree(helper, item);
                break;
            case 4:
                showThisPhoneLayout(helper, item);
                break;
            case 5:
                showOtherChangePhoneLayout(helper, item);
                break;
            case 6:
                showShopLayout(helper, item);
                break;
            default:
                break;
        }
    }

    //首页轮播图
    private void showTopBannerOne(BaseViewHolder helper, final HomeItemBean item) {
        Banner banner = helper.getView(R.id.banner);
        // Slides change every 3000 ms. The URL list is built from the beans in order, so click
        // position N maps back to getBanners().get(N).
        banner.setDelayTime(3000);
        banner.setImageLoader(new GlideImageLoader());
        ArrayList<String> images = new ArrayList<>();
        for (HomeItemBean.BannersBean value : item.getBanners()) {
            images.add(value.getImg());
        }

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position1) {
                HomeItemBean.BannersBean bannersBean = item.getBanners().get(position1);
                // Link type 1 opens the link in WebActivity; any other value opens
                // MoreShopActivity with the title, buy type and brand id.
                if (bannersBean.getLinkType() == 1) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", bannersBean.getImgLink());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MoreShopActivity.class);
                    intent.putExtra("title", bannersBean.getTitle());
                    intent.putExtra("buyType", bannersBean.getBuyType());
                    intent.putExtra("id", bannersBean.getBrandId());
                    mContext.startActivity(intent);
                }
            }
        });
        banner.setImages(images);
        banner.setIndicatorGravity(7);
        // start is called only after the images and the listener are set, so the banner begins
        // with its full data.
        banner.start();
    }

    //广告图
    private void showTopBannerTwo(BaseViewHolder helper, final HomeItemBean item) {
        ImageView banner = helper.getView(R.id.bannerTwo);
        Glide.with(mContext).load(item.getBanner().getImg()).into(banner);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getBanner().getLinkType() == 1) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", item.getBanner().getImgLink());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MoreShopActivity.class);
                    intent.putExtra("title", item.getBanner().getTitle());
                    intent.putExtra("buyType", item.getBanner().getBuyType());
                    // The brand id goes through string concatenation, so this extra is a String
                    // whatever getBrandId returns; for example, 12 becomes "12".
                    intent.putExtra("id", "" + item.getBanner().getBrandId());
                    mContext.startActivity(intent);
                }

            }
        });
    }

    //首页功能入口
    private void showTopBannerThree(BaseViewHolder helper, final HomeItemBean item) {
        RecyclerView banner = helper.getView(R.id.bannerThree);
        // Shows five function entries per grid row; clicks index back into getFunction() by
        // adapter position.
        banner.setLayoutManager(new GridLayoutManager(mContext, 5));

        BannerThreeAdapter adapter = new BannerThreeAdapter(item.getFunction());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeItemBean.FunctionBean bannersBean = item.getFunction().get(position);
                if (bannersBean.getLinkType() == 1) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", bannersBean.getImgLink());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MoreShopActivity.class);
                    intent.putExtra("title", bannersBean.getTitle());
                    intent.putExtra("buyType", bannersBean.getBuyType());
                    intent.putExtra("id", bannersBean.getBrandId());
                    mContext.startActivity(intent);
                }
            }
        });
        banner.setAdapter(adapter);
    }

    //首页-此机估价
    protected void showThisPhoneLayout(BaseViewHolder helper, HomeItemBean item) {
        // The this-device badge is shown when the server's model name equals the device's
        // Build.MODEL.
        if (Build.MODEL.equals(item.getRecyclePhone().getModel())) {
            helper.setVisible(R.id.thisPhoneState, true);
        } else {
            helper.setVisible(R.id.thisPhoneState, false);
        }
        // When the server gives no model, the device model is shown and the badge is forced on,
        // overriding the check above.
        if (TextUtils.isEmpty(item.getRecyclePhone().getModel())) {
            helper.setText(R.id.phoneName, Build.MODEL);
            helper.setVisible(R.id.thisPhoneState, true);
        } else {
            helper.setText(R.id.phoneName, item.getRecyclePhone().getModel());
        }

        // A missing default price is shown as ￥199 rather than left blank.
        if (item.getRecyclePhone().getDefaultPrice() == null) {
            helper.setText(R.id.money, "￥" + 199);
        } else {
            helper.setText(R.id.money, "￥" + item.getRecyclePhone().getDefaultPrice());
        }
        TextView finishView = helper.getView(R.id.finishApprise);
        if (item.getRecyclePhone().isFinishApprise()) {
            finishView.setText("重新估价");
            finishView.setTextColor(ContextCompat.getColor(mContext, R.color.txtGray_80));
        } else {
            finishView.setText("完善估价");
            finishView.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed_412));
        }
        Glide.with(mContext)
                .load(item.getRecyclePhone().getShowPic())
                .error(R.mipmap.ic_order_phone)
                .into(((ImageView) helper.getView(R.id.phoneImg)));

        helper.getView(R.id.contentLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap has three possible targets. A finished estimate reopens the chooser. An
                // unfinished one with a known id goes straight to AppriseActivity for that phone.
                // Without an id, the chooser opens instead.
                if (item.getRecyclePhone().isFinishApprise()) {
                    //有数据，重选手机
                    Intent intent = new Intent(mContext, AppriseChooseActivity.class);
                    intent.putExtra("isDisplay", 1);
                    mContext.startActivity(intent);
                } else {
                    //无数据
                    if (item.getRecyclePhone().getId() != null) {
                        Intent intent = new Intent(mContext, AppriseActivity.class);
                        intent.putExtra("id", item.getRecyclePhone().getId());
                        intent.putExtra("phoneName", item.getRecyclePhone().getModel());
                        intent.putExtra("isDisplay", 1);
                        intent.putExtra("fromWhere", "home");
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, AppriseChooseActivity.class);
                        intent.putExtra("isDisplay", 1);
                        mContext.startActivity(intent);
                    }
                }
            }
        });

    }

    //其他机型估价
    private void showOtherChangePhoneLayout(BaseViewHolder helper, final HomeItemBean item) {
        FrameLayout viewPager = helper.getView(R.id.skuViewpager);
        TabLayout otherPhoneTabLayout = helper.getView(R.id.otherPhoneTabLayout);

        // A "热门" tab with an empty id is put in front, once: a later bind of the same item finds
        // it there.
        HomeItemBean.BrandsBean brandsBean = new HomeItemBean.BrandsBean();
        brandsBean.setName("热门");
        brandsBean.setId("");
        // Only the first entry is checked. An empty list also gets the tab, so the tab list is
        // never empty and the get(0) calls below have an entry.
        if (item.getBrands().isEmpty() || !"".equals(item.getBrands().get(0).getId())) {
            item.getBrands().add(0, brandsBean);
        }

        ArrayList<String> titles = new ArrayList<>();
        for (HomeItemBean.BrandsBean value : item.getBrands()) {
            titles.add(value.getName());
        }

        // Clearing the tabs before adding them keeps a rebind from stacking duplicate tabs.
        otherPhoneTabLayout.removeAllTabs();
        ArrayList<TabLayout.Tab> tabList = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = otherPhoneTabLayout.newTab();
            View tabLayout = LayoutInflater.from(mContext).inflate(R.layout.item_tab_change_phone, null);
            ((TextView) tabLayout.findViewById(R.id.title)).setText(titles.get(i));
            tab.setCustomView(tabLayout);
            tabList.add(tab);
            otherPhoneTabLayout.addTab(tab);
        }

        // A new fragment replaces whatever the container held. Its argument is the first brand id,
        // which after the insert above is the hot tab's empty id, so the first content matches tab
        // 0 before any tab event fires.
        FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
        final HomeChangePhoneFragment fragment = new HomeChangePhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", item.getBrands().get(0).getId());
        fragment.setArguments(bundle);
        beginTransaction.replace(R.id.skuViewpager, fragment);
        // commitAllowingStateLoss lets the commit go through even if the host's state has already
        // been saved, instead of throwing.
        beginTransaction.commitAllowingStateLoss();

        otherPhoneTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.select();
                // Tab positions match brand list indexes because the tabs were added in list
                // order.
                HomeItemBean.BrandsBean brandsBean = item.getBrands().get(tab.getPosition());
                // The brand is matched by name, so any brand named 热门 also sends an empty id.
                if (brandsBean.getName().equals("热门")) {
                    fragment.setBrandId("");
                } else {
                    fragment.setBrandId(brandsBean.getId());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tab 0 is selected after the listener is attached, so the visible selection stays on the
        // hot tab that the fragment's first argument already reflects.
        TabLayout.Tab tab = otherPhoneTabLayout.getTabAt(0);
        tab.select();
    }

    //商城机型
    private void showShopLayout(BaseViewHolder helper, HomeItemBean item) {
    }
}
