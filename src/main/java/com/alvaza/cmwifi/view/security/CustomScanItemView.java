/*
 * Builds a scan row in code: a horizontal content line holding a 24 dp icon, a weighted title and
 * a hidden tip, then a 3 dp ScanItemProgressView under it, then a small package line. Next chains
 * two animations, first the bar fill and then the tip's fade-in, and only the end of the fade
 * reaches the TipViewAnimationListener. The alpha setters let a caller fade the content line and
 * the bar separately.
 */
package com.alvaza.cmwifi.view.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.xy.xinye.wifi.R;

/**
 * One row of the security scan: icon, title and result tip, a progress bar, and a line for the
 * package being scanned. Next() finishes the bar, shows the tip, then tells the listener.
 */
public class CustomScanItemView extends LinearLayout {

    public ScanItemProgressView mScanItemProgressView;
    public LinearLayout mContentView;
    public TextView mTitleView;
    public TextView mTipView;
    public TextView mPackageTextView;
    public TipViewAnimationListener mTipViewAnimationListener;

    public CustomScanItemView(Context context, String title, Drawable icon) {
        super(context);
        setOrientation(VERTICAL);
        // The density is truncated to a whole number: at 2.75, dp is 2, so the 20 dp side padding
        // comes out as 40 px.
        int dp = (int) context.getResources().getDisplayMetrics().density;
        setPadding(20 * dp, 8 * dp, 20 * dp, 8 * dp);

        mContentView = new LinearLayout(context);
        mContentView.setGravity(Gravity.CENTER_VERTICAL);
        ImageView iconView = new ImageView(context);
        iconView.setImageDrawable(icon);
        mContentView.addView(iconView, new LayoutParams(24 * dp, 24 * dp));
        mTitleView = new TextView(context);
        mTitleView.setText(title);
        mTitleView.setTextColor(ContextCompat.getColor(context, R.color.white));
        mTitleView.setTextSize(16);
        // Width 0 with weight 1 lets the title take whatever space the icon and the tip leave,
        // which pushes the tip to the end of the row.
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        titleParams.leftMargin = 12 * dp;
        mContentView.addView(mTitleView, titleParams);
        mTipView = new TextView(context);
        mTipView.setTextSize(14);
        mTipView.setTextColor(ContextCompat.getColor(context, R.color.white));
        // Stays GONE until showTip, so before a result the title spans the rest of the row.
        mTipView.setVisibility(GONE);
        mContentView.addView(mTipView);
        addView(mContentView);

        mScanItemProgressView = new ScanItemProgressView(context);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, 3 * dp);
        barParams.topMargin = 6 * dp;
        addView(mScanItemProgressView, barParams);

        mPackageTextView = new TextView(context);
        mPackageTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
        mPackageTextView.setTextSize(12);
        addView(mPackageTextView);
    }

    public void setTipViewAnimationListener(TipViewAnimationListener listener) {
        mTipViewAnimationListener = listener;
    }

    public void setContentViewAlpha(float alpha) {
        mContentView.setAlpha(alpha);
    }

    public void setProgressViewAlpha(float alpha) {
        mScanItemProgressView.setAlpha(alpha);
    }

    public void setPackageTextView(String packageName) {
        mPackageTextView.setText(packageName);
    }

    public void Next(int progress, boolean safe) {
        Next(progress, safe, 500);
    }

    /**
     * Fills the bar up to progress over durationMs, then shows the safe or risk tip and, once it
     * has faded in, calls the listener.
     */
    public void Next(int progress, boolean safe, long durationMs) {
        // Starts from the bar's current progress field, so successive calls continue the fill, for
        // example from 40 up to 100 over 500 ms.
        ValueAnimator fill = ValueAnimator.ofInt(mScanItemProgressView.progress, progress);
        fill.setDuration(durationMs);
        fill.addUpdateListener(animation ->
                mScanItemProgressView.setProgress((Integer) animation.getAnimatedValue()));
        // Runs showTip once the fill ends, so the tip appears only after the bar has reached
        // progress.
        fill.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showTip(safe);
            }
        });
        fill.start();
    }

    private void showTip(boolean safe) {
        mTipView.setText(safe ? "安全" : "有风险");
        if (!safe) {
            // Only the risk case sets a background; a safe tip keeps whatever background the view
            // already has.
            mTipView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_danger));
        }
        // Made visible first; the fade below starts it at alpha 0, so the tip appears by fading
        // in.
        mTipView.setVisibility(VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mTipView, "alpha", 0f, 1f);
        fadeIn.setDuration(300);
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With no listener set, the chain simply stops here. With the default fill, the
                // call comes about 500 + 300 = 800 ms after Next.
                if (mTipViewAnimationListener != null) {
                    mTipViewAnimationListener.onTipAnimationEnd();
                }
            }
        });
        fadeIn.start();
    }

    public interface TipViewAnimationListener {
        void onTipAnimationEnd();
    }
}
