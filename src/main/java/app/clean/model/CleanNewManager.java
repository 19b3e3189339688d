/*
 * Runs a junk scan through CleanManager, keeps the result as four CleanCategoryItem trees and
 * deletes what the user selected. startScan clears the categories and installs a ScanCallback. Its
 * onItemAdded updates foundSize and lastFoundPath, and onFinish or onFailure go through
 * showResult, which builds the rows, sums each category and notifies the listeners. running blocks
 * a second scan until a result arrives. ready is set only by showResult and cleared by a new scan,
 * a clean or resetCategories. cleanSelected records cleanTime for isRecentlyCleaned, and
 * takeRecentShare splits recentSize among the categories.
 */
package app.clean.model;

import android.content.Context;

import app.ServiceLocator;
import app.clean.CleanComponent;
import app.clean.detail.CleanCategoryItem;
import app.clean.detail.CleanFileItem;
import app.clean.manager.CleanListener;
import app.clean.manager.CleanManager;
import app.scheduler.api.TaskScheduler;
import app.ui.tree.TreeNode;
import app.util.AppUtils;
import app.util.ViewUtils;

import cm.lib.core.im.CMObserver;

import com.xy.xinye.wifi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The junk clean controller. It runs the rule scan of CleanManager, turns its result into the rows
 * of four categories (app caches, APK files, ad folders, leftovers of removed apps), tells its
 * listeners how the scan goes, and deletes the selected rows. For a while after a clean the phone
 * counts as clean: the screen then shows the small amount set by setRecentSize instead of
 * scanning again.
 */
public class CleanNewManager extends CMObserver<CleanControllerListener> implements CleanController {
    /** How long after a clean the phone counts as clean, in milliseconds. */
    public static final long CLEAN_INTERVAL = 3 * 60 * 1000;

    /**
     * The fixed order is cache, APK, ad, residue, and each category's depth, 0 to 3, equals its
     * position here.
     */
    public final List<CleanCategoryItem> items = new ArrayList<>();
    public final CleanCategoryItem cacheItem;
    public final CleanCategoryItem apkItem;
    public final CleanCategoryItem adItem;
    public final CleanCategoryItem residueItem;
    /** A scan runs. */
    public boolean running;
    /** The items hold the results of the last scan. */
    public boolean ready;
    /**
     * Bytes found so far, copied from the scanner's running total; showResult replaces it with the
     * result's total.
     */
    public long foundSize;
    public String lastFoundPath = "";
    /** When the last clean started, 0 before any. */
    public long cleanTime;
    /** The amount shown while the phone counts as clean, and the part of it handed out. */
    public long recentSize;
    /**
     * Sum of the shares takeRecentShare has returned since the last resetCategories.
     */
    public long handedOut;

    public CleanNewManager() {
        // The titles are read from ServiceLocator.context here, so it must be set before this
        // controller is first built.
        Context context = ServiceLocator.context;
        cacheItem = new CleanCategoryItem(context.getString(R.string.clean_title_cache), 0);
        apkItem = new CleanCategoryItem(context.getString(R.string.title_apks), 1);
        adItem = new CleanCategoryItem(context.getString(R.string.clean_title_ad), 2);
        residueItem = new CleanCategoryItem(context.getString(R.string.clean_title_residue), 3);
        items.add(cacheItem);
        items.add(apkItem);
        items.add(adItem);
        items.add(residueItem);
    }

    @Override
    public List<CleanCategoryItem> getItems() {
        return items;
    }

    /** Every category is emptied, marked done and selected, ready for its share. */
    @Override
    public void resetCategories() {
        ready = false;
        // Zeroing handedOut starts a new split of recentSize.
        handedOut = 0;
        for (CleanCategoryItem item : items) {
            item.reset();
            item.allSelected = true;
        }
    }

    @Override
    public boolean isRecentlyCleaned() {
        // A cleanTime of 0 means no clean yet, so the answer is false. With CLEAN_INTERVAL at
        // 180000 ms, 2 minutes after a clean the answer is true and 4 minutes after it is false.
        return cleanTime != 0 && System.currentTimeMillis() - cleanTime < CLEAN_INTERVAL;
    }

    @Override
    public boolean hasResult() {
        return ready;
    }

    @Override
    public long getTotalSize() {
        long total = 0;
        for (CleanCategoryItem item : items) {
            total += item.totalSize;
        }
        return total;
    }

    @Override
    public long getFoundSize() {
        return foundSize;
    }

    /** Deletes the selected files and folders on a worker thread; the results are used up. */
    @Override
    public void cleanSelected() {
        // Paths are collected on the calling thread before the job is posted, so later changes to
        // the rows do not change what gets deleted.
        final List<String> paths = new ArrayList<>();
        for (CleanCategoryItem item : items) {
            collectSelected(item, paths);
        }
        // cleanTime is set when deletion is queued, not when it ends, so isRecentlyCleaned turns
        // true at once.
        cleanTime = System.currentTimeMillis();
        ready = false;
        // The posted job deletes each collected path unless ViewUtils.shouldSkipDelete excludes
        // it; no listener hears when the job finishes.
        ServiceLocator.getInstance().get(TaskScheduler.class).post(() -> {
            for (String path : paths) {
                if (!ViewUtils.shouldSkipDelete(path)) {
                    AppUtils.deleteFile(path, true);
                }
            }
        });
    }

