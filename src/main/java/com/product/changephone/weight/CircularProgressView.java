/*
 * Draws a grey full ring and, over it, a primary-coloured arc for a progress value clamped to
 * 0–100. setProgress stores the value and calls invalidate, which makes onDraw repaint both rings
 * at the current size.
 */
package com.product.changephone.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.product.changephone.R;

/**
 * A ring that fills clockwise with the progress, 0 to 100.
 */
public class CircularProgressView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 6 dp converted to pixels, so at density 3 it is 18 px wide.
        float width = 6 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(width);
        track.setColor(ContextCompat.getColor(context, R.color.colorGray_e5));
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(width);
        ring.setStrokeCap(Paint.Cap.ROUND);
        ring.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setProgress(int progress) {
        // Values outside the range are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the oval is inset by half the width to keep the
        // whole ring inside the view.
        float inset = track.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, track);
        // The arc starts at -90 degrees, the top, and sweeps clockwise: progress 25 sweeps 90
        // degrees, to the right side.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, ring);
    }
}
