/*
 * Lets a user bind a phone number by requesting an SMS code and then submitting the number and
 * code to the bindPhone service. A successful send starts a 30-second countdown on the code
 * button. A successful bind writes the returned user data to SPUtil preferences, posts a LoginBean
 * on RxBus, sets the JPush alias to the user id and finishes. Leaving takes two back presses, and
 * onDestroy wipes the login flag and token unless isBind shows that the bind succeeded.
 */
package com.product.changephone.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.product.changephone.BaseActivity;
import com.product.changephone.MyApplication;
import com.product.changephone.R;
import com.product.changephone.SPContants;
import com.product.changephone.bean.UserLoginBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.rxbus.bean.LoginBean;
import com.product.changephone.utils.CountDownTimerUtils;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.weight.TopBarView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class BindPhoneActivity extends BaseActivity {

    private EditText phoneNum;
    private EditText phoneCode;
    private TextView userInsiTxt;
    private TextView userServerText;
    private TextView phoneCodeBtn;
    private CardView phoneLoginBtn;
    private CountDownTimerUtils downTimerUtils;
    private CheckBox agreeRule;
    /**
     * Set true only in the bind success callback; onDestroy reads it to decide whether to keep the
     * stored login.
     */
    boolean isBind = false;
    /**
     * Counts presses of either back control, the top bar or the system back; isClose finishes on
     * the second one.
     */
    int clickTimes = 0;

    @Override
    protected void initView() {
        phoneNum = findViewById(R.id.phoneNumEt);
        phoneCode = findViewById(R.id.phoneCode);
        userInsiTxt = findViewById(R.id.userInsiTxt);
        userServerText = findViewById(R.id.userServerText);
        phoneCodeBtn = findViewById(R.id.phoneCodeBtn);
        phoneLoginBtn = findViewById(R.id.phoneLoginBtn);
        agreeRule = findViewById(R.id.agreeRule);

        userInsiTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RuleActivity.startSelf(BindPhoneActivity.this,"隐私协议","111");
            }
        });

        userServerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RuleActivity.startSelf(BindPhoneActivity.this,"用户协议","111");
            }
        });

        phoneCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here, so any non-empty text is sent to the SMS
                // service.
                if(TextUtils.isEmpty(phoneNum.getText())) {
                    showInfoToast("请输入正确的手机号码！");
                    return;
                } else {
                    // The permission request and the SMS call start together, so the code is sent
                    // whatever the user answers to the permission prompt.
                    getPermissions();
                    startGetPhoneCode();
                }
            }
        });

        phoneLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Editable phone = phoneNum.getText();
                Editable code = phoneCode.getText();

                // Both fields must be filled before the agreement box is considered, so an empty
                // field is reported first.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                    showInfoToast("请检查手机号或验证码是否为空！");
                    return;
                }

                if (!agreeRule.isChecked()) {
                    showInfoToast("请阅读并同意用户协议！");
                } else {
                    startLogin();
                }
            }
        });


        TopBarView topBarView = findViewById(R.id.back);
        topBarView.setOnBackClickListener(new TopBarView.OnBackClickListener() {
            @Override
            public void onBackImgClick() {
                isClose();
            }
        });
    }


    @SuppressLint("MissingPermission")
    private void startLogin() {
        // Sends the typed number and code as strings; the success consumer runs only when
        // wrapRestCall yields a UserLoginBean, and any failure goes to showErrorToast.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().bindPhone(phoneNum.getText().toString(), phoneCode.getText().toString())).subscribe(new Consumer<UserLoginBean>() {
            @Override
            public void accept(UserLoginBean bean) throws Exception {
                // Set before finish() so that onDestroy, which follows, keeps the new login
                // instead of clearing it.
                isBind = true;
                SPUtil.saveboolean("isLogin", true);
                SPUtil.saveString("phone", bean.getUserInfo().getMobile());
                SPUtil.saveString("token", bean.getToken());
                SPUtil.saveString("id", bean.getUserInfo().getId());
                SPUtil.saveString(SPContants.UserAva, bean.getUserInfo().getPortrait());
                SPUtil.saveString(SPContants.UserName,bean.getUserInfo().getNickname());
                // Preferences are written before this post, so anything that reads them in
                // response to the LoginBean sees the new user.
                RxBus.getDefault().post(new LoginBean(true));
                JPushInterface.setAlias(MyApplication.getInstance(), 1, bean.getUserInfo().getId());
                showInfoToast("绑定手机号成功！");
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                showErrorToast(e);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because its findViewById calls need the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
    }

    /**
     * Example: the first call raises clickTimes to 1 and only shows the hint toast; the second
     * raises it to 2, finishes the activity and still shows the toast.
     */
    public void isClose() {
        clickTimes++;
        if (clickTimes == 2) {
            finish();
        }
        Toast.makeText(this, "捆绑手机更方便以旧换新喔!", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates the code button after the screen is gone.
        if (downTimerUtils != null) downTimerUtils.cancel();
        // Leaving without a successful bind marks the user as logged out and clears the stored
        // token.
        if (!isBind) {
            SPUtil.saveboolean("isLogin", false);
            SPUtil.saveString("token", "");
        }
    }

    @Override
    public void onBackPressed() {
        isClose();
    }

    private void startGetPhoneCode() {
        // A countdown starts only after the SMS call succeeds; on failure the button stays usable
        // and the error message is toasted.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().sendSMS(phoneNum.getText().toString(), 5)).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                  downTimerUtils =
                        new CountDownTimerUtils(phoneCodeBtn, 30000, 1000);
                  downTimerUtils.start();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                showInfoToast(e.getMessage());
            }
        });
    }

    private void getPermissions() {
        // Asks for READ_PHONE_STATE; both the result and any error are ignored, so a denial
        // changes nothing on this screen.
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission
                .request(Manifest.permission.READ_PHONE_STATE
                )
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }
}
