/*
 * Receives the results that the WeChat SDK returns to the app after a share, login or payment
 * request. onCreate and onNewIntent pass the launching intent to the IWXAPI, which calls back into
 * onResp. onResp closes the screen after a sent message, after a successful auth whose state is
 * "wechat_login", and after a payment. For payments it also posts a PayBean with the success flag
 * on RxBus and shows a toast.
 */
package com.product.changephone.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.product.changephone.BaseActivity;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.rxbus.bean.PayBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private IWXAPI                     api;

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api must be created here before onNewIntent can use it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        // A failure in handleIntent is only printed, so no onResp runs and the activity stays
        // open.
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("WXEntryActivity", " onResp error code = " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            switch (resp.errCode) {

                case BaseResp.ErrCode.ERR_OK:
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    break;
                default:
                    finish();
            }
            finish();
        }
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            Log.e("WXEntryActivity", String.valueOf(authResp.code));
            // A nonzero code or any other state leaves the activity open.
            if (authResp.errCode == 0) {
                //这里的action即为在创建SendAuth.req设置的state
                if (authResp.state.equals("wechat_login")) {
                    finish();
                }
            }
        }

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only errCode 0 counts as success; any other code, cancel included, posts false to
            // subscribers.
            if (resp.errCode == 0) {
                //支付成功
                RxBus.getDefault().post(new PayBean(true));
                showInfoToast("订单支付成功");
            } else {
                RxBus.getDefault().post(new PayBean(false));
                showInfoToast("支付失败");
            }
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity can be reused, so getIntent must return the newest intent, not the first
        // one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
}
