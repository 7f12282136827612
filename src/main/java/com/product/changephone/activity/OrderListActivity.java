/*
 * Lists the user's orders in pages and lets them act on each row: cancel, confirm receipt, pay,
 * enter return shipping details, or open the feedback and detail screens. The title extra alone
 * picks the query: two titles fetch by order type, and the rest map to an order status. Rows live
 * in the data list behind the adapter, and page holds the next page to ask for. Reloads set page
 * to 1 and clear the rows before fetching. Status changes, Alipay success, a successful PayBean on
 * RxBus and any activity result all trigger such a reload.
 */
package com.product.changephone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.adapter.ShopOrderAdapter;
import com.product.changephone.bean.OrderBean;
import com.product.changephone.bean.PayResult;
import com.product.changephone.bean.WxPayBean;
import com.product.changephone.dialog.InputOrderInfoDialog;
import com.product.changephone.dialog.PayDialog;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.rxbus.bean.PayBean;
import com.product.changephone.weight.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseActivity {
    private static final String TAG = "OrderListActivity";
    private RecyclerView orderList;
    private String title;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request, starting at 1; it is raised only after a page returns rows.
     */
    int page = 1;
    int pageSize = 20;
    /**
     * Backing list handed to the adapter; fetches append to it, and the click callbacks index into
     * it by adapter position.
     */
    ArrayList<OrderBean> data = new ArrayList<>();
    private View emptyLayout;
    private ImageView emptyImg;
    private ShopOrderAdapter adapter;

    /**
     * The title decides which list getData fetches, so it must match one of the titles checked
     * there or in dealOrderStatus; any other title queries status -1.
     */
    public static void startSelf(Activity context, String title, int orderType) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("orderType", orderType);
        context.startActivity(intent);
    }

    private int Suggest_REQUEST = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page = 1;
        adapter.getData().clear();
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initView();
        initData();
    }

    /**
     * Held so onDestroy can end the RxBus subscription; it is set in onCreate, so it is non-null
     * by the time onDestroy runs.
     */
    private Disposable subscribe;

    private void initData() {
        // A successful PayBean rebuilds the screen through initView, which also fetches page 1
        // again; unsuccessful ones are ignored.
        subscribe = RxBus.getDefault().toObservable(PayBean.class).subscribe(new Consumer<PayBean>() {
            @Override
            public void accept(PayBean s) throws Exception {
                if (s.isSuccess()) {
                    page = 1;
                    adapter.getData().clear();
                    initView();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops PayBean events from reaching this activity after it is destroyed.
        subscribe.dispose();
    }

    @Override
    protected void initView() {
        page = 1;
        TopBarView topBarView = findViewById(R.id.backBar);
        topBarView.setOnBackClickListener(this);
        // title must be set before getData runs, since getData and dealOrderStatus compare against
        // it.
        title = getIntent().getStringExtra("title");
        topBarView.setTitle(title);
        orderList = findViewById(R.id.orderList);
        orderList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // A rebuild finds the divider already there.
        if (orderList.getItemDecorationCount() == 0) orderList.addItemDecoration(dividerItemDecoration);

        refreshLayout = findViewById(R.id.refreshLayout);
        emptyLayout = findViewById(R.id.emptyLayout);
        emptyImg = findViewById(R.id.emptyImg);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData();
            }
        });


        adapter = new ShopOrderAdapter(data);
        adapter.setOnOrderListClick(new ShopOrderAdapter.OnOrderListClick() {
            @Override
            public void onCancel(int position) {
                // Cancels with status 10; the empty strings mean no return shipping fields go into
                // the request.
                changeOrderStatus(data.get(position).getId(), 10, "", "");
            }

            @Override
            public void onPay(int position) {
                showPayDialog(data.get(position).getId());
            }

            @Override
            public void onPackageOldPhone(int position) {
                //输入快递信息
                showTipsDialog(data.get(position).getId());
            }

            @Override
            public void onSuggest(int position) {
                Intent intent = new Intent(OrderListActivity.this, SuggestActivity.class);
                // Sends both the order id and the product id; the return lands in
                // onActivityResult, which reloads the list.
                intent.putExtra("id", data.get(position).getId());
                intent.putExtra("productId", data.get(position).getProductId());
                startActivityForResult(intent, Suggest_REQUEST);
            }

            @Override
            public void onLookDetail(int position) {
                Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                intent.putExtra("id", data.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onConfirmOrder(int position) {
                // Confirms receipt with status 4.
                changeOrderStatus(data.get(position).getId(), 4, "", "");
            }

            @Override
            public void onMySuggestClick(int position) {
                Intent intent = new Intent(OrderListActivity.this, SuggestListActivity.class);
                // Here the key "id" carries the product id, not the order id.
                intent.putExtra("id", data.get(position).getProductId());
                startActivity(intent);
            }
        });
        orderList.setAdapter(adapter);
        getData();
    }


    /**
     * The two category titles query by order type; every other title goes through dealOrderStatus
     * and queries by status.
     */
    private void getData() {
        if (title.equals("商城订单")) {
            getOrderListByOrderType(2);//订单类型,1-以旧换新,2-商城订单
        } else if (title.equals("以旧换新订单")) {
            getOrderListByOrderType(1);
        } else {
            dealOrderStatus();
        }
    }

    /**
     * 修改订单状态
     * id	订单id
     * orderStatus	订单状态,4-已确认收货,6-待验收,10-订单已取消
     * sendBackNumber	回寄单号，为空时不提交
     * sendBackTruck	回寄快递，为空时不提交
     */
    private void changeOrderStatus(String id, int orderStatus, String sendBackNumber, String sendBackTruck) {
        // Cancel and confirm pass empty strings, so their request bodies hold only id and
        // orderStatus.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("orderStatus", orderStatus);
        if (!TextUtils.isEmpty(sendBackNumber)) {
            map.put("sendBackNumber", sendBackNumber);
        }
        if (!TextUtils.isEmpty(sendBackTruck)) {
            map.put("sendBackTruck", sendBackTruck);
        }
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().updateOrderInfo(map))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The toast is chosen by matching orderStatus against OrderBean constants;
                        // a status that matches none shows no toast but still reloads.
                        switch (orderStatus) {
                            case OrderBean.cancleOrder:
                                showInfoToast("订单已取消");
                                break;
                            case OrderBean.packageArrivedNum:
                                showInfoToast("已确认收货");
                                break;
                            case OrderBean.packageOldCheckOrderNum:
                                showInfoToast("待验收");
                                break;
                        }
                        // Clearing before resetting the page keeps the reload from adding the
                        // first page after the old rows; the list shows the cleared rows at once.
                        data.clear();
                        adapter.notifyDataSetChanged();
                        page = 1;
                        getData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                    }
                });

    }

    private void dealOrderStatus() {
        // Starts at -1 and stays there for a title no case matches, which also leaves the empty
        // image unchanged; the request is still sent with -1.
        int ordStatus = -1;
        switch (title) {
            case "待付款":
                ordStatus = 1;
                emptyImg.setImageResource(R.mipmap.ic_empty_unpay);
                break;
            case "待发货":
                ordStatus = 2;
                emptyImg.setImageResource(R.mipmap.ic_empty_unpackage);
                break;
            case "已发货":
                ordStatus = 3;
                emptyImg.setImageResource(R.mipmap.ic_empty_package);
                break;
            case "寄旧机":
                ordStatus = 5;
                emptyImg.setImageResource(R.mipmap.ic_empty_package_old);
                break;
            case "待评论":
                ordStatus = 11;
                emptyImg.setImageResource(R.mipmap.ic_empty_un_commen);
                break;
        }
        getOrderListByOrderStatus(ordStatus);
    }


    //获取订单列表--根据不同的订单状态
    // 订单状态	1-待付款,2-待发货,3-已发货,5-寄旧机,11-待评论
    private void getOrderListByOrderStatus(int ordStatus) {
        // Each call sends the current page; success with rows advances page, and failure leaves it
        // as it was. Example: page 1 returns 20 rows, so page becomes 2; if page 2 returns none,
        // page stays 2 and the next load-more asks for page 2 again.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("orderStatus", ordStatus);
        map.put("page", page);
        map.put("pageSize", pageSize);
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getOrderList(map))
                .subscribe(new Consumer<List<OrderBean>>() {
                    @Override
                    public void accept(List<OrderBean> list) throws Exception {
                        for (OrderBean orderBean : list) {
                            // Every row fetched by status is flagged isChangPhone before it is
                            // stored; rows fetched by type are stored without touching the flag.
                            orderBean.isChangPhone = true;
                        }
                        if (list.size() > 0) {
                            for (OrderBean orderBean : list) {
                                data.add(orderBean);
                            }
                            page++;
                            adapter.notifyDataSetChanged();
                        }
                        // The spinner stops whether or not rows came back, and the empty view
                        // follows the size of the whole list, not just this page.
                        refreshLayout.finishLoadMore();
                        dealEmptyView(data.size() > 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                        refreshLayout.finishLoadMore(false);
                        dealEmptyView(data.size() > 0);

                    }
                });
    }

    //获取订单列表--根据不同的分类
    // 订单类型	1-以旧换新,2-商城订单
    private void getOrderListByOrderType(int orderType) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("orderType", orderType);
        map.put("page", page);
        map.put("pageSize", pageSize);
        // Same paging rules as the status query: page advances only when the response has rows.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getOrderList(map))
                .subscribe(new Consumer<List<OrderBean>>() {
                    @Override
                    public void accept(List<OrderBean> list) throws Exception {
                        if (list.size() > 0) {
                            data.addAll(list);
                            page++;
                            adapter.notifyDataSetChanged();
                        }
                        refreshLayout.finishLoadMore();
                        dealEmptyView(data.size() > 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure this path shows the error and stops the spinner. The empty
                        // view keeps its current state.
                        showErrorToast(throwable);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }

    /**
     * With no rows the whole refresh layout is hidden, list and load-more footer together, and the
     * empty layout takes its place.
     */
    private void dealEmptyView(boolean hasData) {
        if (hasData) {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order id reaches PayDialog through its arguments Bundle; its callbacks then hand back
     * either an Alipay order string or a WxPayBean.
     */
    private void showPayDialog(String orderId) {
        PayDialog payDialog = new PayDialog();
        payDialog.setPayListener(new PayDialog.PayListener() {
            @Override
            public void aliPay(String response) {
                startAliPay(response);
                payDialog.dismiss();
            }

            @Override
            public void wXPay(WxPayBean response) {
                startWxPay(response);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        payDialog.setArguments(bundle);
        payDialog.show(getSupportFragmentManager(), "pay");
    }

    private void startWxPay(WxPayBean wxPayBean) {
        String WX_ID = "YOUR_WECHAT_APP_ID";
        // The API is registered with the app id before sending, and the same id goes into the
        // request; the other fields are copied from the WxPayBean, with the timestamp turned into
        // a String.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, WX_ID, false);
        wxApi.registerApp(WX_ID);
        PayReq request = new PayReq();
        request.appId = WX_ID;
        request.partnerId = wxPayBean.getPartnerid();
        request.prepayId = wxPayBean.getPrepayid();
        request.packageValue = wxPayBean.getPackageX();
        request.nonceStr = wxPayBean.getNoncestr();
        request.timeStamp = String.valueOf(wxPayBean.getTimestamp());
        request.sign = wxPayBean.getSign();
        wxApi.sendReq(request);

    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result
     * map is passed back through mHandler to the main thread, where views may be touched.
     */
    private void startAliPay(final String payInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderListActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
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

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showInfoToast("订单支付成功");
                        // A successful payment reloads from page 1 by rebuilding the screen
                        // through initView.
                        page = 1;
                        adapter.getData().clear();
                        initView();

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

    //寄旧机弹窗
    private void showTipsDialog(final String id) {
        final InputOrderInfoDialog inputOrderInfoDialog = new InputOrderInfoDialog();
        inputOrderInfoDialog.setOnLeftBtnClickListener(new InputOrderInfoDialog.OnLeftBtnClickListener() {
            @Override
            public void onClick() {
                inputOrderInfoDialog.dismiss();
            }
        });
        inputOrderInfoDialog.setOnRightBtnClickListener(new InputOrderInfoDialog.OnRightBtnClickListener() {
            @Override
            public void onClick(String express, String code) {
                // Both fields must be filled; otherwise a toast appears and the dialog stays open.
                if (TextUtils.isEmpty(express) || TextUtils.isEmpty(code)) {
                    showInfoToast("输入信息不完整");
                } else {
                    // Argument order matters: code goes in as sendBackNumber and express as
                    // sendBackTruck.
                    changeOrderStatus(id, 6, code, express);//6-待验收
                    inputOrderInfoDialog.dismiss();
                }
            }
        });
        inputOrderInfoDialog.show(getSupportFragmentManager(), "rule");
    }
}
