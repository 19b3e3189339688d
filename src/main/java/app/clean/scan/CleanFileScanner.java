/*
 * Scans shared storage through the MediaStore files table for three kinds of junk and hands each
 * kind to the clean screen as one tree group. startScan tells listeners that scanning began, then
 * schedules a MessageTask whose onRun queries APK files, files of at least 200 MiB and log files,
 * packing each result list into a Message whose what code (1, 0, 2) names the stage. onMessage
 * turns each message into a titled DefaultTreeGroup appended to the activity's adapter, and onDone
 * clears the running flag and reports completion. The running and stopped fields are shared
 * between startScan and the task.
 */
package app.clean.scan;

import app.ServiceLocator;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.clean.adapter.JunkAdapter;
import app.clean.tree.DefaultTreeGroup;
import app.clean.tree.TreeGroup;
import app.clean.tree.TreeNode;
import app.clean.tree.item.ApkItem;
import app.clean.tree.item.CacheFilesItem;
import app.clean.tree.item.NoIconApkItem;
import app.scheduler.api.MessageTask;
import app.scheduler.api.TaskScheduler;
import app.util.AppUtils;

import cm.lib.core.im.CMObserver;

import com.alvaza.cmwifi.main.clean.DeepCleanActivity;
import com.xy.xinye.wifi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 清理项扫描实现：通过 TaskScheduler 执行扫描并通过 MessageTask 回传结果。
 */
public class CleanFileScanner extends CMObserver<ScanContract.ScanView> implements ScanContract {
    /**
     * Set by startScan and cleared only in onDone, so a second startScan while a scan is pending
     * returns without scheduling another task.
     */
    public boolean running = false;
    /**
     * Checked before each of the three stages; once true, stages not yet begun are skipped, while
     * a stage already running finishes and still sends its list. startScan resets it to false.
     */
    public boolean stopped = false;

