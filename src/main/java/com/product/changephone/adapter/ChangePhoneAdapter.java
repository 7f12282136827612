/*
 * Binds trade-in phone cards showing an image, the struck-through original price, the name, a sale
 * badge, and the price left to pay after the appraised value is subtracted. The appraised value is
 * read from the static MainFragment.apprisePrice, so it must be set before these rows are bound.
 */
package com.product.changephone.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.HomeChangePhoneBean;
import com.product.changephone.fragment.MainFragment;

import java.math.BigDecimal;
import java.util.List;

public class ChangePhoneAdapter extends BaseQuickAdapter<HomeChangePhoneBean, BaseViewHolder> {
    public ChangePhoneAdapter(@Nullable List<HomeChangePhoneBean> data) {
        super(R.layout.item_home_change_phone, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeChangePhoneBean item) {
        Glide.with(mContext).load(item.getImg()).into((ImageView) helper.getView(R.id.phoneImg));
        helper.setText(R.id.phoneProPrice, "￥" + item.getOriginalPrice());
        TextView tv = helper.getView(R.id.phoneProPrice);
        // setFlags replaces the paint's existing flags, so anti-aliasing is passed together with
        // strike-through.
        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG); //中划线
        helper.setText(R.id.phoneName, item.getProductName());
        // An isSale value of 1 shows the doubleChange badge; any other value hides it.
        if(item.getIsSale() == 1){
            helper.setVisible(R.id.doubleChange, true);
        }else{
            helper.setVisible(R.id.doubleChange, false);
        }


        // The net price is clamped at zero. For 2999.00 minus 3200, the result is -201.00,
        // compareTo is negative, and the row shows ￥0. For 2999.00 minus 1000, the row shows
        // ￥1999.00, keeping the scale of two decimals.
        BigDecimal decimal = item.getOriginalPrice().subtract(MainFragment.apprisePrice);
        int result = decimal.compareTo(BigDecimal.valueOf(0));
        Log.i(TAG, "convert: " + decimal.toString());
        if(result > 0){
            helper.setText(R.id.phoneNewPrice, "￥" + decimal.toString());
        }else{
            helper.setText(R.id.phoneNewPrice, "￥0");
        }

    }
}
