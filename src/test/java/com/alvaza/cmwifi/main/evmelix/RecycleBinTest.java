/*
 * Checks the photo recycle bin reached from the space overview: photos binned within the last week
 * are grouped by day, selected photos can be restored or deleted for good, and its photo pager can
 * delete one photo. SpaceTestDevice puts binned photos on disk, records them, and answers dialogs.
 * Each test checks files on disk and the remaining records as well as the screen. Work runs off
 * the main thread, so each step waits for the adapter count or a label to change before asserting.
 */
package com.alvaza.cmwifi.main.evmelix;

import static com.alvaza.cmwifi.main.evmelix.SpaceTestDevice.child;
import static com.alvaza.cmwifi.main.evmelix.SpaceTestDevice.idle;
import static com.alvaza.cmwifi.main.evmelix.SpaceTestDevice.press;
import static com.alvaza.cmwifi.main.evmelix.SpaceTestDevice.text;
import static com.alvaza.cmwifi.main.evmelix.SpaceTestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import app.util.AppUtils;

import com.alvaza.cmwifi.bean.evmelix.FileBean;
import com.xy.xinye.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The photo recycle bin: its day groups, restore, delete for good, and its photo pager.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {
    private final SpaceTestDevice device = new SpaceTestDevice().withMediaStore();

    /**
     * The bin is opened from the overview's right-hand link, as a user reaches it, so its source
     * is "space".
     */
    private RecycleActivity openBin(int groups) throws Exception {
        EvmeLixActivity overview = device.overview();
        overview.findViewById(R.id.tv_space_right).performClick();
        RecycleActivity bin = device.follow(RecycleActivity.class);
        assertEquals("space", bin.fromSource);
        // Waits for the expected number of day groups, because loading happens off the main
        // thread.
        waitFor(() -> bin.adapter.getItemCount() == groups);
        return bin;
    }

    private static String day(int daysAgo) {
        // Midnight today minus whole days, e.g. daysAgo 1 is midnight minus 86,400,000 ms,
        // formatted like the group headers.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(AppUtils.getTodayTime(0, 0, 0) - daysAgo * 86_400_000L));
    }

    @Test
    public void lastWeekByDayRestoredOrDeletedForGood() throws Exception {
        FileBean today = device.binned("t.jpg", 100, 0);
        FileBean yesterday = device.binned("y.jpg", 200, 1);
        // Binned eight days ago, which is outside the last week, so it forms no group.
        device.binned("old.jpg", 300, 8);
        RecycleActivity bin = openBin(2);
        // Day groups are listed newest first.
        assertEquals(day(0), text(child(bin, R.id.rv_recycle, 0), R.id.tv_date));
        assertEquals(day(1), text(child(bin, R.id.rv_recycle, 1), R.id.tv_date));

        bin.findViewById(R.id.bt_recycle).performClick();
        assertEquals("请选择要恢复的照片", ShadowToast.getTextOfLatestToast());
        // Selecting a day's header selects every photo of that day.
        child(bin, R.id.rv_recycle, 0).findViewById(R.id.iv_select).performClick();
        bin.findViewById(R.id.bt_recycle).performClick();
        waitFor(() -> bin.adapter.getItemCount() == 1);
        // A restored photo is back at its original path, and its copy in the bin is gone.
        assertTrue(new File(today.getPath()).exists());
        assertFalse(new File(today.getDeletePath()).exists());
        // Three records become two: one for yesterday's photo and one for the old photo that is
        // not shown.
        assertEquals(2, device.records().size());
        // The restore asks the media scanner to index the restored file again.
        Intent scan = shadowOf(device.app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File(today.getPath())), scan.getData());
        // The restore notice is answered with false here; the next test shows that true stops it
        // for later restores.
        assertEquals("照片恢复成功", press(false));

        bin.findViewById(R.id.bt_delete).performClick();
        assertEquals("请选择要删除的照片", ShadowToast.getTextOfLatestToast());
        // Selects every shown photo, leaving only yesterday's photo in the list.
        bin.findViewById(R.id.tv_select).performClick();
        bin.findViewById(R.id.bt_delete).performClick();
        // The confirm dialog's message sits in the view with id rgp_gender_choose.
        assertEquals("删除后将无法恢复", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rgp_gender_choose));
        assertEquals("删除选中的照片", press(true));
        waitFor(() -> bin.adapter.getItemCount() == 0);
        assertFalse(new File(yesterday.getDeletePath()).exists());
        // Deleting for good removes both the bin copy and any file at the original path.
        assertFalse(new File(yesterday.getPath()).exists());
        // Only the record for the eight-day-old photo, which was never shown, remains.
        assertEquals(1, device.records().size());
        // Lets pending main-thread work run so the empty view is shown.
        idle();
        assertEquals(View.VISIBLE, bin.findViewById(R.id.ll_empty).getVisibility());
        // No restore notice after a delete
        assertEquals("删除选中的照片", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_title));
    }

    @Test
    public void restoreNoticeCanBeTurnedOff() throws Exception {
        device.binned("a.jpg", 100, 0);
        device.binned("b.jpg", 100, 2);
        RecycleActivity bin = openBin(2);
        child(bin, R.id.rv_recycle, 0).findViewById(R.id.iv_select).performClick();
        bin.findViewById(R.id.bt_recycle).performClick();
        waitFor(() -> bin.adapter.getItemCount() == 1);
        // Answering true turns the restore notice off.
        assertEquals("照片恢复成功", press(true));

        child(bin, R.id.rv_recycle, 0).findViewById(R.id.iv_select).performClick();
        bin.findViewById(R.id.bt_recycle).performClick();
        waitFor(() -> bin.adapter.getItemCount() == 0);
        // The second restore shows no notice after it was turned off.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyBinShowsItsEmptyView() throws Exception {
        RecycleActivity bin = openBin(0);
        // With no groups, the empty view is shown once loading ends and the content view stays
        // hidden.
        waitFor(() -> bin.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bin.findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void partlySelectedDayKeepsItsHalfIconWhenShownAgain() throws Exception {
        device.binned("a.jpg", 100, 0);
        // Both photos fall on the same day, so they share one group.
        device.binned("b.jpg", 200, 0);
        RecycleActivity bin = openBin(1);
        // Selecting one of the two photos leaves the day only partly selected.
        child(child(bin, R.id.rv_recycle, 0), R.id.rv_child_item, 0).findViewById(R.id.iv_select).performClick();
        // Forces the group row to be bound again, as when it scrolls back into view.
        bin.adapter.notifyDataSetChanged();
        ImageView icon = child(bin, R.id.rv_recycle, 0).findViewById(R.id.iv_select);
        assertEquals(R.drawable.icon_helf_selected, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void binPagerSelectsAndDeletesForGood() throws Exception {
        FileBean first = device.binned("a.jpg", 100, 0);
        FileBean second = device.binned("b.jpg", 200, 0);
        RecycleActivity bin = openBin(1);
        View group = child(bin, R.id.rv_recycle, 0);
        // Tapping the second photo's image opens the pager at that photo.
        child(group, R.id.rv_child_item, 1).findViewById(R.id.iv_bg).performClick();
        ImageDetailActivity pager = device.follow(ImageDetailActivity.class);
        // The pager is told it came from the bin with the value 101.
        assertEquals(101, pager.from);
        // The counter reads position/total, e.g. "2/2" for the second of two photos.
        assertEquals("2/2", text(pager, R.id.tv_num));

        pager.findViewById(R.id.bt_delete).performClick();
        assertEquals("请选择要删除图片", ShadowToast.getTextOfLatestToast());
        // Selects the photo shown; the delete button then shows the selected size.
        pager.findViewById(R.id.lin_select).performClick();
        assertEquals("删除选中的图片 (" + AppUtils.formatSize(200) + ")", text(pager, R.id.bt_delete));
        pager.findViewById(R.id.bt_delete).performClick();
        press(true);
        // After the delete the pager has one photo left, so the counter reads 1/1.
        waitFor(() -> "1/1".equals(text(pager, R.id.tv_num)));
        assertFalse(new File(second.getDeletePath()).exists());
        // The photo not selected is still in the bin.
        assertTrue(new File(first.getDeletePath()).exists());
        List<FileBean> records = device.records();
        assertEquals(1, records.size());
        assertEquals(first.getPath(), records.get(0).getPath());
    }
}
