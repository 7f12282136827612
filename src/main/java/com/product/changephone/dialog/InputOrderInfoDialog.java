/*
 * Collects the courier and tracking number in two text fields and hands them to the right-button
 * listener. Neither button dismisses the dialog, so the listeners decide when it closes; without
 * listeners the buttons do nothing.
 */
package com.product.changephone.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.product.changephone.R;

/**
 * Asks for the courier and the tracking number of the old phone that is sent back.
 */
public class InputOrderInfoDialog extends DialogFragment {
    private OnLeftBtnClickListener onLeftBtnClickListener;
    private OnRightBtnClickListener onRightBtnClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input_order_info, container, false);
        // Final so the click handler can read the fields' text when the button is tapped.
        final EditText express = view.findViewById(R.id.expressEt);
        final EditText code = view.findViewById(R.id.codeEt);
        view.findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLeftBtnClickListener != null) onLeftBtnClickListener.onClick();
            }
        });
        view.findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightBtnClickListener != null) {
                    // Passes trimmed text with no checks, so either value may be an empty string
                    // and the listener must validate it.
                    onRightBtnClickListener.onClick(express.getText().toString().trim(), code.getText().toString().trim());
                }
            }
        });
        return view;
    }

    public void setOnLeftBtnClickListener(OnLeftBtnClickListener listener) {
        this.onLeftBtnClickListener = listener;
    }

    /**
     * Read at click time, so the listener can be set before or after the dialog is shown.
     */
    public void setOnRightBtnClickListener(OnRightBtnClickListener listener) {
        this.onRightBtnClickListener = listener;
    }

    public interface OnLeftBtnClickListener {
        void onClick();
    }

    public interface OnRightBtnClickListener {
        void onClick(String express, String code);
    }
}
