/*
 * Lets the user choose one option per spec group of a product. Each group is a row with a title
 * and a wrapped list of options. The selected index for each group is stored on its SpecsBean, so
 * it survives rebinds. After each tap, options that no product combination allows with the current
 * picks are disabled. Once every group has a pick, the chosen spec ids are sent to the
 * OnShopTypeChoose listener as a JSON array string.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.JsonArray;
import com.product.changephone.R;
import com.product.changephone.bean.PhoneDetailBean;

import java.util.ArrayList;

public class PhoneSpecsAdapter extends BaseQuickAdapter<PhoneDetailBean.SpecsBean,BaseViewHolder> {

    /**
     * Holds the product's valid spec combinations (getProductSpecs), which checkCanChoose matches
     * options against. The constructor reads data.getSpecs() first, so data cannot be null.
     */
    public PhoneDetailBean phoneDetailBean;
    OnShopTypeChoose onShopTypeChoose;
    public PhoneSpecsAdapter(@Nullable PhoneDetailBean data) {
        super(R.layout.item_specs, data.getSpecs());
        phoneDetailBean = data;
    }


    /**
     * Returns true only if every group's choose flag is set. With no groups at all, it returns
     * true.
     */
    public boolean getIsChoose(){
        for (PhoneDetailBean.SpecsBean datum : mData) {
            if(!datum.isChoose()){
                return false;
            }
        }
        return true;
    }


    @Override
    protected void convert(BaseViewHolder helper, final PhoneDetailBean.SpecsBean item) {
        helper.setText(R.id.title,item.getSpecName());
        Log.i(TAG, "convert: "+item.getSpecName()+"i "+item.getList().get(0).getSpecsId());
        RecyclerView contentList =helper.getView(R.id.specsContentList);

        // Turning off vertical scrolling keeps the nested option list from scrolling inside the
        // outer list. The flexbox layout wraps the options onto new lines instead.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext,RecyclerView.HORIZONTAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        contentList.setLayoutManager(flexboxLayoutManager);
        // A new inner adapter is created on every bind and seeded with the group's stored
        // selectPosition. This keeps the pick visible after notifyDataSetChanged rebinds the rows.
        final ShopTypeAdapter adapter = new ShopTypeAdapter(item.getList());

        adapter.setSelectPosition(item.getSelectPosition());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Options that checkCanChoose has disabled ignore taps entirely.
                if(!adapter.getData().get(position).isEnable()){
                    return;
                }
                adapter.setSelectPosition(position);
                // The inner adapter's selectPosition after the call decides the group's state. A
                // value of -1 clears the group's pick and choose flag. Any other value records the
                // tapped position.
                if(((ShopTypeAdapter)adapter).selectPosition!=-1){
                    //可选刷新
                    item.setSelectPosition(position);
                    item.setChoose(true);
                }else{
                    item.setSelectPosition(-1);
                    item.setChoose(false);
                }

                // Ids are added in group order. For example, picks "a" in the first group and "b"
                // in the second give the string ["a","b"].
                if(getIsChoose() && onShopTypeChoose!=null){
                    JsonArray arrayAll = new JsonArray();
                    for (PhoneDetailBean.SpecsBean datum : mData) {
                        arrayAll.add(datum.getList().get(datum.getSelectPosition()).getSpecsId());
                    }
                    onShopTypeChoose.onAllChoose(arrayAll.toString());
                }


                //组合变更状态

                ArrayList<String> arrayList = new ArrayList<>();

                // Only groups with a pick (position 0 or above) contribute an id, so the list
                // length equals the number of groups chosen so far.
                for (PhoneDetailBean.SpecsBean datum : mData) {
                    int selectPosition = datum.getSelectPosition();
                    if (selectPosition>=0){
                        arrayList.add(datum.getList().get(selectPosition).getSpecsId());
                    }
                }
                checkCanChoose(arrayList);
            }
        });
        contentList.setAdapter(adapter);
    }

    /**
     * 那些不能选
     */
    private void checkCanChoose(ArrayList<String> arrayList){
        // With no picks left, every option in every group is enabled again and the rows are
        // refreshed.
        int size = arrayList.size();
        if(size == 0){
            for (PhoneDetailBean.SpecsBean datum : mData) {
                for (PhoneDetailBean.SpecsBean.ListBean listBean : datum.getList()) {
                    listBean.setEnable(true);
                }
            }
            notifyDataSetChanged();
            return;
        }
        for (PhoneDetailBean.SpecsBean datum : mData) {
            // Groups that already have a pick are skipped, so their options keep their current
            // enable flags.
            if(datum.isChoose()){
                continue;
            }
            for (PhoneDetailBean.SpecsBean.ListBean listBean : datum.getList()) {
                for (PhoneDetailBean.ProductSpecsBean productSpec : phoneDetailBean.getProductSpecs()) {
                    String pSpecId = productSpec.getSpecsId();
                    if(size == 1){
                        // Matching is a substring check on the combination's id string. With pick
                        // "1" and combinations "1,3" and "2,4", option "3" matches the first and
                        // is enabled, while option "4" matches neither and stays disabled. Break
                        // stops at the first match, and continue moves on after setting the flag
                        // to false.
                        if(pSpecId.contains(arrayList.get(0)) && pSpecId.contains(listBean.getSpecsId())){
                            listBean.setEnable(true);
                        }else{
                            listBean.setEnable(false);
                            continue;
                        }
                        break;
                    }

                    if(size == 2){
                        if(pSpecId.contains(arrayList.get(0)) && pSpecId.contains(arrayList.get(1)) && pSpecId.contains(listBean.getSpecsId())){
                            listBean.setEnable(true);
                        }else{
                            listBean.setEnable(false);
                            continue;
                        }
                        break;
                    }

                }
            }
        }
        // Rebinds every row so the new enable flags show. This also rebuilds each inner adapter
        // from the stored selections.
        notifyDataSetChanged();
    }

    public OnShopTypeChoose getOnShopTypeChoose() {
        return onShopTypeChoose;
    }

    public void setOnShopTypeChoose(OnShopTypeChoose onShopTypeChoose) {
        this.onShopTypeChoose = onShopTypeChoose;
    }

    /**
     * The listener receives the JSON array string of selected spec ids, in group order.
     */
    public static interface OnShopTypeChoose{
        void onAllChoose(String specsId);
    }
}