    @Override
    public void startScan() {
        if (running) return;
        running = true;
        stopped = false;
        // 开始时通知视图准备
        notifyListeners(view -> view.onScanStart());

        // A scheduler instance is created for each scan; the task captures this reference and
        // passes itself with each stage's message to dispatch.
        TaskScheduler scheduler = ServiceLocator.getInstance().createInstance(TaskScheduler.class);
        scheduler.schedule(new MessageTask() {
            @Override
            public void onRun() {
                // 1 APK
                if (!stopped) {
                    List<TreeNode> apks = new ArrayList<>();
                    try {
                        Context context = ServiceLocator.context;
                        ContentResolver cr = context.getContentResolver();
                        Uri uri = MediaStore.Files.getContentUri("external");
                        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.TITLE};
                        // Matches any indexed path ending in .apk; rows come smallest first, so
                        // the APK group lists items in ascending size.
                        String selection = MediaStore.Files.FileColumns.DATA + " LIKE '%.apk'";
                        String order = MediaStore.Files.FileColumns.SIZE + " asc";
                        Cursor cursor = cr.query(uri, projection, selection, null, order);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                String label = AppUtils.getFileLabel(context, path);
                                // Rows whose file no longer exists on disk are skipped, so stale
                                // index entries never become items; each kept APK starts selected.
                                if (!AppUtils.isFileExist(path)) continue;
                                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                                ApkItem apkItem = new ApkItem();
                                apkItem.apkPath = path;
                                apkItem.label = label;
                                apkItem.installed = AppUtils.isApkInstalled(context, path);
                                apkItem.size = size;
                                apkItem.selected = true;
                                apks.add(apkItem);
                            }
                            cursor.close();
                        }
                    } catch (Exception ignored) {
                    }
                    // Sent even when the query failed or matched nothing: an exception stops row
                    // reading, but the rows collected so far, possibly none, still go out under
                    // code 1.
                    Message msg1 = Message.obtain();
                    msg1.what = 1;
                    msg1.obj = apks;
                    scheduler.dispatch(this, msg1);
                }

                // 0 大文件
                if (!stopped) {
                    List<TreeNode> bigFiles = new ArrayList<>();
                    try {
                        Context context = ServiceLocator.context;
                        ContentResolver cr = context.getContentResolver();
                        Uri uri = MediaStore.Files.getContentUri("external");
                        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.TITLE};
                        String selection = MediaStore.Files.FileColumns.SIZE + " >= ?";
                        // The threshold is 200 * 1024 * 1024 = 209,715,200 bytes, within int
                        // range, passed as a string argument; a 209,715,200-byte file qualifies
                        // and one a byte smaller does not.
                        String[] selectionArgs = new String[]{"" + 200 * 1024 * 1024};
                        String order = MediaStore.Files.FileColumns.SIZE + " asc";
                        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, order);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                String title = AppUtils.getFileLabel(context, path);
                                if (!AppUtils.isFileExist(path)) continue;
                                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                                NoIconApkItem item = new NoIconApkItem();
                                item.label = title;
                                item.apkPath = path;
                                String fileName = null;
                                // fileName stays null when the path is empty or the file is gone;
                                // only the last path segment is kept, so /sdcard/Movies/a.mp4
                                // gives a.mp4.
                                if (!TextUtils.isEmpty(path)) {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        fileName = file.getName();
                                    }
                                }
                                item.fileName = fileName;
                                item.size = size;
                                item.selected = true;
                                bigFiles.add(item);
                            }
                            cursor.close();
                        }
                    } catch (Exception ignored) {
                    }
                    Message msg0 = Message.obtain();
                    msg0.what = 0;
                    msg0.obj = bigFiles;
                    scheduler.dispatch(this, msg0);
                }

                // 2 LOG 三个分组
                if (!stopped) {
                    List<TreeNode> logGroups = new ArrayList<>();
                    try {
                        Context context = ServiceLocator.context;
                        ContentResolver cr = context.getContentResolver();
                        Uri uri = MediaStore.Files.getContentUri("external");
                        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.TITLE};

                        // Local midnight of the current day anchors all three log windows.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        long startTime = cal.getTimeInMillis();
                        // 86,400,000 ms per day, so oneWeek is 604,800,000 ms.
                        long oneDay = 24 * 60 * 60 * 1000;
                        long oneWeek = 7 * oneDay;

                        // 今天
                        CacheFilesItem todayGroup = new CacheFilesItem();
                        todayGroup.title = context.getString(R.string.title_log_today);
                        // A path counts as a log if it ends in .log or contains log somewhere
                        // before a final .txt; since DATA is the full path, a directory named log
                        // also matches.
                        String todayWhere = "(" + MediaStore.Files.FileColumns.DATA + " like '%.log' OR " + MediaStore.Files.FileColumns.DATA + " like '%log%.txt')" + " AND " + MediaStore.Files.FileColumns.DATE_MODIFIED + " >= ?" + " AND " + MediaStore.Files.FileColumns.DATE_MODIFIED + " < ? ";
                        // DATE_MODIFIED holds seconds, so the bounds are divided by 1000: with
                        // midnight at S seconds, today covers [S, S + 86400).
                        String[] todayArgs = new String[]{(startTime / 1000) + "", ((startTime + oneDay) / 1000) + ""};
                        String todayOrder = MediaStore.Files.FileColumns.DATA + " asc";
                        collectFiles(todayGroup, cr.query(uri, projection, todayWhere, todayArgs, todayOrder));
                        todayGroup.selected = true;
                        // The group is added even when its query matched nothing, so the stage
                        // sends all three groups unless an exception cuts it short.
                        logGroups.add(todayGroup);

                        // 最近七天（不含今天）
                        CacheFilesItem last7Group = new CacheFilesItem();
                        last7Group.title = context.getString(R.string.title_log_last_7days);
                        long last7Start = startTime - oneWeek;
                        String last7Where = "(" + MediaStore.Files.FileColumns.DATA + " like '%.log' OR " + MediaStore.Files.FileColumns.DATA + " like '%log%.txt')" + " AND " + MediaStore.Files.FileColumns.DATE_MODIFIED + " >= ?" + " AND " + MediaStore.Files.FileColumns.DATE_MODIFIED + " < ? ";
                        // The window [S - 604800, S) ends where today starts, so the three windows
                        // never overlap.
                        String[] last7Args = new String[]{(last7Start / 1000) + "", (startTime / 1000) + ""};
                        String last7Order = MediaStore.Files.FileColumns.DATA + " asc";
                        collectFiles(last7Group, cr.query(uri, projection, last7Where, last7Args, last7Order));
                        last7Group.selected = true;
                        logGroups.add(last7Group);

                        // 更早
                        CacheFilesItem earlierGroup = new CacheFilesItem();
                        earlierGroup.title = context.getString(R.string.title_log_earlier);
                        String earlierWhere = "(" + MediaStore.Files.FileColumns.DATA + " like '%.log' OR " + MediaStore.Files.FileColumns.DATA + " like '%log%.txt')" + " AND " + MediaStore.Files.FileColumns.DATE_MODIFIED + " < ?";
                        // Everything modified before S - 604800 seconds falls here, with no lower
                        // bound.
                        String[] earlierArgs = new String[]{(last7Start / 1000) + ""};
                        String earlierOrder = MediaStore.Files.FileColumns.DATA + " asc";
                        collectFiles(earlierGroup, cr.query(uri, projection, earlierWhere, earlierArgs, earlierOrder));
                        earlierGroup.selected = true;
                        TreeGroup parent = earlierGroup.parent;
                        if (parent != null) {
                            parent.updateSelection();
                        }
                        logGroups.add(earlierGroup);
                    } catch (Exception ignored) {
                    }
                    // Code 2 carries whatever groups were added before any exception.
                    Message msg2 = Message.obtain();
                    msg2.what = 2;
                    msg2.obj = logGroups;
                    scheduler.dispatch(this, msg2);
                }
            }

            @Override
            public void onMessage(Message msg) {
                // The payload is the List<TreeNode> built in onRun; each registered view receives
                // it through deliverResults.
                final List<TreeNode> nodes = (List<TreeNode>) msg.obj;
                CleanFileScanner.this.notifyListeners(view -> deliverResults(msg, nodes, view));
            }

            private void deliverResults(Message msg, List<TreeNode> nodes, ScanContract.ScanView v) {
                int what = msg.what;
                // Every listener is cast to DeepCleanActivity to reach its adapter and total, so
                // listeners have to be instances of that activity.
                DeepCleanActivity activity = (DeepCleanActivity) v;
                // A new group wraps the stage's nodes: each non-null node gets it as parent, and
                // updateSelection is called only after all children are attached.
                DefaultTreeGroup group = new DefaultTreeGroup();
                if (nodes != null) {
                    for (TreeNode node : nodes) {
                        if (node == null) continue;
                        node.setParent(group);
                    }
                    group.children.addAll(nodes);
                    group.updateSelection();
                }
                // The what code picks the title: 0 big files, 1 APKs, 2 logs; any other code
                // leaves the title unset.
                switch (what) {
                    case 0:
                        group.title = activity.getString(R.string.title_big_file);
                        break;
                    case 1:
                        group.title = activity.getString(R.string.title_apks);
                        break;
                    case 2:
                        group.title = activity.getString(R.string.title_log);
                        break;
                }
                JunkAdapter adapter = activity.adapter;
                // Groups are appended in arrival order. Any arriving stage also turns the loading
                // indicator off, and the shown total follows the groups.
                adapter.groups.add(group);
                adapter.notifyDataSetChanged();
                activity.stopLoading();
                activity.recalculateTotal(true);
            }

            @Override
            public void onDone() {
                // Clearing running here is what lets a later startScan run again; listeners then
                // get onScanComplete.
                running = false;
                CleanFileScanner.this.notifyListeners(view -> view.onScanComplete());
            }
        });
    }

    /**
     * Appends every existing file from the cursor to the item and adds its size to the item's
     * running total; a null cursor leaves the item unchanged.
     */
    public final void collectFiles(CacheFilesItem item, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if (!AppUtils.isFileExist(path)) continue;
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
            item.filePaths.add(path);
            // Sizes accumulate rather than replace: files of 1,024 and 2,048 bytes raise size by
            // 3,072.
            item.size += size;
        }
        // The cursor is closed here, so each call needs a fresh query result.
        cursor.close();
    }
}
