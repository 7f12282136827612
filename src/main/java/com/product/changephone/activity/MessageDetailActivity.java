/*
 * Shows a single notification message passed in by the launching screen, displaying its alert text
 * and creation time. It then calls the message-detail endpoint with the message's id.
 */
package com.product.changephone.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.bean.MessageBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.weight.TopBarView;

import io.reactivex.functions.Consumer;

public class MessageDetailActivity extends BaseActivity {

    /**
     * Message passed in under the "data" extra. It must be present and be a
     * MessageBean.InformationsBean, as initView reads its fields directly.
     */
    private MessageBean.InformationsBean data;

    @Override
    protected void initView() {
        ((TopBarView)findViewById(R.id.backBar)).setOnBackClickListener(this);
        data = (MessageBean.InformationsBean) getIntent().getSerializableExtra("data");

        ((TextView) findViewById(R.id.messageContent)).setText(data.getAlert());
        ((TextView) findViewById(R.id.messageTime)).setText(data.getCreateTime());

        setRead();
    }

    /**
     * Requests the detail endpoint for this message id. Both the response and any error are
     * ignored, so only the request reaching the server matters here.
     */
    private void setRead() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE
                .getRetrofit().getMessageDetail(data.getId())).subscribe(new Consumer<MessageBean.InformationsBean>() {
            @Override
            public void accept(MessageBean.InformationsBean informationsBean) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);

        initView();
    }
}
