/*
 * Shows one shop's products in a two-column grid, loaded by the "id" string in the fragment
 * arguments. onViewCreated sets up the refresh layout, the adapter and item clicks, then runs the
 * first load. Pull-to-refresh repeats the same request, and each result replaces the whole list.
 * Without arguments no request is made and the grid stays empty.
 */
package com.product.changephone.fragment.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.product.changephone.BaseFragment;
import com.product.changephone.R;
import com.product.changephone.activity.PhoneDetailActivity;
import com.product.changephone.adapter.ShopAdapter;
import com.product.changephone.bean.ProductBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ShopContentFragment extends BaseFragment {
    /**
     * Latest product request, disposed in onDestroyView. It stays null until the first load
     * starts.
     */
    private Disposable productRequest;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView shopList;
    private ShopAdapter adapter;
    private ArrayList<ProductBean> shopDatas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_shop_content, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shopList = view.findViewById(R.id.shopList);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (getArguments() != null) {
                    getData(getArguments().getString("id"));
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // There is no paging: load-more ends at once (0 ms delay) without fetching
                // anything.
                refreshLayout.finishLoadMore(0);
            }
        });

        shopList.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // Item clicks read shopDatas, the list given to the adapter, so its contents must match
        // what the adapter shows for the index lookup to be right.
        shopDatas = new ArrayList<>();
        adapter = new ShopAdapter(shopDatas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                PhoneDetailActivity.startSelf(getContext(), shopDatas.get(i).getId());
            }
        });
        shopList.setAdapter(adapter);
        if (getArguments() != null) {
            getData(getArguments().getString("id"));
        }
    }

    private void getData(String shopId) {
        // On success the adapter data is replaced by the returned list and the refresh ends as
        // successful. On failure the refresh ends as failed, the error message is shown in a
        // toast, and the old items stay.
        productRequest = RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getShopProductItem(shopId))
                .subscribe(new Consumer<List<ProductBean>>() {
                    @Override
                    public void accept(List<ProductBean> list) throws Exception {
                        adapter.replaceData(list);
                        refreshLayout.finishRefresh(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshLayout.finishRefresh(false);
                        ToastUtils.getInstance(getContext()).showToast(throwable.getMessage());
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the case where no arguments were passed and getData never ran.
        if (productRequest != null) productRequest.dispose();
    }
}
