/*
 * Binds each review in the list to an item_suggest row, showing the avatar, nickname, time and
 * text. When the review has image URLs, a horizontal nested list shows them, and tapping one opens
 * ImgDialog with that image's URL. SuggestListActivity creates it and shares its data list.
 */
package com.product.changephone.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.adapter.ShowSuggestImgAdapter;
import com.product.changephone.bean.SuggestBean;
import com.product.changephone.dialog.ImgDialog;

import java.util.ArrayList;

public class SuggestAdapter extends BaseQuickAdapter<SuggestBean.OrderRemarksBean, BaseViewHolder> {


    public SuggestAdapter(@Nullable ArrayList<SuggestBean.OrderRemarksBean> data) {
        super(R.layout.item_suggest,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SuggestBean.OrderRemarksBean item) {

        ImageView ava = helper.getView(R.id.ava);
        TextView userName = helper.getView(R.id.userName);
        TextView time = helper.getView(R.id.time);
        TextView txtContent = helper.getView(R.id.txtContent);
        RecyclerView imgList = helper.getView(R.id.imgList);

        // If the portrait fails to load, the default avatar picture is shown in its place.
        Glide.with(mContext).load(item.getPortrait()).error(R.mipmap.ic_message_ava).into(ava);
        userName.setText(item.getNickname());
        time.setText(item.getCreateTime());
        txtContent.setText(item.getContent());
        // Rows are recycled, so both branches set visibility. Otherwise a row reused for a review
        // without images would still show the previous review's pictures.
        if (item.getFiles()!=null&&item.getFiles().size()>0){
            imgList.setVisibility(View.VISIBLE);
            imgList.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
            // A new adapter and layout manager are made on every bind, built on the review's own
            // file list.
            ShowSuggestImgAdapter adapter = new ShowSuggestImgAdapter(item.getFiles());
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ImgDialog imgDialog = new ImgDialog();
                    Bundle bundle = new Bundle();
                    // position indexes this review's files, because item is the review captured
                    // for this row.
                    bundle.putString("url",item.getFiles().get(position));
                    imgDialog.setArguments(bundle);
                    // The cast needs the list to be hosted by an AppCompatActivity; any other
                    // context throws ClassCastException here.
                    imgDialog.show(((AppCompatActivity)mContext).getSupportFragmentManager(),"");
                }
            });
            imgList.setAdapter(adapter);
        }else {
            imgList.setVisibility(View.GONE);
        }


    }


}
