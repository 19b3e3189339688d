/*
 * Checks the rules the space screens stand on. It tests which MediaStore rows
 * FileScanner.queryFiles turns into files and the size it caches per category. It also tests that
 * the overview and a detail screen still load, with their empty texts, when there is no media
 * provider and no StatFs figures. Finally it checks the levels StorageInfo.runAction returns and
 * stores for several action codes.
 */
package com.alvaza.cmwifi.main.evmelix;

import static com.alvaza.cmwifi.main.evmelix.SpaceTestDevice.child;
import static com.alvaza.cmwifi.main.evmelix.SpaceTestDevice.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.ServiceLocator;
import app.storage.StorageInfo;
import app.util.AppUtils;
import app.util.FileScanner;
import app.util.ViewUtils;

import com.alvaza.cmwifi.bean.evmelix.IFile;
import com.xy.xinye.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules the space jobs rest on: which MediaStore rows become files, a device without
 * MediaStore or storage figures, and the levels the storage service reports.
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceRulesTest {

    @Test
    public void scanKeepsExistingFilesOfListedKindsOnce() throws Exception {
        SpaceTestDevice device = new SpaceTestDevice().withMediaStore();
        // The row's size counts, not the 10 bytes on disk. 3,000,000,000 is beyond the int range,
        // so the cached total must be kept as a long.
        File big = device.file("DCIM/big.jpg", "image/jpeg", 10, 3_000_000_000L);
        // This is a second row for the same path, yet the file is listed only once.
        device.row(big.getPath(), "image/jpeg", 3_000_000_000L);
        device.file("DCIM/UPPER.JPG", "image/jpeg", 10, 10);
        device.file("DCIM/anim.gif", "image/gif", 10, 10);
        device.row(new File(device.storage, "DCIM/gone.png").getPath(), "image/png", 10);
        device.file("Music/s.mp3", "audio/mpeg", 10, 10);

        List<String> paths = new ArrayList<>();
        for (IFile file : FileScanner.queryFiles(0)) {
            paths.add(file.getPath());
        }
        // Of the image rows only big.jpg remains: the upper-case .JPG name, the gif and the row
        // without a file are all left out, and the mp3 belongs to another category.
        assertEquals(List.of(big.getPath()), paths);
        assertEquals("big.jpg", FileScanner.queryFiles(0).get(0).getName());
        // The cache is keyed by the category number as a string.
        assertEquals(3_000_000_000L, (long) FileScanner.sizeCache.get("0"));
        // Category 2 lists the one mp3.
        assertEquals(1, FileScanner.queryFiles(2).size());
    }

    @Test
    public void withoutMediaStoreOrStorageFiguresTheOverviewIsEmpty() throws Exception {
        // Without withMediaStore no provider answers, and no StatFs stats are registered.
        SpaceTestDevice device = new SpaceTestDevice();
        EvmeLixActivity overview = device.overview();
        View photos = child(overview, R.id.recycler_view, 0);
        assertEquals("删除那些看过的图片来节省空间吧", text(photos, R.id.tv_des));
        assertEquals(AppUtils.formatSize(0), text(photos, R.id.tv_size));
        assertTrue(text(overview, R.id.tv_space_info).contains(AppUtils.formatSize(0)));
        // Row 4 is the last category, and its detail screen shows its empty message.
        child(overview, R.id.recycler_view, 4).performClick();
        SpaceFileDetailActivity detail = device.follow(SpaceFileDetailActivity.class);
        assertEquals("未发现不常用文件", text(detail, R.id.tv_empty));
    }

    @Test
    public void storageActionsReportAndStoreTheirLevels() {
        StorageInfo storage = ServiceLocator.getInstance().get(StorageInfo.class);
        int wifi = storage.runAction(11);
        // Action 11 yields 40 or 50 and stores the same value under pull_wifi_boost.
        assertTrue(wifi == 40 || wifi == 50);
        assertEquals(wifi, ViewUtils.getInt("pull_wifi_boost"));

        AppUtils.putInt("KEY_BATTERY_TEMPATURE_VALUE", 40);
        // With 40 stored beforehand, action 2 stores a new temperature between 29 and 33 and
        // returns the drop, e.g. 40 − 31 = 9.
        int cooled = storage.runAction(2);
        int temperature = ViewUtils.getInt("KEY_BATTERY_TEMPATURE_VALUE", 0);
        assertTrue(temperature >= 29 && temperature <= 33);
        assertEquals(40 - temperature, cooled);

        int cleaned = storage.runAction(0);
        // Action 0 stores 5 minus the amount it returns, and action 9 returns 0.
        assertEquals(5 - cleaned, ViewUtils.getInt("KEY_STORAGE_VALUE", 0));
        assertEquals(0, storage.runAction(9));
    }
}
