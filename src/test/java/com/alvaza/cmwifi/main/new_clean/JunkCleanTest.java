/*
 * Runs JunkCleanActivity, started through its own start method, over files device() places on the
 * emulated storage: an installed browser's cache, an APK, an ad folder, a leftover folder of an
 * app that is not installed, and a photo no rule matches. open() waits for the worker scan to hand
 * the screen its adapter; the tests then read adapter.nodes, the category items of screen.manager
 * and the header views, tick rows, open dialogs and clean. Some tests rely on the CleanController
 * in ServiceLocator keeping whether a clean just happened and a recent size between launches.
 */
package com.alvaza.cmwifi.main.new_clean;

import static com.alvaza.cmwifi.main.new_clean.CleanAreaTestSupport.app;
import static com.alvaza.cmwifi.main.new_clean.CleanAreaTestSupport.grantPermissions;
import static com.alvaza.cmwifi.main.new_clean.CleanAreaTestSupport.idle;
import static com.alvaza.cmwifi.main.new_clean.CleanAreaTestSupport.install;
import static com.alvaza.cmwifi.main.new_clean.CleanAreaTestSupport.launch;
import static com.alvaza.cmwifi.main.new_clean.CleanAreaTestSupport.nextStarted;
import static com.alvaza.cmwifi.main.new_clean.CleanAreaTestSupport.startedFrom;
import static com.alvaza.cmwifi.main.new_clean.CleanAreaTestSupport.storageFile;
import static com.alvaza.cmwifi.main.new_clean.CleanAreaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import app.ServiceLocator;
import app.alive.HashUtils;
import app.clean.detail.CleanCategoryItem;
import app.clean.detail.CleanFileItem;
import app.clean.model.CleanController;
import app.ui.header.HeaderListener;
import app.ui.tree.TreeNode;
import app.util.AppUtils;

