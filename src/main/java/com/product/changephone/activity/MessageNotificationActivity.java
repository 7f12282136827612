/*
 * Shows a paged list of messages and opens a detail screen for the tapped entry. initView wires
 * the back bar, the load-more listener and the adapter, then fetches the first page; later pages
 * are fetched when the user pulls up to load more. Each successful response appends its items to
 * the data list the adapter renders, advances page, and switches between the list and an empty
 * placeholder. page is only advanced in the success callback, so after a failed request the next
 * load-more asks for the same page again.
 */
package com.product.changephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.adapter.MessageAdapter;
import com.product.changephone.bean.MessageBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.weight.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageNotificationActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView useDetailList;
    /**
     * Next page number to request, starting at 1; after pages 1 and 2 have loaded it holds 3.
     */
    int page = 1;
    private MessageAdapter adapter;
    /**
     * Backing list shared with the adapter; items are only appended, so an adapter position is
     * also a valid index here in the click handler.
     */
    private ArrayList<MessageBean.InformationsBean> data;

    /**
     * Placeholder shown in place of the list while data holds nothing.
     */
    private View messageEmptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notification);

        initView();
    }

    @Override
    protected void initView() {
        TopBarView topBarView = findViewById(R.id.backBar);
        topBarView.setOnBackClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The load-more indicator stays until the response callback closes it, so no
                // second request for the same page goes out meanwhile.
                getMessageList();
            }
        });
        useDetailList = findViewById(R.id.messageList);
        useDetailList.setLayoutManager(new LinearLayoutManager(this));

        messageEmptyLayout = findViewById(R.id.messageEmptyLayout);

        // The adapter is built over this same list instance, so addAll followed by
        // notifyDataSetChanged is enough to update the view.
        data = new ArrayList<>();
        adapter = new MessageAdapter(data);
        useDetailList.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MessageNotificationActivity.this, MessageDetailActivity.class);
                // The cast needs the bean type to implement Serializable, or it throws
                // ClassCastException; the detail screen receives the bean under the key data.
                intent.putExtra("data", (Serializable) data.get(position));
                startActivity(intent);
            }
        });

        // The first page loads at once, without waiting for a pull gesture.
        getMessageList();
    }

    /**
     * Shows exactly one of the two views: true shows the list and hides the placeholder, false
     * does the opposite.
     */
    private void dealEmptyView(boolean havedata){
        if (havedata){
            useDetailList.setVisibility(View.VISIBLE);
            messageEmptyLayout.setVisibility(View.GONE);
        }else{
            useDetailList.setVisibility(View.GONE);
            messageEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void getMessageList() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getMessageList(page, 10))
                .subscribe(new Consumer<MessageBean>() {
                    @Override
                    public void accept(MessageBean messageBean) throws Exception {
                        // A null or empty informations list adds nothing, yet page still advances
                        // below.
                        if (messageBean.getInformations()!=null && messageBean.getInformations().size()>0) {
                            data.addAll(messageBean.getInformations());
                            adapter.notifyDataSetChanged();
                        }
                        // Emptiness is judged on the accumulated list rather than on this
                        // response, so an empty later page leaves earlier items on screen.
                        if (data.size()==0){
                            dealEmptyView(false);
                        }else{
                            dealEmptyView(true);
                        }
                        page++;
                        // Closing the indicator lets the next pull start another request.
                        refreshLayout.finishLoadMore(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                        // On failure the indicator is closed as well, while page keeps its value.
                        refreshLayout.finishLoadMore(true);
                    }
                });

    }

}
