package cm.lib.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import common.util.core.tools.AppUtils;

import e.b.k.h_2;
import e.o.f_2;
import e.o.i_2;
import e.o.k;
import e.o.l;

/**
 * Checks the owner's lifecycle state before showing or dismissing, and prints rather than rethrows
 * any exception from those calls.
 */
public class CMDialog extends Dialog implements i_2 {

    public h_2 activity;
    public f_2 lifecycle;
    public boolean cancelable = true;

    public CMDialog(h_2 activity) {
        super(activity, app.base.R.style.DialogTheme);
        this.activity = activity;
        lifecycle = activity.e_4;
    }

    public CMDialog(h_2 activity, int i) {
        super(activity, i);
        this.activity = activity;
        lifecycle = activity.e_4;
    }

    @Override
    public void dismiss() {
        try {
            // Only touch the window while the owner is at least CREATED
            if (((l) lifecycle).b_3.compareTo(f_2.b.CREATED) >= 0) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // The activity field is cleared even when the dismiss is skipped or throws.
            activity = null;
        }
    }

    public void showWithSize(boolean l, boolean w) {
        try {
            if (((l) lifecycle).b_3.compareTo(f_2.b.CREATED) >= 0) {
                super.show();
                // l sets the window width to the screen width and w sets the height to the screen
                // height; with both false the theme's size is kept.
                if (l || w) {
                    WindowManager.LayoutParams lp = this.getWindow().getAttributes();
                    if (l) {
                        lp.width = AppUtils.getScreenWidth(activity);
                    }
                    if (w) {
                        lp.height = AppUtils.getScreenHeight(activity);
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
        long currentTimeMillis = System.currentTimeMillis();
        // The listener always returns false, so keys also reach default handling. For example, a
        // key 300 ms after creation is ignored, while one at 600 ms cancels when cancelable.
        this.setOnKeyListener((dialog, keyCode, event) -> {
            // Ignore key events that arrive right after the dialog was created
            if (System.currentTimeMillis() - currentTimeMillis < 500) {
                return false;
            }

            if (cancelable && (event.getAction() == 4 || event.getAction() == KeyEvent.ACTION_UP)) {
                cancel();
            }
            return false;
        });
    }

    @Override
    public void onStateChanged(k owner, f_2.a_2 event) {
        // super.dismiss skips the override's state check and leaves the activity field set.
        if (f_2.a_2.ON_DESTROY.equals(event) && isShowing()) {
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
            if (((l) lifecycle).b_3.compareTo(f_2.b.CREATED) >= 0) {
                super.show();
                // Reached only when super.show did not throw.
                lifecycle.a(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
