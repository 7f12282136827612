/*
 * Plays a timed check animation for a phone order described by the PhoneDetailBean passed in, then
 * routes the user according to that bean. One Timer reveals six check rows, one per second, while
 * another fills a progress ring. Both tick on background threads and move their work to the UI
 * thread through runOnUiThread. After the last row, timerOver shows an error dialog, starts an
 * Alipay payV2 call on a worker thread whose result comes back through mHandler, or opens
 * OrderConfirmActivity. onDestroy cancels the timers.
 */
package com.product.changephone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.adapter.CheckAdapter;
import com.product.changephone.bean.CheckBean;
import com.product.changephone.bean.OrderBean;
import com.product.changephone.bean.PayResult;
import com.product.changephone.bean.PhoneDetailBean;
import com.product.changephone.bean.ZheKoubean;
import com.product.changephone.dialog.CommonSingleOkDialog;
import com.product.changephone.weight.CircularProgressView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CheckActivity extends BaseActivity {

    /**
     * Index of the next row to reveal; it advances once per row tick, and reaching data.size()
     * ends the row animation.
     */
    int i = 0;

    /**
     * Ring percentage from 0 to 100, raised by one on each progress tick.
     */
    int progress = 0;

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private static final String TAG = "CheckActivity";
    private RecyclerView checkList;
    private ArrayList<CheckBean> data;
    private CheckAdapter adapter;
    private CircularProgressView prog;
    private TextView progressTv;
    private Timer timer;
    private Timer progressTimer;
    private PhoneDetailBean phoneDetailBean;



    /**
     * The context must be an Activity, because it is cast to start this screen for a result with
     * request code 2000. The discount list is attached only when non-empty, so later code treats a
     * missing zhekouInfo extra as no discounts.
     */
    public static void startSelf(Context context, PhoneDetailBean phone, List<ZheKoubean> zhekouInfo) {
        Intent intent = new Intent(context, CheckActivity.class);
        intent.putExtra("data", phone);
        if (zhekouInfo != null && zhekouInfo.size() > 0) {
            intent.putExtra("zhekouInfo", (Serializable)zhekouInfo);
        }
        ((Activity)context).startActivityForResult(intent, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        ImageView gifTop = findViewById(R.id.gifTop);
        Glide.with(this).load(R.drawable.bg_check_top).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gifTop);
        initView();
    }

    @Override
    protected void initView() {
        // Read before the timers start; the row ticks and timerOver dereference it, so the data
        // extra is required.
        phoneDetailBean = (PhoneDetailBean) getIntent().getSerializableExtra("data");
        checkList = findViewById(R.id.checkList);
        checkList.setLayoutManager(new LinearLayoutManager(this));
        data = new ArrayList<>();
        data.add(new CheckBean("订单信息"));
        data.add(new CheckBean("联系号码"));
        data.add(new CheckBean("地址检测"));
        data.add(new CheckBean("估价查询"));
        data.add(new CheckBean("手机状态"));
        data.add(new CheckBean("信用信息"));
        adapter = new CheckAdapter(data);
        checkList.setAdapter(adapter);
        prog = findViewById(R.id.progress);
        progressTv = findViewById(R.id.progressText);
        timer = new Timer();
        // Runs at 0 ms and then every 1000 ms; the UI work is posted with runOnUiThread because
        // the Timer thread must not touch the adapter or views.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rows 1 to 3 take their state from the bean's phone, address and estimate
                        // values; rows 0, 4 and 5 fall to default and get state 3. Example: the
                        // first tick has i = 0 and sets row 0 to 3; the second sets row 1 to
                        // getPhone().
                        switch (i) {
                            default:
                                data.get(i).setCheckState(3);
                                break;
                            case 1:
                                data.get(1).setCheckState(phoneDetailBean.getPhone());
                                break;
                            case 2:
                                data.get(2).setCheckState(phoneDetailBean.getAddress());
                                break;
                            case 3:
                                data.get(3).setCheckState(phoneDetailBean.getEstimate());
                        }
                        adapter.notifyDataSetChanged();
                        // After the sixth tick, about 5 s in, i reaches 6, so timerOver runs once
                        // and cancel() stops this TimerTask.
                        i++;
                        if (i == data.size()) {
                            timerOver();
                            cancel();
                        }
                    }
                });
            }
        }, 0, 1000);
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The ring and the text both get the value after the increment. For
                        // example, the first tick gives ring 1 and "1%". Reaching 100 takes 100
                        // ticks of 52 ms, about 5.2 s, so the ring finishes after the rows.
                        prog.setProgress(++progress);
                        progressTv.setText(progress+"%");
                        if (progress == 100) {
                            cancel();
                            ((TextView) findViewById(R.id.tips)).setText("");
                        }
                    }
                });
            }
        },0,52);
    }

    /**
     * A failed phone or address check shows the error dialog and returns, so neither later branch
     * runs for that bean.
     */
    private void timerOver() {
        //未通过
        if (phoneDetailBean.getPhone() == 1 || phoneDetailBean.getAddress() == 1) {
            showErrorDialog();
            return;
        }
        //通过
        if (phoneDetailBean.getOrderStatus() == -2 && !TextUtils.isEmpty(phoneDetailBean.getBody())) {
            Log.i(TAG, "handleMessage: 开始阿里调用");
            //开始阿里授权
            startALiAuth();
        }

        //通过
        if (phoneDetailBean.getOrderStatus() == OrderBean.unPayOrderNumber) {
            if (getIntent().getSerializableExtra("zhekouInfo") != null) {
                OrderConfirmActivity.startSelf(this, phoneDetailBean, (List<ZheKoubean>)getIntent().getSerializableExtra("zhekouInfo"),true);
            } else {
                OrderConfirmActivity.startSelf(this, phoneDetailBean, null,true);
            }
            finish();
        }
    }

    private void showErrorDialog() {
        // The activity finishes only when the user taps the dialog button, not when the dialog
        // appears.
        CommonSingleOkDialog okDialog = CommonSingleOkDialog.getSelf(this, "请重新填写正确的信息", "知道了");
        okDialog.setOnOkBtnClickListener(new CommonSingleOkDialog.OnOkBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        okDialog.show(getSupportFragmentManager(), "finish");
    }

    private void startALiAuth() {
        // payV2 returns only when the payment flow ends, so it runs on its own thread and its
        // result map is sent to mHandler as an SDK_PAY_FLAG message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CheckActivity.this);
                Map<String, String> result = alipay.payV2(phoneDetailBean.getBody(), true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A successful payment opens order confirmation the same way as the unpaid
                        // branch of timerOver, with or without the discount list.
                        if (getIntent().getSerializableExtra("zhekouInfo") != null) {
                            OrderConfirmActivity.startSelf(CheckActivity.this, phoneDetailBean, (List<ZheKoubean>)getIntent().getSerializableExtra("zhekouInfo"), true);
                        } else {
                            OrderConfirmActivity.startSelf(CheckActivity.this, phoneDetailBean, null, true);
                        }
                        finish();
                    } else {
                        showInfoToast("订单提交失败");
                        // -1 is the value of Activity.RESULT_OK, so the caller's onActivityResult
                        // for request 2000 receives that code.
                        setResult(-1);
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the timers from posting further row or ring updates after the activity
        // is destroyed.
        if (timer != null) {
            timer.cancel();
            progressTimer.cancel();
        }
    }
}
