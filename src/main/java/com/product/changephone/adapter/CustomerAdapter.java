/*
 * Renders a customer-service chat as a list with several row types. Each message bean's item type
 * picks one of four row layouts registered in the constructor, and convert fills the row for that
 * type. The user's own messages take the name and avatar URL from SPUtil preferences. Agent
 * messages and question rows use a fixed agent name, and time rows show the bean's content as the
 * time text. A question row builds a nested list of the bean's questions and forwards taps on rows
 * after the first to the OnQuestionClick listener set through setOnQuestionClick.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.SPContants;
import com.product.changephone.bean.CustomerMessageBean;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.weight.CircleImageView;

import java.util.List;

public class CustomerAdapter extends BaseMultiItemQuickAdapter<CustomerMessageBean.RetDataBean, BaseViewHolder> {
    /**
     * Optional receiver of question-row taps; it is checked for null before each call, so leaving
     * it unset just drops the taps.
     */
    private OnQuestionClick onQuestionClick;

    /**
     * Each type constant is mapped to a row layout here; getItemType on a bean then decides which
     * layout its row uses.
     */
    public CustomerAdapter(@Nullable List<CustomerMessageBean.RetDataBean> data) {
        super(data);
        addItemType(CustomerMessageBean.RetDataBean.Time, R.layout.item_customer_timer);
        addItemType(CustomerMessageBean.RetDataBean.My, R.layout.item_customer_other_message);
        addItemType(CustomerMessageBean.RetDataBean.OTher, R.layout.item_customer_my_message);
        addItemType(CustomerMessageBean.RetDataBean.Question, R.layout.item_customer_my_question);

    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerMessageBean.RetDataBean item) {
        if (item.getItemType() == CustomerMessageBean.RetDataBean.My) {
            helper.setText(R.id.name, SPUtil.getString(SPContants.UserName));
            helper.setText(R.id.content, item.getContent());
            // The avatar URL comes from preferences, not from the message; a failed load falls
            // back to the default avatar drawable.
            Glide.with(mContext)
                    .load(SPUtil.getString(SPContants.UserAva))
                    .error(R.mipmap.ic_mine_message_ava)
                    .into(((CircleImageView) helper.getView(R.id.messageAva)));
        }
        if (item.getItemType() == CustomerMessageBean.RetDataBean.OTher) {
            helper.setText(R.id.name, "换机邦客服");
            helper.setText(R.id.content, item.getContent());
        }
        if (item.getItemType() == CustomerMessageBean.RetDataBean.Question) {
            helper.setText(R.id.name, "换机邦客服");
            RecyclerView questionList = helper.getView(R.id.list);
            // A new layout manager and nested adapter are made on every bind, so a reused row
            // shows this item's questions and not a previous item's.
            questionList.setLayoutManager(new LinearLayoutManager(mContext));
            QuestionAdapter adapter = new QuestionAdapter(item.getQuestionBean());
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Row 0 of the nested list is drawn as a header (see QuestionAdapter), so only
                    // positions 1 and up reach the listener; for example, tapping the third row
                    // passes 2.
                    if (onQuestionClick != null && position > 0) {
                        onQuestionClick.onClick(position);
                    }
                }
            });
            questionList.setAdapter(adapter);
        }
        if (item.getItemType() == CustomerMessageBean.RetDataBean.Time) {
            helper.setText(R.id.time, item.getContent());
        }
    }

    private class QuestionAdapter extends BaseQuickAdapter<CustomerMessageBean.RetDataBean.Question, BaseViewHolder> {

        public QuestionAdapter(List<CustomerMessageBean.RetDataBean.Question> question) {
            super(R.layout.item_question, question);
        }

        @Override
        protected void convert(BaseViewHolder helper, CustomerMessageBean.RetDataBean.Question item) {
            TextView content = helper.getView(R.id.content);
            // The first question row is a black header with the plain text. Later rows are red and
            // prefixed with the alias name, which is why the outer click handler ignores position
            // 0.
            if (helper.getLayoutPosition() == 0) {
                content.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack_4d));
                helper.setText(R.id.content, item.getSendContent());
            } else {
                content.setMinHeight(15);
                content.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed_412));
                helper.setText(R.id.content, item.getAliasName() + item.getSendContent());
            }

        }
    }

    /**
     * Callback for question taps; from this adapter the int overload receives the nested-list
     * position, which is never 0.
     */
    public interface OnQuestionClick {
        public void onClick(int position);

        public void onClick(String content);

    }

    public OnQuestionClick getOnQuestionClick() {
        return onQuestionClick;
    }

    public void setOnQuestionClick(OnQuestionClick onQuestionClick) {
        this.onQuestionClick = onQuestionClick;
    }
}
