/*
 * Menu row widget that inflates item_mine_menu into itself and fills it from the mineItemMenu
 * styleable attributes. Index 0 gives the label text, index 1 an image resource and index 2
 * whether the divider line shows. setShowImageContent lets code swap or clear the image after
 * inflation, and the draw overrides only defer to FrameLayout.
 */
package com.product.changephone.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.product.changephone.R;

public class ItemMenu extends FrameLayout {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private View view;
    private String attributeValue;
    private int attributeResourceValue;
    private boolean attributeBooleanValue;

    public ItemMenu(Context context) {
        this(context, null);
    }

    public ItemMenu(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public ItemMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        // With a null root, the inflated layout's own layout_ attributes are dropped, so addView
        // gives it FrameLayout's default parameters.
        view = layoutInflater.inflate(R.layout.item_mine_menu, null, false);
        addView(view);
        initView(attrs,defStyleAttr);
    }

    private void initView(AttributeSet attrs, int defStyleAttr) {
        // Instances built in code pass null attrs and keep the layout's own text, image and line.
        if(attrs!=null){
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.mineItemMenu
                    , defStyleAttr, 0);
            // The line defaults to visible when the attribute is absent. A missing image yields 0,
            // which leaves the layout's image in place.
            attributeBooleanValue = typedArray.getBoolean(2, true);
            attributeResourceValue = typedArray.getResourceId(1, 0);
            attributeValue = typedArray.getString(0);
            ((TextView)view.findViewById(R.id.contentText)).setText(attributeValue);
            if(!attributeBooleanValue)
                view.findViewById(R.id.line).setVisibility(INVISIBLE);
            else
                view.findViewById(R.id.line).setVisibility(VISIBLE);
            if(attributeResourceValue!=0)
                ((ImageView) view.findViewById(R.id.contentImg)).setImageResource(attributeResourceValue);
            // The TypedArray is recycled only after all three values have been read.
            typedArray.recycle();
        }
    }

    public void setShowImageContent(int value){
        attributeResourceValue = value;
        // A value of 0 clears the image with a null bitmap, and any other value is treated as a
        // drawable resource id.
        if(value==0){
            ((ImageView)view.findViewById(R.id.contentImg)).setImageBitmap(null);
        }else {
            ((ImageView) view.findViewById(R.id.contentImg)).setImageResource(attributeResourceValue);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
}
