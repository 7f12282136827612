/*
 * The list gets a LinearLayoutManager before any data exists, and the guarantee request starts as
 * the view is created. When the list arrives, a new ProtectAdapter wraps it. The OK button only
 * dismisses. A failed request leaves the RecyclerView with no adapter and shows the error as a
 * toast.
 */
package com.product.changephone.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.product.changephone.R;
import com.product.changephone.adapter.ProtectAdapter;
import com.product.changephone.bean.ProtectBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * The service guarantees of a product, loaded from the server.
 */
public class ServerInfoDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_server_info, container, false);
        // Final so the reply callback can attach the adapter after onCreateView has returned.
        final RecyclerView protectList = view.findViewById(R.id.protectList);
        // A RecyclerView lays out no rows without a layout manager; this one stacks the rows
        // vertically.
        protectList.setLayoutManager(new LinearLayoutManager(getContext()));
        view.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Until the reply arrives there is no adapter, so the list is blank; each new view makes a
        // fresh request.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getChangeProtectInfo())
                .subscribe(new Consumer<List<ProtectBean>>() {
                    @Override
                    public void accept(List<ProtectBean> protectBeans) throws Exception {
                        // An empty list from the server still arrives here and shows no rows; only
                        // a missing list goes to the error handler.
                        protectList.setAdapter(new ProtectAdapter(protectBeans));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.getInstance(getContext()).showToast(throwable.getMessage());
                    }
                });
        return view;
    }
}
