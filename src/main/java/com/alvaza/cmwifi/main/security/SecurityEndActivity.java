/*
 * Shows a completion screen that plays a Lottie animation and, after a 2 second scheduler delay,
 * opens the result page and closes itself. initViews loads the animation and starts the delay.
 * onPause stops the timer and the animation, and onResume starts both again, so the 2 seconds
 * count from zero each time the screen returns to the front.
 */
package com.alvaza.cmwifi.main.security;

import app.ServiceLocator;
import app.scheduler.api.Scheduler;
import app.ui.BaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.alvaza.cmwifi.main.result.CompletePageActivityOld;
import com.xy.xinye.wifi.R;

import app.util.AppUtils;

public class SecurityEndActivity extends BaseActivity {
    @BindView(R.id.lottie_end)
    public LottieAnimationView lottieEnd;
    @BindView(R.id.image_back)
    public ImageView imageBack;

    public Scheduler delayedTask;

    /**
     * Puts the caller's source tag under the "from" extra and plays a slide-in transition from the
     * given activity.
     */
    public static void start(Activity activity, String from) {
        Intent starter = new Intent(activity, SecurityEndActivity.class);
        starter.putExtra("from", from);
        activity.startActivity(starter);
        activity.overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_left);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // delayedTask stays null until initViews creates it, so both lifecycle callbacks guard
        // against it.
        if (delayedTask != null) {
            delayedTask.stop();
        }
        if (lottieEnd != null) {
            lottieEnd.cancelAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause stopped the delay, so it starts again (start drops a pending run first).
        if (delayedTask != null) {
            delayedTask.start(2000L, 0L, this::onDelayFinished);
        }
        if (lottieEnd != null) {
            lottieEnd.playAnimation();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_security_end;
    }

    @Override
    public void initViews() {
        AppUtils.setStatusBarColor(this, AppUtils.getStatusBarColor(this));

        lottieEnd.clearAnimation();
        lottieEnd.setAnimation("anim/security/complete.json");

        // Opens the result page once the 2 second delay has passed
        delayedTask = ServiceLocator.getInstance().createInstance(Scheduler.class);
        delayedTask.start(2000L, 0L, this::onDelayFinished);
    }

    /**
     * Passes the result page the fixed value 9, an empty string and the source tag. It then
     * finishes so that going back skips this screen.
     */
    public void onDelayFinished(long elapsedMs) {
        CompletePageActivityOld.start(SecurityEndActivity.this, 9, "", getFrom());
        finish();
    }

}
