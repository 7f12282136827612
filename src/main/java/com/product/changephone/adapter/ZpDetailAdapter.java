/*
 * Binds gift items to list rows in one of two layouts and keeps a set of chosen rows, stored as
 * position strings and capped at a settable maximum. setSelectPosition(String) toggles an entry in
 * that shared list and rebinds every row, and convert then reads the list to check or select each
 * row.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.PhoneDetailBean;
import com.product.changephone.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ZpDetailAdapter extends BaseQuickAdapter<PhoneDetailBean.PresentBean, BaseViewHolder> {
    private int  optional = 1;
    /**
     * Entries are decimal layout positions such as "3", and convert builds the same form from each
     * row's position.
     */
    private List<String> selectPosition = new ArrayList<>();
    boolean mIsDetail = true;
    @Override
    protected void convert(BaseViewHolder helper, PhoneDetailBean.PresentBean item) {
        if (mIsDetail) {
            ImageView imageView = helper.getView(R.id.zpImg);
            TextView textView = helper.getView(R.id.zpName);
            TextView desTv = helper.getView(R.id.zpDes);
            CheckBox checkBox = helper.getView(R.id.choose);
            Glide.with(mContext).load(item.getImg()).into(imageView);
            desTv.setText(item.getDescribe());
            textView.setText(item.getName());
            // The box never toggles itself, so its state comes only from selectPosition.
            checkBox.setClickable(false);
            if (selectPosition.contains(helper.getLayoutPosition()+"")){
                checkBox.setChecked(true);
            }else {
                checkBox.setChecked(false);
            }
        } else {
            helper.setText(R.id.shopType, item.getName());
            if (selectPosition.contains(helper.getLayoutPosition()+"")){
                helper.getView(R.id.shopType).setSelected(true);
            }else {
                helper.getView(R.id.shopType).setSelected(false);
            }

        }
    }

    public ZpDetailAdapter(@Nullable List<PhoneDetailBean.PresentBean> data) {
        super(R.layout.item_zengpin_detail, data);
    }

    public ZpDetailAdapter(@Nullable List<PhoneDetailBean.PresentBean> data, boolean showDetail) {
        // Always inflates item_shop_type, whatever showDetail is.
        super(R.layout.item_shop_type, data);
        mIsDetail = showDetail;
    }

    /**
     * Returns the live list, so changes made by callers reach convert.
     */
    public List<String> getSelectPosition() {
        return selectPosition;
    }

    /**
     * Swaps the list reference without rebinding rows.
     */
    public void setSelectPosition(List<String> selectPosition) {
        this.selectPosition = selectPosition;
    }

    /**
     * Removes an entry that is present; otherwise adds it unless the list already holds optional
     * entries. With optional 1 and ["0"], passing "2" shows the limit toast and changes nothing,
     * while passing "0" empties the list.
     */
    public void setSelectPosition(String selectPosition) {
        if (this.selectPosition.contains(selectPosition)){
            this.selectPosition.remove(selectPosition);
        }else {
            if (this.selectPosition.size()==optional){
                ToastUtils.getInstance(mContext).showToast("最多可选择"+optional+"个赠品");
                return;
            }
            this.selectPosition.add(selectPosition);
        }
        notifyDataSetChanged();
    }

    public void setMaxChooseSize(int size){
        this.optional = size;
    }

}
