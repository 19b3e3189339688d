/*
 * Stacks scan-item rows vertically and runs them as a queue: the top row fades out while the next
 * two slide up to take its place, one step per finished item. setCustomScanItemViewList must be
 * called before start. It wires each row's tip-animation callback to scrollToNextItem, or to
 * ListItemListener.end for the last row, and it fills the list that start attaches as children.
 * The field position indexes the current top row in that list. Rows leave the layout when they
 * fade but stay in the list, so indexes never shift.
 */
package com.alvaza.cmwifi.view.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SecurityScanView extends LinearLayout {

    /**
     * Every row supplied so far, in display order; rows detached from the layout are kept here so
     * that position stays a valid index.
     */
    public List<CustomScanItemView> mCustomScanItemViews;
    /**
     * Index of the row currently on top; it starts at 0 and advances only when the slide of the
     * next row ends in scrollToNextItem.
     */
    public int position;
    /**
     * Only the entrance animation from start is kept here, so that endAnim can stop it.
     */
    public ValueAnimator mEntranceAnimator;
    public ListItemListener mListItemListener;

    public SecurityScanView(Context context) {
        super(context);
        init();
    }

    public SecurityScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecurityScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, so the list exists before any setter or start uses it.
     */
    private void init() {
        setOrientation(VERTICAL);
        mCustomScanItemViews = new ArrayList<>();
    }

    /**
     * 上方View慢慢消失，下方View慢慢跑到上方
     */
    public static void scrollToNextItem(SecurityScanView securityScanView) {

        if (!securityScanView.mCustomScanItemViews.isEmpty()) {
            // The local copy of position is bumped at once to pick the rows below, while the field
            // itself waits until the slide has finished.
            int position = securityScanView.position;

            final CustomScanItemView itemView = securityScanView.mCustomScanItemViews.get(position);

            // The top row fades from its current alpha to 0 and rises 30 px over 200 ms, then it
            // is detached from the layout but kept in mCustomScanItemViews.
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", itemView.getAlpha(), 0f);
            PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", 0, -30f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(itemView, alpha, translationY);


            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    securityScanView.removeView(itemView);
                }
            });
            animator.start();
            position++;
            // 下面的slide动画
            for (int i = position; i < securityScanView.mCustomScanItemViews.size(); i++) {
                final CustomScanItemView secondItemView = securityScanView.mCustomScanItemViews.get(i);

                // customIndex is the distance below the new top: 0 for the row that becomes the
                // top, 1 for the row after it. With position 0 and four rows, rows 1 and 2 slide
                // while row 3 stays hidden.
                final int customIndex = i - position;

                if (customIndex < 2) {

                    //位移动画
                    ValueAnimator slideAnimator = ValueAnimator.ofFloat(0, 1);
                    slideAnimator.setDuration(200);
                    slideAnimator.addUpdateListener(animation -> {
                        // 改变下一个view的透明度（逐渐升高）,高度
                        final float value = (float) animation.getAnimatedValue();
                        // Each row rises by its own height; at value 0.5 a 100 px row sits 50 px
                        // up.
                        secondItemView.setTranslationY(-value * secondItemView.getHeight());

                        // The new top row's content goes from the half alpha it was shown at to
                        // full: 0.5, 0.75 and 1.0 at values 0, 0.5 and 1. The row entering view
                        // shows its progress bar from 0 to 1 and its content from 0 to half.
                        if (customIndex == 0) {
                            secondItemView.setContentViewAlpha((1 + value) * 0.5f);
                        } else if (customIndex == 1) {

                            secondItemView.setProgressViewAlpha(value);
                            secondItemView.setContentViewAlpha(0.5f * value);

                        }

                    });
                    slideAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            // Clears the offset so the final place comes from the layout, which no
                            // longer holds the faded row once that row is removed.
                            secondItemView.setTranslationY(0);
                            // Only the customIndex 0 animator advances position, so one call moves
                            // the top by exactly one even when two rows slide.
                            if (customIndex == 0) {
                                securityScanView.position++;

                                if (securityScanView.mListItemListener != null) {
                                    securityScanView.mListItemListener.onItemScrollToTop(securityScanView.position);
                                }
                            }

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // The second row becomes visible only as it starts entering; rows
                            // after it stay INVISIBLE, as set in start.
                            secondItemView.setVisibility(VISIBLE);
                        }
                    });

                    slideAnimator.start();

                }
            }
        }


    }

    /**
     * Stops only the entrance animation. Listeners are removed before cancel because cancelling a
     * running animator still calls onAnimationEnd, which would otherwise report index 0. Progress
     * and slide animators keep running.
     */
    public void endAnim() {
        if (null != mEntranceAnimator) {
            mEntranceAnimator.removeAllListeners();
            mEntranceAnimator.removeAllUpdateListeners();
            mEntranceAnimator.cancel();
        }
    }

    /**
     * Returns the row at position, which may already be detached from the layout; returns null
     * only when no rows were ever supplied.
     */
    public CustomScanItemView getCurrentTopItemView() {
        if (!mCustomScanItemViews.isEmpty()) {
            return mCustomScanItemViews.get(position);
        } else {
            return null;
        }

    }

    /**
     * Appends to the rows already held rather than replacing them, and an empty list changes
     * nothing. When its tip animation finishes, each row except the last moves the queue on by
     * one, and the last row reports end instead. A single-row list therefore wires only end.
     */
    public void setCustomScanItemViewList(List<CustomScanItemView> customScanItemViewList) {

        if (!customScanItemViewList.isEmpty()) {
            for (int i = 0; i < customScanItemViewList.size(); i++) {
                if (i < customScanItemViewList.size() - 1) {
                    customScanItemViewList.get(i).setTipViewAnimationListener(() -> {
                        //滑动到下一项
                        scrollToNextItem(SecurityScanView.this);
                    });

                } else {
                    customScanItemViewList.get(i).setTipViewAnimationListener(() -> {
                        //列表结束
                        if (mListItemListener != null) {
                            mListItemListener.end();
                        }
                    });

                }
            }
            mCustomScanItemViews.addAll(customScanItemViewList);
        }
    }

    public void setListItemListener(ListItemListener listItemListener) {
        mListItemListener = listItemListener;
    }

    /**
     * Meant to run once after rows are supplied: it adds every row as a child, and a view that
     * already has a parent cannot be added again. All rows start INVISIBLE; the entrance animation
     * shows the first two and later slides show the others.
     */
    public final void start() {
        //开启所有的进度条动画
        for (int i = 0; i < mCustomScanItemViews.size(); i++) {
            final CustomScanItemView itemView = mCustomScanItemViews.get(i);
            addView(itemView);
            itemView.setVisibility(INVISIBLE);
            final ScanItemProgressView scanItemProgressView = itemView.mScanItemProgressView;
            // Cancels any earlier stripe animator after removing its listeners, so only one
            // animator drives the offset.
            if (scanItemProgressView.mValueAnimator != null) {
                scanItemProgressView.mValueAnimator.removeAllListeners();
                scanItemProgressView.mValueAnimator.cancel();
            }
            // stripeOffset climbs linearly from 0 to (dp20 + dp5) * 1000 over 700000 ms, which is
            // dp20 + dp5 every 700 ms, and each update redraws the progress view.
            scanItemProgressView.mValueAnimator = ValueAnimator.ofInt(0,
                    (ScanItemProgressView.dp20 + ScanItemProgressView.dp5) * 1000);
            scanItemProgressView.mValueAnimator.setDuration(700000L);
            scanItemProgressView.mValueAnimator.setInterpolator(new LinearInterpolator());
            scanItemProgressView.mValueAnimator.addUpdateListener(animation -> {
                scanItemProgressView.stripeOffset = (Integer) animation.getAnimatedValue();
                scanItemProgressView.invalidate();
            });
            scanItemProgressView.mValueAnimator.start();
        }


        //开启滑动动画
        mEntranceAnimator = ValueAnimator.ofFloat(0, 1);
        mEntranceAnimator.setDuration(200);
        mEntranceAnimator.addUpdateListener(animation -> {
            final float value = (float) animation.getAnimatedValue();

            if (mCustomScanItemViews.size() > 0) {

                mCustomScanItemViews.get(0).setContentViewAlpha(value);
                mCustomScanItemViews.get(0).setTranslationY((1 - value) * 30);

                if (mCustomScanItemViews.size() > 1) {

                    mCustomScanItemViews.get(1).setContentViewAlpha(value * 0.5f);
                    mCustomScanItemViews.get(1).setTranslationY((1 - value) * 30);

                }

            }
        });
        mEntranceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // Rows become visible with content alpha 0, so they do not flash at full alpha
                // before the first update.
                if (mCustomScanItemViews.size() > 0) {
                    mCustomScanItemViews.get(0).setVisibility(VISIBLE);
                    mCustomScanItemViews.get(0).setContentViewAlpha(0);

                    if (mCustomScanItemViews.size() > 1) {
                        mCustomScanItemViews.get(1).setVisibility(VISIBLE);
                        mCustomScanItemViews.get(1).setContentViewAlpha(0);
                    }

                }


            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListItemListener != null) {
                    // Reports index 0 as the first top row; position is still 0 at this point.
                    mListItemListener.onItemScrollToTop(0);
                }
            }
        });
        mEntranceAnimator.start();
    }

    /**
     * onItemScrollToTop receives the new value of position after each step, and 0 after the
     * entrance; end fires when the last row's tip animation finishes.
     */
    public interface ListItemListener {

        /**
         * 当前列表结束回调
         */
        void end();

        /**
         * 当前展示View的位置回调
         */
        void onItemScrollToTop(int position);

    }
}
