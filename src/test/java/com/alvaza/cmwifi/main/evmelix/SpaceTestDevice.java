/*
 * Builds the fake device the space tests run on. It writes external-storage files with real bytes
 * and keeps matching rows in an in-memory SQLite MediaStore provider registered under the media
 * authority. It also registers StatFs figures and places recycle-bin copies with FileBean records
 * in the app database. Static helpers then drive the UI: follow launches the activity the app last
 * started, overview opens the overview and waits until it has loaded, child lays out a
 * RecyclerView to fetch a row, and press clicks a dialog button. withMediaStore must come before
 * file or row, since both insert through the provider.
 */
package com.alvaza.cmwifi.main.evmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util.FileScanner;
import app.util.ViewUtils;

import com.alvaza.cmwifi.bean.evmelix.FileBean;
import com.xy.xinye.wifi.R;

import lib.orm.core.db.assit.QueryBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The space area's device for tests: files on external storage with their MediaStore rows (a
 * small MediaStore provider over SQLite), the storage figures, and the screens the app opens.
 */
public class SpaceTestDevice {
    public final Application app = RuntimeEnvironment.getApplication();
    public final File storage = Environment.getExternalStorageDirectory();
    public MediaStoreProvider media;
    /**
     * The modification time for the next row, raised after each use. Each row is therefore newer
     * than the one before, and the screens' newest-first order follows from that.
     */
    private long modified = 1_700_000_000L;

    public SpaceTestDevice() {
        // Static state a new process would start without
        FileScanner.sizeCache.clear();
        // Creates external storage so that files can be written under it.
        storage.mkdirs();
    }

    /** A MediaStore that answers the app's queries from its own rows. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) gives an in-memory database that lives as long as this
         * provider.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // All kinds share one table; which kind a query sees comes from its URI, through
            // where.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT,"
                    + " _size INTEGER, title TEXT, date_modified INTEGER)");
            return true;
        }

        // content://media/external/{images,video,audio}/media hold one kind; .../file holds all
        private static String where(Uri uri, String selection) {
            String kind = uri.getPathSegments().get(1);
            // A null selection becomes "1", which is true for every row.
            String where = selection == null ? "1" : "(" + selection + ")";
            // images maps to the image/ MIME prefix, while video and audio already match theirs.
            // For example, an audio URI with selection _data = ? becomes (_data = ?) AND mime_type
            // LIKE 'audio/%'.
            return kind.equals("file") ? where : where + " AND mime_type LIKE '" + kind.replace("images", "image") + "/%'";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("files", projection, where(uri, selection), args, null, null, sort);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes apply the same kind filter, so a delete through the images URI leaves audio
            // rows alone.
            return db.delete("files", where(uri, selection), args);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned URI ends in the new row id. The insert ignores which kind URI was used,
            // since rows carry their kind only in mime_type.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Counts the rows for exactly this path, so a test can check that a deleted photo's row is
         * gone.
         */
        public int count(String path) {
            try (Cursor c = db.rawQuery("SELECT _id FROM files WHERE _data = ?", new String[]{path})) {
                return c.getCount();
            }
        }
    }

    public SpaceTestDevice withMediaStore() {
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        return this;
    }

    /** StatFs of external storage, in blocks of 4096 bytes. */
    public void storageBlocks(int total, int available) {
        // Available and free blocks are set to the same count.
        ShadowStatFs.registerStats(storage, total, available, available);
    }

    /** A file of the given bytes under external storage, and its MediaStore row. */
    public File file(String name, String mime, int bytes, long rowSize) throws Exception {
        File file = new File(storage, name);
        file.getParentFile().mkdirs();
        // The file holds bytes zero bytes while its row may claim rowSize, so a test can make the
        // two differ.
        Files.write(file.toPath(), new byte[bytes]);
        row(file.getPath(), mime, rowSize);
        return file;
    }

    public void row(String path, String mime, long size) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("mime_type", mime);
        values.put("_size", size);
        // The title is the name up to its first dot, e.g. b.png becomes b.
        values.put("title", new File(path).getName().replaceAll("\\..*", ""));
        values.put("date_modified", modified++);
        // Every row is inserted through the file URI.
        media.insert(Uri.parse("content://media/external/file"), values);
    }

    /** A photo in the recycle bin, deleted daysAgo days ago: its copy and its record. */
    public FileBean binned(String name, int bytes, int daysAgo) throws Exception {
        // The copy sits in a folder named by daysAgo, under the app's DCIM files dir.
        File copy = new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), ".nomedia/" + daysAgo + "/" + name);
        copy.getParentFile().mkdirs();
        Files.write(copy.toPath(), new byte[bytes]);
        FileBean bean = new FileBean(new File(storage, "DCIM/" + name).getPath(), name, false, bytes, "0");
        bean.setDeletePath(copy.getPath());
        // deleteDate steps back whole days of 86,400,000 ms from today's midnight; daysAgo 7 is
        // 604,800,000 ms earlier.
        bean.setDeleteDate(AppUtils.getTodayTime(0, 0, 0) - daysAgo * 86_400_000L);
        ViewUtils.getDatabase().insert(bean);
        return bean;
    }

    public List<FileBean> records() {
        return ViewUtils.getDatabase().query(new QueryBuilder<>(FileBean.class));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's workers run meanwhile). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep plus a looper run, about five seconds, before the
        // closing assertion fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens the screen the app started last, by the intent it built. */
    public <T extends Activity> T follow(Class<T> type) {
        // Taking the next started intent consumes it, so each start can be followed once. The
        // assertion fails if the intent names another class.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, and idle then runs the work
        // those queued.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The overview as the result page's card opens it (from a screen), loaded. */
    public EvmeLixActivity overview() throws InterruptedException {
        // A plain activity set up here serves as the screen the overview is started from.
        EvmeLixActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        EvmeLixActivity activity = follow(EvmeLixActivity.class);
        // The test keeps running the looper until the overview's adapter clears its loading flag.
        waitFor(() -> !activity.adapter.loading);
        return activity;
    }

    /** The laid-out row of a list on the screen (or in a row). */
    public static View child(Activity activity, int recyclerId, int position) {
        return child(activity.getWindow().getDecorView(), recyclerId, position);
    }

    public static View child(View root, int recyclerId, int position) {
        RecyclerView list = root.findViewById(recyclerId);
        // Measuring and laying out the list at 1080 by 4000 pixels makes it bind its visible rows.
        // A position outside that area has no holder, and the call then fails on null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The latest dialog's title, after pressing its confirm (or cancel) button. */
    public static String press(boolean confirm) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is read before the button is clicked.
        String title = ((android.widget.TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString();
        dialog.findViewById(confirm ? R.id.btn_dialog_action_confirm : R.id.btn_dialog_action_cancel).performClick();
        // Runs the work the click queued before the caller checks results.
        idle();
        return title;
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
