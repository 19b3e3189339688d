/*
 * Walks the launch chain: each activity is built and fully set up, the main looper is drained, and
 * the next intent it started is read from its shadow, until none is left. The last activity, or
 * the latest dialog while it shows, then supplies the decor view that printTexts walks and that is
 * drawn into a bitmap. NATIVE graphics mode lets that drawing produce real pixels.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app in its host: starts the manifest's launcher activity as Android would (the manifest's
 * application first), follows the screens it opens, then prints the texts of the top window
 * (a dialog when one shows) and saves it as target/app-start.png. Run: bash .ci/test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = com.alvaza.cmwifi.HApplication.class) // not the test application
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = null;
        // An intent without a component, such as an implicit one, cannot be mapped to a class, so
        // the chain stops there, just as it does when nothing was started.
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(type, intent).setup().get();
            // The looper is drained after setup so that activities started from posted work are
            // also seen by getNextStartedActivity.
            shadowOf(Looper.getMainLooper()).idle();
            // This takes the intent off the shadow's queue, so only one started intent per
            // activity is followed.
            intent = shadowOf(top).getNextStartedActivity();
        }
        // getLatestDialog is not tied to top and may already be dismissed, so the dialog is used
        // only while isShowing is true.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        System.out.println("== " + (dialog != null && dialog.isShowing() ? dialog.getClass().getName() : top.getClass().getName()));
        printTexts(window);
        // Math.max keeps both sides at least 1, because createBitmap rejects a zero width or
        // height, as in a window never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
    }

    /**
     * Prints non-empty texts depth-first in child order, including those of buttons, which are
     * TextViews, and skips any subtree that is not shown on screen.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
