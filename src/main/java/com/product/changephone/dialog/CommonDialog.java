/*
 * Builds a two-button message dialog whose texts travel in the fragment arguments and are read
 * back in onCreateView. Each button calls its listener if one is set and otherwise just dismisses.
 * The listeners are plain fields, so they are lost if the fragment is recreated, and the buttons
 * then fall back to dismissing.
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
 * A message with a left and a right button; each button reports to its listener.
 */
public class CommonDialog extends DialogFragment {
    private OnLeftBtnClickListener onLeftBtnClickListener;
    private OnRightBtnClickListener onRightBtnClickListener;

    /**
     * Stores the texts in the arguments Bundle, not in fields, so they survive when the fragment
     * is recreated; the context parameter is not read.
     */
    public static CommonDialog getSelf(Context context, String message, String leftText, String rightText) {
        CommonDialog dialog = new CommonDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("left", leftText);
        bundle.putString("right", rightText);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar, and the theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        ((TextView) view.findViewById(R.id.message)).setText(getArguments().getString("message"));
        TextView left = view.findViewById(R.id.leftBtn);
        TextView right = view.findViewById(R.id.rightBtn);
        left.setText(getArguments().getString("left"));
        right.setText(getArguments().getString("right"));
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a listener is set, this click no longer dismisses the dialog, so the
                // listener must call dismiss itself to close it.
                if (onLeftBtnClickListener != null) onLeftBtnClickListener.onClick();
                else dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightBtnClickListener != null) onRightBtnClickListener.onClick();
                else dismiss();
            }
        });
        return view;
    }

    /**
     * The field is read at click time, so a listener set after show still takes effect on the next
     * tap.
     */
    public void setOnLeftBtnClickListener(OnLeftBtnClickListener listener) {
        this.onLeftBtnClickListener = listener;
    }

    public void setOnRightBtnClickListener(OnRightBtnClickListener listener) {
        this.onRightBtnClickListener = listener;
    }

    public interface OnLeftBtnClickListener {
        void onClick();
    }

    public interface OnRightBtnClickListener {
        void onClick();
    }
}
