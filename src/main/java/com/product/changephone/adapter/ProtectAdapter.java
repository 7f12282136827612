/*
 * Lists protection entries, showing each entry's description as the row title and its text as the
 * body.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.ProtectBean;

import java.util.List;

public class ProtectAdapter extends BaseQuickAdapter<ProtectBean,BaseViewHolder> {

    public ProtectAdapter(@Nullable List<ProtectBean> data) {
        super(R.layout.item_protect, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProtectBean item) {
        // The description feeds the title view and the text feeds the content view, both
        // unformatted.
        helper.setText(R.id.title,item.getDescription());
        helper.setText(R.id.content,item.getText());
    }
}
