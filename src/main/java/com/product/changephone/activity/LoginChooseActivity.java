/*
 * Offers the login choices: phone login opens PhoneLoginActivity, and Alipay login runs a chain.
 * The chain is a permission request, an auth-string fetch, SDK authorization on a worker thread, a
 * Handler hop back to the main thread, and a server login with the returned auth code. The screen
 * also requests location permission and starts LocationUtils updates, which onDestroy ends. It
 * loads the customer service phone number into a tappable label that opens the dialer. After
 * login, users without a bound mobile number are sent to BindPhoneActivity.
 */
package com.product.changephone.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.AuthTask;
import com.product.changephone.BaseActivity;
import com.product.changephone.MyApplication;
import com.product.changephone.R;
import com.product.changephone.SPContants;
import com.product.changephone.bean.AuthResult;
import com.product.changephone.bean.PayResult;
import com.product.changephone.bean.ServerPhoneBean;
import com.product.changephone.bean.UserLoginBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.rxbus.bean.LoginBean;
import com.product.changephone.utils.PhoneInfoUtils;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.utils.ToastUtils;
import com.product.changephone.weight.LocationUtils;
import com.product.changephone.weight.TopBarView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class LoginChooseActivity extends BaseActivity {

    /**
     * Label for the service phone number; it becomes dialable only after getServerPhone succeeds.
     */
    TextView serverPhone;

    public static final String RSA2_PRIVATE = "";

    public static final String RSA_PRIVATE = "";
    private static final int SDK_AUTH_FLAG = 2;
    private static final int SDK_PAY_FLAG = 1;

    //授权成功后向后台发起登录请求

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // The handler is created with the no-argument constructor during field setup on the
            // main thread, so messages run there and the toasts and screen changes below happen on
            // the UI thread. msg.what selects the branch, and msg.obj must be the Map returned by
            // the SDK.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // A null status counts as failure, because TextUtils.equals treats null as
                    // unequal to "9000".
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.getInstance(LoginChooseActivity.this).showToast("支付成功");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.getInstance(LoginChooseActivity.this).showToast("支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        showInfoToast("授权登录中");
                        // The auth code from the SDK is exchanged with the server for a login in
                        // startAliLogin.
                        startAliLogin(authResult.getAuthCode());
                    } else {
                        // 其他状态值则为授权失败
                        showInfoToast("授权登录失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Sends the Alipay auth code to the login endpoint, along with the device model, the device id
     * and the fixed values "2" and "1". If the returned user has no mobile number, the returned
     * token is stored under "token" and BindPhoneActivity opens; otherwise the login is stored as
     * after a bind and the screen closes.
     * Errors are shown as a toast.
     */
    private void startAliLogin(String aliLoginAuthCode) {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit()
                .loginWithAli(aliLoginAuthCode, android.os.Build.MODEL,
                        PhoneInfoUtils.getDeviceId(LoginChooseActivity.this),
                        "2", "1"))
                .subscribe(new Consumer<UserLoginBean>() {
                    @Override
                    public void accept(UserLoginBean userLoginBean) {
                        if (TextUtils.isEmpty(userLoginBean.getUserInfo().getMobile())) {
                            SPUtil.saveString("token", userLoginBean.getToken());
                            startActivity(BindPhoneActivity.class, true);
                            finish();
                        } else {
                            SPUtil.saveboolean("isLogin", true);
                            SPUtil.saveString("phone", userLoginBean.getUserInfo().getMobile());
                            SPUtil.saveString("token", userLoginBean.getToken());
                            SPUtil.saveString("id", userLoginBean.getUserInfo().getId());
                            SPUtil.saveString(SPContants.UserAva, userLoginBean.getUserInfo().getPortrait());
                            SPUtil.saveString(SPContants.UserName, userLoginBean.getUserInfo().getNickname());
                            RxBus.getDefault().post(new LoginBean(true));
                            JPushInterface.setAlias(MyApplication.getInstance(), 1, userLoginBean.getUserInfo().getId());
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showErrorToast(throwable);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_choose);
        initView();

    }

    @Override
    protected void initView() {
        ((TopBarView) findViewById(R.id.backBar)).setOnBackClickListener(this);
        // This empty listener is replaced by the later setOnClickListener on the same button,
        // since a view keeps only one click listener.
        findViewById(R.id.zfbLoginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        serverPhone = findViewById(R.id.serverPhone);
        findViewById(R.id.phoneLoginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PhoneLoginActivity.class, true);
            }
        });
        findViewById(R.id.zfbLoginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission();
            }
        });
        // Placeholder listener; getServerPhone replaces it with one that dials the fetched number.
        findViewById(R.id.serverPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Location permissions are requested as soon as the screen is built. Updates start only
        // when every requested permission is granted, since RxPermissions.request emits true only
        // in that case.
        new RxPermissions(this).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                        if (aBoolean) {
                            LocationUtils.initLocation(LoginChooseActivity.this, new LocationListener() {
                                @Override
                                public void onLocationChanged(Location location) {
                                    // Each new fix hands its latitude and longitude to
                                    // LocationUtils.getLocation together with this activity.
                                    LocationUtils.getLocation(location.getLatitude(), location.getLongitude(), LoginChooseActivity.this);
                                }

                                @Override
                                public void onStatusChanged(String provider, int status, Bundle extras) {

                                }

                                @Override
                                public void onProviderEnabled(String provider) {

                                }

                                @Override
                                public void onProviderDisabled(String provider) {

                                }
                            });
                        }


                    }
                }, new Consumer<Throwable>() {
                    // Refusal and errors are dropped silently; the login buttons do not depend on
                    // location.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });


        getServerPhone();


    }

    /**
     * Loads the service phone number. On success the label shows it with the service hours and a
     * tap dials it; on failure an error toast appears and the label keeps its earlier text and
     * empty listener.
     */
    private void getServerPhone() {

        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE
                .getRetrofit().getServerPhone()).subscribe(new Consumer<ServerPhoneBean>() {
            @Override
            public void accept(final ServerPhoneBean serverPhoneBean) throws Exception {
                serverPhone.setText("客服电话：" + serverPhoneBean.getText() + "\n（09:00 – 18:00） ");

                serverPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone(serverPhoneBean.getText());
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showErrorToast(throwable);
            }
        });
    }

    private void callPhone(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call-phone permission
        // is needed and the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Runs the Alipay SDK authorization for the server-supplied auth string. authV2 returns its
     * result directly, so the call waits for it. Running it on a new thread keeps the main thread
     * free, and the result goes back through mHandler tagged SDK_AUTH_FLAG.
     */
    public void aliLogin(final String authStr) { //要授权的信息字符串
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造 AuthTask 对象
                AuthTask authTask = new AuthTask(LoginChooseActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authStr, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    @Override
    protected void onDestroy() {
        // Location updates started in initView are stopped before the activity is torn down.
        LocationUtils.finishLocaiton();
        super.onDestroy();
    }

    /**
     * Asks for storage and phone-state permissions before Alipay login. Only when all are granted
     * does it fetch the auth string; otherwise the tap has no effect.
     */
    private void getPermission() {
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            getALiAuth();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Fetches the auth-info string from the server and passes it unchanged to aliLogin; a failed
     * request shows an error toast.
     */
    private void getALiAuth() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getAliLoginInfo())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        aliLogin(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                    }
                });
    }
}
