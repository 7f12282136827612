/*
 * Home screen of the app, built from one home-list request: a rotating top banner, a second image
 * banner, a five-column icon grid, a card estimating this device's trade-in price, brand tabs
 * driving a child list fragment, and product recommendation sections. onViewCreated binds the
 * views, wires scroll, touch and click handling, subscribes to string events on the RxBus and
 * starts the requests; a successful home list then triggers the evaluate-phone lookup, whose match
 * redraws the card and replaces the shared static price. refresh() adds login-dependent work:
 * hiding the floating red-packet image and updating the message badge.
 */
package com.product.changephone.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.product.changephone.BaseFragment;
import com.product.changephone.R;
import com.product.changephone.SPContants;
import com.product.changephone.activity.AppriseActivity;
import com.product.changephone.activity.AppriseChooseActivity;
import com.product.changephone.activity.LoginChooseActivity;
import com.product.changephone.activity.MessageNotificationActivity;
import com.product.changephone.activity.MoreShopActivity;
import com.product.changephone.activity.PhoneDetailActivity;
import com.product.changephone.activity.RedPackageActivity;
import com.product.changephone.activity.WebActivity;
import com.product.changephone.adapter.BannerThreeAdapter;
import com.product.changephone.adapter.HomeShopAdapter;
import com.product.changephone.bean.ApprisePhoneListBean;
import com.product.changephone.bean.EvaluatePhonesBean;
import com.product.changephone.bean.HomeImgTips;
import com.product.changephone.bean.HomeItemBean;
import com.product.changephone.fragment.home.HomeChangePhoneFragment;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.utils.GlideImageLoader;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.utils.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {
    /**
     * Subscription to String events on the RxBus; disposed in onDestroyView.
     */
    private Disposable busDisposable;
    /**
     * Home-list request; disposed in onDestroyView so its callback stops drawing into a destroyed
     * layout.
     */
    private Disposable homeRequest;
    private static final String TAG = "MainFragment";

    /**
     * Static, so every instance and any other class reads the same value; it starts at 1688, the
     * same figure the card shows when the price is null, and is replaced only through
     * setApprisePrice.
     */
    public static BigDecimal apprisePrice = BigDecimal.valueOf(1688);
    Banner banner;
    ImageView bannerTwo;
    RecyclerView bannerThree;//icon入口

    View thisPhoneState;//这台手机的显示内容
    TextView phoneName;
    ImageView phoneImg;
    TextView money;
    TextView finishApprise;//完善估价

    View contentLayout;//内容部分

    TabLayout tabLayout;
    private LinearLayout shopLayout;
    private NestedScrollView scrollView;
    private ImageView floatingImg;
    private ImageView messageTips;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView = view.findViewById(R.id.rootScroll);

        floatingImg = view.findViewById(R.id.floatingImg);
        messageTips = view.findViewById(R.id.messageTips);

        banner = view.findViewById(R.id.banner);
        bannerTwo = view.findViewById(R.id.bannerTwo);
        bannerThree = view.findViewById(R.id.bannerThree);

        thisPhoneState = view.findViewById(R.id.thisPhoneState);
        phoneName = view.findViewById(R.id.phoneName);
        phoneImg = view.findViewById(R.id.phoneImg);
        money = view.findViewById(R.id.money);
        finishApprise = view.findViewById(R.id.finishApprise);
        contentLayout = view.findViewById(R.id.contentLayout);

        tabLayout = view.findViewById(R.id.otherPhoneTabLayout);
        shopLayout = view.findViewById(R.id.shopLayout);


        // View.setOnScrollChangeListener needs API 23, so on older devices the floating image
        // keeps the position set by the layout and is never tucked away.
        if (Build.VERSION.SDK_INT >= 23) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Example: a scroll step from y 100 to 125 gives 25, which is over 10 and
                    // tucks the image; a slow step of 4 shows it again.
                    int distance = Math.abs(oldScrollY - scrollY);
                    Log.i(TAG, "onScrollChange: " + distance);
                    if (distance > 10) {
                        dismissFloatImg();
                    } else {
                        showFloatImg();
                    }
                }
            });
            // ACTION_MOVE tucks the image; down, up and cancel show it. Returning false lets the
            // scroll view still handle the touch and scroll normally.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        dismissFloatImg();
                    } else {
                        showFloatImg();
                    }
                    return false;
                }
            });
        }

        floatingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login state is a boolean read through SPUtil under the key "isLogin"; when
                // logged out the user is sent to the login chooser instead.
                if (SPUtil.getBoolean("isLogin")) {
                    floatingImg.setVisibility(View.GONE);
                    startActivity(new Intent(getContext(), RedPackageActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginChooseActivity.class));
                }
            }
        });

        view.findViewById(R.id.messageLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SPUtil.getBoolean("isLogin")) {
                    startActivity(new Intent(getContext(), MessageNotificationActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginChooseActivity.class));
                }
            }
        });

        // "scroll" and "toTop" are the only strings handled; any other string, including the
        // "refreshPrice" this class posts, is ignored here.
        busDisposable = RxBus.getDefault().toObservable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (s.equals("scroll")) {
                    // Target y is the card's bottom plus the icon grid's measured height; for
                    // example a bottom of 800 and a grid of 200 scrolls to 1000.
                    scrollView.scrollTo(0, thisPhoneState.getBottom() + bannerThree.getMeasuredHeight());
                }
                if (s.equals("toTop")) {
                    scrollView.smoothScrollTo(0,0);
                }
            }
        });


        // Both requests start only after every view field is bound, because their callbacks write
        // into those views.
        getHomeRedTipsImg();
        getHomeList();
    }

    /**
     * True while the floating image is tucked to the right edge, false while it is fully shown.
     */
    boolean isDismiss;

    /**
     * Builds fresh FrameLayout params each time, so the image's parent must be a FrameLayout;
     * bottom-right, 300 px above the bottom, right margin 0 so the whole image shows.
     */
    private void showFloatImg() {
        isDismiss = false;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.setMargins(0, 0, 0, 300);//最后参数是距离底部的高度
        floatingImg.setLayoutParams(layoutParams);
    }

    private void dismissFloatImg() {
        isDismiss = true;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Example: an image 200 px wide gets a right margin of -140, leaving 60 px on screen.
        // Before layout the width is 0, so the margin is 0 and nothing moves.
        layoutParams.setMargins(0, 0, (int) (-floatingImg.getWidth() * 0.7d), 300);//右边缩进图片宽度的70%
        floatingImg.setLayoutParams(layoutParams);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (SPUtil.getBoolean("isLogin")) {
            if (SPUtil.getBoolean(SPContants.isGetRed)) {
                if (floatingImg != null) floatingImg.setVisibility(View.GONE);
            }
            getPoints();
            getApprisePhone();
        } else {
            if (messageTips != null) messageTips.setVisibility(View.INVISIBLE);
        }
    }

    public void setApprisePrice(BigDecimal price) {
        // A null price is ignored, so the last known price stays in apprisePrice.
        if (price == null) return;
        MainFragment.apprisePrice = price;
    }

    private void getApprisePhone() {//这里指定是否显示完善估价
        // Looks up evaluate entries for this device model. On a non-empty list only the first
        // entry is used; an empty list leaves the card as the home list drew it.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().evaluatePhoneList(Build.MODEL))
                .subscribe(new Consumer<ApprisePhoneListBean>() {
                    @Override
                    public void accept(ApprisePhoneListBean bean) throws Exception {
                        if (bean.getEvaluatePhones() != null && bean.getEvaluatePhones().size() > 0) {//匹配到当前手机
                        // The entry is copied into a fresh HomeItemBean so showThisPhoneLayout can
                        // draw it. No id is set, so a click on this card always goes to
                        // AppriseChooseActivity.
                        EvaluatePhonesBean evaluatePhonesBean = bean.getEvaluatePhones().get(0);
                            HomeItemBean homeItemBean = new HomeItemBean();
                            HomeItemBean.RecyclePhoneBean recyclePhoneBean = new HomeItemBean.RecyclePhoneBean();
                            recyclePhoneBean.setShowPic(evaluatePhonesBean.getShowPic());
                            recyclePhoneBean.setModel(evaluatePhonesBean.getModel());
                            recyclePhoneBean.setDefaultPrice(evaluatePhonesBean.getAmount());
                            recyclePhoneBean.setFinishApprise(true);//这里设置这台手机完善估价
                            homeItemBean.setRecyclePhone(recyclePhoneBean);
                            showThisPhoneLayout(homeItemBean);
                            setApprisePrice(evaluatePhonesBean.getAmount());
                            // Tells other subscribers to reread apprisePrice, which was just
                            // replaced above.
                            RxBus.getDefault().post("refreshPrice");
                        }
        }
    }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Failures are shown through showErrorToast from BaseFragment.
                        showErrorToast(e);
                    }
                });
    }


    private void getHomeList() {
        // Requests page 1 of the home data for this device model. Each section below is drawn only
        // when its data is present and non-empty; otherwise that part of the layout stays as it
        // was.
        homeRequest = RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getHomeItem(1, Build.MODEL)).subscribe(new Consumer<HomeItemBean>() {
            @Override
            public void accept(HomeItemBean bean) throws Exception {
                //banner 1
                if (bean.getBanners() != null && bean.getBanners().size() != 0) {
                    HomeItemBean item = new HomeItemBean();
                    item.setItemType(1);
                    item.setBanners(bean.getBanners());
                    showTopBannerOne(bean);
                }
                //banner 2
                if (bean.getBanner() != null && bean.getBanner().getImg() != null) {
                    HomeItemBean item = new HomeItemBean();
                    item.setItemType(2);
                    item.setBanner(bean.getBanner());
                    showTopBannerTwo(bean);
                }

                //banner 3
                if (bean.getFunction() != null && bean.getFunction().size() > 0) {
                    HomeItemBean item = new HomeItemBean();
                    item.setItemType(3);
                    item.setFunction(bean.getFunction());
                    showTopBannerThree(bean);
                }


                // 这台手机的估价
                if (bean.getRecyclePhone() != null) {
                    HomeItemBean item = new HomeItemBean();
                    item.setRecyclePhone(bean.getRecyclePhone());
                    item.setItemType(4);
                    // The price is stored before the card is drawn; a null default price leaves
                    // apprisePrice unchanged.
                    setApprisePrice(bean.getRecyclePhone().getDefaultPrice());
                    showThisPhoneLayout(bean);
                }
                // 其他手机品牌
                if (bean.getBrands() != null && bean.getBrands().size() > 0) {
                    HomeItemBean item = new HomeItemBean();
                    item.setItemType(5);
                    item.setBrands(bean.getBrands());
                    showOtherChangePhoneLayout(bean);
                }
                // 商品推荐
                if (bean.getProducts() != null && bean.getProducts().size() > 0) {
                    showShopLayout(bean);
                }


                // Any value other than 1 makes the floating image visible again, even if refresh
                // hid it earlier.
                if (bean.getSignIn() == 1) {//1是已签到
                    floatingImg.setVisibility(View.GONE);
                } else {
                    floatingImg.setVisibility(View.VISIBLE);
                }
                // Runs after the home list has drawn the card, so a matching evaluate entry
                // overrides the card and price. If the home request fails, this lookup is not
                // started from here.
                getApprisePhone();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // On failure the raw exception message is shown as a toast.
                ToastUtils.getInstance(getContext()).showToast(e.getMessage());
            }
        });
    }

    /**
     * Switches every 3000 ms. URLs are collected in list order so a click position indexes
     * straight back into getBanners().
     */
    private void showTopBannerOne(HomeItemBean item) {
        banner.setDelayTime(3000);
        banner.setImageLoader(new GlideImageLoader());
        List<String> images = new ArrayList<>();
        for (HomeItemBean.BannersBean imgsBean : item.getBanners()) {
            images.add(imgsBean.getImg());
        }
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                HomeItemBean.BannersBean bean = item.getBanners().get(position);
                if (bean.getLinkType() == 1) {
                    String imgLink = bean.getImgLink();
                    // An empty link or "#" makes the click do nothing. linkType 1 opens the web
                    // page; any other linkType opens MoreShopActivity with the buy type and brand
                    // id.
                    if (TextUtils.isEmpty(imgLink) || "#".equals(imgLink)) return;
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("url", imgLink);
                    intent.putExtra("title", bean.getTitle());
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), MoreShopActivity.class);
                    intent.putExtra("title", bean.getTitle());
                    Log.i(TAG, "OnBannerClick: " + bean.getBuyType());
                    intent.putExtra("buyType", bean.getBuyType());
                    intent.putExtra("id", bean.getBrandId());
                    getContext().startActivity(intent);
                }
            }
        });
        banner.setImages(images);
        banner.setIndicatorGravity(7);
        banner.start();
    }

    private void showTopBannerTwo(HomeItemBean item) {
        // Loads the single image with Glide; clicks follow the same link rules as the top banner.
        Glide.with(getContext()).load(item.getBanner().getImg()).into(bannerTwo);
        bannerTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getBanner().getLinkType() == 1) {
                    String imgLink = item.getBanner().getImgLink();
                    if (TextUtils.isEmpty(imgLink) || "#".equals(imgLink)) return;

                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("url", item.getBanner().getImgLink());
                    intent.putExtra("title", item.getBanner().getTitle());
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), MoreShopActivity.class);
                    intent.putExtra("title", item.getBanner().getTitle());
                    intent.putExtra("buyType", item.getBanner().getBuyType());
                    // Here the brand id is put as a String by appending "", while the top banner
                    // and the icon grid put getBrandId() as returned.
                    intent.putExtra("id", item.getBanner().getBrandId() + "");
                    getContext().startActivity(intent);
                }
            }
        });
    }

    private void showTopBannerThree(HomeItemBean item) {
        // Five columns per row; the adapter and the click handler share the same function list, so
        // position maps directly to an entry.
        bannerThree.setLayoutManager(new GridLayoutManager(getContext(), 5));
        BannerThreeAdapter bannerThreeAdapter = new BannerThreeAdapter(item.getFunction());
        bannerThreeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeItemBean.FunctionBean bean = item.getFunction().get(position);
                if (bean.getLinkType() == 1) {
                    String imgLink = bean.getImgLink();
                    if (TextUtils.isEmpty(imgLink) || "#".equals(imgLink)) return;

                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("url", imgLink);
                    intent.putExtra("title", bean.getTitle());
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), MoreShopActivity.class);
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("buyType", bean.getBuyType());
                    intent.putExtra("id", bean.getBrandId());
                    getContext().startActivity(intent);
                }
            }
        });
        bannerThree.setAdapter(bannerThreeAdapter);
    }

    protected void showThisPhoneLayout(HomeItemBean item) {
        // Shown when the server's model equals Build.MODEL. INVISIBLE rather than GONE keeps the
        // card's space, which the "scroll" event offset depends on.
        if (Build.MODEL.equals(item.getRecyclePhone().getModel())) {
            thisPhoneState.setVisibility(View.VISIBLE);
        } else {
            thisPhoneState.setVisibility(View.INVISIBLE);
        }
        // An empty model falls back to the device's own model name and forces the card visible,
        // whatever the comparison above decided.
        if (TextUtils.isEmpty(item.getRecyclePhone().getModel())) {
            phoneName.setText(Build.MODEL);
            thisPhoneState.setVisibility(View.VISIBLE);
        } else {
            phoneName.setText(item.getRecyclePhone().getModel());
        }
        // A null price shows the fixed ￥1688 text, matching the default of apprisePrice.
        if (item.getRecyclePhone().getDefaultPrice() == null) {
            money.setText("￥1688");
        } else {
            money.setText("￥" + item.getRecyclePhone().getDefaultPrice());
        }

        // A completed estimate turns the action to re-estimate in gray; otherwise it prompts to
        // complete the estimate in red.
        if (item.getRecyclePhone().isFinishApprise()) {
            finishApprise.setText("重新估价");
            finishApprise.setTextColor(ContextCompat.getColor(getContext(), R.color.txtGray_80));
        } else {
            finishApprise.setText("完善估价");
            finishApprise.setTextColor(ContextCompat.getColor(getContext(), R.color.colorRed_412));
        }
        Glide.with(getContext()).load(item.getRecyclePhone().getShowPic()).error(R.mipmap.ic_order_phone).into(phoneImg);
        // Routing: a completed estimate goes to the model chooser; otherwise a known id opens the
        // estimate screen for that phone marked as coming from home, and without an id the model
        // chooser opens. isDisplay is always 1.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getRecyclePhone().isFinishApprise()) {
                    Intent intent = new Intent(getContext(), AppriseChooseActivity.class);//重新估价
                    intent.putExtra("isDisplay", 1);
                    getContext().startActivity(intent);
                } else {
                    if (item.getRecyclePhone().getId() != null) {
                        Intent intent = new Intent(getContext(), AppriseActivity.class);//完善估价
                        intent.putExtra("id", item.getRecyclePhone().getId());
                        intent.putExtra("phoneName", item.getRecyclePhone().getModel());
                        intent.putExtra("isDisplay", 1);
                        intent.putExtra("fromWhere", "home");
                        getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), AppriseChooseActivity.class);//选择机型估价
                        intent.putExtra("isDisplay", 1);
                        getContext().startActivity(intent);
                    }
                }
            }
        });
    }


    private void showOtherChangePhoneLayout(HomeItemBean item) {
        // Tab 0 is the fixed "热门" tab, followed by one tab per brand in list order, so tab i (i >
        // 0) maps to brand i - 1.
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add("热门");
        for (HomeItemBean.BrandsBean brand : item.getBrands()) {
            tabs.add(brand.getName());
        }
        // Old tabs are removed first so a repeated home response does not stack duplicate tabs.
        tabLayout.removeAllTabs();
        ArrayList<TextView> textViews = new ArrayList<>();
        for (String tab : tabs) {
            TabLayout.Tab newTab = tabLayout.newTab();
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_change_phone, null);
            TextView tvTitle = tabView.findViewById(R.id.title);
            tvTitle.setText(tab);
            newTab.setCustomView(tabView);
            tabLayout.addTab(newTab);
        }
        // One child fragment is placed in skuViewpager with an empty id; tab changes only call
        // setBrandId on it and never replace it. commitAllowingStateLoss avoids a throw when the
        // response arrives after state is saved.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        HomeChangePhoneFragment fragment = new HomeChangePhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", "");
        fragment.setArguments(bundle);
        transaction.replace(R.id.skuViewpager, fragment);
        transaction.commitAllowingStateLoss();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.select();
                if (tab.getPosition() == 0) {
                    fragment.setBrandId("");

                } else {
                    // Example: the third tab (position 2) picks brands.get(1).
                    HomeItemBean.BrandsBean bean = item.getBrands().get(tab.getPosition() - 1);
                    fragment.setBrandId(bean.getId());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tab 0 corresponds to the empty brand id the child fragment was created with.
        tabLayout.getTabAt(0).select();
    }

    private void showShopLayout(HomeItemBean bean) {
        // Cleared before rebuilding, so each response replaces the sections instead of appending
        // to them.
        shopLayout.removeAllViews();
        for (HomeItemBean.ProductsBeanX item : bean.getProducts()) {
            // One inflated block per recommendation group, each with its own horizontal list of
            // that group's products.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_phone_commend, null, false);
            RecyclerView recyclerView = view.findViewById(R.id.recommendPhoneList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            HomeShopAdapter homeShopAdapter = new HomeShopAdapter(item.getProducts());
            homeShopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Position indexes the same product list given to the adapter, and the product
                    // id opens the detail screen.
                    PhoneDetailActivity.startSelf(getContext(), item.getProducts().get(position).getId());
                }
            });
            recyclerView.setAdapter(homeShopAdapter);
            ImageView banner = view.findViewById(R.id.recommendBanner);
            Glide.with(getContext()).load(item.getImg()).into(banner);
            TextView title = view.findViewById(R.id.recommendTitleTv);
            title.setText(item.getTitle());
            // "Look more" and the group's banner image do the same thing: open MoreShopActivity
            // with the group id and more set to true.
            view.findViewById(R.id.lookMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), MoreShopActivity.class);
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("id", item.getId());
                    intent.putExtra("more", true);
                    getContext().startActivity(intent);
                }
            });
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), MoreShopActivity.class);
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("id", item.getId());
                    intent.putExtra("more", true);
                    getContext().startActivity(intent);
                }
            });
            shopLayout.addView(view);
        }
    }

    private void getHomeRedTipsImg() {
        // Loads the image for the floating red-packet button; if the request fails the button is
        // hidden.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getHomeRedTipsImg())
                .subscribe(new Consumer<HomeImgTips>() {
                    @Override
                    public void accept(HomeImgTips homeImgTips) throws Exception {
                        // Uses getActivity() as the Glide context, while the other loads in this
                        // class use getContext().
                        Glide.with(getActivity()).load(homeImgTips.getImg()).into(floatingImg);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        floatingImg.setVisibility(View.GONE);
                    }
                });
    }

    private void getPoints() {
        // Subscribes directly with IO and main-thread schedulers instead of going through
        // RxUtils.wrapRestCall.
        RetrofitFactory.INSTANCE.getRetrofit().point()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (messageTips == null) return;
                    // The badge shows only when the return code is "000" and the returned count is
                    // above 0; any other reply hides it.
                    if ("000".equals(response.getRetCode()) && response != null && response.getRetData() > 0) {
                        messageTips.setVisibility(View.VISIBLE);
                    } else {
                        messageTips.setVisibility(View.INVISIBLE);
                    }
                }, e -> {
                    // Errors hide the badge rather than showing a toast.
                    if (messageTips != null) messageTips.setVisibility(View.INVISIBLE);
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the bus subscription and the home request so their callbacks no longer run against
        // views of the destroyed layout.
        busDisposable.dispose();
        homeRequest.dispose();
    }
}
