/*
 * Renders the brand list as a side menu with one highlighted row. selectPosition holds the chosen
 * layout position, and setSelectPosition changes it and redraws every row so the old highlight is
 * cleared.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.BrandBean;

import java.util.List;

public class BrandAdapter extends BaseQuickAdapter<BrandBean.BrandsBean, BaseViewHolder> {
    /**
     * It is public so callers can read the current choice. It starts at 0, so the first brand is
     * highlighted before any tap.
     */
    public int selectPosition = 0;

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public BrandAdapter(@Nullable List<BrandBean.BrandsBean> data) {
        super(R.layout.item_apprise_brand, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BrandBean.BrandsBean item) {
        helper.setText(R.id.brandName, item.getName());
        // Both branches set text size, colour, background and marker, so a recycled row never
        // keeps the highlight. The chosen row gets 16sp primary-coloured text on white with the
        // marker shown, and other rows get 14sp text on grey.
        if(helper.getLayoutPosition() == selectPosition){
            ((TextView)helper.getView(R.id.brandName)).setTextSize(16);
            helper.setTextColor(R.id.brandName, ContextCompat.getColor(helper.itemView.getContext(),R.color.colorPrimary));
            helper.setBackgroundColor(R.id.itemLayout, ContextCompat.getColor(helper.itemView.getContext(), R.color.colorWhite));
            helper.setVisible(R.id.selectType, true);
        }else{
            ((TextView)helper.getView(R.id.brandName)).setTextSize(14);
            helper.setVisible(R.id.selectType, false);
            helper.setTextColor(R.id.brandName, ContextCompat.getColor(helper.itemView.getContext(),R.color.colorBlack_17));
            helper.setBackgroundColor(R.id.itemLayout, ContextCompat.getColor(helper.itemView.getContext(), R.color.colorGray_f5));
        }
    }
}
