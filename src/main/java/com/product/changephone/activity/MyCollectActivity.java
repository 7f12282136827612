/*
 * Shows the user's collected products as a list that grows in pages of ten, with an empty-state
 * view when nothing has loaded. initView wires the adapter and the load-more listener, then
 * fetches the first page. Each successful fetch appends to the list shared with the adapter and
 * moves the page counter on. Tapping a row's cancel control sends a removal request, and the row
 * is dropped only once the server confirms it.
 */
package com.product.changephone.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.adapter.CollectAdapter;
import com.product.changephone.bean.CollectBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.weight.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class MyCollectActivity extends BaseActivity {

    private RecyclerView collectList;
    private CollectAdapter adapter;
    /**
     * Backing list handed to the adapter; fetches append to it, so it holds every page loaded so
     * far.
     */
    private ArrayList<CollectBean.ProductsBean> data;
    private SmartRefreshLayout refreshLayout;
    private View collectEmptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        initView();
    }

    @Override
    protected void initView() {
        ((TopBarView) findViewById(R.id.backBar)).setOnBackClickListener(this);
        collectList = findViewById(R.id.collectList);
        collectList.setLayoutManager(new LinearLayoutManager(this));
        collectEmptyLayout = findViewById(R.id.collectEmptyLayout);

        data = new ArrayList<>();
        adapter = new CollectAdapter(data);
        adapter.setOnCanCelClick(new CollectAdapter.OnCanCelClick() {
            @Override
            public void onClick(int position) {
                cancelCollect(position);
            }
        });
        collectList.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The load-more spinner stays until the request's callbacks close it, so no second
                // request for the same page goes out meanwhile.
                getCollectList();
            }
        });
        // Loads page 1 right away; later pages come only from the load-more gesture.
        getCollectList();
    }

    /**
     * true shows the list and hides the empty layout; false does the opposite.
     */
    private void dealEmptyView(boolean isShow) {
        if (isShow) {
            collectList.setVisibility(View.VISIBLE);
            collectEmptyLayout.setVisibility(View.GONE);
        } else {
            collectList.setVisibility(View.GONE);
            collectEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Next page to request, starting at 1. It moves on only in the success callback, so after a
     * failed request the next load-more asks for the same page again.
     */
    int page = 1;

    private void getCollectList() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getCollectionsList(page, 10))
                .subscribe(new Consumer<CollectBean>() {
                    @Override
                    public void accept(CollectBean collectBean) throws Exception {
                        // A null or empty product list adds nothing, but the page counter still
                        // moves on below.
                        if (collectBean.getProducts() != null && collectBean.getProducts().size() > 0) {
                            data.addAll(collectBean.getProducts());
                            adapter.notifyDataSetChanged();
                        }
                        // Decided on the total loaded so far, not on this response: with 20 rows
                        // already shown, an empty page 3 keeps the list visible.
                        if (data.size() == 0) {
                            dealEmptyView(false);
                        } else {
                            dealEmptyView(true);
                        }
                        page++;
                        refreshLayout.finishLoadMore(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                        // Closing the spinner on error too lets the user trigger load-more again.
                        refreshLayout.finishLoadMore(true);
                    }
                });
    }

    /**
     * Position is the adapter index at tap time, used to read the item; its row is removed where
     * it is once the server confirms. On failure only a toast is shown and the row stays.
     */
    private void cancelCollect(final int position) {
        final CollectBean.ProductsBean product = adapter.getData().get(position);
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().removeCollect(product.getId()))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The item is looked up again rather than reusing position, because a row
                        // removed in the meantime could have shifted this one's index.
                        adapter.remove(adapter.getData().indexOf(product));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                    }
                });
    }
}
