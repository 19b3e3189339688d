/*
 * App bar offset listener created for the settings fragment; it receives each vertical offset
 * change of the AppBarLayout through onOffsetChanged.
 */
package app.settings.listener;

import com.alvaza.cmwifi.main.setting.SettingsFragment;
import com.google.android.material.appbar.AppBarLayout;

public class SettingsAppBarListener implements AppBarLayout.OnOffsetChangedListener {

    public SettingsAppBarListener(SettingsFragment settingsFragment) {
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
    }
}
