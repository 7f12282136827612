/*
 * First step of a password reset: the user enters a phone number and asks for an SMS code, then
 * types the code and moves on. The code request calls sendSMS with the typed number and type 2,
 * and on success starts a 30-second countdown on the code button. "Next" passes the number and
 * code as extras to ResetPwdActivity and closes this screen. On start, a service phone number is
 * fetched into the shared field phone, which the call dialog shows and dials.
 */
package com.product.changephone.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.bean.ServerPhoneBean;
import com.product.changephone.dialog.CommonDialog;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.CountDownTimerUtils;
import com.product.changephone.utils.ToastUtils;
import com.product.changephone.weight.TopBarView;

import io.reactivex.functions.Consumer;

public class ReSetPwdGetCodeActivity extends BaseActivity {
    private EditText phoneNum,phoneCode;
    private TextView userInsiTxt,userServerText,phoneCodeBtn;
    private CardView phoneLoginBtn;
    /**
     * Service number shown in the call dialog and dialled by callPhone. It stays an empty string
     * until getServerPhone succeeds, so opening the dialog earlier shows and dials an empty
     * number.
     */
    private String phone="";
    /**
     * Holds the most recently started countdown, so onDestroy can cancel it.
     */
    private CountDownTimerUtils downTimerUtils;

    @Override
    protected void initView() {
        TopBarView topBarView =  findViewById(R.id.backBar);
        topBarView.setOnBackClickListener(this);
        findViewById(R.id.userServerText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
            }
        });
        // The listeners set up here read phoneNum and phoneCode only when clicked. By then
        // initView has assigned both fields further down.
        findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Editable editable= phoneNum.getText();
                Editable code= phoneCode.getText();
                // Only emptiness is checked here; the number and code are forwarded exactly as
                // typed.
                if(TextUtils.isEmpty(editable) ||TextUtils.isEmpty(code)){
                    ToastUtils.getInstance(ReSetPwdGetCodeActivity.this).showToast("请检查手机号或验证码是否为空！");
                }else{
                    startReset();
                }
            }
        });
        phoneNum = findViewById(R.id.phoneNumEt);
        phoneCode = findViewById(R.id.phoneCode);
        userInsiTxt  =  findViewById(R.id.userInsiTxt);
        userServerText = findViewById(R.id.userServerText);
        phoneCodeBtn = findViewById(R.id.phoneCodeBtn);
        phoneCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(phoneNum.getText())){
                    ToastUtils.getInstance(ReSetPwdGetCodeActivity.this).showToast("请输入正确的手机号码");
                }else{
                    startGetPhoneCode();
                }
            }
        });
        // Runs once per screen creation. A failure leaves phone empty and shows an error toast.
        getServerPhone();
    }
    private void getServerPhone() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getServerPhone())
                .subscribe(new Consumer<ServerPhoneBean>() {
                    @Override
                    public void accept(ServerPhoneBean serverPhoneBean) throws Exception {
                        phone = serverPhoneBean.getText();
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                    }
                });
    }

    private void startGetPhoneCode() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().sendSMS(phoneNum.getText().toString(), 2))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The countdown lasts 30 * 1000 = 30000 ms and ticks every 1000 ms. A new
                        // timer is created on each successful send.
                        downTimerUtils = new CountDownTimerUtils(phoneCodeBtn, 30 * 1000, 1000);
                        downTimerUtils.start();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Shows the raw exception message, unlike the other calls, which go
                        // through showErrorToast.
                        ToastUtils.getInstance(ReSetPwdGetCodeActivity.this)
                                .showToast(throwable.getMessage());
                    }
                });
    }

    private void startReset() {
        Intent intent = new Intent(this, ResetPwdActivity.class);
        intent.putExtra("mobile", phoneNum.getText().toString());
        intent.putExtra("code", phoneCode.getText().toString());
        startActivity(intent);
        // finish() removes this step from the back stack, so Back from the reset screen does not
        // return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_set_pwd_get_code);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is created only after a successful SMS send, so it can still be null here.
        if (downTimerUtils != null) downTimerUtils.cancel();
    }
    private void showCallDialog() {
        CommonDialog dialog = CommonDialog.getSelf(this, phone, "取消", "呼叫");
        dialog.setOnLeftBtnClickListener(new CommonDialog.OnLeftBtnClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnRightBtnClickListener(new CommonDialog.OnRightBtnClickListener() {
            @Override
            public void onClick() {
                callPhone();
            }
        });
        dialog.show(getSupportFragmentManager(), "call");
    }
    private void callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }
}
