/*
 * Lists the deductions applied to an order. Red packet entries show the packet icon and the amount
 * used; other entries show the phone name and its discount. All rows share one background colour
 * given at construction.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.ZheKoubean;

import java.util.List;

public class ZheKouAdapter extends BaseQuickAdapter<ZheKoubean, BaseViewHolder> {


    /**
     * A colour resource id, resolved through ContextCompat on each bind rather than stored as a
     * colour value.
     */
    private final int color;


    public ZheKouAdapter(@Nullable List<ZheKoubean> data,int color) {
        super(R.layout.item_zhekou, data);
        this.color=color;

    }

    @Override
    protected void convert(BaseViewHolder helper, ZheKoubean item) {
        helper.setBackgroundColor(R.id.zhekouLayout, ContextCompat.getColor(mContext, color));
        // Each branch sets both visibilities, so a recycled row switches cleanly between the two
        // kinds of entry.
        if (item.isRedPackage()){
            helper.setVisible(R.id.redImg,true);
            helper.setVisible(R.id.phoneName,false);
            helper.setText(R.id.state,"使用");
            helper.setText(R.id.money,"￥"+item.getUserRedPackageMoney());

        }else {
            helper.setVisible(R.id.redImg,false);
            helper.setVisible(R.id.phoneName,true);
            helper.setText(R.id.state,"折扣减免");
            helper.setText(R.id.money,"￥"+item.getZhekouMoney());

            helper.setText(R.id.phoneName,item.getPhoneName());

        }


    }
}
