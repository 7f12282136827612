/*
 * Lists phone models as a ranked list. Each row is numbered from its layout position, and the top
 * three ranks get their own badge backgrounds.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.ApprarisePhoneNameBean;

import java.util.List;

public class ApprisePhoneNameAdapter extends BaseQuickAdapter<ApprarisePhoneNameBean.RecyclePhonesBean, BaseViewHolder> {
    public ApprisePhoneNameAdapter(@Nullable List<ApprarisePhoneNameBean.RecyclePhonesBean> data) {
        super(R.layout.item_apprise_phone_name, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApprarisePhoneNameBean.RecyclePhonesBean item) {
        int position = helper.getLayoutPosition();
        helper.setText(R.id.phoneName, item.getModel());
        // The position is zero-based and the expression is evaluated left to right, so position 0
        // adds 1 first and then becomes the string "1".
        helper.setText(R.id.phonePosition, position+1+"");
        // Cases 0 to 2 pick distinct drawables, and every later row shares position_other_bg.
        // Every branch sets a background, so a recycled row never keeps an earlier badge.
        switch (position){
            case 0:
                helper.setBackgroundRes(R.id.phonePosition,R.drawable.position_one_bg);
                break;
            case 1:
                helper.setBackgroundRes(R.id.phonePosition,R.drawable.position_two_bg);
                break;
            case 2:
                helper.setBackgroundRes(R.id.phonePosition,R.drawable.position_three_bg);
                break;
            default:
                helper.setBackgroundRes(R.id.phonePosition,R.drawable.position_other_bg);
                break;

        }

    }
}
