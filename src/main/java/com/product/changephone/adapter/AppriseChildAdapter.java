/*
 * Binds option titles in an appraisal choice list and marks which rows are selected. Selections
 * are kept as position strings in selectPositions. setMult chooses between toggling and
 * single-choice behaviour, setSelectPosition updates the set and redraws, and convert marks a row
 * selected when its layout position string is in the set.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.AppriseItemParams;

import java.util.ArrayList;
import java.util.List;

public class AppriseChildAdapter extends BaseQuickAdapter<AppriseItemParams.ListBean, BaseViewHolder> {

    /**
     * When true, a click toggles its position in or out of the set; when false, a click replaces
     * the whole selection with that one position.
     */
    boolean isMult = false;

    /**
     * Positions are stored as decimal strings, so 3 is kept as "3". Because they are strings,
     * remove matches by value rather than removing by index.
     */
    List<String> selectPositions = new ArrayList<>();

    /**
     * 当前子界面中选中的点击位置，多选时切换该位置的选中状态，单选时只保留该位置
     * @param position
     */
    public void  setSelectPosition(int position){
        if(isMult) {
            if(selectPositions.contains(position+"")){
                selectPositions.remove(position+"");
            }else{
                selectPositions.add(position+"");
            }
        }else{
            selectPositions.clear();
            selectPositions.add(position+"");
        }
        notifyDataSetChanged();
    }


    public AppriseChildAdapter(@Nullable List<AppriseItemParams.ListBean> data) {
        super(R.layout.item_apprise_choice, data);
    }

    public void setMult(boolean mult) {
        isMult = mult;
    }

    @Override
    protected void convert(BaseViewHolder helper, AppriseItemParams.ListBean item) {

        helper.setText(R.id.appriseItem, item.getTitle());

        // The layout position is converted to the same string form for the lookup. Both branches
        // set the state, so a recycled row never keeps an old highlight.
        if(selectPositions.contains(helper.getLayoutPosition()+"")){
            helper.getView(R.id.appriseItem).setSelected(true);
        }else{
            helper.getView(R.id.appriseItem).setSelected(false);
        }

    }
}
