/*
 * Drives an expandable list of appraisal questions in which each group has one child row holding a
 * grid of options. setData stores the full question list in proData but shows only the first
 * question, and addData reveals later ones from proData by index. getChildView builds a new
 * AppriseChildAdapter on every bind and seeds it with the group's saved positions. Each option
 * click writes the positions and the derived ids back into the group bean before calling the
 * OnContentClick listener. expandPosition tells getGroupView which group hides its summary and
 * change label.
 */
package com.product.changephone.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.product.changephone.R;
import com.product.changephone.bean.AppriseItemParams;

import java.util.ArrayList;
import java.util.List;

public class AppriseContentAdapter extends BaseExpandableListAdapter {



    private Context mcontext;
    /**
     * Every question passed to setData; data holds only the questions revealed so far and is what
     * the list shows.
     */
    private List<AppriseItemParams> proData = new ArrayList<>();
    private List<AppriseItemParams> data = new ArrayList<>();

    public AppriseContentAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    /**
     * proData is appended to rather than cleared, and data gains only the first element, so an
     * empty list throws at get(0).
     */
    public void setData(List<AppriseItemParams> data) {
        proData.addAll(data);
        this.data.add(data.get(0));
        notifyDataSetChanged();
    }

    public List<AppriseItemParams> getData() {
        return data;
    }

    /**
     * position indexes proData, not data. Passing data.size() reveals the next question in order,
     * for example 1 right after setData.
     */
    public void addData(int position){
        data.add(proData.get(position));
        notifyDataSetChanged();
    }

    public interface OnContentClick{
        void OnClick(int position);
    }

    /**
     * It is invoked from option clicks without a null check, so it must be set before any option
     * is tapped.
     */
    OnContentClick onContentClick;

    public void setOnContentClick(OnContentClick onContentClick) {
        this.onContentClick = onContentClick;
    }

    /**
     * Index of the group whose summary and change label are hidden; it starts at the first group.
     * Setting it does not redraw, so the change shows only on the next group rebind.
     */
    private int expandPosition = 0;

    public void setExpandPosition(int expandPosition) {
        this.expandPosition = expandPosition;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift as groups are added.
        return false;
    }

    @Override
    public String getGroup(int groupPosition) {
        return data.get(groupPosition).getTitle();
    }

    @Override
    public List<AppriseItemParams.ListBean> getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getList();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_apprise_group,parent,false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (GroupHolder) convertView.getTag();
        }
        AppriseItemParams params = data.get(groupPosition);
        // The open group already shows its options below, so its summary and change label are
        // hidden. INVISIBLE keeps their space in the row.
        if(expandPosition == groupPosition){
            holder.chooseContent.setVisibility(View.INVISIBLE);
            holder.change.setVisibility(View.INVISIBLE);
        }else{
            holder.chooseContent.setVisibility(View.VISIBLE);
            holder.change.setVisibility(View.VISIBLE);
            // Only single-select groups (multiSelect 1) show the chosen title; the first saved
            // position is parsed back from its string form. Multi-select groups, and groups with
            // nothing chosen, show an empty summary.
            if(params.getSelectIds().size() > 0) {
                if(params.getMultiSelect() == 1){
                    holder.chooseContent.setText(params.getList().get(Integer.parseInt(params.getSelectPosition().get(0))).getTitle());
                }else{
                    holder.chooseContent.setText("");
                }

            }else{
                holder.chooseContent.setText("");
            }
        }
        holder.title.setText(params.getTitle());
        return convertView;
    }

    /**
     * 处理选中的项
     * @param selectIds
     */
    private void dealSelectIds(AppriseItemParams params, List<String> selectIds){
        // Clearing first keeps the ids matched to the current positions. Each position string
        // indexes params.getList(), so ["0","2"] passes the retrieve ids of options 0 and 2 to
        // setSelectId.
        params.getSelectIds().clear();
        for (String mselect : selectIds){
            params.setSelectId(params.getList().get(Integer.parseInt(mselect)).getRetrieveSubsidiaryId());
        }
    }



    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_apprise_child,parent,false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ChildHolder) convertView.getTag();
        }
        // A new layout manager and adapter are created on every bind, so the adapter's selection
        // is rebuilt from the group bean each time.
        holder.list.setLayoutManager(new GridLayoutManager(mcontext,2));
        AppriseChildAdapter adapter = new AppriseChildAdapter(data.get(groupPosition).getList());
        // multiSelect 2 selects toggle mode; any other value gives single choice.
        if(data.get(groupPosition).getMultiSelect() == 2){
            adapter.setMult(true);
        }else{
            adapter.setMult(false);
        }

        // Seeds the new adapter with the positions saved on the bean, so earlier picks stay
        // highlighted after a rebind.
        if(data.get(groupPosition).getSelectPosition() != null) {
            adapter.selectPositions.addAll(data.get(groupPosition).getSelectPosition());
        }
        holder.list.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // The order matters. Positions are updated first, then ids are derived from them,
                // then the list is handed to the bean, and only then is the listener told which
                // group changed.
                adapter.setSelectPosition(position);
                dealSelectIds(data.get(groupPosition), adapter.selectPositions);
                data.get(groupPosition).setSelectPosition(adapter.selectPositions);
                onContentClick.OnClick(groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child row, the option grid.
        return 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder{
        TextView title;
        TextView chooseContent;
        TextView change;
        public GroupHolder(View v) {
            title = v.findViewById(R.id.title);
            chooseContent = v.findViewById(R.id.chooseContent);
            change = v.findViewById(R.id.change);
        }
    }
    class ChildHolder{
        RecyclerView list;

        public ChildHolder(View v) {
            list = v.findViewById(R.id.list);
        }
    }
}
