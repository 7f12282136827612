/*
 * Lists collected products with their image, name and red-packet amount, and gives each row a
 * cancel button. Taps on that button go to an optional OnCanCelClick listener with the row's
 * layout position. The adapter itself does not remove the item.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.CollectBean;

import java.util.ArrayList;

public class CollectAdapter extends BaseQuickAdapter<CollectBean.ProductsBean, BaseViewHolder> {
    public CollectAdapter(@Nullable ArrayList<CollectBean.ProductsBean> data) {
        super(R.layout.item_collect, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectBean.ProductsBean item) {
        Glide.with(mContext).load(item.getImg()).into((ImageView) helper.getView(R.id.phoneImg));
        helper.setText(R.id.phoneName, item.getProductName());
        helper.setText(R.id.money, "￥" + item.getRedPacketAmount());
        // A new click listener is attached on every bind and replaces the previous one. The
        // position is read at click time, so it stays correct after rows shift.
        helper.getView(R.id.cancelCollect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no listener is set, the tap does nothing.
                if (onCanCelClick != null) {
                    onCanCelClick.onClick(helper.getLayoutPosition());
                }
            }
        });

    }

    private OnCanCelClick onCanCelClick;

    public interface OnCanCelClick {
        void onClick(int position);
    }

    public void setOnCanCelClick(OnCanCelClick onCanCelClick) {
        this.onCanCelClick = onCanCelClick;
    }
}
