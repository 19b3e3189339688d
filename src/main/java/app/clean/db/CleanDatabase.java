/*
 * Keeps the app's own copy of cleaning rules in a SQLite database with three tables: cache paths
 * per package, ad paths, and paths left behind after uninstall. Each table is also cached in
 * memory as a map keyed by path. RuleLoader writes rows through the shared instance, and
 * CleanManagerImpl reads the maps when a scan starts. Each getter reloads only when its map is
 * null or empty, so a table that is still empty is queried again on every call.
 */
package app.clean.db;

import app.clean.CleanComponent;
import app.clean.model.CacheRule;
import app.clean.model.ResidueRule;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleanDatabase extends SQLiteOpenHelper {
    public Map<String, CacheRule> cacheRules;
    public Map<String, String> adRules;
    public Map<String, ResidueRule> residueRules;
    /**
     * Built when the class loads, so CleanComponent.appContext must already be set by then or the
     * helper gets a null context.
     */
    public static CleanDatabase instance = new CleanDatabase();

    private final static String TABLE_CACHE = "table_cache";
    private final static String TABLE_AD = "table_ad";
    private final static String TABLE_RESIDUE = "table_residue";

    public CleanDatabase() {
        // Database clean_db at version 1; because onUpgrade is empty, raising the version would
        // leave tables and rows unchanged.
        super(CleanComponent.appContext, "clean_db", null, 1);
    }

    public static CleanDatabase getInstance() {
        return instance;
    }

    /**
     * 创建表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 缓存垃圾表
        String sql_cache = String.format("create table %s(" +
                        "id integer primary key autoincrement," +
                        "packagename varchar(64)," +
                        "path varchar(128)," +
                        "desc varchar(64))"
                , TABLE_CACHE);
        // Column order id, packagename, path, desc matters: getCacheRules reads columns 1 to 3 by
        // index.
        db.execSQL(sql_cache);

        // 广告垃圾表
        String sql_ad = String.format("create table %s(" +
                        "id integer primary key autoincrement," +
                        "path varchar(128)," +
                        "name varchar(64))",
                TABLE_AD);
        // getAdRules reads path and name as columns 1 and 2, so this order must stay.
        db.execSQL(sql_ad);

        // 卸载后残留垃圾表
        String sql_residue = String.format("create table %s(" +
                        "id integer primary key autoincrement," +
                        "path varchar(128)," +
                        "pkgs varchar(128)," +
                        "name varchar(64))",
                TABLE_RESIDUE);

        // getResidueRules reads path, pkgs and name as columns 1 to 3.
        db.execSQL(sql_residue);
    }

    /**
     * 升级数据库
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Map<String, CacheRule> getCacheRules() {
        // An empty map counts as not loaded, so the table is read again until it has rows.
        if (cacheRules == null || cacheRules.isEmpty()) {
            cacheRules = new HashMap<>();
            try {
                String sql = String.format("select * from %s", TABLE_CACHE);
                Cursor cr = getReadableDatabase().rawQuery(sql, null);
                while (cr.moveToNext()) {
                    String pn = cr.getString(1);
                    String path = cr.getString(2);
                    String desc = cr.getString(3);
                    // Keyed by the stored path, which matchFile compares with its hashed relative
                    // path; a repeated path keeps the last row read.
                    cacheRules.put(path, new CacheRule(path, pn, desc));
                }
                cr.close();
            } catch (Exception e) {
                // On an error the map keeps whatever rows were read before it and is returned as
                // is.
                e.printStackTrace();
            }
        }
        return cacheRules;
    }

    public Map<String, String> getAdRules() {
        if (adRules == null || adRules.isEmpty()) {
            adRules = new HashMap<>();
            try {
                String sql = String.format("select * from %s", TABLE_AD);
                Cursor cr = getReadableDatabase().rawQuery(sql, null);
                while (cr.moveToNext()) {
                    String path = cr.getString(1);
                    String name = cr.getString(2);
                    // A repeated path keeps the name from the last row.
                    adRules.put(path, name);
                }
                cr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adRules;
    }

    public Map<String, ResidueRule> getResidueRules() {
        if (residueRules == null || residueRules.isEmpty()) {
            residueRules = new HashMap<>();
            Cursor cr = null;
            try {
                String sql = "select * from table_residue";
                cr = getReadableDatabase().rawQuery(sql, null);
                while (cr.moveToNext()) {
                    String path = cr.getString(1);
                    String pkgs = cr.getString(2);
                    String name = cr.getString(3);
                    ResidueRule rule = new ResidueRule();
                    rule.path = path;
                    rule.pkgs = pkgs;
                    // For example pkgs "12,34" gives ids [12, 34]; a part that is not a number is
                    // logged and skipped. A null pkgs throws, which ends the loop but keeps the
                    // rows already read.
                    String[] pkgIds = pkgs.split(",");
                    List<Long> ids = new ArrayList<>();
                    for (String id : pkgIds) {
                        try {
                            ids.add(Long.valueOf(id));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    rule.pkgIds = ids;
                    rule.name = name;
                    residueRules.put(path, rule);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the cursor even when a row throws partway through.
                if (cr != null) {
                    cr.close();
                }
            }
        }
        return residueRules;
    }
}
