/*
 * Lists the reviews for the item given by the intent's "id" extra, under two tabs: type 1 for all
 * reviews and type 2 for reviews with pictures. Each tab click restyles the two tab views and
 * calls requestData with its type. A response replaces the shared list and refreshes the counters.
 * The single request field lets each new call, and onDestroy, cancel the one still pending.
 */
package com.product.changephone.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.bean.SuggestBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.weight.TopBarView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class SuggestListActivity extends BaseActivity {

    private RecyclerView suggestList;
    private TextView suggestTotal;
    private TextView suggestTotalSize;
    private TextView suggestPictureTotalSize;
    /**
     * The same list object goes to SuggestAdapter, so it is cleared and refilled in place, never
     * reassigned.
     */
    private ArrayList<SuggestBean.OrderRemarksBean> data;
    private SuggestAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_list);
        initView();
    }

    @Override
    protected void initView() {
        TopBarView backBar = findViewById(R.id.backBar);
        backBar.setOnBackClickListener(this);
        suggestTotal = findViewById(R.id.suggestTotal);
        suggestTotalSize = findViewById(R.id.suggestTotalSize);
        suggestPictureTotalSize = findViewById(R.id.suggestPictureTotalSize);
        suggestList = findViewById(R.id.suggestList);

        suggestList.setLayoutManager(new LinearLayoutManager(this));
        data = new ArrayList<>();

        adapter = new SuggestAdapter(data);
        suggestList.setAdapter(adapter);
        // Loads the "all" tab when the screen opens.
        requestData(1);
        suggestTotalSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen tab gets the primary color and the selected background, the other
                // gets gray and the unselected one. Then the list for that tab is reloaded.
                suggestTotalSize.setTextColor(ContextCompat.getColor(SuggestListActivity.this,R.color.colorPrimary));
                suggestTotalSize.setBackgroundResource(R.drawable.corner_reget_phone_code);
                suggestPictureTotalSize.setTextColor(ContextCompat.getColor(SuggestListActivity.this,R.color.txtGray_80));
                suggestPictureTotalSize.setBackgroundResource(R.drawable.tab_corner_change_phone_unselect);
                requestData(1);
            }
        });
        suggestPictureTotalSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggestTotalSize.setTextColor(ContextCompat.getColor(SuggestListActivity.this,R.color.txtGray_80));
                suggestTotalSize.setBackgroundResource(R.drawable.tab_corner_change_phone_unselect);
                suggestPictureTotalSize.setTextColor(ContextCompat.getColor(SuggestListActivity.this,R.color.colorPrimary));
                suggestPictureTotalSize.setBackgroundResource(R.drawable.corner_reget_phone_code);
                requestData(2);
            }
        });
    }

    /**
     * The pending list request, or null before the first call.
     */
    private Disposable request;

    /**
     * Each response replaces the list and refreshes both tab counts and the total. A new request
     * drops the one still pending, so a late answer for the other tab is never shown.
     */
    private void requestData(int type){
        // The id is read again on every call; both tabs ask for the same item.
        String streetId = getIntent().getStringExtra("id");
        if (request != null) request.dispose();
        request = RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getSuggestList(streetId,type)).subscribe(new Consumer<SuggestBean>() {
            @Override
            public void accept(SuggestBean suggestBean) throws Exception {
                data.clear();
                // A null list of reviews leaves the screen empty, but the counters below are still
                // updated.
                if (suggestBean.getOrderRemarks() != null) data.addAll(suggestBean.getOrderRemarks());
                // %s prints the server value as it is. A total of 12 gives "共计12条评论" and "全部（12）".
                suggestTotal.setText(String.format("共计%s条评论",suggestBean.getTotal()));
                suggestTotalSize.setText(String.format("全部（%s）",suggestBean.getTotal()));
                suggestPictureTotalSize.setText(String.format("有图（%s）",suggestBean.getPictures()));
                adapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showErrorToast(throwable);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending request, so its callback no longer touches views after the activity is
        // gone.
        if (request != null) request.dispose();
    }
}
