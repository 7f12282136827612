/*
 * Shows the details of one order whose id comes from the launching intent. onCreate sets the
 * layout and calls initView, which binds every view, gives each list a layout manager and an empty
 * discount adapter, then requests the order detail. The response goes to dealOrderInfo, which
 * fills the views and, for order type 1, starts a second request whose result fills the old-phone
 * mailing address once it arrives. Rows for evaluated old phones and any red packet are added to
 * the one discount adapter, which is backed by the zhekouData list.
 */
package com.product.changephone.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.adapter.OrderDetailAppriseInfoAdapter;
import com.product.changephone.adapter.ZheKouAdapter;
import com.product.changephone.bean.OrderBean;
import com.product.changephone.bean.OrderDetailBean;
import com.product.changephone.bean.SendOldPhoneAddressBean;
import com.product.changephone.bean.ZheKoubean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.weight.ItemOrderPhoneInfo;
import com.product.changephone.weight.TopBarView;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OrderDetailActivity extends BaseActivity {
    private TextView packageNumber;
    private TextView receiver;
    private TextView receiverPhone;
    private TextView address;
    private TextView realPayMoney;
    private TextView orderNum;
    private TextView orderCreateTime;
    private TextView senderTime;
    private TextView orderPayTime;
    private RecyclerView zhekouList;
    /**
     * Backing list handed to ZheKouAdapter when it is built in initView; dealOrderInfo reads its
     * size to decide whether the line3 divider shows.
     */
    private ArrayList<ZheKoubean> zhekouData = new ArrayList<>();
    private ZheKouAdapter adapter;
    private TextView oldPhoneAddress;
    private TextView sendOldPhoneTime;
    private TextView appriseOneName;
    private RecyclerView apprisePhoneOneList;
    private TextView appriseTwoName;
    private RecyclerView apprisePhoneTwoList;

    private ItemOrderPhoneInfo phoneInfoLayout;

    /**
     * Order id read from the intent extra "id" and sent unchanged to the detail request.
     */
    private String id;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // The id must be read before initView, because initView ends by starting the request that
        // uses it.
        id = getIntent().getStringExtra("id");
        initView();
    }

    /**
     * Every findViewById here depends on setContentView having run in onCreate first. The discount
     * adapter is created before the request starts, so dealOrderInfo always has an adapter to add
     * rows to.
     */
    @Override
    protected void initView() {

        TopBarView topBar = findViewById(R.id.backBar);
        topBar.setOnBackClickListener(this);
        zhekouList = findViewById(R.id.zhekouList);
        appriseOneName = findViewById(R.id.appriseOneName);
        apprisePhoneOneList = findViewById(R.id.apprisePhoneOneList);
        appriseTwoName = findViewById(R.id.appriseTwoName);
        apprisePhoneTwoList = findViewById(R.id.apprisePhoneTwoList);
        zhekouList.setLayoutManager(new LinearLayoutManager(this));
        // The two evaluation lists have fixed size and no nested scrolling of their own.
        apprisePhoneOneList.setHasFixedSize(true);
        apprisePhoneOneList.setNestedScrollingEnabled(false);
        apprisePhoneTwoList.setHasFixedSize(true);
        apprisePhoneTwoList.setNestedScrollingEnabled(false);
        apprisePhoneOneList.setLayoutManager(new LinearLayoutManager(this));
        apprisePhoneTwoList.setLayoutManager(new LinearLayoutManager(this));
        packageNumber = findViewById(R.id.packageNum);
        receiver = findViewById(R.id.receiver);
        receiverPhone = findViewById(R.id.receiverPhone);
        address = findViewById(R.id.address);
        realPayMoney = findViewById(R.id.realPayMoney);
        orderNum = findViewById(R.id.orderNum);
        orderCreateTime = findViewById(R.id.orderCreateTime);
        senderTime = findViewById(R.id.senderTime);
        orderPayTime = findViewById(R.id.orderPayTime);
        sendOldPhoneTime = findViewById(R.id.sendOldPhoneTime);
        oldPhoneAddress = findViewById(R.id.oldPhoneAddress);
        phoneInfoLayout = findViewById(R.id.phoneInfoLayout);
        adapter = new ZheKouAdapter(zhekouData, R.color.colorWhite);
        zhekouList.setAdapter(adapter);
        getOrderDetailInfo();
    }

    /**
     * Fetches the order detail for id. A successful response goes to dealOrderInfo and any error
     * to showErrorToast, so the views stay as the layout left them when the call fails.
     */
    private void getOrderDetailInfo() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getOrderDetail(id))
                .subscribe(new Consumer<OrderDetailBean>() {
                    @Override
                    public void accept(OrderDetailBean orderDetailBean) throws Exception {
                        dealOrderInfo(orderDetailBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                    }
                });

    }

    /**
     * Fills the screen from the response in a fixed order: sections by order type, discount rows,
     * the divider, address and product, amounts and times, then the package text. For an order
     * type other than 1 or 2 neither branch runs, and the type-specific views keep the layout's
     * visibility.
     */
    private void dealOrderInfo(OrderDetailBean orderDetailBean) {
        OrderDetailBean.OrderInfoBean orderInfo = orderDetailBean.getOrderInfo();
        if (orderInfo.getOrderType() == 1) {//回收
            apprisePhoneOneList.setVisibility(View.VISIBLE);
            apprisePhoneTwoList.setVisibility(View.VISIBLE);
            oldPhoneAddress.setVisibility(View.VISIBLE);
            sendOldPhoneTime.setVisibility(View.VISIBLE);
            // Runs asynchronously, so the address text may appear after the rest of this method
            // has finished.
            getSendOldOrderAddress();
            String sendBackTime = orderDetailBean.getOrderInfo().getSendBackTime();//寄旧手机时间
            String sendTime = orderDetailBean.getOrderInfo().getSendTime();//发货时间
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Both times are parsed only when both are set; an order not shipped yet has no
                // sendTime, and its row is hidden.
                if (!TextUtils.isEmpty(sendBackTime) && !TextUtils.isEmpty(sendTime)) {
                    long time1 = dateFormat.parse(sendBackTime).getTime();//寄旧手机时间
                    long time2 = dateFormat.parse(sendTime).getTime();//发货时间
                    // Both values are epoch milliseconds. For example, 5000 against 3000 shows the
                    // row, while equal times or an earlier old-phone time hide it.
                    if (time1 > time2) {//寄旧手机时间晚于发货时间
                        sendOldPhoneTime.setText("寄旧手机：  " + sendBackTime);//展示寄旧手机时间
                    } else {
                        sendOldPhoneTime.setVisibility(View.GONE);
                    }
                } else {
                    sendOldPhoneTime.setVisibility(View.GONE);
                }

            } catch (ParseException e) {
                sendOldPhoneTime.setVisibility(View.GONE);
                e.printStackTrace();
            }

            // These replace the layout managers that initView already set on the same lists.
            apprisePhoneOneList.setLayoutManager(new LinearLayoutManager(this));
            apprisePhoneTwoList.setLayoutManager(new LinearLayoutManager(this));

            // Each evaluated phone becomes one discount row, marked as not a red packet and
            // carrying the model and amount, whatever the number of phones.
            for (OrderDetailBean.EvaluatePhonesBean evaluatePhonesBean : orderDetailBean.getEvaluatePhones()) {
                ZheKoubean user = new ZheKoubean();
                user.setRedPackage(false);
                user.setPhoneName(evaluatePhonesBean.getModel());
                user.setZhekouMoney(evaluatePhonesBean.getAmount());
                adapter.addData(user);
            }
            // With exactly one phone the second heading and list are hidden. A count of 0 or more
            // than 2 matches neither block, so both lists get no adapter, though the discount rows
            // above are still added.
            if (orderDetailBean.getEvaluatePhones().size() == 1) { //评估旧机有一台
                OrderDetailBean.EvaluatePhonesBean evaluatePhonesBean = orderDetailBean.getEvaluatePhones().get(0);
                appriseOneName.setText(evaluatePhonesBean.getModel() + "估价详情");
                OrderDetailAppriseInfoAdapter appriseInfoOneAdapter = new OrderDetailAppriseInfoAdapter(evaluatePhonesBean.getEvaluatePhoneSubsidiaries());
                apprisePhoneOneList.setAdapter(appriseInfoOneAdapter);
                appriseTwoName.setVisibility(View.GONE);
                apprisePhoneTwoList.setVisibility(View.GONE);
            }
            // With two phones, both headings and lists stay visible and each list shows its own
            // phone's evaluation items.
            if (orderDetailBean.getEvaluatePhones().size() == 2) { //评估旧机有两台
                OrderDetailBean.EvaluatePhonesBean evaluatePhonesBean = orderDetailBean.getEvaluatePhones().get(0);
                appriseOneName.setText(evaluatePhonesBean.getModel() + "估价详情");
                OrderDetailAppriseInfoAdapter appriseInfoOneAdapter = new OrderDetailAppriseInfoAdapter(evaluatePhonesBean.getEvaluatePhoneSubsidiaries());
                apprisePhoneOneList.setAdapter(appriseInfoOneAdapter);
                OrderDetailBean.EvaluatePhonesBean evaluatePhonesBean2 = orderDetailBean.getEvaluatePhones().get(1);
                appriseTwoName.setText(evaluatePhonesBean2.getModel() + "估价详情");
                OrderDetailAppriseInfoAdapter appriseInfoAdapter2 = new OrderDetailAppriseInfoAdapter(evaluatePhonesBean2.getEvaluatePhoneSubsidiaries());
                apprisePhoneTwoList.setAdapter(appriseInfoAdapter2);
            }
        } else if (orderInfo.getOrderType() == 2) {//买新
            apprisePhoneOneList.setVisibility(View.GONE);
            apprisePhoneTwoList.setVisibility(View.GONE);
            oldPhoneAddress.setVisibility(View.GONE);
            sendOldPhoneTime.setVisibility(View.GONE);
            appriseOneName.setVisibility(View.GONE);
            appriseTwoName.setVisibility(View.GONE);
        }
        // BigDecimal.compareTo ignores scale, so an amount of 0.00 counts as zero and adds no row.
        // A positive amount adds one red-packet row after any phone rows.
        if (orderDetailBean.getOrderInfo().getRedPacketAmount().compareTo(BigDecimal.valueOf(0)) > 0) {
            zhekouList.setLayoutManager(new LinearLayoutManager(this));
            ArrayList<ZheKoubean> userArrayList = new ArrayList<>();
            ZheKoubean user = new ZheKoubean();
            user.setUserRedPackageMoney(orderDetailBean.getOrderInfo().getRedPacketAmount().toString());
            user.setRedPackage(true);
            adapter.addData(user);
            findViewById(R.id.line3).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.line3).setVisibility(View.GONE);
        }
        // This check runs last, so its result decides the final visibility of line3 and replaces
        // what the red-packet branch just set.
        if (zhekouData.size() > 0) {
            findViewById(R.id.line3).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.line3).setVisibility(View.GONE);
        }
        receiver.setText("收件人：" + orderInfo.getReceiverName());
        receiverPhone.setText("联系电话：" + orderInfo.getReceiverPhone());
        // Province, city, area and street are joined with no separators.
        address.setText("收件地址：" + orderInfo.getReceiverProvince() + orderInfo.getReceiverCity() + orderInfo.getReceiverArea() + orderInfo.getReceiverAddress());
        // The product view gets one, two or three "parent : spec" lines to match the spec count.
        // Any other count leaves phoneInfoLayout unset.
        if (orderInfo.getProductSpecifcation().size() == 1) {
            phoneInfoLayout.setViewArgus(orderInfo.getImg(), orderInfo.getProductName() + "  ￥" + orderInfo.getOriginalPrice(),
                    orderInfo.getProductSpecifcation().get(0).getParentSpecs() + " : " + orderInfo.getProductSpecifcation().get(0).getSpecs());
        } else if (orderInfo.getProductSpecifcation().size() == 2) {
            phoneInfoLayout.setViewArgus(orderInfo.getImg(), orderInfo.getProductName() + "  ￥" + orderInfo.getOriginalPrice(),
                    orderInfo.getProductSpecifcation().get(0).getParentSpecs() + " : " + orderInfo.getProductSpecifcation().get(0).getSpecs(),
                    orderInfo.getProductSpecifcation().get(1).getParentSpecs() + " : " + orderInfo.getProductSpecifcation().get(1).getSpecs());
        } else if (orderInfo.getProductSpecifcation().size() == 3) {
            phoneInfoLayout.setViewArgus(orderInfo.getImg(), orderInfo.getProductName() + "  ￥" + orderInfo.getOriginalPrice(),
                    orderInfo.getProductSpecifcation().get(0).getParentSpecs() + " : " + orderInfo.getProductSpecifcation().get(0).getSpecs(),
                    orderInfo.getProductSpecifcation().get(1).getParentSpecs() + " : " + orderInfo.getProductSpecifcation().get(1).getSpecs(),
                    orderInfo.getProductSpecifcation().get(2).getParentSpecs() + " : " + orderInfo.getProductSpecifcation().get(2).getSpecs());
        }
        realPayMoney.setText("实际支付金额：￥" + orderInfo.getRealAmount());
        orderNum.setText("订单编号：  " + orderInfo.getId());
        orderCreateTime.setText("创建时间：  " + orderInfo.getCreateTime());
        // Only null counts as not shipped; an empty string is shown as an empty time.
        if (orderInfo.getSendTime() == null) {
            senderTime.setText("发货时间：  未发货");
        } else {
            senderTime.setText("发货时间：  " + orderInfo.getSendTime());
        }
        if (orderInfo.getPayTime() == null) {
            orderPayTime.setText("付款时间：  未付款");
        } else {
            orderPayTime.setText("付款时间：  " + orderDetailBean.getOrderInfo().getPayTime());
        }

        // TextUtils.isEmpty treats both null and "" as having no carrier, so "no tracking number
        // yet" is shown in place of carrier and number.
        if (TextUtils.isEmpty(orderInfo.getTruck())) {
            packageNumber.setText("暂无单号");
        } else {
            packageNumber.setText(orderInfo.getTruck() + "  " + orderInfo.getNumber());
        }
        // This runs after the tracking text is set, so the under-review and awaiting-shipment
        // statuses replace that text. The other listed statuses keep it, and the review status
        // also turns the text red.
        switch (orderInfo.getOrderStatus()) {
            case OrderBean.checkNotPass:
                break;
            case OrderBean.unCheck:
                packageNumber.setText("订单审核中  请关注  我的-通知消息（打开推送）");
                packageNumber.setTextColor(ContextCompat.getColor(this, R.color.colorRed_412));
                break;
            case OrderBean.unPayOrderNumber:
                break;
            case OrderBean.unPackageOrderNum:
                packageNumber.setText("待发货");
                break;
            case OrderBean.packageOrderNum:
                break;
        }
    }


    /**
     * Requests the address where old phones are to be mailed and writes it into oldPhoneAddress.
     * Errors are dropped, so on failure the view keeps the text it already had.
     */
    private void getSendOldOrderAddress() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getSendOlderPhoneAddress())
                .subscribe(new Consumer<SendOldPhoneAddressBean>() {
                    @Override
                    public void accept(SendOldPhoneAddressBean sendOldPhoneAddressBean) throws Exception {
                        oldPhoneAddress.setText("旧手机邮寄地址：" + sendOldPhoneAddressBean.getText());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }
}
