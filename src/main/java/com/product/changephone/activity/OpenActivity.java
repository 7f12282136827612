package com.product.changephone.activity;

import android.os.Bundle;

import com.product.changephone.BaseActivity;
import com.product.changephone.MainActivity;
import com.product.changephone.MyApplication;
import com.product.changephone.R;
import com.product.changephone.bean.SplashBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.SPUtil;

import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

public class OpenActivity extends BaseActivity {
    // "2" goes straight to the main screen; any other value shows the splash screen
    String text="2";
    private Timer timer;
    /**
     * After a one-second delay, the choice of next screen runs on the UI thread. On first launch
     * the guide is shown and the flag is cleared. Otherwise the splash text decides. Leaving
     * before then cancels it.
     */
    @Override
    protected void initView() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (SPUtil.getBooleanWithTrue("isFirstOpen")){
                            startActivity(GuideActivity.class,true);
                            SPUtil.saveboolean("isFirstOpen",false);
                        }else if ("2".equals(text)){
                            startActivity(MainActivity.class,true);
                        }else {
                            startActivity(SplashActivity.class,true);
                        }
                    }
                });
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open);
        // An open from the launcher starts the usage time over.
        MyApplication.openTime = System.currentTimeMillis();
        // The splash request starts before the timer. If it has not answered within the one-second
        // delay, the default text is used.
        getSplashData();
        initView();
    }
private void getSplashData(){
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getSplashInfo())
        .subscribe(new Consumer<SplashBean>() {
            @Override
            public void accept(SplashBean splashBean) throws Exception {
                        // This is written from the request callback and later read by the timer
                        // task, so whichever finishes first decides the screen.
                        text=splashBean.getText();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // errors are ignored; the default text is kept
            }
        });

}
}
