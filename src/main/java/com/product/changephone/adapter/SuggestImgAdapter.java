/*
 * Manages review image slots. A slot with a portrait shows the image and a close button; an empty
 * slot shows the add icon. Closing a slot edits the adapter's own list and rebinds every row.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.SuggestBean;

import java.util.List;

public class SuggestImgAdapter extends BaseQuickAdapter<SuggestBean.OrderRemarksBean, BaseViewHolder> {



    public SuggestImgAdapter(@Nullable List<SuggestBean.OrderRemarksBean> data) {
        super(R.layout.item_suggest_img, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, SuggestBean.OrderRemarksBean item) {



        if (!TextUtils.isEmpty(item.getPortrait())) {
            ImageView iv=helper.getView(R.id.img);
            Glide.with(mContext).load(item.getPortrait()).into(iv);
            helper.setVisible(R.id.close,true);
            helper.getView(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The last remaining slot is emptied instead of removed, so the list never
                    // drops to zero entries and the add icon stays on screen. With three slots,
                    // closing position 1 removes it and leaves two.
                    if (helper.getLayoutPosition()==0&&getData().size()==1){
                        getData().get(0).setPortrait("");
                    }else {
                        getData().remove(helper.getLayoutPosition());
                    }
                    notifyDataSetChanged();
                }
            });
        }else {
            helper.setImageResource(R.id.img,R.mipmap.ic_add_suggest);
            helper.setVisible(R.id.close,false);
        }
        // Shows the zero-based layout position over 4, so the first slot reads 0/4.
        helper.setText(R.id.position,helper.getLayoutPosition()+"/4");
    }
}
