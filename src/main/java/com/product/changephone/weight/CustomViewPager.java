/*
 * Sizes a ViewPager to the height of one chosen child rather than a height given by the parent.
 * onMeasure measures the child at index current with no height limit, caches that height in
 * height, and then forces the pager to exactly that height. resetHeight switches current and
 * requests a new layout, so the next measure pass picks up the new child.
 */
package com.product.changephone.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class CustomViewPager extends ViewPager {
    private static final String TAG = "CustomViewPager";

    private int current;
    private int height = 0;
    public CustomViewPager(Context context) {
        super(context);
    }
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 重写onMeasure方法
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以当前child的高度作为ViewPager的高度
        int count = getChildCount();
        // When current is past the last child, the height cached by an earlier pass (0 at first)
        // is reused.
        if (count > current) {
            View child = getChildAt(current);
            // UNSPECIFIED lets the child report its full natural height, while the width spec
            // passes through unchanged.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            height = h;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Makes the page at current the one measured; the layout height is set from the height cached
     * by the last measure pass, and the layout request measures again.
     */
    public void resetHeight(int current) {
        this.current = current;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }
        Log.i(TAG, "resetHeight: ="+height);
        setLayoutParams(layoutParams);
        requestLayout();
    }
}
