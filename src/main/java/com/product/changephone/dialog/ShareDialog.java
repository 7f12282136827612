/*
 * onCreateView wires the two share buttons and the cancel button, then fetches the share content
 * into shareBean. share builds a WeChat webpage message from that bean for the chosen scene and
 * sends it through the WeChat SDK. The dialog closes only when the SDK accepts the request.
 * Because the fetch is asynchronous, a tap before it completes, or after it fails, does nothing.
 */
package com.product.changephone.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.product.changephone.R;
import com.product.changephone.SPContants;
import com.product.changephone.bean.ShareBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Consumer;

/**
 * Shares the app's page, from shareInfo, to WeChat friends or moments.
 */
public class ShareDialog extends DialogFragment {
    /**
     * Null until the shareInfo reply arrives; share returns at once while it is null.
     */
    private ShareBean shareBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        view.findViewById(R.id.wxFriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WXSceneSession sends the page to a single chat.
                share(SendMessageToWX.Req.WXSceneSession);
            }
        });
        view.findViewById(R.id.wxCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WXSceneTimeline posts the page to the user's moments.
                share(SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().shareInfo())
                .subscribe(new Consumer<ShareBean>() {
                    @Override
                    public void accept(ShareBean bean) throws Exception {
                        // Only stored here; nothing is shown until a share button is tapped.
                        shareBean = bean;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.getInstance(getContext()).showToast(throwable.getMessage());
                    }
                });
        return view;
    }

    private void share(int scene) {
        // A tap before the content has loaded is ignored without any message.
        if (shareBean == null) return;
        // The API object is created and registered on every tap; the third argument asks the SDK
        // to check the app's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), SPContants.WX_APP_ID, true);
        api.registerApp(SPContants.WX_APP_ID);
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = shareBean.getUrl();
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = shareBean.getTitle();
        message.description = shareBean.getText();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond clock gives each request its own transaction tag.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // sendReq returns false when the request cannot be handed to WeChat; the toast then asks
        // the user to check that WeChat is installed, and the dialog stays open.
        if (api.sendReq(req)) {
            dismiss();
        } else {
            ToastUtils.getInstance(getContext()).showToast("分享失败，请检查是否安装微信");
        }
    }
}
