/*
 * Shows the user's check-in details in a single list, loaded once with the stored token, and swaps
 * to an empty layout when no rows arrive. initView must run before getData, because it creates the
 * data list and the adapter that the request callback fills. The content layout is shown first.
 * After the request succeeds or fails, the callback picks content or the empty view from the size
 * of data.
 */
package com.product.changephone.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.adapter.QiandaoDetailAdapter;
import com.product.changephone.bean.QiandaoListBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.weight.TopBarView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class QianDaoDetailActivity extends BaseActivity {

    private RecyclerView qiandaoList;
    private View qiandaoDetailContentLayout;
    private View qiandaoDetailEmptyLayout;
    private ArrayList<QiandaoListBean.CheckInDetailsBean> data;
    private QiandaoDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qian_dao_detail);
        initView();
        getData();
    }

    private void getData() {
        // One request, using the token read from SPUtil and the fixed arguments 1 and 100; nothing
        // fetches more rows later.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().userQianDaoList(SPUtil.getString("token"), 1, 100))
                .subscribe(new Consumer<QiandaoListBean>() {
                    @Override
                    public void accept(QiandaoListBean qiandaoListBean) throws Exception {
                        // A null or empty detail list leaves data untouched, which then shows the
                        // empty layout if nothing was loaded before.
                        if (qiandaoListBean.getCheckInDetails() != null && qiandaoListBean.getCheckInDetails().size() > 0) {
                            data.addAll(qiandaoListBean.getCheckInDetails());
                            adapter.notifyDataSetChanged();
                        }
                        if (data.size() == 0) {
                            dealEmptyView(false);
                        } else {
                            dealEmptyView(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                        // On failure, rows already shown stay visible; only an empty list switches
                        // to the empty layout.
                        if (data.size() == 0) {
                            dealEmptyView(false);
                        } else {
                            dealEmptyView(true);
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        TopBarView topBarView = findViewById(R.id.backBar);
        topBarView.setOnBackClickListener(this);
        qiandaoList = findViewById(R.id.qiandaoList);
        qiandaoList.setLayoutManager(new LinearLayoutManager(this));
        qiandaoDetailContentLayout = findViewById(R.id.qiandaoDetailContentLayout);
        qiandaoDetailEmptyLayout = findViewById(R.id.qiandaoDetailEmptyLayout);
        // Created here rather than at the field, so it exists before the adapter wraps it and
        // before getData's callback appends to it.
        data = new ArrayList<>();
        // Content is shown first, so the empty layout stays hidden until the request answers.
        dealEmptyView(true);
        adapter = new QiandaoDetailAdapter(data);
        qiandaoList.setAdapter(adapter);
    }

    private void dealEmptyView(boolean hasData) {
        if (hasData) {
            qiandaoDetailContentLayout.setVisibility(View.VISIBLE);
            qiandaoDetailEmptyLayout.setVisibility(View.GONE);
        } else {
            qiandaoDetailContentLayout.setVisibility(View.GONE);
            qiandaoDetailEmptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
