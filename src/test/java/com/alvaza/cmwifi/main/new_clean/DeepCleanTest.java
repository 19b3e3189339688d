/*
 * Runs DeepCleanActivity against a fake media store: MediaFiles is a content provider under the
 * media authority backed by an in-memory SQLite table, and device() both writes real files to the
 * emulated storage and indexes them in that table. The screen's scan queries the table and builds
 * three groups, and the tests read the groups, the size header and the list rows, then untick a
 * group and clean. scanned waits for the worker scan and lets the delayed header update run before
 * anything is asserted; the tall screen qualifier keeps every row laid out so the row lookups find
 * a holder.
 */
package com.alvaza.cmwifi.main.new_clean;

import static com.alvaza.cmwifi.main.new_clean.CleanAreaTestSupport.app;
import static com.alvaza.cmwifi.main.new_clean.CleanAreaTestSupport.grantPermissions;
import static com.alvaza.cmwifi.main.new_clean.CleanAreaTestSupport.idle;
import static com.alvaza.cmwifi.main.new_clean.CleanAreaTestSupport.launch;
import static com.alvaza.cmwifi.main.new_clean.CleanAreaTestSupport.nextStarted;
import static com.alvaza.cmwifi.main.new_clean.CleanAreaTestSupport.storageFile;
import static com.alvaza.cmwifi.main.new_clean.CleanAreaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import app.clean.tree.TreeGroup;

import com.alvaza.cmwifi.main.anim.CourseAnimActivity;
import com.alvaza.cmwifi.main.clean.DeepCleanActivity;
import com.xy.xinye.wifi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Deep clean: APK files, files of 200 MiB or more and log files found through the media store,
 * listed in groups, and the selected ones cleaned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DeepCleanTest {
    /**
     * Kept so the tests can check which files the clean deletes and which stay.
     */
    private File apk;
    private File film;
    private File log;

    /** The media store's file table, as a device indexes the files on its storage. */
    public static class MediaFiles extends ContentProvider {
        /**
         * Static so index() can insert into the table onCreate made; the provider must be set up
         * before any index call.
         */
        static SQLiteDatabase files;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database that lives as long as this process's
            // provider.
            files = SQLiteDatabase.create(null);
            files.execSQL("create table files(_data text, _size integer, title text, date_modified integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored and the screen's projection, selection and order run on the one
            // table, so every media query sees all indexed rows.
            return files.query("files", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            // The other operations answer with null or 0 and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void index(File file, long size) {
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_size", size);
        row.put("title", file.getName());
        // date_modified is stored in seconds, as the media store's column holds it.
        row.put("date_modified", System.currentTimeMillis() / 1000);
        MediaFiles.files.insert("files", null, row);
    }

    @Before
    public void device() throws Exception {
        // Must come first: the index calls below write into the table its onCreate makes.
        Robolectric.setupContentProvider(MediaFiles.class, "media");
        apk = storageFile("Download/tool.apk", 1000);
        // 200 * 1024 * 1024 = 209715200 bytes, exactly 200 MiB, so the file falls into the big
        // files group.
        film = storageFile("Movies/film.mkv", 200 * 1024 * 1024);
        log = storageFile("logs/app.log", 500);
        index(apk, 1000);
        index(film, 200 * 1024 * 1024);
        index(log, 500);
        // An indexed APK with no file behind it; the APK group total of 1000 rather than 4000
        // shows such rows are left out.
        index(new File(apk.getParentFile(), "gone.apk"), 3000);
    }

    private static View row(DeepCleanActivity screen, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, which the
        // tall screen qualifier avoids.
        return screen.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static DeepCleanActivity scanned(DeepCleanActivity screen) throws Exception {
        // The scan counts as done once all three groups exist and the button shows its clean
        // label.
        waitFor("the three groups", () -> screen.adapter.groups.size() == 3
                && "立即清理".contentEquals(screen.mButton.getText()));
        // 1100 ms lets the header's delayed value update run before the numbers are read.
        idle(1100);
        return screen;
    }

    @Test
    public void findsApksBigFilesAndLogsAndCleansTheSelected() throws Exception {
        grantPermissions();
        DeepCleanActivity screen = scanned(launch(DeepCleanActivity.class, new Intent(app(), DeepCleanActivity.class)));
        StringBuilder groups = new StringBuilder();
        for (TreeGroup group : screen.adapter.groups) {
            groups.append(group.getTitle()).append('=').append(group.getTotalSize()).append(' ');
        }
        assertEquals("安装包=1000 大文件=209715200 日志文件=500", groups.toString().trim());
        assertEquals(3, screen.adapter.groups.get(2).getChildCount());
        // 1000 + 209715200 + 500 = 209716700 bytes, about 200.0014 MiB, shown as 200.00 with MB.
        assertEquals("200.00", screen.mTvValue.getText().toString());
        assertEquals("MB", screen.mTvSymbolDisk.getText().toString());

        // The APK group opens on its file.
        row(screen, 0).performClick();
        // Expanding the group puts its file at position 1; for an APK the size column shows its
        // install state instead of bytes.
        idle(100);
        assertEquals("tool.apk", text(row(screen, 1), R.id.tv_name));
        assertEquals("未安装", text(row(screen, 1), R.id.tv_size));

        // Unticking the big files leaves the APK and the log.
        row(screen, 2).findViewById(R.id.iv_select_status).performClick();
        // After the untick 1000 + 500 = 1500 bytes stay selected, 1500 / 1024 = 1.4648, shown as
        // 1.46.
        idle(1100);
        assertEquals("1.46", screen.mTvValue.getText().toString());

        screen.mButton.performClick();
        Intent anim = nextStarted();
        assertEquals(CourseAnimActivity.class.getName(), anim.getComponent().getClassName());
        // Type 4 is what this screen passes, with the selected size formatted by Formatter.
        assertEquals(4, anim.getIntExtra("course_anim_type", -1));
        assertEquals(Formatter.formatFileSize(app(), 1500), anim.getStringExtra("clean_memory_size"));
        // The files are deleted on a worker, so the test waits for them to vanish instead of
        // checking at once.
        waitFor("the APK and the log to go", () -> !apk.exists() && !log.exists());
        assertTrue(film.exists());
    }

    @Test
    public void theScanWaitsForTheStoragePermission() throws Exception {
        DeepCleanActivity screen = launch(DeepCleanActivity.class, new Intent(app(), DeepCleanActivity.class));
        // Without permissions the screen asks at once with request code 100; the requested list is
        // reused in the answers.
        assertEquals(100, shadowOf(screen).getLastRequestedPermission().requestCode);
        String[] storage = shadowOf(screen).getLastRequestedPermission().requestedPermissions;

        // Two denials show the toast and start no scan: 300 ms and an idle later the groups are
        // still empty.
        screen.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("没有存储权限，无法扫描", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        idle(100);
        assertTrue(screen.adapter.groups.isEmpty());

        grantPermissions();
        // The granted answer starts the scan the denial skipped, and the APK group then holds its
        // file.
        screen.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(scanned(screen).adapter.groups.get(0).getChildren().isEmpty());
    }
}
