/*
 * Shows products in a two-column grid, filled by one of three requests chosen from Intent extras.
 * buyType 1 uses the change-phone list and adapter; any other value uses the shop list, filled
 * from the home item endpoint when the more flag is set and from the paged shop endpoint
 * otherwise. Pull-to-refresh resets page and clears the list before fetching again, load-more
 * fetches the next page through the same choice, and autoRefresh triggers the first load. Every
 * success and failure callback closes both the refresh and the load-more indicator, because the
 * same methods serve both gestures.
 */
package com.product.changephone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.adapter.ChangePhoneAdapter;
import com.product.changephone.adapter.ShopAdapter;
import com.product.changephone.bean.HomeChangePhoneBean;
import com.product.changephone.bean.MoreChangeBean;
import com.product.changephone.bean.MoreShopBean;
import com.product.changephone.bean.ProductBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.weight.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MoreShopActivity extends BaseActivity {

    private static final String TAG = "MoreShopActivity";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView shopList;
    /**
     * Backing list of the shop adapter; it is always created, but only bound to the grid when
     * buyType is not 1.
     */
    private ArrayList<ProductBean> shopDatas;
    private ShopAdapter shop;

    /*********换手机*******/
    private ArrayList<HomeChangePhoneBean> changeData;
    /**
     * Created only when buyType is 1, so it stays null otherwise; every use of it sits behind the
     * same buyType test.
     */
    private ChangePhoneAdapter changePhoneAdapter;

    /**
     * Next page for the paged requests, reset to 1 by refresh and advanced by each successful
     * paged response; getHomeAdapterMore neither reads nor changes it.
     */
    int page = 1;
    /**
     * Number of items asked for per paged request.
     */
    int pageSize = 20;
    /**
     * Extra more: when true, the non-change branch loads from getHomeMoreItem instead of the paged
     * shop list.
     */
    private boolean more;

    /**
     * Extra buyType, 2 when absent; only the value 1 selects the change-phone branch.
     */
    private int buyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_shop);

        initView();
    }

    @Override
    protected void initView() {
        TopBarView topBarView = findViewById(R.id.backBar);
        topBarView.setOnBackClickListener(this);
        topBarView.setTitle(getIntent().getStringExtra("title"));

        refreshLayout = findViewById(R.id.refreshLayout);

        shopList = findViewById(R.id.shopList);
        // Two columns per row.
        shopList.setLayoutManager(new GridLayoutManager(this, 2));

        shopDatas = new ArrayList<>();

        buyType = getIntent().getIntExtra("buyType", 2);

        more = getIntent().getBooleanExtra("more", false);

        // The branch chosen here fixes which adapter and list exist; the refresh and load-more
        // handlers repeat this test so they only touch objects created here.
        if (buyType == 1) {
            changeData = new ArrayList<>();
            changePhoneAdapter = new ChangePhoneAdapter(changeData);
            changePhoneAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Positions index changeData directly because the adapter renders that same
                    // list.
                    PhoneDetailActivity.startSelf(MoreShopActivity.this, changeData.get(position).getId());
                }
            });
            shopList.setAdapter(changePhoneAdapter);
        } else {
            shop = new ShopAdapter(shopDatas);
            shop.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    PhoneDetailActivity.startSelf(MoreShopActivity.this, shopDatas.get(position).getId());
                }
            });
            shopList.setAdapter(shop);
        }

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset page and clear the matching list, shown empty at once, before reloading, so
                // a refresh replaces content rather than appending to it.
                page = 1;

                if (buyType == 1) {
                    changeData.clear();
                    changePhoneAdapter.notifyDataSetChanged();
                    getMoreChangeData(getIntent().getStringExtra("id"));
                } else {
                    shopDatas.clear();
                    shop.notifyDataSetChanged();
                    if (more) {
                        getHomeAdapterMore(getIntent().getStringExtra("id"));
                    } else {
                        getMoreShopData(getIntent().getStringExtra("id"));
                    }
                }

            }
        });

        // Load-more keeps page and the current list, so paged results are appended; in the more
        // branch the whole list is still replaced.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (buyType == 1) {
                    getMoreChangeData(getIntent().getStringExtra("id"));
                } else {
                    if (more) {
                        getHomeAdapterMore(getIntent().getStringExtra("id"));
                    } else {
                        getMoreShopData(getIntent().getStringExtra("id"));
                    }
                }
            }
        });

        // Starts a refresh from code, which runs onRefresh above and performs the first load with
        // page 1.
        refreshLayout.autoRefresh();
    }

    /**
     * Fetches one page of change-phone products for the given id; the third argument is fixed at 1
     * here and at 2 in getMoreShopData.
     */
    private void getMoreChangeData(String id) {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getMoreChangeProduct(page, pageSize, 1, id))
                .subscribe(new Consumer<MoreChangeBean>() {
                    @Override
                    public void accept(MoreChangeBean moreChangeBean) throws Exception {

                        // page advances even when total is 0, so an empty first response moves
                        // page from 1 to 2.
                        page++;
                        // Items are added only when the response total is positive; the test uses
                        // total, not the size of the products list.
                        if (moreChangeBean.getTotal() > 0) {
                            changeData.addAll(moreChangeBean.getProducts());
                            changePhoneAdapter.notifyDataSetChanged();
                        }

                        refreshLayout.finishRefresh(true);
                        refreshLayout.finishLoadMore(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure page stays unchanged and no error is shown; the next
                        // load-more requests the same page.
                        refreshLayout.finishRefresh(true);
                        refreshLayout.finishLoadMore(true);
                    }
                });

    }

    /**
     * Same flow as getMoreChangeData, for the shop list and its adapter.
     */
    private void getMoreShopData(String id) {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getMoreShopList(page, pageSize, 2, id))
                .subscribe(new Consumer<MoreShopBean>() {
                    @Override
                    public void accept(MoreShopBean bean) throws Exception {

                        page++;
                        if (bean.getTotal() > 0) {
                            shopDatas.addAll(bean.getProducts());
                            shop.notifyDataSetChanged();
                        }

                        refreshLayout.finishRefresh(true);
                        refreshLayout.finishLoadMore(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshLayout.finishRefresh(true);
                        refreshLayout.finishLoadMore(true);
                    }
                });
    }

    /**
     * Loads an unpaged product list for shopId and replaces shopDatas with it.
     */
    private void getHomeAdapterMore(String shopId) {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getHomeMoreItem(shopId))
                .subscribe(new Consumer<List<ProductBean>>() {
                    @Override
                    public void accept(List<ProductBean> productBeans) throws Exception {
                        // Clearing first keeps load-more, which also calls this method, from
                        // duplicating the list.
                        shopDatas.clear();
                        shopDatas.addAll(productBeans);
                        shop.notifyDataSetChanged();

                        refreshLayout.finishRefresh(true);
                        refreshLayout.finishLoadMore(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshLayout.finishRefresh(true);
                        refreshLayout.finishLoadMore(true);
                    }
                });
    }
}
