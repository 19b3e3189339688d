/*
 * Runs SecurityScanActivity on a paused Choreographer and the shared test clock, so the scan rows,
 * percent counter and card animations move forward only as idle or idleUntil moves time. The
 * clipboard content and the first_security and security preferences decide whether a risk is
 * found, whether the cards leave by themselves, and whether the clipboard is checked at all. Every
 * path that finishes the scan starts SecurityEndActivity with the caller's from extra, and the end
 * screen in turn opens the result page with type 9 after two seconds unless Back was pressed.
 */
package com.alvaza.cmwifi.main.security;

import static com.alvaza.cmwifi.ResultAreaTestSupport.app;
import static com.alvaza.cmwifi.ResultAreaTestSupport.events;
import static com.alvaza.cmwifi.ResultAreaTestSupport.follow;
import static com.alvaza.cmwifi.ResultAreaTestSupport.idle;
import static com.alvaza.cmwifi.ResultAreaTestSupport.idleUntil;
import static com.alvaza.cmwifi.ResultAreaTestSupport.launch;
import static com.alvaza.cmwifi.ResultAreaTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

import com.alvaza.cmwifi.main.result.CompletePageActivityOld;
import com.alvaza.cmwifi.view.security.CustomScanItemView;
import com.xy.xinye.wifi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

