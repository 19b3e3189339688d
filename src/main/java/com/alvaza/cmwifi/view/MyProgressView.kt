/*
 * Draws a ring gauge as two stroked arcs inside a rect centred in the view. onMeasure sizes mRect
 * from the measured size and the stroke width. setAngle stores the progress sweep and requests a
 * redraw. onDraw then paints the progress arc from mStartAngle, followed by the translucent base
 * arc over the full mSweepAngle. The start angle, the sweep and the arc colour come from styled
 * attributes, which the constructor reads once.
 */
package com.alvaza.cmwifi.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.xy.xinye.wifi.R
import app.util.AppUtils

class MyProgressView : View {

    var mPaint: Paint
    var mRect = RectF()
    private var mLastProgress = 0f
    var mWidth: Int = 0
    var mHeight: Int = 0
    var mRadius: Int = 0

    private val mBasePaint = Paint()

    // 起始角度
    private var mStartAngle: Float? = null

    // 扫过的角度
    private var mSweepAngle: Float? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.MyProgressView)

        // Both default to the same values onDraw falls back to.
        mStartAngle = typedArray?.getFloat(R.styleable.MyProgressView_mpv_start_angle, 120f)
        mSweepAngle = typedArray?.getFloat(R.styleable.MyProgressView_mpv_arc_sweep, 300f)

        val color = typedArray?.getColor(R.styleable.MyProgressView_mpv_arc_color, Color.WHITE) ?: Color.WHITE
        typedArray?.recycle()


        mPaint = Paint()
        mPaint.color = color
        // The stroke width in pixels; onMeasure insets mRect by this value on every side, and the
        // base paint copies it.
        mPaint.strokeWidth = AppUtils.dpToPx(context, 25f)
        mPaint.flags = Paint.ANTI_ALIAS_FLAG
        mPaint.style = Paint.Style.STROKE

        mBasePaint.color = Color.parseColor("#88FFFFFF")
        mBasePaint.strokeWidth = mPaint.strokeWidth
        mBasePaint.flags = Paint.ANTI_ALIAS_FLAG
        mBasePaint.style = Paint.Style.STROKE
    }



    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        mPaint.color = Color.WHITE
        if(mStartAngle == null) {
            mStartAngle = 120f
        }
        if( mSweepAngle == null) {
            mSweepAngle = 300f
        }
        // The progress arc is drawn first, so the translucent base arc drawn next paints over it.
        canvas.drawArc(mRect,  mStartAngle !!, mLastProgress, false, mPaint)

        // drawArc takes a sweep, so mSweepAngle is a length: 120 plus 300 ends at 420, which is 60
        // degrees.
        canvas.drawArc(mRect,  mStartAngle!!, mSweepAngle!!, false, mBasePaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        mHeight = View.MeasureSpec.getSize(heightMeasureSpec)

        val strokeW = mPaint.strokeWidth
        mRadius = Math.min(mWidth, mHeight) / 2

        // Example: a 400x300 view gives radius 150, and with stroke s, mRect spans 50+s to 350-s
        // horizontally and s to 300-s vertically, so the arc fits inside the shorter side.
        mRect.set((mWidth / 2 - mRadius + strokeW), (mHeight / 2 - mRadius + strokeW),
                (mWidth / 2 + mRadius - strokeW), mHeight / 2 + mRadius - strokeW)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }


    /**
     * 设置仪表盘指针的角度
     */
    fun setAngle(angle: Float) {
        // The offset comes from a string resource, and 20 is used if that string does not parse as
        // an integer; with that fallback, setAngle(100f) sweeps 120 degrees from the start angle.
        val offsetAngle = try {Integer.parseInt(context.getString(R.string.speed_offset_angle))} catch (e: Exception) {e.printStackTrace();20}
        mLastProgress = angle + offsetAngle
        invalidate()
    }
}
