/*
 * Lists red-packet usage records, each showing the order number, the packet amount and a product
 * summary view. The summary takes the product image, its name and up to three formatted spec
 * lines.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.RedPackageUseBean;
import com.product.changephone.weight.ItemOrderPhoneInfo;

import java.util.ArrayList;

public class RedPackageUseDetailAdapter extends BaseQuickAdapter<RedPackageUseBean.RedPacketDetailsListBean,BaseViewHolder> {
    public RedPackageUseDetailAdapter(@Nullable ArrayList<RedPackageUseBean.RedPacketDetailsListBean> data) {
        super(R.layout.item_redpackage_user_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPackageUseBean.RedPacketDetailsListBean item) {
        // Both labels prefix the raw values: "订单号：" before the order id and "￥" before the red
        // amount.
        helper.setText(R.id.orderNum,"订单号："+item.getOrderId());
        helper.setText(R.id.money, "￥"+item.getRedAmount());
        ItemOrderPhoneInfo phoneInfo = helper.getView(R.id.phoneInfoView);
        // Each spec is shown as "parent : value", up to three of them.
        switch (item.getProductSpecifcation().size()){
            // With no specs, an empty string is passed as the single spec line.
            case 0:
                phoneInfo.setViewArgus(item.getImg(),item.getProductName(),"");
                break;
            case 1:
                phoneInfo.setViewArgus(item.getImg(),item.getProductName(),item.getProductSpecifcation().get(0).getParentSpecs()+" : "+item.getProductSpecifcation().get(0).getSpecs());
                break;
            case 2:
                phoneInfo.setViewArgus(item.getImg(),item.getProductName(),item.getProductSpecifcation().get(0).getParentSpecs()+" : "+item.getProductSpecifcation().get(0).getSpecs()
                ,item.getProductSpecifcation().get(1).getParentSpecs()+" : "+item.getProductSpecifcation().get(1).getSpecs());
                break;
            case 3:
            // Three or more specs share this branch, and only the first three are shown. For
            // example, with four specs, get(3) is never read.
            default:
                phoneInfo.setViewArgus(item.getImg(),item.getProductName(),item.getProductSpecifcation().get(0).getParentSpecs()+" : "+item.getProductSpecifcation().get(0).getSpecs()
                        ,item.getProductSpecifcation().get(1).getParentSpecs()+" : "+item.getProductSpecifcation().get(1).getSpecs(),item.getProductSpecifcation().get(2).getParentSpecs()+" : "+item.getProductSpecifcation().get(2).getSpecs());
                break;
        }
    }
}
