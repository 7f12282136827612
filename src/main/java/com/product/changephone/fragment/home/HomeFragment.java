/*
 * Builds the home screen as one RecyclerView of typed rows, rebuilt from a single server response.
 * Pull-to-refresh reloads that response, and load-more ends at once with no more data. After each
 * successful load, refresh() fills the recycle-phone row (type 4) with the evaluation for this
 * device's Build.MODEL. When the user is logged in, refresh() also sets the message dot from the
 * points request. A floating image loaded from the server slides partly off the right edge while
 * the list is dragged and comes back when scrolling stops. Tapping it opens the red package screen
 * or the login choice, depending on the saved login flag.
 */
package com.product.changephone.fragment.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.product.changephone.BaseFragment;
import com.product.changephone.R;
import com.product.changephone.activity.LoginChooseActivity;
import com.product.changephone.activity.MessageNotificationActivity;
import com.product.changephone.activity.RedPackageActivity;
import com.product.changephone.adapter.HomeAdapter;
import com.product.changephone.bean.ApprisePhoneListBean;
import com.product.changephone.bean.EvaluatePhonesBean;
import com.product.changephone.bean.HomeImgTips;
import com.product.changephone.bean.HomeItemBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {
    private static final String TAG = "HomeFragment";

    private HomeAdapter adapter;
    /**
     * Backing list owned by adapter. getHomeList clears and rebuilds it in place, and refresh
     * edits its type-4 row in place.
     */
    ArrayList<HomeItemBean> data;
    private RecyclerView homeList;
    private ImageView floatingImg;
    private SmartRefreshLayout refreshLayout;
    private ImageView messageTips;
    TranslateAnimation showAnima;
    TranslateAnimation dissmissAnima;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHomeRedTipsImg();
        homeList = view.findViewById(R.id.homeList);
        floatingImg = view.findViewById(R.id.floatingImg);
        messageTips = view.findViewById(R.id.messageTips);
        homeList.setLayoutManager(new LinearLayoutManager(getContext()));
        data = new ArrayList<>();
        adapter = new HomeAdapter(data, getChildFragmentManager());
        homeList.setAdapter(adapter);
        getHomeList();

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getHomeList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more never fetches anything; it only marks the list as having no more data.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
        homeList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i(TAG, "onScrollStateChanged newState: " + newState);
                // Dragging hides the image and idle shows it. A fling (settling) changes nothing,
                // so the image stays tucked away until the list comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dismissFloatImg();
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showFloatImg();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        floatingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login flag is read from SPUtil on every tap, so a login made elsewhere takes
                // effect without reloading the screen.
                if (SPUtil.getBoolean("isLogin")) {
                    startActivity(new Intent(getContext(), RedPackageActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginChooseActivity.class));
                }
            }
        });
        view.findViewById(R.id.messageLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), MessageNotificationActivity.class));
            }
        });
    }

    private void showFloatImg() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        //设置位置为右下角
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // setMargins takes pixels, so the 300 bottom margin is 300 px on every screen density.
        layoutParams.setMargins(0, 0, 0, 300);
        floatingImg.setLayoutParams(layoutParams);
    }

    private void dismissFloatImg() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        //设置位置为右下角，向右移出 70% 宽度
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Example: a 200 px wide image gets a right margin of -140, leaving 140 px off-screen and
        // 60 px visible. Before layout, getWidth is 0, the margin is 0 and nothing is hidden.
        layoutParams.setMargins(0, 0, -(int) (floatingImg.getWidth() * 0.7), 300);
        floatingImg.setLayoutParams(layoutParams);
    }

    @Override
    public void refresh() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().evaluatePhoneList(Build.MODEL)).subscribe(new Consumer<ApprisePhoneListBean>() {
            @Override
            public void accept(ApprisePhoneListBean apprisePhoneListBean) throws Exception {
                // If there is no type-4 row, position ends equal to data.size() and no row is
                // notified; if the evaluation list is empty, row 0 is the one notified.
                int position = 0;
                if (apprisePhoneListBean.getEvaluatePhones() != null && apprisePhoneListBean.getEvaluatePhones().size() > 0) {
                    // Only the first entry of the evaluation list is used.
                    EvaluatePhonesBean evaluatePhonesBean = apprisePhoneListBean.getEvaluatePhones().get(0);
                    for (HomeItemBean datum : data) {
                        if (datum.getItemType() == 4) {
                            datum.getRecyclePhone().setShowPic(evaluatePhonesBean.getShowPic());
                            datum.getRecyclePhone().setModel(evaluatePhonesBean.getModel());
                            datum.getRecyclePhone().setDefaultPrice(evaluatePhonesBean.getAmount());
                            datum.getRecyclePhone().setFinishApprise(true);
                            // Stops at the first type-4 row. getHomeList adds at most one per
                            // load, so no other rows are skipped.
                            break;
                        }
                        position++;
                    }
                }
                if (position < data.size()) adapter.notifyItemChanged(position);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showErrorToast(throwable);
            }
        });
        // Runs independently of the evaluation request. When logged out, messageTips keeps
        // whatever visibility it had before.
        if (SPUtil.getBoolean("isLogin")) {
            getPoints();
        }
    }

    private void getHomeList() {
        // Rebuilds every row from one response in a fixed order: 1 banners, 2 single banner, 3
        // function, 4 recycle phone, 5 brands, then one type-6 row per product. Each row is added
        // only if its part is present and non-empty. For example, a response with banners, a
        // recycle phone and two products, and nothing else, gives rows of types 1, 4, 6, 6, with
        // the type-4 row at position 1.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getHomeItem(1, Build.MODEL)).subscribe(new Consumer<HomeItemBean>() {
            @Override
            public void accept(HomeItemBean homeItemBean) throws Exception {
                data.clear();
                // Stops the pull-to-refresh indicator as succeeded; the same path also runs for
                // the first load, which was not started by a pull.
                refreshLayout.finishRefresh(true);
                if (homeItemBean.getBanners() != null && homeItemBean.getBanners().size() != 0) {
                    HomeItemBean homeItemBean1 = new HomeItemBean();
                    homeItemBean1.setItemType(1);
                    homeItemBean1.setBanners(homeItemBean.getBanners());
                    data.add(homeItemBean1);
                }
                if (homeItemBean.getBanner() != null && homeItemBean.getBanner().getImg() != null) {
                    HomeItemBean homeItemBean1 = new HomeItemBean();
                    homeItemBean1.setItemType(2);
                    homeItemBean1.setBanner(homeItemBean.getBanner());
                    data.add(homeItemBean1);
                }
                if (homeItemBean.getFunction() != null && homeItemBean.getFunction().size() > 0) {
                    HomeItemBean homeItemBean1 = new HomeItemBean();
                    homeItemBean1.setItemType(3);
                    homeItemBean1.setFunction(homeItemBean.getFunction());
                    data.add(homeItemBean1);
                }
                if (homeItemBean.getRecyclePhone() != null) {
                    HomeItemBean homeItemBean1 = new HomeItemBean();
                    homeItemBean1.setRecyclePhone(homeItemBean.getRecyclePhone());
                    homeItemBean1.setItemType(4);
                    data.add(homeItemBean1);
                }
                if (homeItemBean.getBrands() != null && homeItemBean.getBrands().size() > 0) {
                    HomeItemBean homeItemBean1 = new HomeItemBean();
                    homeItemBean1.setItemType(5);
                    homeItemBean1.setBrands(homeItemBean.getBrands());
                    data.add(homeItemBean1);
                }
                if (homeItemBean.getProducts() != null && homeItemBean.getProducts().size() > 0) {
                    for (HomeItemBean.ProductsBeanX productsBeanX : homeItemBean.getProducts()) {
                        HomeItemBean homeItemBean1 = new HomeItemBean();
                        homeItemBean1.setItemType(6);
                        homeItemBean1.setProductsBeanX(productsBeanX);
                        data.add(homeItemBean1);
                    }
                }
                // signIn equal to 1 hides the image. Any other value shows it, which also
                // overrides the hide that getHomeRedTipsImg applies when its own request fails.
                if (homeItemBean.getSignIn() == 1) {
                    floatingImg.setVisibility(View.GONE);
                } else {
                    floatingImg.setVisibility(View.VISIBLE);
                }
                // The rebuilt rows are shown at once; refresh() then looks for the type-4 row in
                // them.
                adapter.notifyDataSetChanged();
                refresh();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the old rows stay, and the indicator is stopped as failed.
                refreshLayout.finishRefresh(false);
                ToastUtils.getInstance(getContext()).showToast(throwable.getMessage());
            }
        });
    }

    private void getHomeRedTipsImg() {
        // Loads the server-chosen picture into the floating image with Glide. If the request
        // fails, the image is hidden instead.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getHomeRedTipsImg()).subscribe(new Consumer<HomeImgTips>() {
            @Override
            public void accept(HomeImgTips homeImgTips) throws Exception {
                Glide.with(getActivity()).load(homeImgTips.getImg()).into(floatingImg);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                floatingImg.setVisibility(View.GONE);
            }
        });
    }

    private void getPoints() {
        // Does not go through RxUtils.wrapRestCall. It sets its own schedulers, running the
        // request on the io scheduler and delivering results on the main thread, where the view is
        // changed.
        RetrofitFactory.INSTANCE.getRetrofit().point()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBean -> {
                    if ("000".equals(responseBean.getRetCode()) && responseBean != null && responseBean.getRetData() > 0) {
                        // The dot shows only for return code "000" with a positive retData count.
                        messageTips.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE hides the dot but keeps its space, so the surrounding layout
                        // does not shift.
                        messageTips.setVisibility(View.INVISIBLE);
                    }
                }, e -> {
                    showErrorToast(e);
                });
    }
}
