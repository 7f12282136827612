/*
 * Order row widget that inflates item_order_phone_info into itself and looks up the phone image,
 * the name and three info lines once. Three setViewArgus overloads fill them, taking one, two or
 * three info strings. Each overload sets the visibility of every optional line, so a reused row
 * never shows a line left over from an earlier call. Lines that an overload does not fill keep
 * their old text but are hidden.
 */
package com.product.changephone.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.product.changephone.R;

public class ItemOrderPhoneInfo extends FrameLayout {

    private ImageView phoneImg;
    private TextView phoneName;
    private TextView phoneInfo1;
    private TextView phoneInfo2;
    private TextView phoneInfo3;

    private Context mContext;
    private LayoutInflater layoutInflater;
    private View view;


    public ItemOrderPhoneInfo(Context context) {
        this(context, null);
    }

    public ItemOrderPhoneInfo(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public ItemOrderPhoneInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(R.layout.item_order_phone_info, null, false);
        addView(view);
        initView(attrs,defStyleAttr);
    }

    private void initView(AttributeSet attrs, int defStyleAttr) {
        // findViewById searches this view's subtree, so these lookups work only because the
        // constructor adds the inflated layout first.
        phoneImg = findViewById(R.id.phoneImg);
        phoneName = findViewById(R.id.phoneName);
        phoneInfo1 = findViewById(R.id.phoneInfo1);
        phoneInfo2 = findViewById(R.id.phoneInfo2);
        phoneInfo3 = findViewById(R.id.phoneInfo3);
    }

    public void setViewArgus(String url,String name,String info1,String info2,String info3){
        // Glide loads the image from url into phoneImg without blocking the caller.
        Glide.with(mContext).load(url).into(phoneImg);
        phoneName.setText(name);
        phoneInfo1.setText(info1);
        phoneInfo2.setText(info2);
        phoneInfo3.setText(info3);
        phoneInfo2.setVisibility(VISIBLE);
        phoneInfo3.setVisibility(VISIBLE);
    }

    public void setViewArgus(String url,String name,String info1,String info2){
        Glide.with(mContext).load(url).into(phoneImg);
        phoneName.setText(name);
        phoneInfo1.setText(info1);
        phoneInfo2.setText(info2);
        phoneInfo2.setVisibility(VISIBLE);
        // The unused line is hidden but keeps its space.
        phoneInfo3.setVisibility(INVISIBLE);
    }

    public void setViewArgus(String url,String name,String info1){
        Glide.with(mContext).load(url).into(phoneImg);
        phoneName.setText(name);
        phoneInfo1.setText(info1);
        // Both optional lines are hidden with INVISIBLE, so the row keeps the height it has when
        // they are shown.
        phoneInfo2.setVisibility(INVISIBLE);
        phoneInfo3.setVisibility(INVISIBLE);
    }
}
