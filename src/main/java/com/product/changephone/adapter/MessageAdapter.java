/*
 * Shows a list of notification messages, one row per entry, with its creation time and alert text.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.MessageBean;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageBean.InformationsBean,BaseViewHolder> {

    public MessageAdapter(@Nullable List<MessageBean.InformationsBean> data) {
        super(R.layout.item_message_notification, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean.InformationsBean item) {
        // Both values go into the text views as given, with no date or text formatting applied.
        helper.setText(R.id.messageTime,item.getCreateTime());
        helper.setText(R.id.messageContent,item.getAlert());
    }
}
