/*
 * Fills CleanDatabase from rule databases bundled as assets, records which packages are installed,
 * and then tells registered listeners it is done. init posts four independent jobs to the
 * TaskScheduler: cache rules, ad rules, residue rules and package ids. Each job ends in
 * checkAllDone, which decrements a counter that starts at four; the job that brings it to zero
 * notifies listeners, and isReady reads the same counter. Numeric ids in the asset databases are
 * resolved through lookup tables into path pieces and English names before rows are inserted. The
 * package list saved in shared preferences lets later runs build cache rules only for new packages
 * and delete rules for removed ones.
 */
package app.clean.db;

import app.clean.manager.CleanManagerImpl;
import app.clean.model.ResidueRule;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import app.alive.EventJson;
import app.alive.ProcessUtils;
import app.util.AppUtils;
import app.ServiceLocator;
import app.scheduler.api.TaskScheduler;
import app.util.ViewUtils;

import cm.lib.core.im.CMObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class RuleLoader extends CMObserver<LoadListener> implements RuleSource {
    public TaskScheduler scheduler;
    public Context context;
    public SharedPreferences prefs;
    public long startTime;
    /**
     * Filled by loadPkgIds and returned as this same list by getPkgIds, so it is complete only
     * once isReady is true.
     */
    public List<Long> pkgIds = new ArrayList<>();
    /**
     * Starts at the number of jobs posted in init and is never reset, so once it reaches zero
     * isReady stays true.
     */
    public AtomicInteger remainingTasks = new AtomicInteger(4);

    @Override
    public void init(Context context) {
        // Loads once: a second call while or after loading does nothing.
        if (this.context != null)
            return;
        // Outside the main process init returns before context is set, so a later call from the
        // main process can still start the load.
        if(!ProcessUtils.isMainProcess(context))
            return;

        prefs = AppUtils.getSharedPreferences("clean_db");
        // Setting context before posting the jobs makes any repeated call return at the guard
        // above.
        this.context = context;
        startTime = System.currentTimeMillis();
        scheduler = ServiceLocator.getInstance().get(TaskScheduler.class);
        // Nothing here orders the four jobs; whichever calls checkAllDone last triggers the
        // notification, even if a job returned early.
        scheduler.post(() -> {
            loadCacheRules();
            checkAllDone();
        });
        scheduler.post(() -> {
            loadAdRules();
            checkAllDone();
        });
        scheduler.post(() -> {
            loadResidueRules();
            checkAllDone();
        });
        scheduler.post(() -> {
            loadPkgIds();
            checkAllDone();
        });
    }

    public final void checkAllDone() {
        // decrementAndGet is atomic, so only the job that takes the counter from one to zero
        // notifies.
        if (remainingTasks.decrementAndGet() == 0) {
            notifyListeners(RuleLoader::notifyLoaded);
        }
    }

    public static void notifyLoaded(LoadListener l) {
        // Expects every listener to be a CleanManagerImpl.RulesReadyListener; it detaches itself
        // before restarting the scan, so a later notification cannot start the scan twice through
        // it.
        CleanManagerImpl.RulesReadyListener listener = (CleanManagerImpl.RulesReadyListener) l;
        listener.source.removeListener(listener);
        // The counter is already zero here, so startScan passes its isReady check and runs the
        // scan instead of registering again.
        listener.manager.startScan();
    }

    /**
     * 加载缓存垃圾规则
     */
    public final void loadCacheRules() {
        try {
            List<String> installedPns = AppUtils.getInstalledPackages(context);
            // Without a package list the job stops, and the posted task still calls checkAllDone
            // afterwards.
            if (installedPns == null) {
                return;
            }
            String savedPknsStr = prefs.getString("pk_list", "");
            ArrayList<String> savedPkns = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(savedPknsStr);
                EventJson.parseArray(array, savedPkns, String.class, String.class, String.class);
            } catch (JSONException e) {

                e.printStackTrace();
            }
            boolean needSave = false;
            // Nothing was saved, so rules are built for every installed package.
            if (savedPkns.isEmpty()) {
                needSave = buildCacheRules(installedPns);
            } else {
                for (String pkn : savedPkns) {
                    if (!installedPns.contains(pkn)) {
                        // Removes cache rows of packages that were saved last time but are no
                        // longer installed.
                        String sql = String.format("delete from %s where packagename='%s'", "table_cache", pkn);
                        try {
                            CleanDatabase.getInstance().getWritableDatabase().execSQL(sql);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                List<String> pkns = new ArrayList<>();
                for (String pkn : installedPns) {
                    if (!savedPkns.contains(pkn)) {
                        pkns.add(pkn);
                    }
                }
                // Builds rules only for packages installed since the saved list was written.
                needSave = buildCacheRules(pkns);
            }
            // The list is saved only when the asset database opened, so packages that were not
            // built are tried again on the next run.
            if (needSave) {
                JSONArray installedArray = new JSONArray(installedPns);
                prefs.edit().putString("pk_list", installedArray.toString()).apply();
            }
        } catch (Exception e) {
        }
    }

    public SQLiteDatabase openDatabase(Context context, String dbPath, String zipName) {
        SQLiteDatabase database = null;
        try {
            // 首次使用时从 assets 拷贝规则库
            if (!new File(dbPath).exists()) {
                ViewUtils.copyAsset(context, "databases/" + zipName, dbPath);
            }
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        } catch (Exception e) {
            // On any error null is returned, and callers treat null as nothing to load.
            e.printStackTrace();
        }
        return database;
    }

    /**
     * 获取指定应用的缓存垃圾记录
     */
    public final boolean buildCacheRules(List<String> pkns) {
        // getDbPath places the copied asset in the app's databases directory under cache_rule.db.
        String dbPath = getDbPath(context, "cache_rule.db");
        SQLiteDatabase database = openDatabase(context, dbPath, "cache_rule.zip");
        if (database == null) {
            return false;
        }
        Cursor cursor = null;
        for (String pkn : pkns) {
            // The package name is turned into a numeric id with ViewUtils.getPackageId, and that
            // id is looked up in the pkg table's pkgid column.
            long pkgid = ViewUtils.getPackageId(pkn);
            try {
                String sql = "select _id from pkg where pkgid = " + pkgid;
                cursor = database.rawQuery(sql, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A package with no pkg row is skipped; the cursor is closed here because the same
            // variable is reused for the next query.
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                continue;
            }
            String dataId = cursor.getString(0);
            cursor.close();
            if (TextUtils.isEmpty(dataId)) {
                continue;
            }
            try {
                // Takes only path rows whose cleanpro is 0 or 1; langnamedesc holds
                // language-tagged ids that queryLocalizedName resolves.
                String sql = "select pathid,langnamedesc from pathinfo where pkgid = " + dataId + " and (cleanpro = 1 or cleanpro =0 )";
                cursor = database.rawQuery(sql, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor == null) {
                continue;
            }
            while (cursor.moveToNext()) {
                String pathId = cursor.getString(0);
                String desc = cursor.getString(1);
                desc = queryLocalizedName(database, "abbrev", "query_abbrev", desc);
                try {
                    String sql = "select dir from pathdata where _id = " + pathId;
                    Cursor cr = database.rawQuery(sql, null);
                    while (cr.moveToNext()) {
                        String dir = cr.getString(0);
                        // resolvePath returns null for a dir containing "//", and such a row is
                        // skipped by the check below.
                        dir = resolvePath(database, dir);
                        if (TextUtils.isEmpty(dir)) {
                            continue;
                        }
                        CleanDatabase db = CleanDatabase.getInstance();

                        try {
                            String sql2 = String.format("insert into %s(packagename,path,desc) values ('%s','%s','%s')"
                                    , "table_cache", pkn, dir, desc.replace("'", "''"));
                            db.getWritableDatabase().execSQL(sql2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cr.close();
                } catch (Exception e) {
                }
            }
            cursor.close();
        }
        database.close();
        // true only means the asset database opened, even if nothing was inserted; loadCacheRules
        // uses it to decide whether to save the package list.
        return true;
    }

    /**
     * 获取数据库路径
     */
    public String getDbPath(Context context, String dbName) {
        // For example "/data/user/0/<package>/databases/cache_rule.db".
        return context.getDatabasePath(dbName).getPath();
    }


    /**
     * 解析路径字符串，路径数据是经过md5加密处理的
     */
    public final String resolvePath(SQLiteDatabase database, String dir) {
        // dir is a '+'-separated list of pieces: numeric pieces are ids looked up in dirmd5, and
        // the rest are kept as text. For example "12+cache" builds "/<dirmd5 value for 12>/cache",
        // and the leading slash is cut at the end.
        if (dir.contains("//")) {
            return null;
        }
        String[] numbers = dir.split("\\+");
        StringBuilder dirSB = new StringBuilder();
        for (String number : numbers) {
            if (isNumeric(number)) {
                if (!number.startsWith("/")) {
                    dirSB.append("/");
                }
                String md5 = queryMd5(database, number);
                // An id with no dirmd5 row adds an empty piece after its slash.
                dirSB.append(md5);
            } else {
                String[] splits = number.split("//");
                for (String d : splits) {
                    if (isNumeric(d)) {
                        if (!number.startsWith("/")) {
                            dirSB.append("/");
                        }
                        String md5 = queryMd5(database, d);
                        dirSB.append(md5);
                    } else {
                        if (!number.startsWith("/")) {
                            dirSB.append("/");
                        }
                        dirSB.append(d);
                    }
                }
            }
        }
        // Drops the slash that was put before the first piece.
        return dirSB.toString().substring(1);
    }

    public boolean isNumeric(String str) {
        boolean result = true;
        // Matches strings made only of digits; queryMd5 relies on this to put the piece straight
        // into its SQL.
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(str).matches()) {
            result = false;
        }
        return result;
    }


    public final String queryMd5(SQLiteDatabase database, String id) {
        if (database == null) {
            // Without a database the id itself is used as the path piece.
            return id;
        }
        Cursor cursor = null;
        try {
            String sql = "select md5 from dirmd5 where _id = " + id;
            cursor = database.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            // No row for the id gives an empty piece.
            return "";
        }
        String result = cursor.getString(0);
        cursor.close();
        return result;
    }

    public final String queryLocalizedName(SQLiteDatabase database, String select, String from, String desc) {
        // desc holds '|'-separated entries such as "en:4,7". The first entry containing "en" is
        // used: its ids are looked up in order in the given table and column, and the first
        // non-empty value is returned.
        String[] split = desc.split("\\|");
        String result = "";
        for (String s : split) {
            if (!s.contains("en")) {
                continue;
            }
            // Text after the first ':' is the comma-separated id list.
            String[] descIds = s.split(":")[1].split(",");
            for (String dId : descIds) {
                Cursor cursor = null;
                try {
                    String sql = "select " + select + " from " + from + " where _id = " + dId;
                    cursor = database.rawQuery(sql, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(0);
                    cursor.close();
                    if (!TextUtils.isEmpty(result)) {
                        return result;
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
            }
            // Only the first entry containing "en" is tried, even when none of its ids gives text;
            // then the last value read is returned.
            break;
        }
        return result;
    }

    /*加载广告垃圾规则
     */
    public final void loadAdRules() {
        // Skipped when CleanDatabase already has ad rows, so the asset table is imported once; the
        // same call also fills the in-memory ad map.
        Map<String, String> adRules = CleanDatabase.getInstance().getAdRules();
        if (adRules != null && !adRules.isEmpty()) {
            return;
        }
        String dbPath = getDbPath(context, "ad_rule.db");
        SQLiteDatabase database = openDatabase(context, dbPath, "ad_rule.zip");
        if (database == null) {
            return;
        }
        // Rows with contenttype 101 become ad rules; loadResidueRules takes the other rows that
        // have a package list.
        String sql = "select dir,langnamealert from pathquery where contenttype=101";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String dir = cursor.getString(0);
                String name = cursor.getString(1);
                // '+' separators become '/', so "a+b" turns into "a/b", the form of key that
                // matchFile builds.
                dir = dir.replace("+", "/");
                name = queryLocalizedName(database, "name", "langname", name);
                CleanDatabase db = CleanDatabase.getInstance();

                try {
                    String sql2 = String.format("insert into %s(path,name) values ('%s','%s')"
                            , "table_ad", dir, name.replace("'", "''"));
                    db.getWritableDatabase().execSQL(sql2);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
    }

    /**
     * 加载卸载后文件规则
     */
    public final void loadResidueRules() {
        // As with the ad rules, existing residue rows mean the import has already run.
        Map<String, ResidueRule> residueRules = CleanDatabase.getInstance().getResidueRules();
        if (residueRules != null && !residueRules.isEmpty()) {
            return;
        }
        String dbPath = getDbPath(context, "residue.db");
        // residue.db is copied from the same ad_rule.zip asset as the ad rules, so it holds the
        // same pathquery table.
        SQLiteDatabase database = openDatabase(context, dbPath, "ad_rule.zip");
        if (database == null) {
            return;
        }
        String sql = "select dir,pkgs,langnamealert from pathquery where contenttype!=101 and pkgs is not null";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String dir = cursor.getString(0);
                String pkgIds = cursor.getString(1);
                String name = cursor.getString(2);
                dir = dir.replace("+", "/");
                // Rule package ids are translated through pkgresidual to package names, stored as
                // their ViewUtils.getPackageId. For example, "3,8" is stored as "<id of the pkg of
                // 3>,<id of the pkg of 8>" once the trailing comma is cut.
                String[] pkgIdsArr = pkgIds.split(",");
                StringBuilder pns = new StringBuilder();
                for (String pkgId : pkgIdsArr) {
                    // This query is outside the inner try blocks, so a failure here ends the whole
                    // import through the outer catch.
                    Cursor cr = database.rawQuery("select pkg from pkgresidual where pkgid=" + pkgId, null);
                    // An id without a mapping row is left out of the list.
                    if (cr.moveToNext()) {
                        String pn = cr.getString(0);
                        pns.append(ViewUtils.getPackageId(pn)).append(",");
                    }
                    cr.close();
                }
                // A rule none of whose packages is known is not stored.
                if (pns.length() == 0) {
                    continue;
                }
                // Cuts the trailing comma, so "11,22," is stored as "11,22".
                String pkgIdList = pns.substring(0, pns.length() - 1);
                name = queryLocalizedName(database, "name", "langname", name);
                CleanDatabase db = CleanDatabase.getInstance();

                try {
                    String sql2 = String.format("insert into %s(path,pkgs,name) values ('%s','%s','%s')"
                            , "table_residue", dir, pkgIdList, name.replace("'", "''"));
                    // Quotes in the name are doubled for the SQL literal; a failed insert skips
                    // only this rule.
                    db.getWritableDatabase().execSQL(sql2);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
    }

    public final void loadPkgIds() {
        List<String> installedPns = AppUtils.getInstalledPackages(context);
        if (installedPns == null) {
            return;
        }
        for (String pn : installedPns) {
            // These ids are compared with ResidueRule.pkgIds during a scan to tell whether a
            // residue's owner is still installed.
            pkgIds.add(ViewUtils.getPackageId(pn));
        }
    }

    @Override
    public boolean isReady() {
        // True once all four jobs have called checkAllDone, including jobs that stopped early.
        return remainingTasks.get() == 0;
    }

    @Override
    public List<Long> getPkgIds() {
        return pkgIds;
    }
}
