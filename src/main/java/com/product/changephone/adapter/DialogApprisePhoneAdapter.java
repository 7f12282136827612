/*
 * Lists the phones chosen for price estimation in a dialog, plus a row for adding another phone,
 * using two item types. A phone row shows a picture, name and price, and a badge when the model is
 * this device. Its buttons depend on its position. The first row has no cancel button, and its
 * finish button opens AppriseChooseActivity with isDisplay 1. Any later row gets a cancel button
 * and a reselect button that opens the same activity with isDisplay 2. The add row and the cancel
 * button call the OnSecondAppriseClick listener, and the call is skipped while that listener is
 * unset.
 */
package com.product.changephone.adapter;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.activity.AppriseChooseActivity;
import com.product.changephone.bean.EvaluatePhonesBean;

import java.util.List;

public class DialogApprisePhoneAdapter extends BaseMultiItemQuickAdapter<EvaluatePhonesBean, BaseViewHolder> {
    /**
     * Package-visible receiver for the add and remove actions; it stays null until
     * setOnSecondAppriseClick is called.
     */
    OnSecondAppriseClick onSecondAppriseClick;

    public DialogApprisePhoneAdapter(@Nullable List<EvaluatePhonesBean> data) {
        super(data);
        addItemType(EvaluatePhonesBean.ApprisePhoneInfo, R.layout.item_shop_dialog_apprise_phone);
        addItemType(EvaluatePhonesBean.AddApprisePhoneInfo, R.layout.item_shop_dialog_add_second_phone);
    }

    @Override
    protected void convert(BaseViewHolder helper, EvaluatePhonesBean item) {

        // Branches on the holder's view type, which the base adapter takes from the bean's item
        // type.
        if (helper.getItemViewType() == EvaluatePhonesBean.ApprisePhoneInfo) {
            ImageView phoneImg = helper.getView(R.id.apprisePhoneImg);
            ImageView closeView = helper.getView(R.id.close);
            TextView phoneName = helper.getView(R.id.apprisePhoneName);
            TextView money = helper.getView(R.id.money);
            TextView thisPhoneState = helper.getView(R.id.thisPhoneState);
            TextView finishApprise = helper.getView(R.id.finishApprise);
            TextView cancelChoose = helper.getView(R.id.cancelChoose);
            // If the image fails to load, the generic phone drawable is shown.
            Glide.with(mContext).load(item.getShowPic()).error(R.mipmap.ic_order_phone).into(phoneImg);
            // A null amount shows no price.
            if (item.getAmount() != null) {
                money.setText("￥" + item.getAmount());
            } else {
                money.setText("");
            }
            // An empty model falls back to the device's own model name. The badge check below
            // compares the raw model, so an empty model still leaves the badge hidden.
            if (TextUtils.isEmpty(item.getModel())) {
                phoneName.setText(Build.MODEL);
            } else {
                phoneName.setText(item.getModel());
            }

            if (Build.MODEL.equals(item.getModel())) {
                thisPhoneState.setVisibility(View.VISIBLE);
            } else {
                thisPhoneState.setVisibility(View.GONE);
            }

            // Position decides the row's role. Row 0 is the first phone, whose estimate can be
            // completed or redone; every other phone row can be cancelled or reselected.
            if (helper.getLayoutPosition() == 0) {
                helper.setVisible(R.id.cancelChoose, false);
                // isFinishOneApprise chooses between a grey reselect label and a red
                // complete-estimate label; both open the same chooser.
                if (item.isFinishOneApprise) {
                    finishApprise.setText("重选机型");
                    finishApprise.setTextColor(ContextCompat.getColor(mContext, R.color.txtGray_80));
                } else {
                    finishApprise.setText("完善估价");
                    finishApprise.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed_412));
                }
                closeView.setVisibility(View.GONE);
                finishApprise.setVisibility(View.VISIBLE);
                // Listeners are set again on every bind, so a recycled row always acts for its
                // current position.
                finishApprise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AppriseChooseActivity.class);
                        // isDisplay 1 goes with row 0 and 2 with any later row (compare the else
                        // branch); fromWhere names the shop flow as the caller.
                        intent.putExtra("isDisplay", 1);
                        intent.putExtra("fromWhere", "shop");
                        mContext.startActivity(intent);
                    }
                });
            } else {
                helper.setVisible(R.id.cancelChoose, true);
                cancelChoose.setText("取消机型");

                cancelChoose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSecondAppriseClick != null) {
                            // removeApprise takes no argument, so the tapped row's position is not
                            // passed on.
                            onSecondAppriseClick.removeApprise();
                        }
                    }
                });
                finishApprise.setText("重选机型");
                finishApprise.setTextColor(ContextCompat.getColor(mContext, R.color.txtGray_80));
                finishApprise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AppriseChooseActivity.class);
                        intent.putExtra("isDisplay", 2);
                        intent.putExtra("fromWhere", "shop");
                        mContext.startActivity(intent);
                    }
                });
            }
        }

        // The whole layout of the add row is clickable and hands the tap to gotoApprise.
        if (helper.getItemViewType() == EvaluatePhonesBean.AddApprisePhoneInfo) {
            helper.getView(R.id.appriseLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSecondAppriseClick != null) {
                        onSecondAppriseClick.gotoApprise();
                    }
                }
            });
        }

    }

    public void setOnSecondAppriseClick(OnSecondAppriseClick onSecondAppriseClick) {
        this.onSecondAppriseClick = onSecondAppriseClick;
    }

    public interface OnSecondAppriseClick {
        void gotoApprise();

        void removeApprise();
    }
}
