/*
 * Forwards the end of the animation it is attached to into TransitionActivity.onAnimationFinished,
 * after the adapter's default handling.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimEndListener extends AnimatorListenerAdapter{

	public final TransitionActivity activity;

	public AnimEndListener(TransitionActivity activity){
		this.activity=activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		activity.onAnimationFinished();
	}
}
