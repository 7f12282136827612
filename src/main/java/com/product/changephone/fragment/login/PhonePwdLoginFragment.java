/*
 * Runs a login screen that uses a phone number and a password. The forgot-password link opens
 * ReSetPwdGetCodeActivity. The login button checks that both fields are filled and calls
 * startLogin, which sends the number, the password, the device model and the device id. On success
 * it closes the host activity, stores the token and the user profile through SPUtil, posts a
 * LoginBean on RxBus and sets the JPush alias; loginRequest is disposed with the view.
 */
package com.product.changephone.fragment.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.product.changephone.BaseFragment;
import com.product.changephone.MyApplication;
import com.product.changephone.R;
import com.product.changephone.SPContants;
import com.product.changephone.activity.ReSetPwdGetCodeActivity;
import com.product.changephone.bean.UserLoginBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.rxbus.bean.LoginBean;
import com.product.changephone.utils.PhoneInfoUtils;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class PhonePwdLoginFragment extends BaseFragment {
    /**
     * Stays null until the first login attempt passes validation, so onDestroyView checks it.
     */
    private Disposable loginRequest;


    private EditText phoneNum;
    private EditText phonePwd;
    private CardView phoneLoginBtn;
    private TextView forgetPwd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_pwd_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneNum = view.findViewById(R.id.phoneNumEt);
        phonePwd = view.findViewById(R.id.phonePwd);
        forgetPwd = view.findViewById(R.id.forgetPwd);
        phoneLoginBtn = view.findViewById(R.id.phoneLoginBtn);
        forgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the reset flow as a separate activity; this fragment waits for no result.
                startActivity(new Intent(getContext(), ReSetPwdGetCodeActivity.class));
            }
        });
        phoneLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable num = phoneNum.getText();
                Editable pwd = phonePwd.getText();
                // Only emptiness is checked, and there is no agreement box here, so filled fields
                // go straight to startLogin.
                if (TextUtils.isEmpty(num) || TextUtils.isEmpty(pwd)) {
                    ToastUtils.getInstance(getContext()).showToast("请检查手机号或密码是否为空！");
                } else {
                    startLogin();
                }
            }
        });

    }

    /**
     * Silences lint's permission check for the device-id read; this fragment makes no permission
     * request of its own.
     */
    @SuppressLint("MissingPermission")
    private void startLogin() {
        // Passes two "1" arguments where the code login passes three.
        loginRequest = RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit()
                .loginWithPWd(phoneNum.getText().toString(),
                        phonePwd.getText().toString(),
                        Build.MODEL,
                        PhoneInfoUtils.getDeviceId(getContext()),"1","1")
        ).subscribe(new Consumer<UserLoginBean>() {
            @Override
            public void accept(UserLoginBean userLoginBean) {
                // finish() does not end this callback, so every write below still runs.
                getActivity().finish();
                SPUtil.saveboolean("isLogin", true);
                SPUtil.saveString("phone", userLoginBean.getUserInfo().getMobile());
                SPUtil.saveString("token", userLoginBean.getToken());
                SPUtil.saveString("id",userLoginBean.getUserInfo().getId());
                SPUtil.saveString(SPContants.UserAva,userLoginBean.getUserInfo().getPortrait());
                SPUtil.saveString(SPContants.UserName,userLoginBean.getUserInfo().getNickname());
                // Posted only after all six SPUtil writes, so the token, id and profile are
                // already stored when it goes out.
                RxBus.getDefault().post(new LoginBean(true));
                //绑定用户，别名为用户id
                JPushInterface.setAlias(MyApplication.getInstance(),1,userLoginBean.getUserInfo().getId());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A failed login just shows the error message, and the entered text stays for
                // another attempt.
                ToastUtils.getInstance(getContext()).showToast(throwable.getMessage());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps a late login response from finishing the activity or writing preferences after the
        // view is gone.
        if (loginRequest != null) loginRequest.dispose();
    }
}
