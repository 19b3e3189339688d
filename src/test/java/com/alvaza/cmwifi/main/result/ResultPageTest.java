/*
 * Drives CompletePageActivityOld the way the rest of the app does: open builds the start intent
 * through CompletePageActivityOld.start, launches it and lets the shared clock run, and the tests
 * then read the header views and the adapter's cards list. In that list a null entry stands for
 * the header row, so cardTitles skips it and clickCard adds it back when turning a title into an
 * adapter position. Preferences set through AppUtils before open, such as network_state or a
 * recent clean, decide which cards show and what the header says. The shared events helper returns
 * the recorded analytics events, so clicks can be checked against the event each one records.
 */
package com.alvaza.cmwifi.main.result;

import static com.alvaza.cmwifi.ResultAreaTestSupport.app;
import static com.alvaza.cmwifi.ResultAreaTestSupport.events;
import static com.alvaza.cmwifi.ResultAreaTestSupport.idle;
import static com.alvaza.cmwifi.ResultAreaTestSupport.launch;
import static com.alvaza.cmwifi.ResultAreaTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import app.result.card.ResultCardAdapter;
import app.util.AppUtils;

import com.alvaza.cmwifi.bean.CardItem;
import com.alvaza.cmwifi.main.anim.CourseAnimActivity;
import com.alvaza.cmwifi.main.network.WifiTestSpeedActivity;
import com.alvaza.cmwifi.main.new_clean.JunkCleanActivity;
import com.xy.xinye.wifi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The result page: its header per optimize type and its suggestion cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ResultPageTest {

    /** Opens the result page with the intent CompletePageActivityOld.start builds. */
    private static CompletePageActivityOld open(int type, String size) {
        // A plain activity set up only to serve as the caller of start, so the intent it starts
        // can be captured with nextStarted.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CompletePageActivityOld.start(caller, type, size, "x");
        CompletePageActivityOld page = launch(CompletePageActivityOld.class, nextStarted());
        // One second of the shared idle helper runs before the checks read the header and the
        // cards.
        idle(1000);
        return page;
    }

    private static String s(int id) {
        return app().getString(id);
    }

    private static String toolbarTitle(CompletePageActivityOld page) {
        // Child 1 of the toolbar is taken as the title TextView, the same way
        // SettingsTestSupport.title reads it.
        return ((TextView) page.myToolbar.getChildAt(1)).getText().toString();
    }

    private static List<String> cardTitles(CompletePageActivityOld page) {
        List<String> titles = new ArrayList<>();
        for (CardItem card : page.adapter.cards) {
            // The null entry is the header row, not a card, so it has no title.
            if (card != null) {
                titles.add(card.getTitle());
            }
        }
        return titles;
    }

    /** Clicks the card with this title as shown in the list (the header is row 0). */
    private static void clickCard(CompletePageActivityOld page, String title) {
        // A missing null gives indexOf -1 and the row is just the title's index; with the null at
        // index 0 and the title third among the titles (index 2), the row is 0 + 1 + 2 = 3.
        int row = page.adapter.cards.indexOf(null) + 1 + cardTitles(page).indexOf(title);
        CardViewHolder holder = (CardViewHolder) page.recyclerView.findViewHolderForAdapterPosition(row);
        // Checks that the computed row really holds the card with this title before clicking it,
        // so a wrong offset fails here rather than opening another screen.
        assertEquals(title, holder.tvTitle.getText().toString());
        holder.mCardView.performClick();
    }

    @Test
    public void eachTypeShowsItsTitleIconAndResult() {
        // Columns: optimize type, toolbar title string id (0 for none), header icon drawable id (0
        // for none), a regex the title must match in full, and a regex for the info line (null
        // when the line must be hidden).
        Object[][] expected = {
                {0, R.string.clean_text, R.drawable.icon_clean_wancheng, "已清理120MB垃圾", null},
                {1, R.string.boost_text, R.drawable.icon_boost_wancheng, "加速完成", "已加速\\d+个应用"},
                {2, R.string.cooler_text, R.drawable.icon_cool_wancheng, "已降温\\d+℃", null},
                {3, R.string.battery_saver_text, R.drawable.icon_bartery_wancheng, "已延长待机\\d+分钟", null},
                {4, R.string.deep_clean_text, R.drawable.ic_deep_clean, "已清理120MB垃圾", null},
                {5, R.string.deep_boost_text, R.drawable.ic_deep_boost, "加速完成", "已加速\\d+个应用"},
                {6, R.string.wechat, R.drawable.icon_weixinjieshu, "已清理120MB", null},
                {7, R.string.video_clean_text, R.drawable.icon_shipinjieshu, "已清理120MB", null},
                {8, 0, 0, "已清理120MB", null},
                {9, R.string.safe, R.drawable.antivirus_end_icon, "您的手机很安全", null},
                {11, R.string.wifi_boost, R.drawable.icon_wljs_jieguo, "网络加速完成", "已优化\\d+个网络连接"},
                {12, R.string.wifi_connect, 0, "WiFi连接成功", null},
                {13, R.string.network_test_text, R.drawable.icon_wlcs_jieguo, "0B/s", "相当于1M带宽"},
                {14, R.string.fangcengwang_text, R.drawable.icon_fcw_jieguo, "当前设备连接数：\\d+", ".*"},
                {15, R.string.mobile_boost_text, 0, "网络加速完成", "已优化\\d+个网络连接"},
                {16, R.string.safe_test_text, 0, "您的手机很安全", null},
        };
        for (Object[] row : expected) {
            int type = (Integer) row[0];
            // Clears the preferences before each row, so the state one type leaves behind, such as
            // the recent clean that aSecondCleanWithinHalfAnHourShowsTheOptimizedText relies on,
            // cannot change the next row's header.
            AppUtils.prefs.edit().clear().commit();
            // Only these types take a size, and their expected titles contain the 120MB passed
            // here; every other type gets an empty size.
            boolean withSize = type == 0 || type == 4 || type == 6 || type == 7 || type == 8;
            CompletePageActivityOld page = open(type, withSize ? "120MB" : "");
            String at = "type " + type;
            assertEquals(at, (Integer) row[1] == 0 ? "" : s((Integer) row[1]), toolbarTitle(page));
            Drawable icon = page.tickView.getDrawable();
            // A missing drawable counts as 0, matching the rows that expect no icon; otherwise
            // Robolectric reports the resource id the drawable was loaded from.
            assertEquals(at, row[2], icon == null ? 0 : shadowOf(icon).getCreatedFromResId());
            String title = page.titleView.getText().toString();
            // String.matches needs the whole text to match, and \d+ lets the counted values vary
            // from run to run.
            assertTrue(at + ": " + title, title.matches((String) row[3]));
            if (row[4] == null) {
                assertEquals(at, View.GONE, page.infoView.getVisibility());
            } else {
                assertEquals(at, View.VISIBLE, page.infoView.getVisibility());
                String info = page.infoView.getText().toString();
                assertTrue(at + ": " + info, info.matches((String) row[4]));
            }
            // Each page is finished before the next type opens.
            page.finish();
        }
    }

    @Test
    public void cardsComeFromThePolicyAndOpenTheirScreens() throws Exception {
        // Set before open, because the card list is chosen from this value when the page starts.
        AppUtils.putInt("network_state", 1);
        CompletePageActivityOld page = open(2, "");
        assertEquals(View.VISIBLE, page.recyclerView.getVisibility());
        // Adapter position 0 is the header view itself, so the cards start at position 1.
        assertEquals(page.headerView, page.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        // boost is never offered, cool is this page, mobile boost and safe test need mobile data
        List<String> titles = new ArrayList<>();
        for (int id : new int[]{R.string.card_exe_clean, R.string.fangcengwang_text, R.string.wifi_boost,
                R.string.network_test_text, R.string.card_title_battery}) {
            titles.add(s(id));
        }
        assertEquals(titles, cardTitles(page));
        JSONObject shown = events("result", "show").get(0).getJSONObject("attrs");
        // The show event lists the cards as quoted codes joined by commas, type 2 is reported as
        // Cool, and from echoes the "x" that open passed to start.
        assertEquals("'boost','Clear','Rubbing','Acceleration','Velocity','battery'", shown.getString("card"));
        assertEquals("Cool", shown.getString("type"));
        assertEquals("x", shown.getString("from"));

        // A clean card starts JunkCleanActivity marked as coming from a card and records the Clear
        // click under this page's type.
        clickCard(page, s(R.string.card_exe_clean));
        Intent clean = nextStarted();
        assertEquals(JunkCleanActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals("card", clean.getStringExtra("from"));
        JSONObject click = events("result", "click").get(0).getJSONObject("attrs");
        assertEquals("Clear", click.getString("click"));
        assertEquals("Cool", click.getString("type"));

        idle(100);
        clickCard(page, s(R.string.fangcengwang_text));
        Intent course = nextStarted();
        assertEquals(CourseAnimActivity.class.getName(), course.getComponent().getClassName());
        // The card passes 14, the same optimize type that the header table uses for this screen.
        assertEquals(14, course.getIntExtra("course_anim_type", -1));
        assertEquals("card", course.getStringExtra("from"));

        idle(100);
        clickCard(page, s(R.string.network_test_text));
        assertEquals(WifiTestSpeedActivity.class.getName(), nextStarted().getComponent().getClassName());
        // One result/click event per card clicked: clean, the course screen and the speed test.
        assertEquals(3, events("result", "click").size());
    }

    @Test
    public void networkStateFiltersAndGuardsTheCards() throws Exception {
        // network_state is left unset here, and that unset state gives seven cards.
        CompletePageActivityOld offline = open(0, "120MB");
        assertEquals(7, cardTitles(offline).size());
        clickCard(offline, s(R.string.network_test_text));
        // With no connection the speed test card shows a toast, starts nothing and records no
        // click event.
        assertEquals(s(R.string.plase_open_connect_wifi), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertTrue(events("result", "click").isEmpty());

        // State 5 swaps the WiFi-only cards for the mobile boost card.
        AppUtils.putInt("network_state", 5);
        CompletePageActivityOld mobile = open(3, "");
        List<String> titles = cardTitles(mobile);
        assertTrue(titles.contains(s(R.string.mobile_boost_text)));
        assertTrue(!titles.contains(s(R.string.wifi_boost)) && !titles.contains(s(R.string.fangcengwang_text)));
        // clean ran just now on the first page, so it isn't offered again
        assertTrue(!titles.contains(s(R.string.card_exe_clean)));
        // This page reports its cards under move_result instead of result.
        assertEquals(1, events("move_result", "show").size());
        clickCard(mobile, s(R.string.mobile_boost_text));
        // The mobile boost card passes 15, the same type the header table uses for mobile boost.
        assertEquals(15, nextStarted().getIntExtra("course_anim_type", -1));
        assertEquals("Move", events("move_result", "click").get(0).getJSONObject("attrs").getString("click"));

        // closing records the return
        mobile.myToolbar.getChildAt(0).performClick();
        // The first toolbar child acts as the close button.
        assertTrue(mobile.isFinishing());
        assertEquals(1, events("return", "click").size());
    }

    @Test
    public void adRowKeepsItsAdAndACardRowHidesTheAdFrame() {
        CompletePageActivityOld page = open(2, "");
        CardItem ad = new CardItem();
        ad.setAd(true);
        // A fresh adapter over two items: an ad marker and the page's first real card (cards index
        // 1, after the null header).
        List<CardItem> cards = new ArrayList<>(List.of(ad, page.adapter.cards.get(1)));
        ResultCardAdapter adapter = new ResultCardAdapter(cards, page, page);
        // The header takes adapter position 0, so position 1 binds the ad and position 2 binds the
        // card.
        adapter.addHeader(new View(page));
        CardViewHolder first = (CardViewHolder) adapter.onCreateViewHolder(page.recyclerView, 1);
        View adView = new View(page);
        // Stands in for a loaded ad placed in the first holder's frame.
        first.mFrameLayout.addView(adView);
        adapter.onBindViewHolder(first, 1);
        // Rebinding the same holder from the ad to the card hides the ad frame.
        adapter.onBindViewHolder(first, 2);
        assertEquals(View.GONE, first.mFrameLayout.getVisibility());

        CardViewHolder second = (CardViewHolder) adapter.onCreateViewHolder(page.recyclerView, 1);
        adapter.onBindViewHolder(second, 1);
        // The ad view first added to the other holder turns up in this holder, so the adapter
        // keeps the ad's view and moves it into whichever holder binds the ad row.
        assertSame(adView, second.mFrameLayout.getChildAt(0));
        assertEquals(View.VISIBLE, second.mFrameLayout.getVisibility());
    }

    @Test
    public void aSecondCleanWithinHalfAnHourShowsTheOptimizedText() {
        assertEquals("已清理120MB垃圾", open(0, "120MB").titleView.getText().toString());
        // Preferences are not cleared between the two opens, so the second clean falls within half
        // an hour of the first and shows the optimized text instead of the size.
        assertEquals(s(R.string.complete_info_over), open(0, "120MB").titleView.getText().toString());
    }
}
