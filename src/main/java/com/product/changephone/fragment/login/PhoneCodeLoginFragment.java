/*
 * Runs a login screen that uses a phone number and an SMS code. The code button asks for
 * READ_PHONE_STATE and requests an SMS; when the send succeeds, a 30-second countdown starts on
 * the button. The login button checks the inputs and the agreement box, and then startLogin sends
 * the number, the code, the device model and the device id. A successful login closes the host
 * activity, writes the token and the user profile through SPUtil, posts a LoginBean on RxBus and
 * sets the JPush alias. Only the login request is disposed when the view is destroyed.
 */
package com.product.changephone.fragment.login;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.product.changephone.BaseFragment;
import com.product.changephone.MyApplication;
import com.product.changephone.R;
import com.product.changephone.SPContants;
import com.product.changephone.activity.RuleActivity;
import com.product.changephone.bean.UserLoginBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.rxbus.bean.LoginBean;
import com.product.changephone.utils.CountDownTimerUtils;
import com.product.changephone.utils.PhoneInfoUtils;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class PhoneCodeLoginFragment extends BaseFragment {
    /**
     * Null until the login button first passes its checks, hence the null check in onDestroyView.
     */
    private Disposable loginRequest;

    private TextView phoneCodeBtn;
    private EditText phoneNum;
    private EditText phoneCode;
    private CardView phoneLoginBtn;
    private CheckBox agreeRule;
    private TextView userInsiTxt;
    private TextView userServerText;
    /**
     * Replaced by a new instance after every successful send.
     */
    private CountDownTimerUtils downTimerUtils;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_code_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneNum = view.findViewById(R.id.phoneNumEt);
        phoneCode = view.findViewById(R.id.phoneCode);
        userInsiTxt = view.findViewById(R.id.userInsiTxt);
        userServerText = view.findViewById(R.id.userServerText);
        phoneCodeBtn = view.findViewById(R.id.phoneCodeBtn);
        phoneLoginBtn = view.findViewById(R.id.phoneLoginBtn);
        agreeRule = view.findViewById(R.id.agreeRule);
        userInsiTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both agreement links open RuleActivity with their own title and the same second
                // argument.
                RuleActivity.startSelf(getActivity(), "隐私协议", "111");
            }
        });
        userServerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuleActivity.startSelf(getActivity(), "用户协议", "111");
            }
        });
        phoneCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so any non-empty text, for example "123", is sent to
                // the SMS endpoint.
                if (TextUtils.isEmpty(phoneNum.getText())) {
                    ToastUtils.getInstance(getContext()).showToast("请输入正确的手机号码");
                } else {
                    // The permission request is asynchronous and its result is not awaited, so the
                    // SMS request below goes out whether or not the permission is granted.
                    getPermissions();
                    startGetPhoneCode();
                }
            }
        });
        phoneLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable num = phoneNum.getText();
                Editable code = phoneCode.getText();
                // The checks run in order: both fields non-empty first, then the agreement box.
                // Each failure shows its own toast, and only when both pass is startLogin called.
                if (TextUtils.isEmpty(num) || TextUtils.isEmpty(code)) {
                    ToastUtils.getInstance(getContext()).showToast("请检查手机号或验证码是否为空！");
                } else {
                    if (!agreeRule.isChecked()) {
                        ToastUtils.getInstance(getContext()).showToast("请阅读并同意用户协议！");
                    } else {
                        startLogin();
                    }
                }
            }
        });
    }

    /**
     * Silences lint's permission check for the device-id read below; the permission itself is only
     * requested from the code button.
     */
    @SuppressLint("MissingPermission")
    private void startLogin() {
        loginRequest = RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit()
                .loginWithCode(phoneNum.getText().toString(),
                        phoneCode.getText().toString(),
                        Build.MODEL,
                        PhoneInfoUtils.getDeviceId(getContext()),
                        "1","1","1")).subscribe(new Consumer<UserLoginBean>() {
            @Override
            public void accept(UserLoginBean userLoginBean) {
                // finish() does not end this callback, so the writes below still run after it.
                getActivity().finish();
                SPUtil.saveboolean("isLogin", true);
                SPUtil.saveString("token", userLoginBean.getToken());
                SPUtil.saveString("phone", userLoginBean.getUserInfo().getMobile());
                // Posted before the id, avatar and nickname are saved, whereas the password login
                // posts only after all of them.
                RxBus.getDefault().post(new LoginBean(true));
                SPUtil.saveString("id",userLoginBean.getUserInfo().getId());
                SPUtil.saveString(SPContants.UserAva,userLoginBean.getUserInfo().getPortrait());
                SPUtil.saveString(SPContants.UserName,userLoginBean.getUserInfo().getNickname());
                //绑定用户，别名为用户id
                JPushInterface.setAlias(MyApplication.getInstance(),1,userLoginBean.getUserInfo().getId());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // The failure message is shown as is, and both inputs keep their text for another
                // try.
                ToastUtils.getInstance(getContext()).showToast(throwable.getMessage());
            }
        });
    }

    private void startGetPhoneCode() {
        // Unlike loginRequest, this subscription is not kept, so onDestroyView cannot dispose it.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().sendSMS(phoneNum.getText().toString(), 5))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // 30000 ms in 1000 ms steps gives the countdown on phoneCodeBtn 30
                        // one-second ticks.
                        downTimerUtils = new CountDownTimerUtils(phoneCodeBtn, 30000, 1000);
                        downTimerUtils.start();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.getInstance(getContext()).showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Builds a new RxPermissions on the host activity per call; both callbacks are empty, so a
     * grant or a refusal changes nothing here.
     */
    private void getPermissions(){
        RxPermissions permissions = new RxPermissions(getActivity());
        permissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing keeps a late response from finishing the activity and writing preferences once
        // the view is gone.
        if (loginRequest != null) loginRequest.dispose();
    }
}
