/*
 * Shows the appraisal report rows, each with a question's title next to the option text that was
 * picked. Saved selections are index strings into the item's option list.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.AppriseItemParams;

import java.util.List;

/**
 * 品鉴报告页中显示细节的adapter
 */
public class ApprisePhoneContentDisplayAdapter extends BaseQuickAdapter<AppriseItemParams, BaseViewHolder> {

    private TextView itemName;

    public ApprisePhoneContentDisplayAdapter(@Nullable List<AppriseItemParams> data) {
        super(R.layout.item_apprise_phone_content, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppriseItemParams item) {
        // Single-select items show the chosen option's title; other items join every selected
        // title with "/", so two picks give "A/B".
        if (item.getMultiSelect() == 1){
            // Single-choice items read only the first saved position, so at least one must exist
            // or get(0) throws.
            helper.setText(R.id.appriseState, item.getList().get(Integer.parseInt(item.getSelectPosition().get(0))).getTitle());
        }else{
            String state = "";
            for (String position : item.getSelectPosition()){
                // The separator is added only when state is non-empty, so picks A then B give
                // "A/B" with no leading slash.
                state = state + (state.isEmpty() ? "" : "/") + item.getList().get(Integer.parseInt(position)).getTitle();
            }
            helper.setText(R.id.appriseState, state);
        }

        helper.setText(R.id.appriseItemName, item.getTitle());

    }
}
