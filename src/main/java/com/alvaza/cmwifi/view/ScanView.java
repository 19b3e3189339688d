/*
 * Draws a white ring with a 60-degree wedge, whose start angle an endless, linear 1.5-second
 * animator turns through 360 degrees. start, stop and detaching control the animator, setScanAlpha
 * scales the opacity of both paints, and onDraw reads the current angle and alpha on every frame.
 */
package com.alvaza.cmwifi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The scan circle of a scan screen: a ring with a beam that turns while the scan runs.
 */
public class ScanView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator turn = ValueAnimator.ofFloat(0f, 360f);
    private float angle;
    private float scanAlpha = 1f;

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // A 4 dp stroke comes out as 8 px at density 2.
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
        beamPaint.setColor(Color.WHITE);
        turn.setDuration(1500);
        turn.setRepeatCount(ValueAnimator.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        turn.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    /** Starts turning the beam. */
    public void start() {
        // The guard keeps a second start from restarting the beam at 0 degrees.
        if (!turn.isRunning()) {
            turn.start();
        }
    }

    /** Stops the beam where it is. */
    public void stop() {
        turn.cancel();
    }

    /** Fades the circle: 1 shows it fully, 0 hides it. */
    public void setScanAlpha(float alpha) {
        scanAlpha = alpha;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        turn.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 300 by 200 view at density 2 has an 8 px stroke and a radius of 100 - 8 = 92. Before
        // layout the size is 0, so nothing is drawn.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ringPaint.setAlpha((int) (255 * scanAlpha));
        // At scanAlpha 0.5 the ring gets alpha 127 and the beam 45, so the beam always stays
        // fainter than the ring.
        beamPaint.setAlpha((int) (90 * scanAlpha));
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // useCenter true closes the 60-degree arc into a wedge from the centre; angles start at
        // three o'clock and run clockwise.
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, angle, 60, true, beamPaint);
    }
}
