/*
 * Shows a product description as HTML in a WebView. onViewCreated sets up the WebView for a
 * fit-to-width, single-column layout with JavaScript and DOM storage turned on. It installs
 * clients that confirm alerts at once and keep every navigation inside the view. It then loads the
 * HTML passed under the "url" argument, with the image-scaling script appended. setDesContent can
 * later replace the page with other HTML, but only after onViewCreated has assigned the WebView.
 */
package com.product.changephone.fragment.shop;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.product.changephone.BaseFragment;
import com.product.changephone.R;

public class ShopDescribeFragment extends BaseFragment {
    private static final String TAG = "ShopDescribeFragment";
    private WebView mWebView;
    /**
     * The script is placed after the page markup, so when it runs every img has already been
     * parsed. Each image gets width 100% and height auto, so pictures scale to the view width and
     * keep their aspect ratio.
     */
    String js = "<script type=\"text/javascript\">" +
            "var imgs = document.getElementsByTagName('img');" +
            "for(var i = 0; i<imgs.length; i++){" +
            "imgs[i].style.width = '100%';" +
            "imgs[i].style.height = 'auto';" +
            "}" +
            "</script>";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_describe, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.web);
        WebSettings ws = mWebView.getSettings();
        // Wide viewport with overview mode lets the page keep its own viewport width and zooms out
        // to fit it on screen. SINGLE_COLUMN then reflows text to the view width.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setDomStorageEnabled(true);
        // 设置支持JavaScript
        ws.setJavaScriptEnabled(true);
        // 允许加载网络图片
        ws.setBlockNetworkImage(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            //支持alert弹窗
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Confirming right away closes the alert, so the page's script carries on without
                // a dialog being shown.
                result.confirm();
                return super.onJsConfirm(view, url, message, result);

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            // 重定向
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // Returning false keeps every link and redirect loading inside this WebView
                // instead of handing it to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // 拦截
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });
        if (getArguments() != null) {
            String url = getArguments().getString("url");
            if (!TextUtils.isEmpty(url)) {
                Log.i(TAG, "onViewCreated: " + url);
                // The argument is used as HTML markup to display, not fetched as an address. With
                // a null base URL, relative links in it resolve against about:blank.
                mWebView.loadDataWithBaseURL(null, url + js, "text/html", "utf-8", null);
            }
        }
    }


    public void setDesContent(String content) {
        mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }
}