import com.alvaza.cmwifi.main.anim.CourseAnimActivity;
import com.xy.xinye.wifi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The junk clean screen over the rule scan: what it finds on the storage, the tree it shows, the
 * selection, the detail and leave dialogs, and the clean.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class JunkCleanTest {
    /**
     * What each rule should find, kept to check what a clean deletes and what it leaves.
     */
    private File cacheDir;
    private File apk;
    private File adDir;
    private File residueDir;
    private File photo;

    @Before
    public void device() throws Exception {
        // With the browser installed, its Android/data folder is listed under the first category
        // as an app cache.
        install("com.android.browser");
        // The parent folder is kept, because for the cache, ad and leftover rules the clean
        // removes the whole folder, as the later waits check.
        cacheDir = storageFile("Android/data/com.android.browser/cache/pages.db", 1000).getParentFile();
        apk = storageFile("Download/game.apk", 2000);
        adDir = storageFile("adcache/banner.jpg", 3000).getParentFile();
        residueDir = storageFile("tencent/MicroMsg/voice.amr", 4000).getParentFile();
        photo = storageFile("Pictures/photo.jpg", 5000);
    }

    /** Lets ButterKnife's click guard open again after a dialog click, for the tests that follow. */
    @After
    public void settle() {
        idle(0);
    }

    private JunkCleanActivity open() throws Exception {
        // Builds the intent as a caller does and checks that from survives, since the animation
        // intent later passes it on.
        Intent intent = startedFrom(host -> JunkCleanActivity.start(host, "main"));
        assertEquals("main", intent.getStringExtra("from"));
        JunkCleanActivity screen = launch(JunkCleanActivity.class, intent);
        // A non-null adapter is the sign that the scan has reported back; the idle then runs the
        // delayed header updates.
        waitFor("the scan results", () -> screen.adapter != null);
        idle(300);
        return screen;
    }

    /** The rows as "title=size" for categories and "mode:size" for the rows under them. */
    private static String rows(JunkCleanActivity screen) {
        StringBuilder shown = new StringBuilder();
        for (TreeNode node : screen.adapter.nodes) {
            shown.append(node instanceof CleanCategoryItem ? ((CleanCategoryItem) node).title + "=" + node.getTotalSize()
                    : ((CleanFileItem) node).mode + ":" + node.getTotalSize()).append(' ');
        }
        return shown.toString().trim();
    }

    private static View row(JunkCleanActivity screen, TreeNode node) {
        // The node must be shown, or indexOf gives -1 and no view holder is found.
        int position = screen.adapter.nodes.indexOf(node);
        return screen.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Matches by originalPath and fails the test when the scan produced no row for the file.
     */
    private static TreeNode rowOf(JunkCleanActivity screen, File file) {
        for (TreeNode node : screen.adapter.nodes) {
            if (node instanceof CleanFileItem && file.getPath().equals(((CleanFileItem) node).originalPath)) {
                return node;
            }
        }
        throw new AssertionError("no row for " + file);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void scanListsTheJunkAndCleanDeletesTheSelection() throws Exception {
        grantPermissions();
        JunkCleanActivity screen = open();

        // App caches (one app row), the APK, the ad folder and the leftovers of an app that is
        // gone; the photo matches no rule.
        assertEquals("缓存垃圾=1000 0:1000 安装包=2000 3:2000 广告垃圾=3000 2:3000 卸载残留=4000 2:4000", rows(screen));
        // 1000 + 2000 + 3000 + 4000 = 10000 bytes, 10000 / 1024 = 9.77 KB; everything starts
        // selected.
        assertEquals("9.77", text(screen.clRoot, R.id.tv_value));
        assertEquals("KB", text(screen.clRoot, R.id.tv_symbol_percent));
        assertEquals("已选择 9.77KB", screen.tvSelectedSize.getText().toString());
        assertEquals("立即清理", screen.button.getText().toString());

        // Unticking the APK takes its 2000 bytes out of the selection.
        row(screen, rowOf(screen, apk)).findViewById(R.id.iv_select_state).performClick();
        // 10000 - 2000 = 8000 bytes stay selected, 7.8125 KiB, shown as 7.81KB; the APK category's
        // size reads selected over total, 0B of 2000 bytes, 1.95KB.
        idle(100);
        assertEquals("已选择 7.81KB", screen.tvSelectedSize.getText().toString());
        assertEquals("0B/1.95KB", text(row(screen, screen.manager.getItems().get(1)), R.id.tv_size));

        // Cleaning starts animation type 0 with the selected size and the caller's from, and
        // closes the list.
        screen.button.performClick();
        Intent anim = nextStarted();
        assertEquals(CourseAnimActivity.class.getName(), anim.getComponent().getClassName());
        assertEquals(0, anim.getIntExtra("course_anim_type", -1));
        assertEquals("7.81KB", anim.getStringExtra("clean_memory_size"));
        assertEquals("main", anim.getStringExtra("from"));
        assertTrue(screen.isFinishing());
        // Deletion runs in the background; the unticked APK and the unmatched photo must remain.
        waitFor("the selected junk to go", () -> !cacheDir.exists() && !adDir.exists() && !residueDir.exists());
        assertTrue(apk.exists());
        assertTrue(photo.exists());
    }

    @Test
    public void withoutPermissionOrRightAfterACleanTheScreenShowsTheQuickResult() throws Exception {
        // No storage permission: every category is done at once with nothing in it, and the
        // screen goes on to the clean animation by itself.
        JunkCleanActivity screen = launch(JunkCleanActivity.class, startedFrom(host -> JunkCleanActivity.start(host, "main")));
        // Without permission all four categories arrive selected without a scan.
        for (CleanCategoryItem item : screen.manager.getItems()) {
            assertTrue(item.allSelected);
        }
        idle(1000);
        // After 1000 ms the four category rows are all the list holds; after another 1000 ms the
        // screen starts the animation itself with 0B.
        assertEquals(4, screen.adapter.nodes.size());
        idle(1000);
        Intent anim = nextStarted();
        assertEquals(0, anim.getIntExtra("course_anim_type", -1));
        assertEquals("0B", anim.getStringExtra("clean_memory_size"));
        assertTrue(screen.isFinishing());

        // Right after a clean the phone counts as clean: with permission the screen still shows
        // the small amount the main screen set instead of scanning, shared by the categories.
        grantPermissions();
        CleanController controller = ServiceLocator.getInstance().get(CleanController.class);
        // The quick path just run counts as a clean, so the controller reports a recent clean.
        assertTrue(controller.isRecentlyCleaned());
        controller.setRecentSize(3000);
        screen = launch(JunkCleanActivity.class, startedFrom(host -> JunkCleanActivity.start(host, "main")));
        // 3000 bytes shared by four categories gives 750 each, and the animation reports the full
        // 3000; no file is touched because nothing was scanned.
        assertEquals(750, screen.manager.getItems().get(0).totalSize);
        idle(2000);
        anim = nextStarted();
        assertEquals(Formatter.formatFileSize(app(), 3000), anim.getStringExtra("clean_memory_size"));
        assertTrue(apk.exists() && cacheDir.exists() && adDir.exists() && residueDir.exists());
    }

    @Test
    public void detailDialogShowsACacheFolderAndCleansAnApk() throws Exception {
        grantPermissions();
        JunkCleanActivity screen = open();
        // The first child of the cache category is the browser's app row, and expanding it shows
        // its cache folder row.
        TreeNode app = screen.manager.getItems().get(0).getChildren().get(0);
        row(screen, app).performClick();
        idle(100);
        TreeNode cache = app.getChildren().get(0);
        row(screen, cache).performClick();
        idle(100);
        // A folder row opens CleanDetailDialog with its path, size in bytes and type, and no clean
        // button.
        CleanDetailDialog dialog = (CleanDetailDialog) ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        assertEquals(cacheDir.getPath(), text(view, R.id.tv_path_name));
        assertEquals("大小：1000B", text(view, R.id.tv_size));
        assertEquals("Cache", text(view, R.id.tv_cache));
        assertEquals(View.GONE, view.findViewById(R.id.rl_clean).getVisibility());
        view.findViewById(R.id.tv_cancel).performClick();
        idle(100);
        assertFalse(dialog.isShowing());

        TreeNode apkRow = rowOf(screen, apk);
        row(screen, apkRow).performClick();
        idle(100);
        dialog = (CleanDetailDialog) ShadowDialog.getLatestDialog();
        view = dialog.getWindow().getDecorView();
        // For an APK the dialog shows an unknown app name, the file date as yyyy-MM-dd and a clean
        // button.
        assertEquals("未知", text(view, R.id.tv_app_name));
        assertEquals("日期：" + new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(apk.lastModified())),
                text(view, R.id.tv_date));
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_clean).getVisibility());
        // Cleaning from the dialog deletes the file at once, drops its row and takes its 2000
        // bytes from the selection, leaving 8000 bytes, 7.81KB.
        view.findViewById(R.id.tv_clean).performClick();
        idle(100);
        assertFalse(apk.exists());
        assertFalse(screen.adapter.nodes.contains(apkRow));
        assertEquals("已选择 7.81KB", screen.tvSelectedSize.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backShowsTheLeaveDialog() throws Exception {
        // With the results shown the dialog offers to clean, and its cancel cleans.
        grantPermissions();
        JunkCleanActivity screen = open();
        // With results shown, back opens CleanDetentionDialog warning that junk is left.
        screen.onBackPressed();
        CleanDetentionDialog dialog = (CleanDetentionDialog) ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        assertEquals("还有垃圾没有清理，确定要退出吗？", text(view, R.id.tv_dialog_center_text));
        // Here cancel cleans rather than just closing: it starts animation type 0 and finishes the
        // screen.
        view.findViewById(R.id.tv_cancel).performClick();
        assertEquals(0, nextStarted().getIntExtra("course_anim_type", -1));
        assertTrue(screen.isFinishing());
        waitFor("the junk to go", () -> !apk.exists());

        // Without results (here right after that clean) it offers to go on scanning or to quit.
        screen = launch(JunkCleanActivity.class, startedFrom(host -> JunkCleanActivity.start(host, "main")));
        // The new screen has no results after that clean, so the dialog's cancel offers to keep
        // scanning, and quit finishes the screen.
        screen.onBackPressed();
        dialog = (CleanDetentionDialog) ShadowDialog.getLatestDialog();
        view = dialog.getWindow().getDecorView();
        assertEquals("继续扫描", text(view, R.id.tv_cancel));
        view.findViewById(R.id.tv_quit).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void selectedSizeStillFollowsTheTicksAfterTheScreenWasInTheBackgroundTwice() throws Exception {
        grantPermissions();
        ActivityController<JunkCleanActivity> controller = Robolectric.buildActivity(JunkCleanActivity.class,
                startedFrom(host -> JunkCleanActivity.start(host, "main"))).setup();
        JunkCleanActivity screen = controller.get();
        waitFor("the scan results", () -> screen.adapter != null);
        idle(300);
        // The user sends the list to the background twice.
        controller.pause().stop().restart().start().resume();
        // Two full background and foreground cycles; the tick after them must still bring the
        // selection to 8000 bytes, 7.81KB.
        controller.pause().stop().restart().start().resume();
        row(screen, rowOf(screen, apk)).findViewById(R.id.iv_select_state).performClick();
        idle(100);
        assertEquals("已选择 7.81KB", screen.tvSelectedSize.getText().toString());
    }

    @Test
    public void headerListenersHearTheStateTheHeaderTakes() {
        // A bare ScanAdapter with no items, so the header state follows only updateHeaderState and
        // setHeaderShown.
        ScanAdapter adapter = new ScanAdapter();
        StringBuilder heard = new StringBuilder();
        adapter.observable.registerObserver(new HeaderListener() {
            public void onHeaderHidden() {
                heard.append("hidden ");
            }

            public void onHeaderShown() {
                heard.append("shown ");
            }
        });
        // No item is a header item, so the header counts as shown.
        adapter.updateHeaderState();
        adapter.setHeaderShown(false);
        adapter.setHeaderShown(true);
        // Each call told the listener the state it set, starting with the shown state
        // updateHeaderState found.
        assertEquals("shown hidden shown", heard.toString().trim());
    }

    @Test
    public void leftoversOfAnInstalledAppAreScannedForItsCacheInstead() throws Exception {
        // With WeChat installed its folder is no longer a leftover, and the xlog file counts as
        // its cache.
        install("com.tencent.mm");
        storageFile("tencent/MicroMsg/xlog/today.xlog", 600);
        grantPermissions();
        JunkCleanActivity screen = open();
        // 1000 for the browser cache plus 600 for the xlog gives 1600 over two app rows, and the
        // leftover category falls to 0.
        assertEquals(1600, screen.manager.getItems().get(0).totalSize);
        assertEquals(2, screen.manager.getItems().get(0).getChildCount());
        assertEquals(0, screen.manager.getItems().get(3).totalSize);
    }

    @Test
    public void leftoverRulesLoadPastAPackageIdThatHasNoName() throws Exception {
        // The first rule names only an unknown package id, the second one also names WeChat.
        File path = app().getDatabasePath("residue.db");
        // Builds residue.db in the app's database folder with a pathquery rule table, a langname
        // table and a pkgresidual table mapping package ids to names.
        path.getParentFile().mkdirs();
        SQLiteDatabase rules = SQLiteDatabase.openOrCreateDatabase(path, null);
        rules.execSQL("create table pathquery(dir text, langnamealert text, contenttype integer, pkgs text)");
        rules.execSQL("create table langname(_id integer primary key, name text)");
        rules.execSQL("create table pkgresidual(pkgid integer, pkg text)");
        rules.execSQL("insert into langname values (1, 'Chat files')");
        rules.execSQL("insert into pkgresidual values (1, 'com.tencent.mm')");
        // The dir values are HashUtils.md5 digests; the second rule joins two of them with a plus.
        rules.execSQL("insert into pathquery values (?, 'en:1', 1, '9')", new Object[]{HashUtils.md5("gonebooster")});
        rules.execSQL("insert into pathquery values (?, 'en:1', 1, '9,1')",
                new Object[]{HashUtils.md5("tencentbooster") + "+" + HashUtils.md5("micromsgbooster")});
        rules.close();
        grantPermissions();
        JunkCleanActivity screen = open();
        // Loading went on past the unknown id 9: the leftover category still finds the 4000 bytes
        // of the voice file under tencent/MicroMsg.
        assertEquals(4000, screen.manager.getItems().get(3).totalSize);
    }

    @Test
    public void emptyStorageEndsTheScanWithNothingFound() throws Exception {
        // Empties the storage root, including everything device() made, before the scan.
        for (File entry : Environment.getExternalStorageDirectory().listFiles()) {
            AppUtils.deleteFile(entry.getPath(), true);
        }
        grantPermissions();
        JunkCleanActivity screen = open();
        // Every category reports 0 and has no rows under it, and the selection reads 0B.
        assertEquals("缓存垃圾=0 安装包=0 广告垃圾=0 卸载残留=0", rows(screen));
        assertEquals("已选择 0B", screen.tvSelectedSize.getText().toString());
    }
}
