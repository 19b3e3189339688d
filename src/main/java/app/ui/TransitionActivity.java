/*
 * Runs shared screen-transition effects for subclasses: startLayoutTransition waits 100 ms,
 * animates the container to the constraints of layout_anim_end over 200 ms, and at the same time
 * fades the scan view out while blending background and status bar from colorMain to colorRed,
 * then calls onAnimationFinished through AnimEndListener. It also drives a repeating three-step
 * dot suffix on getLoadingView and a one-second progress ramp toward getTargetProgress, reported
 * through setProgress. Subclasses override those hooks, and onDestroy removes the pending start
 * and cancels the animators it holds.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.alvaza.cmwifi.view.DoorBellAnimal;
import com.alvaza.cmwifi.view.MyToolbar;
import com.alvaza.cmwifi.view.ScanView;
import com.xy.xinye.wifi.R;

public abstract class TransitionActivity extends BaseActivity {
    /**
     * Kept so onDestroy can remove it from the container if the activity ends within the 100 ms
     * delay.
     */
    public Runnable pendingStart = null;

    public ConstraintLayout container;
    /**
     * Last settled progress value; updateProgress animates from it and sets it to the target when
     * an animation ends.
     */
    public long progress = 0;
    public ValueAnimator progressAnimator;

    public TransitionActivity() {
        super(0);
    }

    public void startLayoutTransition(ConstraintLayout container, ScanView scanView, boolean animate) {

        if (container == null) return;
        if (scanView == null) return;


        this.container = container;
        // Each call replaces any earlier runnable reference held here.
        pendingStart = new Runnable() {
            @Override
            public void run() {
                ConstraintSet set = new ConstraintSet();
                set.clone(TransitionActivity.this, R.layout.layout_anim_end);
                Transition transition = new AutoTransition();
                transition.setDuration(200);
                TransitionManager.beginDelayedTransition(container, transition);
                set.applyTo(container);

                ArgbEvaluator evaluator = new ArgbEvaluator();

                final int startColor = ContextCompat.getColor(TransitionActivity.this, R.color.colorMain);
                final int endColor = ContextCompat.getColor(TransitionActivity.this, R.color.colorRed);

                colorAnimator = ValueAnimator.ofInt(0, 1);
                colorAnimator.setDuration(200);
                colorAnimator.addUpdateListener(animation -> {
                    // With animate false the animator still runs its 200 ms and ends with
                    // onAnimationFinished; only the colors and scan alpha stay unchanged.
                    if (animate) {
                        float fraction = animation.getAnimatedFraction();
                        scanView.setScanAlpha(1 - fraction);
                        // ArgbEvaluator blends each color channel by fraction, so at 0.5 the color
                        // lies halfway between colorMain and colorRed.
                        int color = (int) evaluator.evaluate(fraction, startColor, endColor);
                        container.setBackgroundColor(color);
                        getWindow().setStatusBarColor(color);
                    }
                });
                colorAnimator.addListener(new AnimEndListener(TransitionActivity.this));
                colorAnimator.start();
            }
        };

        container.postDelayed(pendingStart, 100);


    }

    public ValueAnimator colorAnimator;

    public void onAnimationFinished() {

    }

    public void matchSize(DoorBellAnimal animal, View target) {
        // The cast requires the animal to sit in a ConstraintLayout, and the target's size is its
        // laid-out size, so it is 0 before layout.
        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) animal.getLayoutParams();
        params.width = target.getWidth();
        params.height = target.getHeight();
        animal.setLayoutParams(params);
    }

    public void setProgress(long progress){
        this.progress=progress;

    }
    public ValueAnimator loadingAnimator=null;
    public void startLoading(final String text){
        // The listener captures text only when the animator is created, so a second call before
        // stopLoading keeps the first text.
        if (null==loadingAnimator){
            final String[] dots={".    ",". .  ",". . ."};
            loadingAnimator=ValueAnimator.ofInt(0,3).setDuration(1000);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value= (int) animation.getAnimatedValue();
                    // ofInt(0, 3) can reach 3 at the end of a cycle, which this check skips
                    // because only three suffixes exist.
                    if (getLoadingView()!=null&&value<=2){
                        getLoadingView().setText(text + dots[value]);
                    }
                }
            });
        }
        loadingAnimator.start();
    }

    /**
     * Returning null lets the loading animator run without touching any view; subclasses return
     * their button.
     */
    public Button getLoadingView(){
        return null;
    }

    public void stopLoading(){
        if (loadingAnimator!=null){
            loadingAnimator.cancel();

            // Clearing the field lets the next startLoading build a fresh animator with new text.
            loadingAnimator=null;
        }
    }

    public long getTargetProgress(){
        return 0;
    }

    public void updateProgress(){
        // end() applies the final value through setProgress and runs the end listener, so progress
        // holds the old target before it is taken as the new start.
        if (progressAnimator!=null&&progressAnimator.isRunning()) progressAnimator.end();
        final long target=getTargetProgress();
        // A zero target skips the animation and resets progress at once.
        if (target==0) {
            progress=0;
            setProgress(target);
            return;
        }
        if (progress==target) return;
        final long start=progress;
        progressAnimator=ValueAnimator.ofFloat(0,1).setDuration(1000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction=animation.getAnimatedFraction();
                // Linear step from start toward target. For example, start 20, target 80 and
                // fraction 0.25 give 35.
                long value= (long) (start+(target-start)*(double)fraction);

                setProgress(value);
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progress=target;
            }
        });
        progressAnimator.start();
    }

    @Override
    public void onDestroy() {

        // Dropping the posted runnable keeps the transition from starting on a destroyed activity.
        if (container!=null&&pendingStart!=null) container.removeCallbacks(pendingStart);

        if (progressAnimator!=null&&progressAnimator.isRunning()){
            progressAnimator.cancel();
        }
        // On Android cancel also sends onAnimationEnd, so cancelling here reaches
        // onAnimationFinished.
        if (colorAnimator!=null&&colorAnimator.isRunning()){
            colorAnimator.cancel();
        }
        stopLoading();
        super.onDestroy();
    }

    @Override
    public void initViews() {
        MyToolbar toolbar = findViewById(R.id.tool_bar);
        if (toolbar != null) {
            // getTitleRes supplies the title resource; a layout without tool_bar shows no title.
            toolbar.setTitle(getString(getTitleRes()));
        }

    }

    public abstract int getTitleRes();
}
