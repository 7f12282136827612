/*
 * Shows inspection checklist rows, each with a title and a status icon.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.CheckBean;

import java.util.List;

public class CheckAdapter extends BaseQuickAdapter<CheckBean, BaseViewHolder> {
    public CheckAdapter(@Nullable List<CheckBean> data) {
        super(R.layout.item_check, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckBean item) {
        // The checked flag sets a base icon. A check state of 1, 2 or 3 then overrides it with the
        // no, question or right icon, and any other state keeps the base icon.
        if (item.isChecked()) {
            helper.setImageResource(R.id.checkState, R.mipmap.ic_right);
        } else {
            helper.setImageResource(R.id.checkState, R.mipmap.ic_sex_check_default);
        }

        int state = item.getCheckState();
        switch (state) {
            case 1:
                helper.setImageResource(R.id.checkState, R.mipmap.ic_check_no);
                break;
            case 2:
                helper.setImageResource(R.id.checkState, R.mipmap.ic_check_wen);
                break;
            case 3:
                helper.setImageResource(R.id.checkState, R.mipmap.ic_right);
                break;

        }

        helper.setText(R.id.checkTitle, item.getCheckTitle());

    }
}
