/*
 * Drives the space manager end to end on a Robolectric device. Each test seeds files and
 * MediaStore rows through the shared SpaceTestDevice, opens the overview, follows the intent its
 * rows start into the category detail (and from there into the photo pager), and clicks through
 * selection and the delete dialogs. The assertions read back the shown texts, the storage bar's
 * layout weights, the files on disk, the recycle-bin records in the app database and the
 * provider's rows. The device gives each row a later modification time than the one before, so
 * files written later sort first. The row positions the tests click depend on that order.
 */
package com.alvaza.cmwifi.main.evmelix;

import static com.alvaza.cmwifi.main.evmelix.SpaceTestDevice.child;
import static com.alvaza.cmwifi.main.evmelix.SpaceTestDevice.idle;
import static com.alvaza.cmwifi.main.evmelix.SpaceTestDevice.press;
import static com.alvaza.cmwifi.main.evmelix.SpaceTestDevice.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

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
 * The space manager: the overview, a category's files, deleting them, and the photo pager.
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceManagerTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own empty provider and a
     * cleared size cache.
     */
    private final SpaceTestDevice device = new SpaceTestDevice().withMediaStore();

    /**
     * Reads the layout weight the overview gave one segment of its storage bar. The cast holds
     * because these segments sit in a LinearLayout.
     */
    private float weight(EvmeLixActivity activity, int id) {
        return ((LinearLayout.LayoutParams) activity.findViewById(id).getLayoutParams()).weight;
    }

    @Test
    public void overviewShowsStorageAndCategoriesAndOpensOne() throws Exception {
        // 10 total and 5 free blocks of 4096 bytes give 40960 bytes in all and 20480 free, so
        // 20480 are used.
        device.storageBlocks(10, 5);
        device.file("DCIM/a.jpg", "image/jpeg", 3000, 3000);
        device.file("DCIM/b.png", "image/png", 2000, 2000);
        // This row has no file behind it. Its 9999 bytes must stay out of the photo total, which
        // stays at 3000 + 2000 = 5000.
        device.row(new File(device.storage, "DCIM/gone.jpg").getPath(), "image/jpeg", 9999);
        device.file("Movies/v.mp4", "video/mp4", 5000, 5000);
        device.file("Music/s.mp3", "audio/mpeg", 700, 700);
        device.file("Docs/r.pdf", "application/pdf", 800, 800);
        device.file("Download/x.apk", "application/vnd.android.package-archive", 900, 900);
        EvmeLixActivity overview = device.overview();

        // The info line takes the free bytes first and the total second.
        assertEquals(String.format(overview.getString(R.string.space_info), AppUtils.formatSize(20480),
                AppUtils.formatSize(40960)), text(overview, R.id.tv_space_info));
        View photos = child(overview, R.id.recycler_view, 0);
        assertEquals("图片", text(photos, R.id.tv_title));
        assertEquals(AppUtils.formatSize(5000), text(photos, R.id.tv_size));
        // Two photos fill the second thumbnail slot and leave the third one hidden.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.rel_item_2).getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.rel_item_3).getVisibility());
        String[] titles = {"视频", "音频", "文档", "不常用文件"};
        long[] sizes = {5000, 700, 800, 900};
        for (int i = 1; i <= 4; i++) {
            View row = child(overview, R.id.recycler_view, i);
            assertEquals(titles[i - 1], text(row, R.id.tv_title));
            assertEquals(AppUtils.formatSize(sizes[i - 1]), text(row, R.id.tv_size));
        }
        // The bar: each category, the rest of the used space, the free space (all over the free bytes)
        assertEquals(5000 / 20480f, weight(overview, R.id.view_picture), 1e-4);
        // Only photos, videos and audio are taken out of the used space here: 20480 − 5000 − 5000
        // − 700 = 9780, over 20480 free ≈ 0.4775. The document and package bytes stay in this
        // segment.
        assertEquals((40960 - 20480 - 5000 - 5000 - 700) / 20480f, weight(overview, R.id.view_other), 1e-4);
        // The free segment is the free bytes over themselves, hence 1.
        assertEquals(1f, weight(overview, R.id.view_can_use), 1e-4);

        // Row 3 is the document category, which the detail screen receives as type 3.
        child(overview, R.id.recycler_view, 3).performClick();
        SpaceFileDetailActivity detail = device.follow(SpaceFileDetailActivity.class);
        assertEquals(3, detail.type);
        assertEquals("r.pdf", text(child(detail, R.id.recyclerView, 0), R.id.tv_title));
    }

    @Test
    public void photosAreSelectedAndMovedToTheBin() throws Exception {
        File a = device.file("DCIM/a.jpg", "image/jpeg", 3000, 3000);
        File b = device.file("DCIM/b.png", "image/png", 2000, 2000);
        EvmeLixActivity overview = device.overview();
        child(overview, R.id.recycler_view, 0).performClick();
        SpaceFileDetailActivity detail = device.follow(SpaceFileDetailActivity.class);
        View delete = detail.findViewById(R.id.tv_delete);

        // With nothing selected, delete shows only a toast and opens no dialog.
        delete.performClick();
        assertEquals("请选择要删除的图片", ShadowToast.getTextOfLatestToast());
        // Newest first: b.png, a.jpg
        child(detail, R.id.recyclerView, 1).findViewById(R.id.ll_select).performClick();
        // The label is read after the main looper has run its queued tasks. Row 1 is a.jpg, so the
        // selection comes to 3000 bytes.
        idle();
        assertEquals("删除选中的图片(" + AppUtils.formatSize(3000) + ")", text(detail, R.id.tv_delete));
        // Select-all adds b.png's 2000 bytes, for 5000.
        detail.findViewById(R.id.tv_select).performClick();
        idle();
        assertEquals("删除选中的图片(" + AppUtils.formatSize(5000) + ")", text(detail, R.id.tv_delete));

        delete.performClick();
        // The dialog's message sits in a view with this id on the dialog's window.
        assertEquals("7天内可在照片回收站找到", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rgp_gender_choose));
        // Confirming moves the photos rather than erasing them: the originals are gone and the
        // copies sit under the app's DCIM files dir in .nomedia/<today as yyyy-MM-dd>.
        assertEquals("删除选中的照片", press(true));
        assertFalse(a.exists() || b.exists());
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        File bin = new File(detail.getExternalFilesDir(Environment.DIRECTORY_DCIM), ".nomedia/" + day);
        assertEquals(3000, new File(bin, "a.jpg").length());
        assertEquals(2000, new File(bin, "b.png").length());
        List<FileBean> records = device.records();
        assertEquals(2, records.size());
        // deleteDate is today's midnight as AppUtils.getTodayTime(0, 0, 0) gives it, the same base
        // SpaceTestDevice.binned counts days back from.
        assertEquals(AppUtils.getTodayTime(0, 0, 0), records.get(0).getDeleteDate());
        // The provider row of the moved photo is removed as well.
        assertEquals(0, device.media.count(a.getPath()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_empty).getVisibility());
        // The overview, still alive behind the detail screen, shows a photo total of 0.
        assertEquals(AppUtils.formatSize(0), text(child(overview, R.id.recycler_view, 0), R.id.tv_size));
    }

    @Test
    public void photosOfOneNameFromTwoFoldersKeepTwoCopiesInTheBin() throws Exception {
        device.file("DCIM/Img.jpg", "image/jpeg", 3000, 3000);
        device.file("Pictures/img.jpg", "image/jpeg", 2000, 2000);
        EvmeLixActivity overview = device.overview();
        child(overview, R.id.recycler_view, 0).performClick();
        SpaceFileDetailActivity detail = device.follow(SpaceFileDetailActivity.class);
        // Select-all takes both photos, whose names differ only in case and folder.
        detail.findViewById(R.id.tv_select).performClick();
        detail.findViewById(R.id.tv_delete).performClick();
        press(true);
        List<FileBean> records = device.records();
        assertEquals(2, records.size());
        // Each record's bin copy must still hold that record's own byte count, which proves
        // neither copy overwrote the other.
        for (FileBean record : records) {
            assertEquals(record.getSize(), new File(record.getDeletePath()).length());
        }
    }

    @Test
    public void otherFilesAreDeletedForGoodOnlyWhenConfirmed() throws Exception {
        File doc = device.file("Docs/r.pdf", "application/pdf", 800, 800);
        EvmeLixActivity overview = device.overview();
        child(overview, R.id.recycler_view, 3).performClick();
        SpaceFileDetailActivity detail = device.follow(SpaceFileDetailActivity.class);

        // Document rows use the iv_select checkbox, not the ll_select of the photo grid.
        child(detail, R.id.recyclerView, 0).findViewById(R.id.iv_select).performClick();
        idle();
        assertEquals("删除(" + AppUtils.formatSize(800) + ")", text(detail, R.id.tv_delete));
        detail.findViewById(R.id.tv_delete).performClick();
        // Cancelling leaves the file in place.
        assertEquals("删除选中的文档", press(false));
        assertTrue(doc.exists());

        detail.findViewById(R.id.tv_delete).performClick();
        // Confirming deletes the file for good, and no bin record is written.
        press(true);
        assertFalse(doc.exists());
        assertTrue(device.records().isEmpty());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void photoPagerPagesSelectsAndDeletes() throws Exception {
        device.file("DCIM/a.jpg", "image/jpeg", 3000, 3000);
        device.file("DCIM/b.jpg", "image/jpeg", 2000, 2000);
        device.file("DCIM/c.jpg", "image/jpeg", 1000, 1000);
        EvmeLixActivity overview = device.overview();
        child(overview, R.id.recycler_view, 0).performClick();
        SpaceFileDetailActivity detail = device.follow(SpaceFileDetailActivity.class);
        // Select all in the grid, then open the middle photo (b.jpg)
        detail.findViewById(R.id.tv_select).performClick();
        // Newest first, the grid holds c, b, a, so row 1 is b.jpg. With all three selected the
        // pager opens at 2/3 with 1000 + 2000 + 3000 = 6000 bytes.
        child(detail, R.id.recyclerView, 1).findViewById(R.id.iv_bg).performClick();
        ImageDetailActivity pager = device.follow(ImageDetailActivity.class);
        assertEquals("2/3", text(pager, R.id.tv_num));
        assertEquals("删除选中的图片 (" + AppUtils.formatSize(6000) + ")", text(pager, R.id.bt_delete));

        // Toggling the current page deselects b.jpg, which brings the total down to 4000.
        pager.findViewById(R.id.lin_select).performClick();
        idle();
        assertEquals("删除选中的图片 (" + AppUtils.formatSize(4000) + ")", text(pager, R.id.bt_delete));
        ((ViewPager) pager.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page index 2 is a.jpg, shown as 3/3.
        assertEquals("3/3", text(pager, R.id.tv_num));

        // Deleting moves the selected a.jpg and c.jpg into the bin (2 records). That leaves b.jpg
        // as 1/1 in the pager and as the only item in the grid behind it.
        pager.findViewById(R.id.bt_delete).performClick();
        assertEquals("删除选中的照片", press(true));
        assertEquals("1/1", text(pager, R.id.tv_num));
        assertEquals(1, detail.adapter.getItemCount());
        assertEquals(2, device.records().size());

        // Selecting and deleting the last photo leaves nothing to page through, so the pager
        // finishes.
        pager.findViewById(R.id.lin_select).performClick();
        pager.findViewById(R.id.bt_delete).performClick();
        press(true);
        assertTrue(pager.isFinishing());
    }
}
