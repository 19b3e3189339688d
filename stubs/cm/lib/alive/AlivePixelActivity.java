package cm.lib.alive;

import android.app.Activity;

/**
 * Stand-in for the keep-alive SDK's one-pixel activity. The SDK shows it while the screen is off;
 * nothing starts it here, the activity tracker only skips it by class.
 */
public class AlivePixelActivity extends Activity {
}
