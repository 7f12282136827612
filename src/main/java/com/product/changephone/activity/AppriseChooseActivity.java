/*
 * Hosts an AppraiseFragment in the content container. It passes the fragment an isActivity flag
 * plus fromWhere and isDisplay (default 1) copied from the launching intent. initView sizes a
 * status bar view to the system status bar height.
 */
package com.product.changephone.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.fragment.home.AppraiseFragment;
import com.product.changephone.utils.QMUIStatusBarHelper;

public class AppriseChooseActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apprise_choose);
        initView();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        AppraiseFragment appraiseFragment = new AppraiseFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isActivity", true);
        bundle.putString("fromWhere", getIntent().getStringExtra("fromWhere"));
        bundle.putInt("isDisplay", getIntent().getIntExtra("isDisplay", 1));
        appraiseFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.content, appraiseFragment, "");
        // commitNow adds the fragment synchronously, so the fragment is attached before onCreate
        // returns.
        fragmentTransaction.commitNow();
    }

    @Override
    protected void initView() {
        View viewById = findViewById(R.id.statusBar);
        ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
        // Gives the statusBar view exactly the system status bar height, as measured by
        // QMUIStatusBarHelper.
        layoutParams.height = QMUIStatusBarHelper.getStatusbarHeight(this);
        viewById.setLayoutParams(layoutParams);
    }
}
