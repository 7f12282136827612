/*
 * Shows the appraisal sub-items of a phone in an order's detail page. Each row puts the sub-item's
 * name in the state slot and its title in the item-name slot.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.OrderDetailBean;

import java.util.List;

public class OrderDetailAppriseInfoAdapter extends BaseQuickAdapter<OrderDetailBean.EvaluatePhonesBean.EvaluatePhoneSubsidiariesBean,BaseViewHolder> {

    private TextView itemName;
    public OrderDetailAppriseInfoAdapter(@Nullable List<OrderDetailBean.EvaluatePhonesBean.EvaluatePhoneSubsidiariesBean> data) {
        super(R.layout.item_apprise_phone_content, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailBean.EvaluatePhonesBean.EvaluatePhoneSubsidiariesBean item) {
        // The name feeds the appriseState view and the title feeds appriseItemName, so the
        // field-to-view pairing is crossed relative to the names.
        helper.setText(R.id.appriseState,item.getName());
        helper.setText(R.id.appriseItemName,item.getTitle());
    }
}
