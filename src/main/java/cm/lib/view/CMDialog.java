package cm.lib.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import app.util.AppUtils;
import com.xy.xinye.wifi.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Checks the owner's lifecycle state before showing or dismissing, and prints rather than rethrows
 * any exception from those calls.
 */
public class CMDialog extends Dialog implements LifecycleEventObserver {

    public AppCompatActivity activity;
    public Lifecycle lifecycle;
    public boolean cancelable = true;

    public CMDialog(AppCompatActivity activity) {
        super(activity, R.style.DialogTheme);
        this.activity = activity;
        lifecycle = activity.getLifecycle();
    }

    public CMDialog(AppCompatActivity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        lifecycle = activity.getLifecycle();
    }

    @Override
    public void dismiss() {
        try {
            // Only touch the window while the owner is at least CREATED
            if (lifecycle.getCurrentState().compareTo(Lifecycle.State.CREATED) >= 0) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // The activity field is cleared even when the dismiss is skipped or throws.
            activity = null;
        }
    }

    public void showWithSize(boolean fullWidth, boolean fullHeight) {
        try {
            if (lifecycle.getCurrentState().compareTo(Lifecycle.State.CREATED) >= 0) {
                super.show();
                lifecycle.addObserver(this);
                // fullWidth sets the window width to the screen width and fullHeight the height
                // to the screen height; with both false the theme's size is kept.
                if (fullWidth || fullHeight) {
                    WindowManager.LayoutParams lp = this.getWindow().getAttributes();
                    if (fullWidth) {
                        lp.width = AppUtils.getScreenWidth(getContext());
                    }
                    if (fullHeight) {
                        lp.height = AppUtils.getScreenHeight(getContext());
                    }
                    this.getWindow().setAttributes(lp);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long createdAt = System.currentTimeMillis();
        // The listener always returns false, so keys also reach default handling. For example, a
        // Back release 300 ms after creation is ignored, while one at 600 ms cancels when cancelable.
        this.setOnKeyListener((dialog, keyCode, event) -> {
            // Ignore key events that arrive right after the dialog was created
            if (System.currentTimeMillis() - createdAt < 500) {
                return false;
            }

            if (cancelable && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                cancel();
            }
            return false;
        });
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // super.dismiss skips the override's state check and leaves the activity field set.
        if (Lifecycle.Event.ON_DESTROY.equals(event) && isShowing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Kept in step so the key listener obeys the same flag.
        cancelable = flag;
    }

    @Override
    public void show() {
        try {
            if (lifecycle.getCurrentState().compareTo(Lifecycle.State.CREATED) >= 0) {
                super.show();
                // Reached only when super.show did not throw.
                lifecycle.addObserver(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
