/*
 * Shows review images, loading each string as an image source into the row's ImageView with Glide.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;

import java.util.List;

public class ShowSuggestImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {



    public ShowSuggestImgAdapter(@Nullable List<String> data) {
        super(R.layout.item_suggest_img, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {




        ImageView iv=helper.getView(R.id.img);
        // Glide is tied to the adapter's context, so each load follows that context's lifecycle.
        Glide.with(mContext).load(item).into(iv);

    }
}
