/*
 * Runs a customer-service chat screen. It shows a timestamp entry, loads the stored conversation
 * over REST, appends a greeting, and then starts CustomerService, whose static webSocketClient
 * carries outgoing text. Replies come back as CustomerMessageBean events on RxBus. Ordinary
 * messages are added to the adapter, while a batch whose first item has sendContent becomes one
 * numbered-question entry. Typed text, the keyboard send key and taps on suggested questions all
 * go through sendMessage. onDestroy stops the service this screen started and disposes the RxBus
 * subscription.
 */
package com.product.changephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.adapter.CustomerAdapter;
import com.product.changephone.bean.CustomerMessageBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.service.CustomerService;
import com.product.changephone.utils.HideKeyBroadUtils;
import com.product.changephone.utils.SPUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerActivity extends BaseActivity {
    private static final String TAG = "CustomerActivity";
    /**
     * Intent used to start CustomerService. It stays null until history has loaded, which keeps
     * the service from being started twice and tells onDestroy whether there is anything to stop.
     */
    private Intent service;
    private RecyclerView messageList;
    private CustomerAdapter adapter;
    /**
     * Backing list handed to CustomerAdapter; the timestamp, greeting and question entries are
     * appended to it directly rather than through the adapter.
     */
    private ArrayList<CustomerMessageBean.RetDataBean> data;
    private EditText editText;
    /**
     * RxBus subscription for incoming chat messages, held so onDestroy can dispose it.
     */
    private Disposable disposable;

    @Override
    protected void initView() {
        messageList = findViewById(R.id.messageList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation pinned to the bottom of the list, as in
        // a chat.
        manager.setStackFromEnd(true);
        messageList.setLayoutManager(manager);
        data = new ArrayList<>();
        // The timestamp entry is added before the adapter is built, so it is the first item in the
        // list.
        addTimeData();
        adapter = new CustomerAdapter(data);
        adapter.setOnQuestionClick(new CustomerAdapter.OnQuestionClick() {
            @Override
            public void onClick(String sendContent) {
                sendMessage(sendContent);
            }

            // A numeric question choice is sent as its decimal text, so choice 3 goes out as "3",
            // the same as typing the number.
            @Override
            public void onClick(int content) {
                sendMessage(content + "");
            }
        });
        messageList.setAdapter(adapter);
        findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editText = findViewById(R.id.content);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 4 is EditorInfo.IME_ACTION_SEND, the keyboard's send key; returning false lets
                // the editor still run its default handling.
                if (actionId == 4) {
                    sendMessage(editText.getText().toString());
                }
                return false;
            }
        });
        // No scheduler is set on this stream, so events may arrive on whichever thread posted
        // them; the handler moves to the UI thread with runOnUiThread before touching the adapter.
        disposable = RxBus.getDefault().toObservable(CustomerMessageBean.class)
                .subscribe(new Consumer<CustomerMessageBean>() {
                    @Override
                    public void accept(final CustomerMessageBean customerMessageBean) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // A batch whose first item has no sendContent is treated as
                                // ordinary chat messages; otherwise the whole batch is read as
                                // suggested questions.
                                if (customerMessageBean == null || customerMessageBean.getRetData() == null || customerMessageBean.getRetData().size() <= 0
                                        || TextUtils.isEmpty(customerMessageBean.getRetData().get(0).getSendContent())) {
                                    adapter.addData(customerMessageBean.getRetData());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    //建议问题
                                    dealQuestion(customerMessageBean.getRetData());
                                }

                                // Scrolls to the last index, e.g. with 6 entries it shows position
                                // 5, so the newest message stays in view.
                                messageList.scrollToPosition(data.size() - 1);
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Under RxJava rules an error ends this subscription, so this screen
                        // receives no further messages after it.
                        Log.i("CustomerService", "Throwable: " + throwable.getMessage());
                    }
                });
    }

    /**
     * Wraps a batch of suggestions into one list entry: a header line asking the user to tap a
     * question or type its number when no staff member replies in time, then one Question per
     * received item built from its aliasName and sendContent.
     */
    private void dealQuestion(List<CustomerMessageBean.RetDataBean> retData) {
        CustomerMessageBean.RetDataBean datas = new CustomerMessageBean.RetDataBean();
        datas.setQuestionBean(new ArrayList<>());
        datas.getQuestionBean().add(new CustomerMessageBean.RetDataBean.Question("在人工未能及时回复的情况下，如需咨询的问题和以下相关，请点击对应问题或者输入问题对应的数字即可获取回答。\n"));
        for (CustomerMessageBean.RetDataBean bean : retData) {
            datas.getQuestionBean().add(new CustomerMessageBean.RetDataBean.Question(bean.getAliasName(), bean.getSendContent()));
        }
        // Tagged with reply id -3, distinct from the -2 timestamp entry and the 1 greeting entry
        // built in this class.
        datas.setReplyAdminId(-3);
        data.add(datas);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the fixed welcome text, which ends with the staff service hours. It is called after
     * history is loaded, so it sits below the old messages.
     */
    private void addInitData() {
        CustomerMessageBean.RetDataBean datas = new CustomerMessageBean.RetDataBean();
        datas.setReplyAdminId(1);
        datas.setContent("\n哈喽！您来了~\n" +
                "换机邦手机以旧换新采用减免等额手机估价金额，折扣支付下单喔！还可以使用红包。您可以在“我的红包”界面签到，累计获取红包喔！真是太划算啦。部分商品还支持多部旧手机估价换新手机喔！\n" +
                "\n" +
                "人工服务时间：9:00-18:00\n\n");

        data.add(datas);
    }

    private void addTimeData() {
        CustomerMessageBean.RetDataBean datas = new CustomerMessageBean.RetDataBean();
        // Formats the current time with a year-month-day and 24-hour clock pattern.
        datas.setContent(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis())));
        datas.setReplyAdminId(-2);

        data.add(datas);
    }

    /**
     * Rejects empty text with a toast, and shows another toast when CustomerService has no open
     * socket. The input is cleared only after a successful send, so the text survives a failed
     * attempt.
     */
    private void sendMessage(String sendContent) {
        Log.i(TAG, "sendMessage: 發送信息" + sendContent);
        if (TextUtils.isEmpty(sendContent)) {
            showInfoToast("信息不能为空");
            return;
        }
        if (CustomerService.webSocketClient != null && CustomerService.isOpen) {
            CustomerService.webSocketClient.send(sendContent);
            // Hiding the keyboard needs a window token, which exists only while some view holds
            // focus.
            if (getCurrentFocus() != null)
                HideKeyBroadUtils.HideSoftInput(this, getCurrentFocus().getWindowToken());
        } else {
            showInfoToast("聊天服务器未连接");
            return;
        }
        editText.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        initView();
        // History is requested only after initView has built the adapter that its success handler
        // fills.
        getHistoryMessage();
    }

    private void startService() {
        if (service == null && !isDestroyed()) {
            service = new Intent(CustomerActivity.this, CustomerService.class);
            startService(service);
        }
    }

    private void getHistoryMessage() {
        // Fetches the stored conversation for the user id saved under "id"; the result is
        // delivered on the main thread.
        RetrofitFactory.INSTANCE.getRetrofit().getCustomerMessage(SPUtil.getString("id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CustomerMessageBean>() {
                    @Override
                    public void accept(CustomerMessageBean customerMessageBean) throws Exception {
                        // The adapter's contents are emptied and a new timestamp put first before
                        // the history is added, and the greeting is appended after it.
                        adapter.getData().clear();
                        addTimeData();
                        adapter.addData(customerMessageBean.getRetData());
                        addInitData();
                        messageList.scrollToPosition(data.size() - 1);

                        // The chat service is started only once history loads, and not once this
                        // screen is gone; if the request fails, this screen never starts it.
                        startService();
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
        Log.i(TAG, "CustomerService onDestroy: ");
        // Stops the service only if this screen started it.
        if (service != null) {
            stopService(service);
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
