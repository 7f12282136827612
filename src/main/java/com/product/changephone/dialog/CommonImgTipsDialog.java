/*
 * Shows one of six tip texts, chosen by the "type" argument, with a close mark and, only for type
 * 5, a pair of choice buttons. Each tap handler reads the listener fields at click time. A tap on
 * the tip is left to ImgClick if one is set; otherwise the dialog dismisses itself, and for type 1
 * it also opens the app's notification settings through JPush. The close mark always dismisses
 * before it notifies.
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

import cn.jpush.android.api.JPushInterface;

/**
 * A tip picture chosen by type: 0 location off, 1 notifications off, 2 new version, 3 paid (send
 * the old phone), 4 confirm the order, 5 pre-authorisation failed (check again or go on). A tap on
 * the picture or the close mark reports to ImgClick; type 5 reports its two buttons to ChooseClick.
 */
public class CommonImgTipsDialog extends DialogFragment {
    /**
     * Indexed directly by type, so a type outside 0 to 5 throws ArrayIndexOutOfBoundsException
     * when the view is built.
     */
    private static final String[] TIPS = {
            "开启定位，下单审核更快捷\n点击前往设置",
            "请开启通知，及时获取订单进度\n点击前往设置",
            "发现新版本，请前往应用市场更新",
            "支付成功！\n请尽快寄出您的旧手机",
            "确认提交订单？\n点击提交",
            "信用预授权未通过\n可重新检测，或直接提交订单"};
    private ImgClick imgClick;
    private ChooseClick chooseClick;

    /**
     * The type goes into the arguments Bundle so it survives recreation; the context parameter is
     * not read.
     */
    public static CommonImgTipsDialog getSelf(Context context, int type) {
        CommonImgTipsDialog dialog = new CommonImgTipsDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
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
        // getInt returns 0 when the key is absent, so arguments without a type show the first tip.
        final int type = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.dialog_img_tips, container, false);
        TextView tipsImg = view.findViewById(R.id.tipsImg);
        tipsImg.setText(TIPS[type]);
        tipsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgClick != null) {
                    imgClick.onImgClick();
                } else {
                    dismiss();
                    // Dismisses before opening the settings screen; only type 1 has this fallback,
                    // so a tap on the tip for any other type without a listener just closes the
                    // dialog.
                    if (type == 1) JPushInterface.goToAppNotificationSettings(getContext());
                }
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the tip tap, the close mark dismisses first and then calls onClose.
                dismiss();
                if (imgClick != null) imgClick.onClose();
            }
        });
        // For every type other than 5 the buttons are hidden, although their listeners are still
        // attached.
        view.findViewById(R.id.chooseLayout).setVisibility(type == 5 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither choice button dismisses the dialog, and without a ChooseClick a tap does
                // nothing.
                if (chooseClick != null) chooseClick.left();
            }
        });
        view.findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseClick != null) chooseClick.right();
            }
        });
        return view;
    }

    public void setOnClick(ImgClick imgClick) {
        this.imgClick = imgClick;
    }

    public void setChooseClick(ChooseClick chooseClick) {
        this.chooseClick = chooseClick;
    }

    public interface ImgClick {
        void onImgClick();

        void onClose();
    }

    public interface ChooseClick {
        void left();

        void right();
    }
}
