/*
 * Lists check-in records, showing each record's creation time and the check-in amount with a yuan
 * suffix.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.QiandaoListBean;

import java.util.ArrayList;

public class QiandaoDetailAdapter extends BaseQuickAdapter<QiandaoListBean.CheckInDetailsBean,BaseViewHolder>{
    public QiandaoDetailAdapter(@Nullable ArrayList<QiandaoListBean.CheckInDetailsBean> data) {
        super(R.layout.item_qiandao_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QiandaoListBean.CheckInDetailsBean item) {
        helper.setText(R.id.time,item.getCreateTime());
        // The amount is concatenated as returned by the getter, so its decimal formatting is
        // whatever that value prints as, followed by " 元".
        helper.setText(R.id.money,item.getCheckInAmount()+" 元");
    }
}
