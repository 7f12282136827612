/*
 * Lets the user pick a phone model to value, either by choosing a brand, which loads that brand's
 * models, or by typing a model name into a search box. Both paths refill one shared model list in
 * place. Tapping a model opens AppriseActivity with the model's id and name and with the isDisplay
 * and fromWhere values read from the fragment arguments. When the view is created, it starts
 * loading the brand list and an unfiltered model list at the same time. Brand requests cancel one
 * another through phoneListRequest, but search requests are not tracked.
 */
package com.product.changephone.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.product.changephone.BaseFragment;
import com.product.changephone.R;
import com.product.changephone.activity.AppriseActivity;
import com.product.changephone.adapter.ApprisePhoneNameAdapter;
import com.product.changephone.adapter.BrandAdapter;
import com.product.changephone.bean.ApprarisePhoneNameBean;
import com.product.changephone.bean.BrandBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.ToastUtils;
import com.product.changephone.weight.MyItemDecoration;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 首页估价
 */
public class AppraiseFragment extends BaseFragment {
    private static final String TAG = "AppraiseFragment";
    private RecyclerView brandList;
    private BrandAdapter brandAdapter;
    /**
     * Backing list owned by brandAdapter. Responses clear and refill this same object rather than
     * replacing it, so the adapter sees the new rows after notifyDataSetChanged.
     */
    private ArrayList<BrandBean.BrandsBean> brandDatas;
    /**
     * Backing list for phoneNameAdapter, filled by both brand selection and search. Each response
     * clears it and refills it, so whichever response arrives last decides what is shown.
     */
    private ArrayList<ApprarisePhoneNameBean.RecyclePhonesBean> phoneDatas;
    private ApprisePhoneNameAdapter phoneNameAdapter;
    private RecyclerView phoneList;
    private EditText searchPhone;
    private ImageView phoneImg;
    private TextView phoneName;
    private TextView money;
    /**
     * Passed through unchanged to AppriseActivity on every model tap. It stays 1 unless the
     * arguments carry an "isDisplay" int.
     */
    private int isDisplay = 1;
    /**
     * Starts empty. When arguments exist it takes getString("fromWhere"), which is null if that
     * key is absent, and that null is what gets forwarded.
     */
    private String fromWhere = "";
    TextView finishApprise;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appraise, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchPhone = view.findViewById(R.id.searchEt);
        phoneImg = view.findViewById(R.id.phoneImg);
        phoneName = view.findViewById(R.id.phoneName);
        money = view.findViewById(R.id.money);
        brandList = view.findViewById(R.id.appriseBrandList);
        phoneList = view.findViewById(R.id.apprisePhoneList);
        brandList.setLayoutManager(new LinearLayoutManager(getContext()));
        phoneList.setLayoutManager(new LinearLayoutManager(getContext()));
        finishApprise = view.findViewById(R.id.finishApprise);
        brandDatas = new ArrayList<>();
        // The adapter wraps brandDatas itself, so the click listener below can index brandDatas
        // with the adapter position.
        brandAdapter = new BrandAdapter(brandDatas);
        brandList.setAdapter(brandAdapter);
        brandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlight moves as soon as the row is tapped; the model list changes only
                // when the brand request answers.
                brandAdapter.setSelectPosition(position);
                getPhoneList(brandDatas.get(position).getId());
            }
        });

        searchPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Reacts to the keyboard's search action, or to a hardware Enter key-down. Any
                // other event, including Enter key-up, returns false and is left to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager inputMethodManager = (InputMethodManager) searchPhone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden even when the box is empty.
                    inputMethodManager.hideSoftInputFromWindow(searchPhone.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // With blank text nothing is searched, but the event is still consumed by
                    // returning true.
                    if (!TextUtils.isEmpty(searchPhone.getText())) {
                        searchPhone(searchPhone.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        // Shows a search key on the keyboard, so pressing it arrives as IME_ACTION_SEARCH in the
        // check above.
        searchPhone.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        phoneDatas = new ArrayList<>();
        phoneNameAdapter = new ApprisePhoneNameAdapter(phoneDatas);
        phoneList.setAdapter(phoneNameAdapter);
        phoneNameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), AppriseActivity.class);
                // The adapter's data is the same phoneDatas list, so this position matches the row
                // the user saw.
                intent.putExtra("id", phoneNameAdapter.getData().get(position).getId());
                intent.putExtra("phoneName", phoneNameAdapter.getData().get(position).getModel());
                intent.putExtra("isDisplay", isDisplay);
                intent.putExtra("fromWhere", fromWhere);
                startActivity(intent);
            }
        });

        MyItemDecoration decoration = new MyItemDecoration(getContext(), 0);
        decoration.setDrawable(getResources().getDrawable(R.drawable.home_recycler_divider));
        brandList.addItemDecoration(decoration);
        // Without arguments, the back image keeps its layout visibility, isDisplay stays 1 and
        // fromWhere stays "".
        if (getArguments() != null) {
            if (getArguments().getBoolean("isActivity")) {
                view.findViewById(R.id.backImg).setVisibility(View.VISIBLE);
                view.findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().finish();
                    }
                });
            }
            isDisplay = getArguments().getInt("isDisplay", 1);
            fromWhere = getArguments().getString("fromWhere");
        }
        // Both loads start together. The brand id is null here because no brand has been selected
        // yet.
        getBrandData();
        getPhoneList(null);
    }

    /**
     * Replaces the model list with server matches for the typed text. An empty or null result
     * keeps the current rows and shows a toast instead. This request is not stored in
     * phoneListRequest, so a brand request still pending is not cancelled by a search.
     */
    private void searchPhone(String searchStr) {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getPhoneListWithModel(searchStr)).subscribe(new Consumer<ApprarisePhoneNameBean>() {
            @Override
            public void accept(ApprarisePhoneNameBean apprarisePhoneNameBean) throws Exception {
                if (apprarisePhoneNameBean.getRecyclePhones() != null && apprarisePhoneNameBean.getRecyclePhones().size() > 0) {
                    phoneDatas.clear();
                    phoneDatas.addAll(apprarisePhoneNameBean.getRecyclePhones());
                    phoneNameAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.getInstance(getContext()).showToast("没有该机型信息");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Shows the throwable's own message; getBrandData instead passes the error to
                // showErrorToast.
                ToastUtils.getInstance(getContext()).showToast(throwable.getMessage());
            }
        });
    }

    private Disposable phoneListRequest;

    /**
     * Loads the models for a brand id, or null on the first load. Unlike searchPhone, an empty
     * result here clears the list.
     */
    private void getPhoneList(String id) {
        // A newer brand's list drops the answer still pending, so it cannot arrive last.
        if (phoneListRequest != null) phoneListRequest.dispose();
        // The Disposable is kept so the next call can cancel this request before starting its own.
        phoneListRequest = RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getPhoneList(id)).subscribe(new Consumer<ApprarisePhoneNameBean>() {
            @Override
            public void accept(ApprarisePhoneNameBean apprarisePhoneNameBean) throws Exception {
                phoneDatas.clear();
                phoneDatas.addAll(apprarisePhoneNameBean.getRecyclePhones());
                phoneNameAdapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtils.getInstance(getContext()).showToast(throwable.getMessage());
            }
        });
    }

    private void getBrandData() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getBrandList(3)).subscribe(new Consumer<BrandBean>() {
            @Override
            public void accept(BrandBean brandBean) throws Exception {
                // Clearing first means a repeated load replaces the brands instead of appending
                // duplicates.
                brandDatas.clear();
                brandDatas.addAll(brandBean.getBrands());
                brandAdapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showErrorToast(throwable);
            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
