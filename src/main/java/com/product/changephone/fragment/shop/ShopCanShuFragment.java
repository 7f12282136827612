/*
 * Shows a product's parameter list. The layout is inflated in onCreateView. Once the view exists,
 * onViewCreated reads the PhoneDetailBean stored under "data" in the arguments and hands its
 * parameter list to a CanshuAdapter inside a vertical RecyclerView. With no arguments, the list
 * gets neither a layout manager nor an adapter and stays empty.
 */
package com.product.changephone.fragment.shop;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.product.changephone.BaseFragment;
import com.product.changephone.R;
import com.product.changephone.adapter.CanshuAdapter;
import com.product.changephone.bean.PhoneDetailBean;

public class ShopCanShuFragment extends BaseFragment {
    private TextView screen;
    private TextView ram;
    private TextView backCamera;
    private TextView frontCamera;
    private TextView resolution;
    private RecyclerView canshuList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_can_shu, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // The "data" entry must be a PhoneDetailBean; any other Serializable stored under that
            // key makes this cast throw ClassCastException.
            PhoneDetailBean data = (PhoneDetailBean) getArguments().getSerializable("data");

            canshuList = view.findViewById(R.id.canshuList);
            canshuList.setLayoutManager(new LinearLayoutManager(getContext()));
            canshuList.setAdapter(new CanshuAdapter(data.getParameter(), getContext()));
        }
    }
}
