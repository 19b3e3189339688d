/*
 * Checks the phone boost screen opened with "card" as its source: which installed apps it lists
 * and their sizes, the total shown, deselecting a row, and stopping only the apps still selected
 * before it hands over to the boost animation and its result page. Each test installs packages
 * with known file sizes, opens the screen, waits for its scan to finish, then moves the looper
 * clock so the value count-up and new rows settle. Pausing frames keeps all animation progress
 * under the test's clock.
 */
package com.alvaza.cmwifi.main.boost;

import static com.alvaza.cmwifi.main.anim.SpeedUpTestSupport.app;
import static com.alvaza.cmwifi.main.anim.SpeedUpTestSupport.installApp;
import static com.alvaza.cmwifi.main.anim.SpeedUpTestSupport.nextStarted;
import static com.alvaza.cmwifi.main.anim.SpeedUpTestSupport.runFor;
import static com.alvaza.cmwifi.main.anim.SpeedUpTestSupport.title;
import static com.alvaza.cmwifi.main.anim.SpeedUpTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.clean.group.CleanGroupNode;

import com.alvaza.cmwifi.main.anim.CourseAnimActivity;
import com.alvaza.cmwifi.main.result.CompletePageActivityOld;
import com.xy.xinye.wifi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone boost screen, opened as the result page's boost card opens it: the apps found with
 * their sizes, the stop of the selected ones, then the boost animation and its result page.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostTest {

    @Before
    public void framesOnlyAsTheClockMoves() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Opened the way the result page's boost card opens it, with "card" as the source.
     */
    private static BoostActivity open() throws InterruptedException {
        Intent intent = new Intent(app(), BoostActivity.class).putExtra("from", "card");
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class, intent).setup().get();
        // The scan runs off the main thread; scanFinished turns true when it is done.
        waitFor(() -> boost.scanFinished);
        // The count-up of the value and the layout of the new rows.
        runFor(1100);
        return boost;
    }

    private static List<String> names(BoostActivity boost) {
        // The node titles are package names, not labels, as the assertions below show.
        List<String> names = new ArrayList<>();
        for (CleanGroupNode node : boost.adapter.items) {
            names.add(node.getTitle());
        }
        return names;
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // works only after open() has let the list settle.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAppsWithSizesStopsTheSelectedOnesAndPlaysTheBoost() throws Exception {
        // Game counts as 3000 apk bytes plus 500 data bytes, 3500 in all; Chat counts as 5000.
        installApp("com.example.game", "Game", 3000, 500, false);
        installApp("com.example.chat", "Chat", 5000, 0, false);
        // Not offered: Google, Facebook and Android apps, system apps.
        installApp("com.google.maps", "Maps", 10, 0, false);
        installApp("com.facebook.katana", "Facebook", 10, 0, false);
        installApp("com.example.android.demo", "Demo", 10, 0, false);
        installApp("com.vendor.launcher", "Launcher", 10, 0, true);

        BoostActivity boost = open();
        assertEquals(app().getString(R.string.boost_text), title(boost.findViewById(R.id.tool_bar)));
        List<String> names = names(boost);
        assertEquals(2, names.size());
        assertTrue(names.containsAll(List.of("com.example.game", "com.example.chat")));
        // 3500 + 5000 = 8500 bytes, and only the two offered apps are counted.
        assertEquals(8500, boost.totalSize);
        // 8500 / 1024 = 8.30 KB, shown as a two-decimal value with the unit in its own view.
        assertEquals("8.30", boost.mTvValue.getText().toString());
        assertEquals("KB", boost.mTvSymbol.getText().toString());

        int game = names.indexOf("com.example.game");
        assertEquals("Game", text(boost.mRecyclerView, game, R.id.tv_name));
        assertEquals(Formatter.formatFileSize(app(), 3500), text(boost.mRecyclerView, game, R.id.tv_size));

        // Leave the game running: only the chat app is stopped and its row goes.
        boost.mRecyclerView.findViewHolderForAdapterPosition(game).itemView.performClick();
        assertEquals(app().getString(R.string.format_selected_size, Formatter.formatFileSize(app(), 5000)),
                boost.mTvSelectedSize.getText().toString());
        assertTrue(boost.mButton.isEnabled());
        boost.mButton.performClick();

        Intent anim = nextStarted();
        assertEquals(CourseAnimActivity.class.getName(), anim.getComponent().getClassName());
        // Type 1 is the boost animation, and the "card" source is passed through to it.
        assertEquals(1, anim.getIntExtra("course_anim_type", -1));
        assertEquals("card", anim.getStringExtra("from"));
        assertTrue(boost.isFinishing());
        // Only the still-selected package is stopped.
        assertEquals("com.example.chat",
                shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        // The stopped app's row is removed; the deselected one stays.
        assertEquals(List.of("com.example.game"), names(boost));

        CourseAnimActivity boostAnim = Robolectric.buildActivity(CourseAnimActivity.class, anim).setup().get();
        assertEquals(app().getString(R.string.boost_text), title(boostAnim.mMyToolbar));
        Intent result = nextStarted();
        assertEquals(CompletePageActivityOld.class.getName(), result.getComponent().getClassName());
        // The result page keeps the type and source that were passed to the animation.
        assertEquals(1, result.getIntExtra("optimize_type", -1));
        assertEquals("card", result.getStringExtra("from"));
    }

    @Test
    public void theScanningLabelStopsWhenTheScreenIsDestroyedMidScan() {
        ActivityController<BoostActivity> controller =
                Robolectric.buildActivity(BoostActivity.class, new Intent(app(), BoostActivity.class)).create();
        ValueAnimator loading = controller.get().loadingAnimator;
        assertTrue(loading.isRunning());
        controller.destroy();
        // Destroying the screen mid-scan stops the label's animator.
        assertFalse(loading.isRunning());
    }

    @Test
    public void nothingSelectedStopsNothing() throws Exception {
        installApp("com.example.game", "Game", 3000, 0, false);
        BoostActivity boost = open();
        // Deselecting the only app leaves nothing selected, so the button is disabled.
        boost.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(boost.mButton.isEnabled());
        // The total still counts the deselected app's 3000 bytes.
        assertEquals(3000, boost.totalSize);
    }

    @Test
    public void listsThreeToSevenApps() throws Exception {
        // Nine apps are installed, more than the list can show.
        for (int i = 0; i < 9; i++) {
            installApp("com.example.app" + i, "App " + i, 100, 0, false);
        }
        BoostActivity boost = open();
        int count = boost.adapter.items.size();
        // The screen shows between three and seven of them.
        assertTrue(String.valueOf(count), count >= 3 && count <= 7);
    }
}
