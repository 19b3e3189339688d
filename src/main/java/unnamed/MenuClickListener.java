/*
 * Routes a menu click to one of three actions chosen by mode: opening the terms of service, the
 * privacy policy, or the about screen, each launched from the host activity.
 */
package unnamed;

import app.util.PolicyLinks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alvaza.cmwifi.main.MainActivity;
import com.alvaza.cmwifi.main.setting.AboutActivity;

public final class MenuClickListener implements View.OnClickListener {
    // Selects which action a click performs (0, 1 or 2).
    public final int mode;
    /**
     * Must be a MainActivity for every handled mode, since each branch casts it.
     */
    public final Object host;

    public MenuClickListener(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        if (mode == 0) {
            PolicyLinks.openTermsOfService((MainActivity) host);
        } else if (mode == 1) {
            PolicyLinks.openPrivacyPolicy((MainActivity) host);
        } else if (mode == 2) {
            Activity activity = (MainActivity) host;
            activity.startActivity(new Intent(activity, AboutActivity.class));
        } else {
            // Any mode other than 0, 1 or 2 throws a NullPointerException here.
            throw null;
        }
    }
}
