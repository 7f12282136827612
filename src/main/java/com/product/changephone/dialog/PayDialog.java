/*
 * Each payment button builds a request map with payParams, sends it through RxUtils.wrapRestCall,
 * and passes the decoded reply to the PayListener. A server rejection or network failure only
 * shows a toast. The listener is kept in a plain field, so a reply that arrives before
 * setPayListener is called, or after the system has recreated the fragment, is dropped by the null
 * checks.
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
import com.product.changephone.bean.WxPayBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

/**
 * Offers Alipay (payType 1) and WeChat (payType 2) for the order in the "orderId" argument, with
 * the invoice fields when the arguments carry them, and hands the server's payment order to the
 * PayListener.
 */
public class PayDialog extends DialogFragment {
    /**
     * The argument key and the request key are the same string, so a key must be renamed on both
     * sides together; payParams copies only the keys whose argument is present.
     */
    private static final String[] INVOICE = {"bank", "invoiceRise", "invoiceTaxNumber", "invoiceAddress", "invoicePhone"};
    /**
     * Null until setPayListener is called; both success handlers check it before use.
     */
    private PayListener payListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog's title bar; theme 0 keeps the theme DialogFragment picks for that
        // style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pay, container, false);
        view.findViewById(R.id.aliPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payType 1 goes to the aliPay endpoint; the request runs on the io thread and
                // this callback runs on the main thread.
                RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().aliPay(payParams(1)))
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String orderInfo) throws Exception {
                                if (payListener != null) payListener.aliPay(orderInfo);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The toast shows the server's retMsg for a non-"000" code, the
                                // text "null" for a success without data, or the network error's
                                // message.
                                ToastUtils.getInstance(getContext()).showToast(throwable.getMessage());
                            }
                        });
            }
        });
        view.findViewById(R.id.wxPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payType 2 goes to the wxPay endpoint, and the decoded WxPayBean goes to the
                // listener's wXPay.
                RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().wxPay(payParams(2)))
                        .subscribe(new Consumer<WxPayBean>() {
                            @Override
                            public void accept(WxPayBean wxPayBean) throws Exception {
                                if (payListener != null) payListener.wXPay(wxPayBean);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtils.getInstance(getContext()).showToast(throwable.getMessage());
                            }
                        });
            }
        });
        return view;
    }

    /**
     * Arguments must have been set, because getArguments() is used unchecked. For example, orderId
     * "A1" and invoiceRise "X" with the other invoice keys absent, tapping Alipay gives
     * {orderId=A1, payType=1, invoiceRise=X}.
     */
    private HashMap<String, Object> payParams(int payType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderId", getArguments().getString("orderId"));
        params.put("payType", payType);
        for (String key : INVOICE) {
            // Absent invoice keys are left out of the map rather than sent as null; orderId, by
            // contrast, is always put.
            if (getArguments().getString(key) != null) params.put(key, getArguments().getString(key));
        }
        return params;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public interface PayListener {
        void aliPay(String orderInfo);

        void wXPay(WxPayBean wxPayBean);
    }
}
