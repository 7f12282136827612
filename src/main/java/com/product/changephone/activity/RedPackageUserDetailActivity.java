/*
 * Paged list of how the user's red envelopes were spent, fetched 20 rows at a time from
 * redPackageUseList. The first page is requested from onCreate and later pages from the load-more
 * gesture, and each response is appended to the list the adapter displays. The empty-state layout
 * replaces the list whenever no rows have been loaded.
 */
package com.product.changephone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.adapter.RedPackageUseDetailAdapter;
import com.product.changephone.bean.RedPackageUseBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.weight.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class RedPackageUserDetailActivity extends BaseActivity {
   private RecyclerView useDetailList;
   private SmartRefreshLayout refreshLayout;
    private RedPackageUseDetailAdapter adapter;
    /**
     * The adapter holds this same list instance, so appending to it and notifying the adapter is
     * enough to refresh the rows.
     */
    private ArrayList<RedPackageUseBean.RedPacketDetailsListBean> data;
    private View redPackageUseDetailEmptyLayout;
    /**
     * Next page to request, starting at 1. It advances only after a page has been appended, so a
     * failed request retries the same page.
     */
    int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_package_user_detail);
        initView();
        getData();
    }

    @Override
    protected void initView() {
        TopBarView backBar = findViewById(R.id.backBar);
        backBar.setOnBackClickListener(this);

        useDetailList = findViewById(R.id.useDetailList);
        useDetailList.setLayoutManager(new LinearLayoutManager(this));
        redPackageUseDetailEmptyLayout = findViewById(R.id.redPackageUseDetailEmptyLayout);
        data = new ArrayList<>();
        adapter = new RedPackageUseDetailAdapter(data);
        useDetailList.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });
    }

    private void getData() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().redPackageUseList(page,20))
                .subscribe(new Consumer<RedPackageUseBean>() {
                    @Override
                    public void accept(RedPackageUseBean redPackageUseBean) throws Exception {
                        // More remain while the total is above what is shown.
                        if(redPackageUseBean.getTotal()>data.size()){
                            page++;
                            // Appends at the end of the list. For example, with a total of 45,
                            // pages add 20, 20 and then 5 rows. The next load-more finds 45 not
                            // above 45 and takes the else branch.
                            data.addAll(data.size(),redPackageUseBean.getRedPacketDetailsList());
                            refreshLayout.finishLoadMore(true);
                            adapter.notifyDataSetChanged();
                        }else {
                            showInfoToast("暂无数据");
                            // Passing false tells the refresh layout that this load did not
                            // succeed.
                            refreshLayout.finishLoadMore(false);
                        }
                        // Also runs on the first load, so a user with no records sees the empty
                        // layout instead of a blank list.
                        dealEmptyView();
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                        refreshLayout.finishLoadMore(false);
                        // If the very first request fails, data is still empty and the empty
                        // layout is shown.
                        dealEmptyView();
                    }
                });
    }

    private void dealEmptyView() {
        if(data.size()>0){
            useDetailList.setVisibility(View.VISIBLE);
            redPackageUseDetailEmptyLayout.setVisibility(View.GONE);
        }else{
            useDetailList.setVisibility(View.GONE);
            redPackageUseDetailEmptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
