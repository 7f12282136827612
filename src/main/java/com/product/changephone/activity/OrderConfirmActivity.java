/*
 * Shows a confirmation screen for an already created phone order passed in through startSelf,
 * where the user can fill invoice details, accept the user agreement and then either pay or just
 * submit the order. The commit button's role depends on isAliSuccess: true opens a PayDialog that
 * hands back an Alipay order string or a WxPayBean, and false sends the invoice fields straight to
 * submitChangePhoneOrder. Alipay results come back through mHandler on the main thread, and WeChat
 * results are handled through PayBean events on RxBus. Both paths lead to afterPaySuccess for
 * buyType 1, or straight to the order list otherwise. The receiving address is reloaded from the
 * server in every onResume.
 */
package com.product.changephone.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.adapter.ZheKouAdapter;
import com.product.changephone.bean.AddressBean;
import com.product.changephone.bean.OrderDetailBean;
import com.product.changephone.bean.PayResult;
import com.product.changephone.bean.PhoneDetailBean;
import com.product.changephone.bean.WxPayBean;
import com.product.changephone.bean.ZheKoubean;
import com.product.changephone.dialog.CommonImgTipsDialog;
import com.product.changephone.dialog.CommonSingleOkDialog;
import com.product.changephone.dialog.PayDialog;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.rxbus.bean.PayBean;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.weight.ItemOrderPhoneInfo;
import com.product.changephone.weight.TopBarView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderConfirmActivity extends BaseActivity {

    private TextView commit;
    private Switch isOpenKaiPiao;
    private View kaiPiaoLayout;
    private CheckBox agreeRule;
    private RecyclerView zhekouList;
    private EditText companyNameEt;
    private EditText personNumEt;
    private EditText address;
    private EditText phone;
    private EditText account;
    /**
     * Decides whether commit pays (true) or only submits the order (false). It is read from the
     * launching intent in onCreate and defaults to true when the extra is absent.
     */
    private boolean isAliSuccess = true;

    /**
     * Order snapshot deserialized from the "data" extra. initView and the payment callbacks
     * dereference it without null checks, so the screen must be launched with it set.
     */
    private PhoneDetailBean phoneDetailBean;
    /**
     * RxBus subscription for PayBean events. onDestroy disposes and clears it so a closed screen
     * stops reacting to payments.
     */
    private Disposable subscribe;

    /**
     * The discount list is added only when non-empty and is cast to Serializable, so the caller
     * must pass a serializable List such as ArrayList. An empty list is treated like null, and
     * dealZhekouData then reads null.
     */
    public static void startSelf(Context context, PhoneDetailBean phoneDetailBean, List<ZheKoubean> info, boolean isAliSuccess){
        Intent intent = new Intent(context,OrderConfirmActivity.class);
        intent.putExtra("data",phoneDetailBean);
        intent.putExtra("isAliSuccess", isAliSuccess);
        if(info != null && info.size() > 0){
            intent.putExtra("zhekouInfo", (Serializable) info);
        }
        context.startActivity(intent);
    }

    /**
     * Runs after a successful payment on a buyType 1 order. Both the image tap and the close
     * button open the order list with flag 2, but only the image tap dismisses the dialog first.
     */
    public void afterPaySuccess(){
        CommonImgTipsDialog self = CommonImgTipsDialog.getSelf(OrderConfirmActivity.this,3);
        if(getSupportFragmentManager() != null){
            self.show(getSupportFragmentManager(),"orderTips");
        }
        // The listener is attached after show, which still works because the callbacks only fire
        // on later user taps.
        self.setOnClick(new CommonImgTipsDialog.ImgClick() {
            @Override
            public void onImgClick() {
                self.dismiss();
                startOrderActivity("待发货",2);
            }

            @Override
            public void onClose() {
                startOrderActivity("待发货",2);
            }
        });
    }

    /**
     * Opens the order list with the given title and flag, finishes this screen, and then posts "4"
     * on RxBus for other subscribers, in that order.
     */
    private void startOrderActivity(String title,int flag){
        OrderListActivity.startSelf(OrderConfirmActivity.this,title,flag);
        finish();
        RxBus.getDefault().post("4");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        // Both extras are read before initView, because initView fills every label from
        // phoneDetailBean.
        isAliSuccess = getIntent().getBooleanExtra("isAliSuccess", true);
        phoneDetailBean = (PhoneDetailBean) getIntent().getSerializableExtra("data");
        initView();
        // The PayBean callback is moved onto the main thread with runOnUiThread because it shows
        // dialogs and starts activities. A PayBean that is not successful is ignored here and
        // shows no message.
        subscribe = RxBus.getDefault().toObservable(PayBean.class)
                .subscribe(new Consumer<PayBean>() {
                    @Override
                    public void accept(PayBean payBean) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(payBean.isSuccess()){
                                    // Uses the same branching as the Alipay handler: buyType 1
                                    // shows the tips dialog first, and every other type goes
                                    // directly to the order list with flag 2.
                                    if(phoneDetailBean.getBuyType() == 1){
                                        afterPaySuccess();
                                    }else{
                                        startOrderActivity("待发货",2);
                                    }
                                }
                            }
                        });
                    }
                });

        phoneDetailBean.getBuyType();
        // The label matches the mode that commit's click listener checks: "submit order" text when
        // isAliSuccess is false, "pay" text when true.
        if(!isAliSuccess){
            commit.setText("提交订单");
        }else{
            commit.setText("支付");
        }
    }

    private void getOrderInfo(){
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getOrderDetail(phoneDetailBean.getOrderNum())).subscribe(new Consumer<OrderDetailBean>() {
            @Override
            public void accept(OrderDetailBean orderDetailBean) throws Exception {
                int status = orderDetailBean.getOrderInfo().getOrderStatus();
                if(status == -1){
                    isAliSuccess = false;
                }else if(status == 1){
                    isAliSuccess = true;
                }
                if(!isAliSuccess){
                    commit.setText("提交订单");
                }else{
                    commit.setText("支付");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showErrorToast(throwable);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset keep a repeated call from disposing twice.
        if(subscribe != null){
            subscribe.dispose();
            subscribe = null;
        }
    }

    @Override
    protected void initView() {
        // Views must be bound here before dealZhekouData and the listeners below use them.
        commit = findViewById(R.id.commit);
        kaiPiaoLayout = findViewById(R.id.kaiPiaoLayout);
        isOpenKaiPiao = findViewById(R.id.isOpenPiao);
        agreeRule = findViewById(R.id.agreeRule);
        zhekouList = findViewById(R.id.zhekouList);
        companyNameEt = findViewById(R.id.companyNameEt);
        personNumEt = findViewById(R.id.personNumEt);
        address = findViewById(R.id.address);
        phone = findViewById(R.id.phone);
        account = findViewById(R.id.account);
        // The chosen address is not returned to this screen; getAddress picks it up from the
        // server when onResume runs on return.
        findViewById(R.id.addressLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyAddressActivity.class,false);
            }
        });

        TopBarView backBar = findViewById(R.id.backBar);
        backBar.setOnBackClickListener(this);
        // The switch only toggles the invoice form's visibility. showPayDialog reads the switch
        // again to decide whether to send invoice fields.
        isOpenKaiPiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    kaiPiaoLayout.setVisibility(View.VISIBLE);
                }else{
                    kaiPiaoLayout.setVisibility(View.GONE);
                }
            }
        });
        dealZhekouData();
        // These initial labels come from the order. getAddress in onResume overwrites them with
        // the server's address once it responds.
        addressNameAndPhone = findViewById(R.id.addressName);
        addressDetail = findViewById(R.id.addressLocation);
        addressNameAndPhone.setText(phoneDetailBean.getUserName() + "  "  + phoneDetailBean.getUserPhone());
        addressDetail.setText(phoneDetailBean.getUserAddress());

        List<PhoneDetailBean.SpecsBean> list = phoneDetailBean.getSpecs();

        // Only one to three spec groups are rendered, and any other count leaves phoneInfoLayout
        // untouched. Each line shows the group name and the option at its selectPosition. For
        // example, a group "Color" with selectPosition 1 over options [Black, White] reads "Color:
        // White".
        if(list.size() == 3){
            ItemOrderPhoneInfo phoneInfoLayout = findViewById(R.id.phoneInfoLayout);
            phoneInfoLayout.setViewArgus(phoneDetailBean.getImg(),
                    phoneDetailBean.getProductName() + " ￥" + phoneDetailBean.getOriginalPrice(),
                    list.get(0).getSpecName() + ": " + list.get(0).getList().get(list.get(0).getSelectPosition()).getSpecName(),
                    list.get(1).getSpecName() + ": " + list.get(1).getList().get(list.get(1).getSelectPosition()).getSpecName(),
                    list.get(2).getSpecName() + ": " + list.get(2).getList().get(list.get(2).getSelectPosition()).getSpecName());
        }else if(list.size() == 2){
            ItemOrderPhoneInfo phoneInfoLayout = findViewById(R.id.phoneInfoLayout);
            phoneInfoLayout.setViewArgus(phoneDetailBean.getImg(),
                    phoneDetailBean.getProductName() +" ￥" + phoneDetailBean.getOriginalPrice(),
                    list.get(0).getSpecName() + ": " + list.get(0).getList().get(list.get(0).getSelectPosition()).getSpecName(),
                    list.get(1).getSpecName() + ": " + list.get(1).getList().get(list.get(1).getSelectPosition()).getSpecName());
        }else if(list.size() == 1){
            ItemOrderPhoneInfo phoneInfoLayout = findViewById(R.id.phoneInfoLayout);
            phoneInfoLayout.setViewArgus(phoneDetailBean.getImg(),
                    phoneDetailBean.getProductName() + " ￥" + phoneDetailBean.getOriginalPrice(),
                    list.get(0).getSpecName() + ": " + list.get(0).getList().get(list.get(0).getSelectPosition()).getSpecName());
        }
        ((TextView)findViewById(R.id.orderNum)).setText(phoneDetailBean.getOrderNum());
        // buyType 1 labels the order as a trade-in order and prefixes the price the same way. All
        // other types are labeled as mall orders with the bare price.
        if(phoneDetailBean.getBuyType() == 1){
            ((TextView)findViewById(R.id.orderType)).setText("以旧换新订单");
            ((TextView)findViewById(R.id.orderMoney)).setText("（以旧换新订单）￥" + phoneDetailBean.getOriginalPrice());
        }else{
            ((TextView)findViewById(R.id.orderType)).setText("商城订单");
            ((TextView)findViewById(R.id.orderMoney)).setText("￥" + phoneDetailBean.getOriginalPrice());
        }
        ((TextView)findViewById(R.id.realPayMoney)).setText("实际支付：￥" + phoneDetailBean.getRealMoney());
        ((TextView)findViewById(R.id.orderCreateTime)).setText(phoneDetailBean.getOrderTime());
        // The checkbox only restyles commit. Taps on commit are still accepted when it is
        // unchecked, and the click listener sends them to showTipsDialog.
        agreeRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    commit.setBackgroundResource(R.drawable.corner_button_select_checked);
                }else{
                    commit.setBackgroundResource(R.drawable.corner_button_select_uncheck);
                }
            }
        });

        findViewById(R.id.rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuleActivity.startSelf(OrderConfirmActivity.this,"用户协议","111");
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement is checked first. Only after that does isAliSuccess choose between
                // the pay dialog and plain submission.
                if(agreeRule.isChecked()){
                    if(isAliSuccess){
                        showPayDialog();
                    }else{
                        //需要发票信息
                        showSubmitOrderDialog();
                    }

                }else{
                    showTipsDialog();
                }
            }
        });
    }

    /**
     * Asks for confirmation with CommonImgTipsDialog type 4. Only the image tap submits the order;
     * closing the dialog does nothing.
     */
    private void showSubmitOrderDialog(){
        CommonImgTipsDialog self = CommonImgTipsDialog.getSelf(OrderConfirmActivity.this,4);
        self.setOnClick(new CommonImgTipsDialog.ImgClick() {
            @Override
            public void onImgClick() {
                changeOrderStatus(phoneDetailBean.getOrderNum());
                self.dismiss();
            }

            @Override
            public void onClose() {

            }
        });
        self.show(getSupportFragmentManager(),"tipss");
    }

    /**
     * Set in initView and later overwritten by getAddress.
     */
    private TextView addressNameAndPhone;
    private TextView addressDetail;

    private void dealZhekouData(){
        // A missing "zhekouInfo" extra yields null, which is passed to ZheKouAdapter as is.
        List<ZheKoubean> zhekouInfo = (List<ZheKoubean>) getIntent().getSerializableExtra("zhekouInfo");
        zhekouList.setLayoutManager(new LinearLayoutManager(OrderConfirmActivity.this));
        ZheKouAdapter adapter = new ZheKouAdapter(zhekouInfo, R.color.colorGray_f5);
        zhekouList.setAdapter(adapter);
    }

    /**
     * PayDialog receives the order number in its arguments and reports back either an Alipay order
     * string or a WxPayBean. The Alipay path dismisses the dialog at once, while the WeChat path
     * leaves it open.
     */
    private void showPayDialog(){
            PayDialog payDialog = new PayDialog();
            payDialog.setPayListener(new PayDialog.PayListener() {
                @Override
                public void aliPay(String result) {
                    startAliPay(result);
                    payDialog.dismiss();
                }

                @Override
                public void wXPay(WxPayBean result) {
                    startWxPay(result);
                }
            });


            Bundle bundle = new Bundle();
            bundle.putString("orderId",phoneDetailBean.getOrderNum());

        // Invoice fields are added only when the switch is on and both company name and phone are
        // non-empty; with the switch on and either empty, the pay dialog does not open. Tax
        // number, address and account may still be empty strings.
        if(isOpenKaiPiao.isChecked()){
            if (!TextUtils.isEmpty(companyNameEt.getText()) && !TextUtils.isEmpty(phone.getText())) {
                bundle.putString("bank",account.getText().toString());
                bundle.putString("invoiceRise",companyNameEt.getText().toString());
                bundle.putString("invoiceTaxNumber",personNumEt.getText().toString());
                bundle.putString("invoiceAddress",address.getText().toString());
                bundle.putString("invoicePhone",phone.getText().toString());
            } else {
                showInfoToast("发票信息不完整");
                return;
            }
        }



            // Arguments are set before show so the dialog has them when it is created.
            payDialog.setArguments(bundle);

            payDialog.show(getSupportFragmentManager(),"pay");
    }

    /**
     * Sends the invoice fields exactly as typed, empty strings included, with the order number as
     * "id". On success it opens the order list with flag -1 directly rather than through
     * startOrderActivity, then finishes and posts "4" the same way.
     */
    private void changeOrderStatus(String orderId){
        HashMap<String, Object> body = new HashMap<>();
        body.put("id",orderId);
        body.put("bank", account.getText().toString());
        body.put("invoiceRise", companyNameEt.getText().toString());
        body.put("invoiceTaxNumber", personNumEt.getText().toString());
        body.put("invoiceAddress", address.getText().toString());
        body.put("invoicePhone", phone.getText().toString());
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().submitChangePhoneOrder(body)).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                showInfoToast("订单提交成功");
                OrderListActivity.startSelf(OrderConfirmActivity.this,"以旧换新订单",-1);
                finish();
                RxBus.getDefault().post("4");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showErrorToast(throwable);
            }
        });
    }

    /**
     * Copies the prepay fields and signature from the WxPayBean into a PayReq, with the numeric
     * timestamp turned into a String. sendReq returns before payment completes, so this screen
     * learns the outcome only through the PayBean subscription from onCreate.
     */
    private void startWxPay(WxPayBean bean){
        IWXAPI wxapi = WXAPIFactory.createWXAPI(OrderConfirmActivity.this,
                "WX_APP_ID",false);
        wxapi.registerApp("WX_APP_ID");
        PayReq req = new PayReq();
        req.appId = "WX_APP_ID";
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.packageValue = bean.getPackageX();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = String.valueOf(bean.getTimestamp());
        req.sign = bean.getSign();
        wxapi.sendReq(req);
    }

    /**
     * Tags Alipay results posted to mHandler so handleMessage can tell them apart.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw result map produced by payV2 in startAliPay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showInfoToast("支付成功");
                        // Mirrors the RxBus branch: buyType 1 shows the tips dialog, and other
                        // types go straight to the order list. Any non-success status only shows a
                        // toast.
                        if (phoneDetailBean.getBuyType()== 1) {
                            afterPaySuccess();
                        } else {
                            startOrderActivity("待发货",2);
                        }
                    } else {
                        showInfoToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread. The result
     * map is then handed to mHandler tagged with SDK_PAY_FLAG to get back to the main thread.
     */
    private void startAliPay(String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderConfirmActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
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

    /**
     * Shown when commit is tapped without accepting the agreement; the OK button only dismisses
     * it.
     */
    private void showTipsDialog(){
        CommonSingleOkDialog singleOkDialog = CommonSingleOkDialog.getSelf(this,"请阅读并同意用户协议","确定");
        singleOkDialog.setOnOkBtnClickListener(new CommonSingleOkDialog.OnOkBtnClickListener() {
            @Override
            public void onClick() {
                singleOkDialog.dismiss();
            }
        });
        singleOkDialog.show(getSupportFragmentManager(),"rule");
    }

    @Override
    protected void onResume() {
        // Runs on first show and again after returning from MyAddressActivity, keeping the address
        // labels current.
        super.onResume();
        getAddress();
    }

    private void getAddress(){
        // Authenticates with the token stored under "token" in SPUtil. On error it only shows a
        // toast and leaves the current labels in place.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getAddress(SPUtil.getString("token"))).subscribe(new Consumer<AddressBean>() {
            @Override
            public void accept(AddressBean addressBean) throws Exception {
                addressNameAndPhone.setText(addressBean.getReceiverName() + "  "  + addressBean.getReceiverPhone());
                addressDetail.setText(addressBean.getReceiverAddress());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showErrorToast(throwable);
            }
        });
    }
}
