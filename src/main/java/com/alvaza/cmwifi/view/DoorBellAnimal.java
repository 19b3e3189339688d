/*
 * Draws a band a quarter of the view's width, which an endless 1.5-second animator slides from
 * just off the left edge to just off the right. setVisibility starts and cancels the animator,
 * detaching cancels it too, and onDraw reads the current fraction on every frame.
 */
package com.alvaza.cmwifi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A light band that sweeps over the view it covers (a screen's action button) while it is shown,
 * to draw the eye to it. It takes no touches, so clicks reach the button below.
 */
public class DoorBellAnimal extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator sweep = ValueAnimator.ofFloat(0f, 1f);
    private float fraction;

    public DoorBellAnimal(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x55FFFFFF);
        sweep.setDuration(1500);
        sweep.setRepeatCount(ValueAnimator.INFINITE);
        sweep.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Starting requires the view to be attached: setting VISIBLE before attachment cancels the
        // animator instead, and any other visibility stops the sweep.
        if (visibility == VISIBLE && isAttachedToWindow()) {
            sweep.start();
        } else {
            sweep.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        sweep.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float band = getWidth() / 4f;
        // With a width of 400, the band is 100 wide and its left edge runs from -100 at fraction
        // 0, through 150 at 0.5, to 400 at 1.
        float left = -band + (getWidth() + band) * fraction;
        canvas.drawRect(left, 0, left + band, getHeight(), paint);
    }
}
