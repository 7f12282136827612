/*
 * Shows a row of spec options, each either enabled and selectable or greyed out. The adapter holds
 * at most one selected position; setSelectPosition toggles it and rebinds every row so that only
 * the matching enabled row shows as selected.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.PhoneDetailBean;

import java.util.List;

public class ShopTypeAdapter extends BaseQuickAdapter<PhoneDetailBean.SpecsBean.ListBean, BaseViewHolder> {


    public ShopTypeAdapter(@Nullable List<PhoneDetailBean.SpecsBean.ListBean> data) {
        super(R.layout.item_shop_type, data);
    }


    /**
     * Selecting the current position clears it to -1, and any other position moves the selection.
     * For example, 2 then 2 gives -1, and 2 then 4 gives 4. A full refresh is needed so the row
     * that lost the selection is redrawn as well.
     */
    public void setSelectPosition(int position) {
        if (selectPosition == position) {
            selectPosition = -1;
        } else {
            selectPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * -1 means nothing is selected. The value is compared against layout positions during binding.
     */
    public int selectPosition = -1;

    @Override
    protected void convert(BaseViewHolder helper, PhoneDetailBean.SpecsBean.ListBean item) {

        helper.setText(R.id.shopType, item.getSpecName());
        // Enabled items get back the layout's background and text colours, which a recycled
        // holder may have lost to a disabled item.
        if (item.isEnable()) {
            helper.getView(R.id.shopType).setBackgroundResource(R.drawable.option_bg);
            ((TextView) helper.getView(R.id.shopType)).setTextColor(ContextCompat.getColorStateList(mContext, R.color.option_text));
            if (selectPosition == helper.getLayoutPosition()) {
                helper.getView(R.id.shopType).setSelected(true);
            } else {
                helper.getView(R.id.shopType).setSelected(false);
            }
        } else {
            helper.getView(R.id.shopType).setBackgroundResource(R.drawable.tab_unenable);

            TextView textView = helper.getView(R.id.shopType);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray_e5));
        }
    }
}