    /** Starts a scan, unless one runs. */
    @Override
    public void startScan() {
        // A call made while a scan runs is ignored, so only one ScanCallback feeds the controller
        // at a time; running stays true until showResult.
        if (running) {
            return;
        }
        running = true;
        ready = false;
        foundSize = 0;
        lastFoundPath = "";
        for (CleanCategoryItem item : items) {
            item.reset();
        }
        // A new ScanCallback is set before every scan, so each scan's result reaches this
        // controller through showResult.
        CleanManager scanner = CleanComponent.getInstance().get(CleanManager.class);
        scanner.setListener(new ScanCallback(this));
        scanner.startScan();
    }

    /** The path of the last file found. */
    @Override
    public String getLastFoundPath() {
        return lastFoundPath;
    }

    @Override
    public boolean isScanning() {
        return running;
    }

    @Override
    public void setRecentSize(long size) {
        recentSize = size;
    }

    /** An equal share of the recent amount; the last category gets what is left. */
    @Override
    public int takeRecentShare(boolean last) {
        // With recentSize 1000 and 4 categories, three calls with last false return 250 each and
        // handedOut reaches 750, so the last call returns 250. With 1003 the last call gets 253,
        // so the shares always add up to recentSize.
        long share = last ? recentSize - handedOut : recentSize / items.size();
        handedOut += share;
        return (int) share;
    }

    /** Fills the categories from a scan result and tells the listeners. */
    public void showResult(CleanResult result) {
        // Clearing running here lets the next startScan go ahead, whether the scan finished or
        // failed.
        running = false;
        ready = true;
        foundSize = result.totalSize;
        lastFoundPath = "";
        if (result.cacheGroup != null) {
            // Cache files are grouped per app: each app becomes one row whose children are its
            // files and whose size is the sum of their sizes.
            for (Map.Entry<String, List<CacheFile>> app : result.cacheGroup.groups.entrySet()) {
                List<CleanFileItem> files = new ArrayList<>();
                long size = 0;
                for (CacheFile file : app.getValue()) {
                    CleanFileItem row = createRow(file, -1);
                    // Mode -1 lets createRow pick folder or file from the path; only the file rows
                    // under an app get isChild.
                    row.isChild = true;
                    files.add(row);
                    size += file.size;
                }
                // Mode 0: the row stands for the app whose package is its path.
                cacheItem.children.add(new CleanFileItem(app.getKey(), files, size));
            }
        }
        // APK rows always get mode 3 whatever the path; ad and residue rows get mode 1 or 2 from
        // the file system.
        addRows(apkItem, result.apkGroup, 3);
        addRows(adItem, result.adGroup, -1);
        addRows(residueItem, result.residueGroup, -1);
        // Each category total is recomputed from its rows' getTotalSize, and everything starts
        // selected, so the selected size equals the total.
        for (CleanCategoryItem item : items) {
            long size = 0;
            for (TreeNode row : item.children) {
                size += row.getTotalSize();
            }
            item.totalSize = item.selectedSize = size;
            item.allSelected = true;
            // One onItemChanged goes out per category, in list order, before the finish notice
            // below.
            notifyListeners(listener -> listener.onItemChanged(item.depth));
        }
        notifyListeners(CleanCallback.INSTANCE);
    }

    private static void addRows(CleanCategoryItem item, FileGroup group, int mode) {
        // A missing group or file list adds no rows, so showResult then sums that category to 0.
        if (group == null || group.files == null) {
            return;
        }
        for (CacheFile file : group.files) {
            item.children.add(createRow(file, mode));
        }
    }

    /** A row for a found file; mode -1 picks folder (2) or file (1). */
    private static CleanFileItem createRow(CacheFile file, int mode) {
        CleanFileItem row = new CleanFileItem(file.path, file.label, file.size);
        // isDirectory is checked when the row is built; a path that no longer exists is not a
        // directory and gets mode 1.
        row.mode = mode >= 0 ? mode : new File(file.path).isDirectory() ? 2 : 1;
        return row;
    }

    /** The paths of the selected rows under node; a row in state 1 is not selected. */
    private static void collectSelected(TreeNode node, List<String> paths) {
        // A node in state 1 is skipped together with its whole subtree. Other nodes with children
        // are walked into, and only leaves add a path, so an app row in the cache category adds
        // its files' paths rather than its package name.
        for (TreeNode child : node.getChildren()) {
            if (child.getState() == 1) {
                continue;
            }
            if (child.getChildCount() > 0) {
                collectSelected(child, paths);
            } else {
                // Every leaf built by this class is a CleanFileItem, so the cast holds for rows
                // made by showResult.
                paths.add(((CleanFileItem) child).originalPath);
            }
        }
    }

    /**
     * Hears the rule scan (CleanManagerImpl calls it on the main thread) and hands the news to the
     * controller's listeners.
     */
    public static class ScanCallback implements CleanListener {
        public final CleanNewManager manager;

        public ScanCallback(CleanNewManager manager) {
            this.manager = manager;
        }

        /**
         * Forwards to onScanProgress for one listener, in a shape that fits notifyListeners as a
         * method reference.
         */
        public static void notifyScanStart(CleanControllerListener item) {
            item.onScanProgress();
        }

        public void onItemAdded(File file, long totalSize) {
            // totalSize is the scanner's running total, so foundSize is replaced, not added to.
            manager.foundSize = totalSize;
            manager.lastFoundPath = file.getAbsolutePath();
            manager.notifyListeners(CleanControllerListener::onScanProgress);
        }

        public void onFinish(CleanResult result) {
            manager.showResult(result);
        }

        /** A scan that could not read the storage ends with nothing found. */
        public void onFailure(String message) {
            // A fresh CleanResult goes down the same showResult path, so running is cleared and
            // the listeners still hear that the scan ended.
            manager.showResult(new CleanResult());
        }
    }
}
