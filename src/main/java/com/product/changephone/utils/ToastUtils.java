package com.product.changephone.utils;

import android.content.Context;
import android.widget.Toast;

import com.product.changephone.MyApplication;

/**
 * Shows short toasts; a new one replaces the one still showing.
 */
public class ToastUtils {
    private static ToastUtils instance;
    private final Context context;
    private Toast toast;

    private ToastUtils(Context context) {
        this.context = context;
    }

    /**
     * The context may be null (a detached fragment); the application is used either way.
     */
    public static ToastUtils getInstance(Context context) {
        if (instance == null || instance.context != MyApplication.getInstance()) {
            instance = new ToastUtils(MyApplication.getInstance());
        }
        return instance;
    }

    public void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
