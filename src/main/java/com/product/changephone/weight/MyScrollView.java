/*
 * Behaves as a plain NestedScrollView, adding only the constructor that layout inflation calls.
 */
package com.product.changephone.weight;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The my tab's scroll view.
 */
public class MyScrollView extends NestedScrollView {
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