/**
 * The security scan (started by its intent) and its end screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityScanTest {
    /**
     * The test's own handle on the system clipboard, used to put text in before a scan and to read
     * what the scan left there.
     */
    private ClipboardManager clipboard;

    @Before
    public void setUp() {
        clipboard = app().getSystemService(ClipboardManager.class);
        // animation frames come as the test moves the clock, not all at once
        ShadowChoreographer.setPaused(true);
    }

    /**
     * from=test is passed on through each screen, so the end screen and result intents can be
     * checked for it.
     */
    private static SecurityScanActivity startScan() {
        return launch(SecurityScanActivity.class, new Intent(app(), SecurityScanActivity.class).putExtra("from", "test"));
    }

    private static String text(SecurityScanActivity scan, int id) {
        return ((TextView) scan.findViewById(id)).getText().toString();
    }

    private static boolean scanEnded(SecurityScanActivity scan) {
        // The scan is over once either the result panel shows or the activity has finished on its
        // way to the end screen.
        return scan.rlSecond.getVisibility() == View.VISIBLE || scan.isFinishing();
    }

    private static void assertEndScreen(Intent intent) {
        assertEquals(SecurityEndActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("test", intent.getStringExtra("from"));
    }

    @Test
    public void firstScanFindsClipboardTextThenClearsTheCardsAndEnds() throws Exception {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        shadowOf(app().getPackageManager()).installPackage(notes);
        // Clipboard text is what the scan reports as the one risk.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "secret"));
        SecurityScanActivity scan = startScan();
        List<CustomScanItemView> rows = scan.securityScanListView.mCustomScanItemViews;
        // The first scan shows five rows; the clipboard row is index 2, and index 4 shows package
        // names.
        assertEquals(5, rows.size());

        // rows finish one after another, in their order, while the percent counter climbs
        int finished = 0;
        int percent = 0;
        boolean packageShown = false;
        // Polls every 100 ms for up to 15 s of clock, stopping as soon as the scan ends.
        for (int t = 0; t < 15000 && !scanEnded(scan); t += 100) {
            idle(100);
            int done = 0;
            // Counts the leading rows whose tip is showing, which is how many have finished.
            while (done < 5 && rows.get(done).mTipView.getVisibility() == View.VISIBLE) {
                done++;
            }
            // No row after the finished ones may already show its tip, so the rows must finish
            // strictly in order.
            for (int i = done; i < 5; i++) {
                assertFalse(rows.get(i).mTipView.getVisibility() == View.VISIBLE);
            }
            // Neither the finished count nor the percent may go backwards between two polls.
            assertTrue(done >= finished);
            finished = done;
            int now = Integer.parseInt(text(scan, R.id.tv_num));
            assertTrue(now >= percent);
            percent = now;
            // The installed package name must show on the last row at some point during the scan,
            // not necessarily at the end.
            packageShown |= "com.example.notes".equals(rows.get(4).mPackageTextView.getText().toString());
        }
        assertEquals(5, finished);
        assertTrue(percent > 30);
        assertTrue(packageShown);
        assertEquals("有风险", rows.get(2).mTipView.getText().toString());
        assertEquals("安全", rows.get(4).mTipView.getText().toString());

        // the result panel shows a second after the scan
        assertEquals("1个问题已被检测出", text(scan, R.id.tv_problem_num));
        assertEquals(View.VISIBLE, scan.rlSecond.getVisibility());
        assertEquals("1风险", text(scan, R.id.tv_statu_detail));
        assertEquals(View.VISIBLE, scan.linClipbrd.getVisibility());
        // The search_result event counts the single clipboard risk.
        assertEquals(1, events("antivirus", "search_result").get(0).getJSONObject("attrs").getInt("num"));

        // a first scan can't be left with Back once it has ended
        scan.findViewById(R.id.image_back_security2).performClick();
        assertFalse(scan.isFinishing());

        // the cards then slide away one by one and the end screen follows
        assertTrue(idleUntil(scan::isFinishing, 6000));
        assertEquals(View.GONE, scan.linClipbrd.getVisibility());
        assertEquals("已解决", text(scan, R.id.tv_status));
        assertEquals("0风险", text(scan, R.id.tv_statu_detail));
        assertEndScreen(nextStarted());
        // The first run clears first_security, so later scans take the path where the cards stay
        // until the user acts.
        assertFalse(AppUtils.getBoolean("first_security", true));
    }

    @Test
    public void clipboardCardClearsTheClipboardAndEnds() {
        // Marks this as a later scan, so the cards wait for the user.
        AppUtils.putBoolean("first_security", false);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "secret"));
        SecurityScanActivity scan = startScan();
        assertTrue(idleUntil(() -> scan.rlSecond.getVisibility() == View.VISIBLE, 15000));

        scan.linClipbrd.performClick();
        // Clearing replaces the clip with empty text rather than removing it.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("0风险", text(scan, R.id.tv_statu_detail));
        assertEquals(View.GONE, scan.linClipbrd.getVisibility());
        assertEquals(View.VISIBLE, scan.linBottomClipbrd.getVisibility());
        // With the only risk resolved, the tap finishes the scan and starts the end screen at
        // once.
        assertTrue(scan.isFinishing());
        assertEndScreen(nextStarted());
    }

    @Test
    public void oneTapFixClearsTheClipboardAndTheCards() throws Exception {
        AppUtils.putBoolean("first_security", false);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "secret"));
        SecurityScanActivity scan = startScan();
        assertTrue(idleUntil(() -> scan.rlSecond.getVisibility() == View.VISIBLE, 15000));
        // a later scan leaves the cards for the user
        idle(3000);
        assertFalse(scan.isFinishing());

        scan.findViewById(R.id.tv_bottom_click).performClick();
        // The button_click event carries the number of risks fixed, here the one clipboard risk.
        assertEquals(1, events("antivirus", "button_click").get(0).getJSONObject("attrs").getInt("num"));
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(idleUntil(scan::isFinishing, 6000));
        assertEquals("已解决", text(scan, R.id.tv_status));
        assertEndScreen(nextStarted());
    }

    @Test
    public void leavingAndReturningMidScanWaitsForTheScanToEnd() {
        AppUtils.putBoolean("first_security", false);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "secret"));
        ActivityController<SecurityScanActivity> controller = Robolectric.buildActivity(SecurityScanActivity.class,
                new Intent(app(), SecurityScanActivity.class).putExtra("from", "test")).setup();
        SecurityScanActivity scan = controller.get();
        // the app-lock row is done, the clipboard row not yet
        assertTrue(idleUntil(() -> scan.appLockDone, 15000));
        // Leaving and returning part-way through must not restart the scan or skip straight to the
        // end screen.
        controller.pause().resume();
        assertTrue(idleUntil(() -> scan.rlSecond.getVisibility() == View.VISIBLE, 15000));
        assertFalse(scan.isFinishing());
        assertEquals("1风险", text(scan, R.id.tv_statu_detail));
        // No activity has been started, since a later scan with a risk waits on the result panel.
        assertNull(nextStarted());
    }

    @Test
    public void emptyClipboardGoesStraightToTheEndScreen() throws Exception {
        SecurityScanActivity scan = startScan();
        assertTrue(idleUntil(scan::isFinishing, 15000));
        // With nothing found the result panel never shows and the scan finishes straight away.
        assertEquals(View.GONE, scan.rlSecond.getVisibility());
        assertEndScreen(nextStarted());
        assertEquals(0, events("antivirus", "search_result").get(0).getJSONObject("attrs").getInt("num"));
        assertFalse(AppUtils.getBoolean("first_security", true));
        // The scan also stamps the security preference with the current time, the stamp the next
        // test relies on.
        assertTrue(System.currentTimeMillis() - AppUtils.prefs.getLong("security", 0) < 60000);
    }

    @Test
    public void scanWithinHalfAnHourSkipsTheClipboard() {
        // A security stamp from just now makes the scan skip the clipboard check.
        AppUtils.putLong("security", System.currentTimeMillis());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "secret"));
        SecurityScanActivity scan = startScan();
        assertTrue(idleUntil(scan::isFinishing, 15000));
        assertEquals("0个问题已被检测出", text(scan, R.id.tv_problem_num));
        assertEquals("安全", scan.securityScanListView.mCustomScanItemViews.get(2).mTipView.getText().toString());
        // The clipboard is left untouched and the clipboard row reports safe.
        assertEquals("secret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEndScreen(nextStarted());
    }

    @Test
    public void endScreenOpensTheSecurityResultAfterTwoSeconds() {
        SecurityScanActivity scan = startScan();
        assertTrue(idleUntil(scan::isFinishing, 15000));
        // The shared follow helper is used to open the end screen from the intent the scan
        // started.
        SecurityEndActivity end = follow(SecurityEndActivity.class);
        // At 1.9 s nothing has started yet; after another 0.2 s the end screen has finished and
        // started the result page.
        idle(1900);
        assertNull(nextStarted());
        idle(200);
        assertTrue(end.isFinishing());
        Intent result = nextStarted();
        assertEquals(CompletePageActivityOld.class.getName(), result.getComponent().getClassName());
        // Type 9 is the security result, the row whose header the result page test expects to say
        // the phone is safe.
        assertEquals(9, result.getIntExtra("optimize_type", -1));
        assertEquals("test", result.getStringExtra("from"));
    }

    @Test
    public void endScreenLeftAndResumedStillOpensTheResult() {
        ActivityController<SecurityEndActivity> end = Robolectric.buildActivity(SecurityEndActivity.class,
                new Intent(app(), SecurityEndActivity.class)).setup();
        // Pausing and resuming after a second must still open the result page once the remaining
        // time has passed.
        idle(1000);
        end.pause().resume();
        idle(2100);
        assertTrue(end.get().isFinishing());
        assertEquals(CompletePageActivityOld.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backOnTheEndScreenStopsTheResultPage() {
        SecurityEndActivity end = launch(SecurityEndActivity.class, new Intent(app(), SecurityEndActivity.class));
        // Back finishes the end screen, and the pending start of the result page must not happen
        // after it.
        end.findViewById(R.id.image_back).performClick();
        assertTrue(end.isFinishing());
        idle(3000);
        assertNull(nextStarted());
    }
}
