/*
 * Shows a login screen with two tabs, each backed by its own fragment, and asks for the
 * phone-state permission once the tabs are built. The titles list and the fragments list are
 * paired by index: the first title labels PhoneCodeLoginFragment and the second labels
 * PhonePwdLoginFragment. The permission result is only logged, so the screen behaves the same
 * whether it is granted or refused.
 */
package com.product.changephone.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.product.changephone.BaseActivity;
import com.product.changephone.BaseFragment;
import com.product.changephone.R;
import com.product.changephone.adapter.FragmentAdapter;
import com.product.changephone.fragment.login.PhoneCodeLoginFragment;
import com.product.changephone.fragment.login.PhonePwdLoginFragment;
import com.product.changephone.weight.TopBarView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class PhoneLoginActivity extends BaseActivity {
    private static final String TAG = "PhoneLoginActivity";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<String> titles;
    private ArrayList<BaseFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        initView();
    }

    @Override
    protected void initView() {
        TopBarView topBarView = findViewById(R.id.backBar);
        topBarView.setOnBackClickListener(this);
        tabLayout = findViewById(R.id.loginTabLayout);
        viewPager = findViewById(R.id.loginViewPager);
        titles = new ArrayList<>();
        titles.add("手机号登录");
        titles.add("账号密码登录");

        fragments = new ArrayList<>();
        fragments.add(new PhoneCodeLoginFragment());
        fragments.add(new PhonePwdLoginFragment());


        // FragmentAdapter receives both lists together, so adding a tab means adding to both at
        // the same index; setupWithViewPager then takes the tab labels from the adapter's page
        // titles.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        getPermissions();
    }

    private void getPermissions() {
        //权限
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean s) throws Exception {
                        // Logs true when the permission is granted and false otherwise.
                        Log.i(TAG, "accept: " + s);
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the permission request are consumed here, so the subscription
                    // has an error handler and nothing is rethrown.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
