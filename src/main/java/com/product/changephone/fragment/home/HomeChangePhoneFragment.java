/*
 * Shows the phones of one brand in a two-column grid, loaded from the server with the brand id and
 * a "more" flag. The look-more and up buttons switch that flag between "2" and "1", reload the
 * grid and swap their own visibility, so only one button shows at a time. Tapping a cell opens
 * PhoneDetailActivity for that phone's id. While the view exists, the fragment listens on RxBus
 * for "refreshPrice" to redraw the cells. After a reload that follows a tap on up, it posts
 * "scroll" on the bus.
 */
package com.product.changephone.fragment.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.product.changephone.BaseFragment;
import com.product.changephone.R;
import com.product.changephone.activity.PhoneDetailActivity;
import com.product.changephone.adapter.ChangePhoneAdapter;
import com.product.changephone.bean.HomeChangePhoneBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.rxbus.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HomeChangePhoneFragment extends BaseFragment {
    /**
     * Created in onViewCreated and disposed in onDestroyView, so the bus listener lives only as
     * long as the view.
     */
    private Disposable busDisposable;
    private RecyclerView phoneList;
    private View up;
    private ArrayList<HomeChangePhoneBean> data;
    private ChangePhoneAdapter changePhoneAdapter;
    /**
     * Set from the "id" argument and replaced by setBrandId. Both buttons reuse it, so expanding
     * or collapsing reloads the same brand.
     */
    String brandId = "";
    /**
     * Read each time getItem builds a request: "1" at start and after up, "2" after look-more.
     */
    String more = "1";
    /**
     * Becomes true only when up is tapped, and stays true until look-more is tapped. getItem reads
     * it when the response arrives to decide whether to post "scroll".
     */
    boolean change;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_change_phone, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneList = view.findViewById(R.id.changePhoneList);
        up = view.findViewById(R.id.up);
        phoneList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        data = new ArrayList<>();
        changePhoneAdapter = new ChangePhoneAdapter(data);
        changePhoneAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PhoneDetailActivity.startSelf(getContext(), data.get(position).getId());
            }
        });
        phoneList.setAdapter(changePhoneAdapter);
        View lookMoreView = view.findViewById(R.id.lookMore);
        lookMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change = false;
                // Must be set before getItem, because the request takes the value of more when it
                // is built.
                more = "2";
                getItem(brandId);
                lookMoreView.setVisibility(View.GONE);
                up.setVisibility(View.VISIBLE);
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change = true;
                more = "1";
                getItem(brandId);
                up.setVisibility(View.GONE);
                lookMoreView.setVisibility(View.VISIBLE);
            }
        });
        brandId = getArguments().getString("id");
        getItem(brandId);
        busDisposable = RxBus.getDefault().toObservable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
               // Putting the constant first means a non-matching or null message is simply
               // ignored. The cells are redrawn from the current data without fetching anything.
               if ("refreshPrice".equals(s)){
                   if (changePhoneAdapter != null){
                       changePhoneAdapter.notifyDataSetChanged();
                   }
               }
            }
        });
    }

    /**
     * Switches to a new brand and reloads at once using the current more flag, so an expanded grid
     * stays expanded for the new brand.
     */
    public void setBrandId(String id) {
        this.brandId = id;
        getItem(id);
    }

    private void getItem(String id) {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getHomeChangPhoneItem(id, more)).subscribe(new Consumer<List<HomeChangePhoneBean>>() {
            @Override
            public void accept(List<HomeChangePhoneBean> homeChangePhoneBeans) throws Exception {
                data.clear();
                data.addAll(homeChangePhoneBeans);
                changePhoneAdapter.notifyDataSetChanged();
                // Because change is not reset here, reloads from setBrandId after a collapse also
                // post "scroll".
                if (change) {
                    RxBus.getDefault().post("scroll");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        busDisposable.dispose();
    }
}
