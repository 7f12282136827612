/*
 * Base fragment that offers an empty refresh hook and the same error handling as the activity
 * base: a login-timeout message clears the stored login state and opens the login chooser.
 */
package com.product.changephone;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.product.changephone.activity.LoginChooseActivity;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.utils.ToastUtils;

public class BaseFragment extends Fragment {

    public void refresh() {
    }

    public void showErrorToast(Throwable throwable) {
        if ("登录凭证超时,请重新登录!".equals(throwable.getMessage())) {
            SPUtil.saveboolean("isLogin", false);
            SPUtil.saveString("token", "");
            // getContext is null when the fragment is not attached, and then no activity is
            // started.
            if (getContext() != null) {
                getContext().startActivity(new Intent(getContext(), LoginChooseActivity.class));
            }
        } else {
            ToastUtils.getInstance(getContext()).showToast(throwable.getMessage());
        }
    }

}
