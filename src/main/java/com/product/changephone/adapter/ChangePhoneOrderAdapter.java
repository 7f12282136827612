/*
 * Binds a list of strings to the change-phone order row layout. convert sets no views, so each row
 * shows the layout's default contents.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;

import java.util.List;

public class ChangePhoneOrderAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ChangePhoneOrderAdapter(@Nullable List<String> data) {
        super(R.layout.item_change_phone_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        int position = helper.getLayoutPosition();
    }
}
