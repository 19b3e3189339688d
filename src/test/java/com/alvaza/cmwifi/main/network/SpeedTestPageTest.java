/*
 * Runs the Wi-Fi speed test page under Robolectric. A local HTTP server serves the download, and
 * the test raises the byte counter the page reads by hand. The run helper pairs real sleeps, which
 * let the page's worker threads progress, with steps of the app's clock and the counter, so the
 * measured rate is fixed at 2 MB/s. One test follows a full run from the Wi-Fi page's tools row
 * through the delay, download and upload stages to the result page. The other stops, restarts and
 * closes a run midway, and checks that nothing reaches the result page afterwards.
 */
package com.alvaza.cmwifi.main.network;

import static com.alvaza.cmwifi.ResultAreaTestSupport.app;
import static com.alvaza.cmwifi.ResultAreaTestSupport.events;
import static com.alvaza.cmwifi.ResultAreaTestSupport.idle;
import static com.alvaza.cmwifi.ResultAreaTestSupport.launch;
import static com.alvaza.cmwifi.ResultAreaTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.ServiceLocator;
import app.wifi.SpeedMeterView;
import app.wifi.WifiTestDevice;

import com.alvaza.cmwifi.bean.SpeedHelper;
import com.alvaza.cmwifi.main.MainActivity;
import com.alvaza.cmwifi.main.result.CompletePageActivityOld;
import com.alvaza.cmwifi.view.MyToolbar;
import com.sun.net.httpserver.HttpServer;
import com.xy.xinye.wifi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The speed test, from the Wi-Fi page's tools row to the result page. Its traffic download is
 * served by this machine; the figures come from the byte counters the test raises as it goes.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestPageTest {
    /** Bytes the counter rises by per 250 ms of the app's clock: 2 MB/s. */
    private static final int STEP = 512 * 1024;

    /**
     * Started fresh in setUp for each test and stopped in tearDown.
     */
    private HttpServer server;
    /**
     * Counts requests to /file; the server's threads update it, hence the atomic.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    /**
     * The running total handed to ShadowTrafficStats; run adds STEP to it each round.
     */
    private int rxBytes = 1_000_000;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the URL below reads back the chosen one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            downloads.incrementAndGet();
            // Every request gets 64 KiB of zero bytes with a fixed length.
            byte[] body = new byte[64 * 1024];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Points the app's download at this server.
        SpeedHelper.Companion.get().setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/file");
        ShadowTrafficStats.setTotalRxBytes(rxBytes);
        // animation frames come as the test moves the clock, not all at once
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String text(WifiTestSpeedActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Lets the test's worker run for real time while the app's clock and byte counter move on. */
    private void run(long realMs) throws InterruptedException {
        // Each round sleeps 100 ms of real time, raises the counter by 524,288 bytes and moves the
        // app's clock 250 ms. Four rounds per app second give 2,097,152 bytes a second, shown as
        // 2.00MB/s.
        for (long t = 0; t < realMs; t += 100) {
            Thread.sleep(100);
            rxBytes += STEP;
            ShadowTrafficStats.setTotalRxBytes(rxBytes);
            idle(250);
        }
    }

    @Test
    public void runsFromTheWifiPageAndEndsOnTheResultPage() throws Exception {
        WifiTestDevice device = new WifiTestDevice();
        device.grant();
        device.connect("Home", -50);
        MainActivity main = device.openMain();
        // Lets the main page settle before row 1 is fetched.
        idle(100);
        WifiTestDevice.row(main, 1).findViewById(R.id.item_tv_network_speed_test).performClick();
        WifiTestSpeedActivity page = launch(WifiTestSpeedActivity.class, device.nextStarted(WifiTestSpeedActivity.class));
        assertEquals(app().getString(R.string.stop_test_speed), text(page, R.id.tv_test_speed));

        // the stages: delay, download, upload, each tip in turn; the figures as shown before the end
        List<String> tips = new ArrayList<>();
        String download = "";
        String upload = "";
        String delay = "";
        boolean delayLoading = false;
        Intent result = null;
        // At most 125 rounds of 200 ms real time, 25 s in all, each moving the app's clock 500 ms.
        // The loop ends early once a started intent shows the run is over.
        for (int i = 0; i < 125 && result == null; i++) {
            run(200);
            result = nextStarted();
            if (result == null) {
                String tip = page.findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE ? text(page, R.id.tv_tip) : "";
                // A tip is recorded only when it differs from the last one, so the list keeps each
                // stage once and in order. A hidden tip is recorded as empty.
                if (tips.isEmpty() || !tips.get(tips.size() - 1).equals(tip)) {
                    tips.add(tip);
                }
                // The figures are copied only while no result has started, so they hold the last
                // values shown before the page left.
                download = text(page, R.id.tv_download_speed);
                upload = text(page, R.id.tv_upload_speed);
                delay = text(page, R.id.tv_net_delay);
                delayLoading = page.findViewById(R.id.lottie_delay).getVisibility() == View.VISIBLE;
            }
        }
        String delayTip = app().getString(R.string.test_net_delay_ing);
        String downloadTip = app().getString(R.string.test_download_speeding);
        String uploadTip = app().getString(R.string.test_upload_speeding);
        assertTrue(tips.toString(), tips.indexOf(delayTip) >= 0 && tips.indexOf(delayTip) < tips.indexOf(downloadTip)
                && tips.indexOf(downloadTip) < tips.indexOf(uploadTip));
        // Both rates match what run feeds the counter.
        assertEquals("2.00MB/s", download);
        assertEquals("2.00MB/s", upload);
        assertTrue(delay, delay.matches("\\d+ms"));
        assertTrue(!delayLoading);
        assertTrue(downloads.get() >= 1);

        assertTrue(page.isFinishing());
        assertEquals(CompletePageActivityOld.class.getName(), result.getComponent().getClassName());
        assertEquals(13, result.getIntExtra("optimize_type", -1));
        CompletePageActivityOld done = launch(CompletePageActivityOld.class, result);
        assertEquals("2.00MB/s", done.titleView.getText().toString());
        // 2 MB/s times 8 bits per byte gives the 16 in the info line.
        assertEquals("相当于16M带宽", done.infoView.getText().toString());
    }

    @Test
    public void stopResetsTheFiguresAndTheButtonStartsAgain() throws Exception {
        WifiTestSpeedActivity page = launch(WifiTestSpeedActivity.class, new Intent(app(), WifiTestSpeedActivity.class));
        SpeedMeterView tester = ServiceLocator.getInstance().get(SpeedMeterView.class);
        // After 1.5 s of real time, the tester taken from ServiceLocator is still running.
        run(1500);
        assertTrue(tester.isRunning());
        page.findViewById(R.id.tv_test_speed).performClick();
        // Stopping halts the tester at once, logs one velocity stop event and resets the figures
        // to their initial texts.
        assertFalse(tester.isRunning());
        assertEquals(1, events("velocity", "stop").size());
        assertEquals(app().getString(R.string.test_speed_again), text(page, R.id.tv_test_speed));
        assertEquals(app().getString(R.string.init_net_speed), text(page, R.id.tv_download_speed));
        assertEquals(app().getString(R.string.init_net_delay), text(page, R.id.tv_net_delay));
        // Another 2.5 s of real time and app clock leave the figures reset and start no result
        // page.
        run(2500);
        assertEquals(app().getString(R.string.init_net_speed), text(page, R.id.tv_download_speed));
        assertNull(nextStarted());

        // The same button now starts a new run and logs a velocity again event.
        page.findViewById(R.id.tv_test_speed).performClick();
        assertEquals(1, events("velocity", "again").size());
        assertEquals(app().getString(R.string.stop_test_speed), text(page, R.id.tv_test_speed));
        run(1500);
        // The new run begins with the delay stage.
        assertEquals(app().getString(R.string.test_net_delay_ing), text(page, R.id.tv_tip));

        // the toolbar's close stops the test and leaves
        ((MyToolbar) page.findViewById(R.id.tool_bar)).getChildAt(0).performClick();
        // Closing leaves the page at once, and 2 s more of running show that the stopped run does
        // not go on to the result page.
        assertTrue(page.isFinishing());
        run(2000);
        assertNull(nextStarted());
    }
}
