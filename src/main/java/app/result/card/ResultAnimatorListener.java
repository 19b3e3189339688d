/*
 * Animator listener built for the older completion page activity; at the end of an animation it
 * defers to the AnimatorListenerAdapter base implementation.
 */
package app.result.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alvaza.cmwifi.main.result.CompletePageActivityOld;

public class ResultAnimatorListener extends AnimatorListenerAdapter {

    public ResultAnimatorListener(CompletePageActivityOld completePageActivityOld) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
