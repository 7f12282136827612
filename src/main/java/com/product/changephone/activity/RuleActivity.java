/*
 * Shows an agreement page as HTML in a WebView. startSelf packs the title into the Intent, and
 * initView reads it back to set the top bar. It also uses the title to pick which document module
 * to request from getWebInfo. The returned HTML is loaded directly into the WebView.
 */
package com.product.changephone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.bean.WebInfoBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.ToastUtils;
import com.product.changephone.weight.TopBarView;

import io.reactivex.functions.Consumer;

public class RuleActivity extends BaseActivity {
    private WebView webView;
    private String title;
    /**
     * The title must match one of the four titles in initView's switch for any content to load.
     * The "content" extra is also put into the Intent.
     */
    public static void startSelf(Activity context, String title, String content){
        Intent intent = new Intent(context, RuleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        initView();
    }

    @Override
    protected void initView() {
        TopBarView topBarView = findViewById(R.id.backBar);
        topBarView.setOnBackClickListener(this);
        title = getIntent().getStringExtra("title");
        topBarView.setTitle(title);
        webView = findViewById(R.id.web);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true); //设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(true);
        settings.setUseWideViewPort(true); //设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // Text is scaled to 200% of the default size.
        settings.setTextZoom(200);
        // The title extra must be non-null, because a switch on a null String throws
        // NullPointerException. A title that matches no case makes no request and leaves the page
        // blank.
        switch (title) {
            case "隐私协议":
                getContent("1");
                break;
            case "用户协议":
                getContent("2");
                break;
            case "购买协议":
                getContent("3");
                break;
            case "以旧换新协议":
                getContent("4");
                break;

        }
    }

    private void getContent(String module) {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getWebInfo(module))
                .subscribe(new Consumer<WebInfoBean>() {
                    @Override
                    public void accept(WebInfoBean webInfoBean) throws Exception {
                        // The HTML string is loaded as UTF-8 text/html with no base URL.
                        webView.loadDataWithBaseURL(null, webInfoBean.getContent(), "text/html",  "utf-8", null);
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The raw exception message is shown, and the page stays empty.
                        ToastUtils.getInstance(RuleActivity.this).showToast(throwable.getMessage());
                    }
                });
    }
}
