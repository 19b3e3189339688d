/*
 * Finds the activity's two required views in the inflated layout and makes the back image close
 * the screen and cancel the pending delay. unbind clears the view fields and the listener, and
 * throws if it is called again.
 */
package com.alvaza.cmwifi.main.security;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.xy.xinye.wifi.R;

public class SecurityEndActivity_ViewBinding implements Unbinder {
    public SecurityEndActivity target;

    public View backButtonView;

    public SecurityEndActivity_ViewBinding(final SecurityEndActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.image_back, "field 'imageBack' and method 'onViewClicked'");
        target.imageBack = Utils.castView(view, R.id.image_back, "field 'imageBack'", ImageView.class);
        backButtonView = view;
        // The debouncing listener ignores rapid repeat taps. Stopping the delay keeps the result
        // page from opening after the user has already left.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish();
                target.delayedTask.stop();
            }
        });
        target.lottieEnd = Utils.findRequiredViewAsType(source, R.id.lottie_end, "field 'lottieEnd'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        SecurityEndActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lottieEnd = null;
        target.imageBack = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
