/*
 * Shows the result of a valuation: the discount amount and model from the EvaluatePhonesBean, plus
 * a list of the chosen options. Both arrive as intent extras from AppriseActivity. The user can
 * start a new valuation or commit. Commit goes to the main screen or to the phone detail screen
 * depending on fromWhere.
 */
package com.product.changephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.product.changephone.BaseActivity;
import com.product.changephone.MainActivity;
import com.product.changephone.R;
import com.product.changephone.adapter.ApprisePhoneContentDisplayAdapter;
import com.product.changephone.bean.AppriseItemParams;
import com.product.changephone.bean.EvaluatePhonesBean;
import com.product.changephone.weight.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class AppriseComfirmActivity extends BaseActivity {
    private RecyclerView apprisePhoneList;
    private ApprisePhoneContentDisplayAdapter adapter;
    private ArrayList<String> data;
    private List<AppriseItemParams> appriseItemParams;
    private int isDisplay;
    private EvaluatePhonesBean appriseResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apprise_comfirm);
        initView();
    }

    @Override
    protected void initView() {
        // Both "data" and "result" are expected. appriseResult is dereferenced right away to build
        // the labels, so a launch without "result" cannot fill the screen.
        appriseItemParams = (List<AppriseItemParams>) getIntent().getSerializableExtra("data");
        appriseResult = (EvaluatePhonesBean) getIntent().getSerializableExtra("result");
        // The default of 1 means that, on a shop commit, the result goes out under
        // "appriseFirstPhone" unless the intent says 2.
        isDisplay = getIntent().getIntExtra("isDisplay", 1);

        TextView moneyTips = findViewById(R.id.moneyTips);
        moneyTips.setText("以旧换新可折扣：" + appriseResult.getAmount() + "（下单立减）");
        TextView apprisePhoneName = findViewById(R.id.apprisePhoneName);
        apprisePhoneName.setText(appriseResult.getModel() + "估价情况");

        TextView phoneName = findViewById(R.id.phoneName);
        phoneName.setText(appriseResult.getModel() + "估价情况");
        TextView phoneMoney = findViewById(R.id.phoneMoney);
        phoneMoney.setText("￥" + appriseResult.getAmount());

        TopBarView backBar = findViewById(R.id.backBar);
        backBar.setOnBackClickListener(this);
        apprisePhoneList = findViewById(R.id.apprisePhoneList);
        apprisePhoneList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built once, from the list received in the intent.
        adapter = new ApprisePhoneContentDisplayAdapter(appriseItemParams);
        apprisePhoneList.setAdapter(adapter);

        findViewById(R.id.reApprise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the valuation screen with a new intent and finishes this one, so this
                // screen does not stay on the back stack.
                startActivity(new Intent(AppriseComfirmActivity.this, AppriseActivity.class));
                finish();
            }
        });
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or missing fromWhere, or "home", goes to MainActivity. "shop" goes to
                // PhoneDetailActivity. Any other value does nothing.
                String isApprise = getIntent().getStringExtra("fromWhere");
                if (TextUtils.isEmpty(isApprise) || "home".equals(isApprise)) {
                    startActivity(MainActivity.class, true);
                } else if ("shop".equals(isApprise)) {
                    Intent intent = new Intent(AppriseComfirmActivity.this, PhoneDetailActivity.class);
                    // isDisplay 2 puts the result under "appriseSecondPhone" and 1 puts it under
                    // "appriseFirstPhone". Any other value starts the detail screen without the
                    // result.
                    if (isDisplay == 2) {
                        intent.putExtra("appriseSecondPhone", appriseResult);
                    }
                    if (isDisplay == 1) {
                        intent.putExtra("appriseFirstPhone", appriseResult);
                    }
                    startActivity(intent);
                    // This screen finishes only on the shop route. For the MainActivity route,
                    // finishing is left to BaseActivity's startActivity flag.
                    finish();
                }
            }
        });
    }
}
