/*
 * getInstance hands out one shared dialog object and refreshes its amount and image arguments only
 * while it is not added. A call made while the dialog is showing therefore returns it with its old
 * values. onCreateView reads those arguments to show the amount and load the picture with Glide.
 * The receive button sends the stored token and the same amount string to the claim endpoint and
 * closes the dialog only when the claim succeeds.
 */
package com.product.changephone.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.product.changephone.R;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.utils.ToastUtils;

import io.reactivex.functions.Consumer;

/**
 * The new user's red packet: its amount and picture, and a button that claims it.
 */
public class RedPackageTipsDialog extends DialogFragment {
    /**
     * One object shared across all callers; it is created on the first getInstance call and kept
     * after dismissal.
     */
    private static RedPackageTipsDialog instance;

    public static RedPackageTipsDialog getInstance(String amount, String img) {
        if (instance == null) {
            instance = new RedPackageTipsDialog();
        }
        // setArguments on an active fragment throws, so a dialog that is already added keeps the
        // arguments it was shown with.
        if (!instance.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putString("amount", amount);
            bundle.putString("img", img);
            instance.setArguments(bundle);
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_red_package_tips, container, false);
        // Final so the click handler can send exactly the text that is shown; for example, "5"
        // displays as "￥5" and is claimed as "5".
        final String amount = getArguments().getString("amount");
        ((TextView) view.findViewById(R.id.money)).setText("￥" + amount);
        Glide.with(this).load(getArguments().getString("img")).into((ImageView) view.findViewById(R.id.img));
        view.findViewById(R.id.receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token comes from stored settings and is an empty string when none is saved.
                RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().receiveNewUserRedpackage(SPUtil.getString("token"), amount))
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                // The reply string itself is not used; reaching this callback
                                // means the code was "000" with data.
                                ToastUtils.getInstance(getContext()).showToast("领取成功");
                                dismiss();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure the dialog stays open, so the user can tap receive
                                // again.
                                ToastUtils.getInstance(getContext()).showToast(throwable.getMessage());
                            }
                        });
            }
        });
        // Closes without claiming the packet.
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
