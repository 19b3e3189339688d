/*
 * Scans external storage for junk and sorts each matched path into the cache, APK, ad or residue
 * group of one CleanResult. startScan first makes sure RuleSource has loaded; if not, it registers
 * a RulesReadyListener and starts the load. Once the rules are loaded, it takes the rule maps from
 * CleanDatabase and runs one executor task per top-level storage entry. Each task walks its tree
 * with scanDir, stopping at entries that matchFile claims, and the task that brings pendingScans
 * to zero calls finishScan. Files are added through synchronized methods guarded by the scanning
 * flag, and listener callbacks are posted to the main thread.
 */
package app.clean.manager;

import app.clean.CleanComponent;
import app.clean.db.CleanDatabase;
import app.clean.db.LoadListener;
import app.clean.db.RuleSource;
import app.clean.model.CleanNewManager;
import app.clean.model.CacheFile;
import app.clean.model.CacheGroup;
import app.clean.model.CacheRule;
import app.clean.model.CleanResult;
import app.clean.model.FileGroup;
import app.clean.model.ResidueRule;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.alive.HashUtils;
import app.util.AppUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class CleanManagerImpl implements CleanManager {
    public Handler mainHandler;
    public ExecutorService executor;
    public CleanListener listener;
    /**
     * Set under the object lock when a scan begins and cleared when it ends; while it is false,
     * the add methods ignore files and an overlapping scan returns early.
     */
    public boolean scanning;

    public Map<String, CacheRule> cacheRules;
    public Map<String, String> adRules;
    public Map<String, ResidueRule> residueRules;
    public List<Long> installedPkgIds;

    public CleanResult result;
    public CacheGroup cacheGroup;
    public FileGroup apkGroup, adGroup, residueGroup;
    /**
     * Counts top-level storage entries whose tasks have not finished yet.
     */
    public AtomicInteger pendingScans;
    public long scanStart;

    public CleanManagerImpl() {
        mainHandler = new Handler(Looper.getMainLooper());
        scanning = false;
    }

    /**
     * 全量扫描；规则尚未加载完成时，等加载完成后再开始
     */
    @Override
    public void startScan() {
        RuleSource loader = CleanComponent.getInstance().get(RuleSource.class);
        if (!loader.isReady()) {
            // init does nothing if loading is already under way, so a repeated call here only adds
            // another listener that will rerun startScan.
            loader.addListener(new RulesReadyListener(loader, this));
            loader.init(CleanComponent.appContext);
            return;
        }
        // A new cached pool is made for each scan; both the coordinating task and every
        // per-directory task run on it.
        executor = Executors.newCachedThreadPool(r -> new Thread(r, "\u200bcom.optimize.cleanlib.clean.CleanMgrImpl"));
        executor.execute(() -> {
            if (listener != null)
                mainHandler.post(this::onScanStart);
            try {
                scanStart = System.currentTimeMillis();
                // These are the map objects cached inside CleanDatabase, read by all scan tasks.
                cacheRules = CleanDatabase.getInstance().getCacheRules();
                adRules = CleanDatabase.getInstance().getAdRules();
                residueRules = CleanDatabase.getInstance().getResidueRules();
                installedPkgIds = CleanComponent.getInstance().get(RuleSource.class).getPkgIds();
                File file = Environment.getExternalStorageDirectory();
                if (file == null) {
                    if (listener != null)
                        mainHandler.post(() -> ((CleanNewManager.ScanCallback) listener).onFailure("file == null"));
                    return;
                }
                // Checked only after the rules are fetched, so an overlapping scan returns here
                // without touching the running scan's groups.
                synchronized (this) {
                    if (scanning)
                        return;
                    scanning = true;
                }
                result = new CleanResult();
                cacheGroup = new CacheGroup();
                apkGroup = new FileGroup();
                adGroup = new FileGroup();
                residueGroup = new FileGroup();
                File[] files = file.listFiles();
                pendingScans = new AtomicInteger(files.length);
                // With nothing at the storage root the scan ends at once, and the loop below has
                // no tasks to start.
                if (files.length == 0) {
                    scanning = false;
                    finishScan();
                }
                for (File dir : files) {
                    executor.execute(() -> {
                        if (executor.isShutdown())
                            return;
                        // An entry that a rule claims is not entered; any other entry has its
                        // subtree walked.
                        if (!matchFile(dir)) {
                            scanDir(dir);
                        }
                        // The last task to finish, or any task once the executor is shut down,
                        // ends the scan; clearing scanning first makes later add calls ignore
                        // files.
                        if (pendingScans.decrementAndGet() == 0
                                || executor.isShutdown()) {
                            if (scanning) {
                                scanning = false;
                                finishScan();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                if (listener != null)
                    mainHandler.post(() -> ((CleanNewManager.ScanCallback) listener).onFailure(e.getMessage()));
            }
        });
    }

    public final void finishScan() {
        // The groups were filled in place during the scan, so attaching them gives the result
        // everything that was collected.
        result.cacheGroup = cacheGroup;
        result.apkGroup = apkGroup;
        result.adGroup = adGroup;
        result.residueGroup = residueGroup;
        if (listener != null)
            mainHandler.post(() -> ((CleanNewManager.ScanCallback) listener).onFinish(result));
    }

    public void onScanStart() {
        CleanNewManager.ScanCallback callback = (CleanNewManager.ScanCallback) listener;
        Log.d("CleanNewManager", "onScanStart: ");
        // Runs on the main thread through mainHandler, and passes the start event to the listeners
        // held by CleanNewManager.
        callback.manager.notifyListeners(CleanNewManager.ScanCallback::notifyScanStart);
    }

    public final void scanDir(File dir) {
        try {
            // Lets a shut-down executor stop a deep walk at the next directory.
            if (executor.isShutdown())
                return;
            if (dir == null)
                return;
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (File file : files) {
                if (file == null) {
                    continue;
                }
                // An entry that matches a rule has already been recorded and is not descended
                // into; unmatched plain files are ignored.
                if (matchFile(file)) {
                    continue;
                }
                if (file.isDirectory())
                    scanDir(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized because many scan tasks call it at once. For example, two matched directories
     * of package p give groups p -> [two CacheFiles], and both sizes are added to
     * cacheGroup.totalSize and result.totalSize.
     */
    public final synchronized void addCacheFile(File file, String filePath) {
        if (!scanning) {
            return;
        }
        String path = file.getAbsolutePath();
        long size = AppUtils.getPathSize(path);
        // Empty or unreadable paths are not reported.
        if (size == 0) {
            return;
        }
        CacheRule rule = cacheRules.get(filePath);
        if (rule == null) {
            return;
        }
        CacheFile cacheFile = new CacheFile(path, size, rule.description);
        List<CacheFile> cacheFiles = cacheGroup.groups.get(rule.packageName);
        if (cacheFiles == null) {
            cacheFiles = new ArrayList<>();
            cacheGroup.groups.put(rule.packageName, cacheFiles);
        }
        cacheFiles.add(cacheFile);

        cacheGroup.totalSize += cacheFile.size;
        result.totalSize += size;

        if (listener != null && scanning) {
            mainHandler.post(() -> ((CleanNewManager.ScanCallback) listener).onItemAdded(file, result.totalSize));
        }
    }

    public final synchronized void addGroupFile(File file, FileGroup group, String label) {
        if (!scanning) {
            return;
        }
        // FileGroup does not create its list, so it is made on the first add.
        if (group.files == null) {
            group.files = new ArrayList<>();
        }
        String path = file.getAbsolutePath();
        long size = AppUtils.getPathSize(path);
        if (size == 0) {
            return;
        }
        CacheFile cacheFile = new CacheFile(path, size, label);
        group.files.add(cacheFile);

        group.totalSize += cacheFile.size;
        result.totalSize += size;

        if (listener != null && scanning) {
            mainHandler.post(() -> ((CleanNewManager.ScanCallback) listener).onItemAdded(file, result.totalSize));
        }
    }

    /**
     * Builds the rule key from the path relative to storage: its first two segments are
     * lower-cased, joined with "booster" and replaced by their md5. For example "Foo/Bar/cache"
     * becomes "<md5 of foobooster>/<md5 of barbooster>/cache". Rules are tried in a fixed order
     * (cache, then APK, then ad, then residue), and the first match wins.
     */
    public final boolean matchFile(File file) {
        try {
            String absolutePath = file.getAbsolutePath();
            // 去掉存储根目录前缀
            String path = absolutePath.substring(Environment.getExternalStorageDirectory().getAbsolutePath().length() + 1);
            String[] paths = path.split("/");
            // 前两级目录名替换为 md5 后作为规则表的键
            if (paths.length >= 1) {
                String result = HashUtils.md5(paths[0].toLowerCase() + "booster");
                if (result == null) {
                    result = "";
                }
                // replace swaps every occurrence of the segment text in the path, not only the
                // first segment.
                path = path.replace(paths[0], result);
            }
            if (paths.length >= 2) {
                String result = HashUtils.md5(paths[1].toLowerCase() + "booster");
                if (result == null) {
                    result = "";
                }
                path = path.replace(paths[1], result);
            }
            if (cacheRules.containsKey(path)) {
                addCacheFile(file, path);
                return true;
            }
            if (file.isFile() && absolutePath.endsWith(".apk")) {
                addGroupFile(file, apkGroup, "");
                return true;
            }
            if (adRules.containsKey(path)) {
                addGroupFile(file, adGroup, adRules.get(path));
                return true;
            }
            if (residueRules.containsKey(path)) {
                ResidueRule rule = residueRules.get(path);
                boolean uninstall = true;
                // A residue counts only when none of its package ids is installed; if one is,
                // returning false lets scanDir walk into the directory.
                for (Long id : rule.pkgIds) {
                    if (installedPkgIds.contains(id)) {
                        uninstall = false;
                        break;
                    }
                }
                if (uninstall) {
                    addGroupFile(file, residueGroup, rule.name);
                } else {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
        }
        // Any exception above is treated as no match.
        return false;
    }

    /**
     * Picks the largest unit below the next 1024 boundary and keeps two decimals; for example,
     * 1536 becomes 1536 / 1024.0 = 1.5, shown as "1.50K".
     */
    public static String formatSize(long size) {
        String result = "";
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024L) {
            result = format.format((double) size) + "B";
        } else if (size < 1024L * 1024L) {
            result = format.format((size / 1024.0)) + "K";
        } else if (size < 1024L * 1024L * 1024L) {
            result = format.format((size / (1024.0 * 1024.0))) + "M";
        } else {
            result = format.format(size / (1024.0 * 1024.0 * 1024.0)) + "G";
        }
        return result;
    }

	@Override
	public void setListener(CleanListener listener) {
		// The listener must be a CleanNewManager.ScanCallback, because every callback casts it to
		// that type.
		this.listener = listener;
	}

    /**
     * 规则加载完成后由 RuleLoader 回调：移除自身并重新开始扫描
     */
    public static class RulesReadyListener implements LoadListener {
        /**
         * Read by RuleLoader.notifyLoaded to detach this listener and restart the manager's scan.
         */
        public final RuleSource source;
        public final CleanManagerImpl manager;

        public RulesReadyListener(RuleSource source, CleanManagerImpl manager) {
            this.source = source;
            this.manager = manager;
        }
    }
}
