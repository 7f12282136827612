/*
 * Sets up process-wide state when the app starts: the default pull-to-refresh header and footer
 * for every SmartRefreshLayout, multidex, the HTTP and Retrofit factories, and JPush. It keeps a
 * static application reference and in-memory province and location strings for other code. When
 * the stored login flag is set, it binds the push alias to the stored user id and uploads the
 * stored usage time, clearing that counter once the call goes through.
 */
package com.product.changephone;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.product.changephone.net.OkHttpFactory;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.SPUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import io.reactivex.functions.Consumer;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    /**
     * Set in onCreate, so getInstance returns null before that.
     */
    static MyApplication myApplication;
    /**
     * Wall-clock milliseconds at which this process ran onCreate.
     */
    public static long openTime;

    static {
        //设置默认的头部刷新
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Runs each time a header is created, so every refresh layout gets these white and
                // dark primary colors.
                layout.setPrimaryColorsId(R.color.colorWhite, R.color.colorBlack_28);//全局设置主题颜色
                return new Header(context);
            }
        });

        //设置默认的尾部刷新
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    /**
     * Kept only in memory with no persistence here, and empty until setProvince is called.
     */
    static String province = "";

    public static String getProvince() {
        return province;
    }

    public static void setProvince(String province) {
        MyApplication.province = province;
    }

    static String location = "";

    public static Context getInstance() {
        return myApplication;
    }

    public static String getLocation() {
        return location;
    }

    public static void setLocation(String location) {
        MyApplication.location = location;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance already returns this instance for the calls below.
        myApplication = this;
        OkHttpFactory.INSTANCE.init(this);
        RetrofitFactory.INSTANCE.init();
        //打印日志 release 设置为false 。debug下设置为true
        JPushInterface.setDebugMode(true);
        //极光推送初始化
        JPushInterface.init(this);
        //如果已经登陆绑定别名
        if (SPUtil.getBoolean(SPContants.isLogin)){
            // Sequence number 1 tags this alias request, and the alias is the stored user id, so
            // pushes can target this user.
            JPushInterface.setAlias(getInstance(),1,SPUtil.getString(SPContants.id));
        }

        openTime = System.currentTimeMillis();
        if (SPUtil.getBoolean(SPContants.isLogin)){
            //上传浏览时间
            sendUseTime();
        }
    }

    private void sendUseTime() {
        // Converts stored milliseconds to hours, for example 5,400,000 / 3,600,000 = 1.5.
        double time=SPUtil.getLong(SPContants.userTime)/(1000.0*60*60);
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().updateTime(String.valueOf(time),SPUtil.getString("token"))).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Log.i(TAG, "accept: 浏览时间"+time);
                // The counter is cleared only after the upload returns, so the same time is not
                // reported twice and is kept when the call fails.
                SPUtil.saveLong(SPContants.userTime,0L);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // An error whose message is exactly the string "null" is handled like success and
                // also clears the counter, while other errors leave it for the next start.
                if ("null".equals(throwable.getMessage())){
                    Log.i(TAG, "accept: 浏览时间"+time);
                    SPUtil.saveLong(SPContants.userTime,0L);
                }
            }
        });
    }
}
