/*
 * Order hub screen: two rows open the order list, each with its own title, and a switch mirrors
 * whether the app may post notifications. The switch changes nothing itself. Tapping it sends the
 * user to the system's notification settings, and onResume reads the real state back when they
 * return.
 */
package com.product.changephone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import cn.jpush.android.api.JPushInterface;

import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.weight.TopBarView;

public class MyOrderActivity extends BaseActivity {

    private Switch notificationSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initView();
    }

    @Override
    protected void initView() {
        ((TopBarView) findViewById(R.id.backBar)).setOnBackClickListener(this);
        findViewById(R.id.shopOrderLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.startSelf(MyOrderActivity.this, "商城订单", -1);
            }
        });
        findViewById(R.id.changeOrderLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.startSelf(MyOrderActivity.this, "以旧换新订单", -1);
            }
        });
        notificationSwitch = findViewById(R.id.notificationOpen);
        // Being a click listener, it doesn't fire on the setChecked calls in onResume, so syncing
        // the state never reopens the settings screen.
        notificationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JPushInterface.goToAppNotificationSettings(MyOrderActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a result of 1 turns the switch on; any other value shows it off.
        if (JPushInterface.isNotificationEnabled(MyOrderActivity.this) == 1) {
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }
    }
}
