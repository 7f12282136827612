/*
 * Base for the app's activities: while the activity is created it makes the status bar
 * translucent, picks light or dark status-bar mode from getIsLightMode, and locks portrait
 * orientation before calling the superclass onCreate. It sends every touch to HideKeyBroadUtils
 * before normal dispatch. It also offers shared helpers for opening activities and showing toasts,
 * where a login-timeout error logs the user out.
 */
package com.product.changephone;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;

import com.product.changephone.activity.LoginChooseActivity;
import com.product.changephone.utils.HideKeyBroadUtils;
import com.product.changephone.utils.QMUIStatusBarHelper;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.utils.ToastUtils;
import com.product.changephone.weight.TopBarView;

/**
 * Subclasses supply initView and serve as the TopBarView back-click listener, so the top bar's
 * back image closes them.
 */
public abstract class BaseActivity extends AppCompatActivity implements TopBarView.OnBackClickListener {
    private static final String TAG = "BaseActivity";
    /**
     * Raw screen coordinates of the latest ACTION_DOWN, kept across the touch events of one
     * gesture.
     */
    float proX = 0, proy = 0;

    /**
     * 初始化view
     */
    protected abstract void initView();

    @Override
    public void onBackImgClick() {
        BaseActivity.this.finish();
    }

    /**
     * When isFinish is true, the current activity finishes after the new one is started.
     */
    protected void startActivity(Class clazz, boolean isFinish) {
        startActivity(new Intent(this, clazz));
        if (isFinish) finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        QMUIStatusBarHelper.translucent(this);
        Log.i(TAG, "onCreate: " + getIsLightMode());
        if (getIsLightMode()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs for every touch before anything else.
        HideKeyBroadUtils.hide(this, event);
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int touch = screenWidth / 4;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            proX = event.getRawX();
            proy = event.getRawY();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float currentX = event.getRawX();
            float currenty = event.getRawY();
            float distanceX = currentX - proX;
            float distanceY = currenty - proy;
            if (distanceX > touch) {
            }
        }
        // Always passes the event on, so child views still receive each touch.
        return super.dispatchTouchEvent(event);
    }

    public void showErrorToast(Throwable throwable) {
        // An exact match on this message clears the stored login flag and token and opens
        // LoginChooseActivity without finishing this screen. Any other message is shown as a
        // toast.
        if ("登录凭证超时,请重新登录!".equals(throwable.getMessage())) {
            SPUtil.saveboolean("isLogin", false);
            SPUtil.saveString("token", "");
            startActivity(LoginChooseActivity.class, false);
        } else {
            ToastUtils.getInstance(this).showToast(throwable.getMessage());
        }
    }

    public void showInfoToast(String msg) {
        ToastUtils.getInstance(this).showToast(msg);
    }

    /**
     * Returns true by default; a subclass overrides this to get a dark status bar in onCreate.
     */
    public boolean getIsLightMode() {
        return true;
    }
}
