/*
 * Reserves a gap after each RecyclerView child and paints the divider drawable into it: below each
 * row when orientation is 0, and right of each column otherwise. getItemOffsets sizes the gap from
 * the drawable's intrinsic height or width, and onDraw sets the drawable's bounds to fill that
 * same gap. Until setDrawable is called, both methods return early and nothing is reserved or
 * drawn.
 */
package com.product.changephone.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable between the rows of a vertical list (orientation 0) or between the
 * columns of a horizontal one (any other value).
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private Drawable divider;

    public MyItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
    }

    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) return;
        if (orientation == 0) {
            // Only the bottom offset is set, so every row gets a gap after it, the last one
            // included.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 0) {
                // Each divider begins at the child's bottom edge, inside the gap reserved by
                // getItemOffsets, and spans the child's width.
                int top = child.getBottom();
                divider.setBounds(child.getLeft(), top, child.getRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight();
                divider.setBounds(left, child.getTop(), left + divider.getIntrinsicWidth(), child.getBottom());
            }
            divider.draw(canvas);
        }
    }
}
