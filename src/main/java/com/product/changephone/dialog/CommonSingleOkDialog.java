/*
 * Builds a one-button message dialog whose message and button text travel in the fragment
 * arguments. The button calls the listener if one is set and otherwise dismisses. The listener is
 * a plain field, so it is lost if the fragment is recreated.
 */
package com.product.changephone.dialog;

import android.content.Context;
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
 * A message with one button, which reports to its listener.
 */
public class CommonSingleOkDialog extends DialogFragment {
    private OnOkBtnClickListener onOkBtnClickListener;

    /**
     * The texts go into the arguments Bundle, so they survive recreation; the context parameter is
     * not read.
     */
    public static CommonSingleOkDialog getSelf(Context context, String message, String okText) {
        CommonSingleOkDialog dialog = new CommonSingleOkDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("ok", okText);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_single_ok, container, false);
        ((TextView) view.findViewById(R.id.message)).setText(getArguments().getString("message"));
        TextView ok = view.findViewById(R.id.okBtn);
        ok.setText(getArguments().getString("ok"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open unless the listener calls dismiss
                // itself.
                if (onOkBtnClickListener != null) onOkBtnClickListener.onClick();
                else dismiss();
            }
        });
        return view;
    }

    /**
     * Read at click time, so the listener can be set before or after the dialog is shown.
     */
    public void setOnOkBtnClickListener(OnOkBtnClickListener listener) {
        this.onOkBtnClickListener = listener;
    }

    public interface OnOkBtnClickListener {
        void onClick();
    }
}
