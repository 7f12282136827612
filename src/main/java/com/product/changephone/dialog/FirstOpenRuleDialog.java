/*
 * Shows the agreement prompt, which cannot be cancelled; two links open RuleActivity, and a choice
 * must be made. Agreeing stores the flag before it dismisses, while declining dismisses and then
 * finishes the host activity. One static instance is handed out, so every caller in a process gets
 * the same fragment.
 */
package com.product.changephone.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.product.changephone.R;
import com.product.changephone.SPContants;
import com.product.changephone.activity.RuleActivity;
import com.product.changephone.utils.SPUtil;

/**
 * The agreement shown until the user agrees: agreeing stores SPContants.isAgree, declining
 * leaves the app.
 */
public class FirstOpenRuleDialog extends DialogFragment {
    /**
     * The static field keeps this fragment alive for the whole process, so later calls return the
     * same object and do not build a new one.
     */
    private static FirstOpenRuleDialog instance;

    public static FirstOpenRuleDialog getInstance() {
        if (instance == null) {
            instance = new FirstOpenRuleDialog();
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Back and outside taps cannot close the dialog, so only the agree and disagree buttons
        // dismiss it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_first_open_rule, container, false);
        view.findViewById(R.id.userRule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens RuleActivity from the host activity with a title and a fixed second
                // argument; the dialog stays open behind it.
                RuleActivity.startSelf(getActivity(), "用户协议", "111");
            }
        });
        view.findViewById(R.id.secretRule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuleActivity.startSelf(getActivity(), "隐私协议", "111");
            }
        });
        view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before the dialog is dismissed, so the agreement is recorded
                // even if the host activity is closed right after.
                SPUtil.saveboolean(SPContants.isAgree, true);
                dismiss();
            }
        });
        view.findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Finishes the host activity after dismissing, so declining leaves that screen.
                getActivity().finish();
            }
        });
        return view;
    }
}
