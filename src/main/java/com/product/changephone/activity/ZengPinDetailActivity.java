/*
 * Receives a PhoneDetailBean under "data" and lists its gifts through ZpDetailAdapter. The bean's
 * getOptional() value becomes the adapter's choose limit, and the adapter starts from the
 * positions already chosen. Tapping a row passes that row's position to the adapter as a string.
 * The commit button returns the adapter's current positions under "data" and closes the screen.
 */
package com.product.changephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.adapter.ZpDetailAdapter;
import com.product.changephone.bean.PhoneDetailBean;
import com.product.changephone.weight.TopBarView;

import java.util.ArrayList;

/**
 * Lists the product's gifts with their pictures and descriptions; the chosen positions go back
 * under "data".
 */
public class ZengPinDetailActivity extends BaseActivity {
    private ZpDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zengpin_detail);
        initView();
    }

    @Override
    protected void initView() {
        TopBarView topBarView = findViewById(R.id.backBar);
        topBarView.setOnBackClickListener(this);
        // The caller must supply this extra, because the bean's gifts, limit and positions are all
        // read from it just below.
        PhoneDetailBean phoneDetailBean = (PhoneDetailBean) getIntent().getSerializableExtra("data");
        RecyclerView zpList = findViewById(R.id.zpList);
        zpList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ZpDetailAdapter(phoneDetailBean.getPresent());
        adapter.setMaxChooseSize(phoneDetailBean.getOptional());
        // A copy, so taps on this screen leave the bean's own list untouched; the caller gets the
        // new choice only through the result.
        adapter.setSelectPosition(new ArrayList<>(phoneDetailBean.getPresentSelectPosition()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Positions travel as strings, e.g. a tap on row 2 passes "2".
                adapter.setSelectPosition(String.valueOf(position));
            }
        });
        zpList.setAdapter(adapter);
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied into an ArrayList so it can go into the Intent as a Serializable extra.
                setResult(RESULT_OK, new Intent().putExtra("data", new ArrayList<>(adapter.getSelectPosition())));
                finish();
            }
        });
    }
}
