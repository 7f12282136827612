/*
 * onCreateView inflates the layout, makes the OK button dismiss, and at once requests the rules.
 * When the reply comes back on the main thread, its text fills the content view. Each new view
 * makes a new request, and a failure leaves the laid-out text in place and shows a toast.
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
import com.product.changephone.bean.RedRules;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.ToastUtils;

import io.reactivex.functions.Consumer;

/**
 * The red packet rules, loaded from the server.
 */
public class RedPackageRuleTipsDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with the default theme for that style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_red_package_rule, container, false);
        // Final so the reply callback can write into it after onCreateView has returned.
        final TextView content = view.findViewById(R.id.content);
        view.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The dialog shows before the text arrives; until then the content view keeps whatever the
        // layout gives it.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().redRules())
                .subscribe(new Consumer<RedRules>() {
                    @Override
                    public void accept(RedRules redRules) throws Exception {
                        content.setText(redRules.getText());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The message is retMsg for a rejected code or "null" for an empty
                        // success, as set by wrapRestCall.
                        ToastUtils.getInstance(getContext()).showToast(throwable.getMessage());
                    }
                });
        return view;
    }
}
