/*
 * Shows the check-in reward message and one button that closes it. The amount is read from the
 * "data" argument, which the caller must set, since no factory method is offered.
 */
package com.product.changephone.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.product.changephone.R;

/**
 * The check-in reward; the amount comes in the "data" argument.
 */
public class GetRedPackageTipsDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments getArguments() returns null and the next line throws; a "data" of
        // "1.50" shows the fixed text followed by ￥1.50.
        View view = inflater.inflate(R.layout.dialog_get_red_package, container, false);
        ((TextView) view.findViewById(R.id.money)).setText("签到成功，获得红包 ￥" + getArguments().getString("data"));
        view.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
