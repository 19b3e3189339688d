/*
 * Paints a scan row's bar in three layers on each draw: a translucent white background, then
 * opaque stripes dp5 wide repeating every dp20 + dp5 px and shifted by stripeOffset, then an
 * opaque fill covering progress percent of the width. setProgress redraws the bar itself, but
 * whoever moves stripeOffset must call invalidate.
 */
package com.alvaza.cmwifi.view.security;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Thin bar under a scan row. While the row scans, stripes dp5 wide and dp20 apart move to the
 * right by stripeOffset; progress (0-100) fills the bar from the left when the row finishes.
 */
public class ScanItemProgressView extends View {
    /**
     * Static, so each constructor overwrites both sizes for every instance with its own context's
     * density.
     */
    public static int dp20;
    public static int dp5;

    public ValueAnimator mValueAnimator;
    /**
     * Stripe offset in px, driven by SecurityScanView.start().
     */
    public int stripeOffset;
    public int progress;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScanItemProgressView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        dp20 = (int) (20 * density);
        dp5 = (int) (5 * density);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // At density 2, dp20 is 40 and dp5 is 10, so a stripe starts every 50 px.
        int step = dp20 + dp5;
        mPaint.setColor(0x55FFFFFF);
        canvas.drawRect(0, 0, width, height, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        // Skips the stripes when both sizes round down to zero, which would make the modulo divide
        // by zero.
        if (step > 0) {
            // Starts one step left of the wrapped offset so the left edge is always covered:
            // offset 70 with step 50 gives 20 - 50 = -30, so stripes sit at -30, 20, 70 and so on.
            // A negative offset keeps its sign under % and still starts below zero.
            for (int x = stripeOffset % step - step; x < width; x += step) {
                canvas.drawRect(x, 0, x + dp5, height, mPaint);
            }
        }
        // Float division keeps the fill exact: progress 50 on a 300 px bar fills 150 px.
        canvas.drawRect(0, 0, width * progress / 100f, height, mPaint);
    }
}
