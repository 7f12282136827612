/*
 * Shows a splash screen that opens MainActivity after three seconds, when the skip view is tapped,
 * or when the picture is tapped. initView wires the skip view, queues the timed start on a Handler
 * and asks the server for splash data. If the request succeeds, the picture is loaded and a tap
 * also opens a web page or a shop list above MainActivity. Every route goes through startHome,
 * which finishes this activity; onDestroy removes the queued runnable so the timer starts nothing
 * later.
 */
package com.product.changephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.product.changephone.BaseActivity;
import com.product.changephone.MainActivity;
import com.product.changephone.R;
import com.product.changephone.bean.SplashBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;

import io.reactivex.functions.Consumer;

public class SplashActivity extends BaseActivity {

    private ImageView splashImg;
    private View passSplash;
    private Handler handler;
    private Runnable delayedStartRunnable;
    private boolean postDelayed;

    @Override
    protected void initView() {
        splashImg = findViewById(R.id.splashImg);
        passSplash = findViewById(R.id.passSplash);
        passSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHome();
            }
        });

        // Created on the thread running initView, the main thread here, so the delayed runnable
        // runs there and may start activities.
        handler = new Handler();
        delayedStartRunnable = new Runnable() {
            @Override
            public void run() {
                startHome();
            }
        };
        // Fires once after 3000 ms unless onDestroy removes it first.
        postDelayed = handler.postDelayed(delayedStartRunnable, 3000);
        getSplashData();


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a tap has already finished this activity, the timer would otherwise start
        // MainActivity a second time.
        handler.removeCallbacks(delayedStartRunnable);
        handler = null;
    }

    /**
     * Shows the server image and makes it tappable; a failed request leaves MainActivity to the
     * timer, so an answer after this activity has gone starts nothing.
     */
    private void getSplashData() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getSplashInfo())
                .subscribe(new Consumer<SplashBean>() {
                    @Override
                    public void accept(final SplashBean splashBean) throws Exception {
                        passSplash.setVisibility(View.VISIBLE);
                        // Glide ties the load to this activity, so the request ends with it.
                        Glide.with(SplashActivity.this).load(splashBean.getImg()).into(splashImg);
                        passSplash.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startHome();
                            }
                        });
                        splashImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // MainActivity is started and this activity finished first, so the
                                // page opened next sits above MainActivity and Back returns there.
                                // finish() does not stop the startActivity calls that follow.
                                startHome();
                                // Type 1 opens the link in WebActivity. An empty link or "#"
                                // returns after startHome, so only MainActivity opens. Every other
                                // type opens MoreShopActivity with the title, buy type and brand
                                // id.
                                if (splashBean.getLinkType()==1){
                                    String imgLink = splashBean.getImgLink();
                                    if (TextUtils.isEmpty(imgLink)||"#".equals(imgLink))return;
                                    Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                                    intent.putExtra("url",splashBean.getImgLink());
                                    intent.putExtra("title",splashBean.getTitle());
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(SplashActivity.this, MoreShopActivity.class);
                                    intent.putExtra("title",splashBean.getTitle());
                                    intent.putExtra("buyType",splashBean.getBuyType());
                                    intent.putExtra("id",splashBean.getBrandId());
                                    startActivity(intent);
                                }
                            }
                        });

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // the pending timer opens MainActivity
                    }
                });

    }

    private void startHome() {
        startActivity(new Intent(SplashActivity.this,MainActivity.class));
        finish();
        // Called after finish so the slide animations replace the default transition for this
        // switch.
        overridePendingTransition(R.anim.anim_slide_in,R.anim.anim_slide_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // initView must run after setContentView, because its findViewById calls need the inflated
        // layout.
        initView();
    }
}
