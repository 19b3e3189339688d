package lib.orm.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lib.orm.core.db.annotation.Column;
import lib.orm.core.db.annotation.Ignore;
import lib.orm.core.db.annotation.Table;
import lib.orm.core.db.assit.QueryBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the outside LiteOrm library, which no registry serves: a plain SQLite store with
 * the members the app calls (this class, QueryBuilder, the annotations and KeyType).
 *
 * Keeps beans in SQLite: one table per class, named by its @Table, with one column per int, long,
 * boolean or String field (static fields, @Ignore fields and other types are not stored). The
 * @Column field is the key, assigned by the database on insert. A table is made on first use.
 */
public class LiteOrm extends SQLiteOpenHelper {
    private static LiteOrm instance;

    public final Context context;
    private final Set<Class<?>> tables = new HashSet<>();

    public LiteOrm(Context context, String name) {
        super(context, name, null, 1);
        this.context = context;
    }

    /** One database per application context. */
    public static synchronized LiteOrm newSingleInstance(Context context, String name) {
        if (instance == null || instance.context != context) {
            instance = new LiteOrm(context, name);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the bean as a new row and sets its key; returns the key, or -1 on failure. */
    public synchronized long insert(Object bean) {
        ContentValues values = new ContentValues();
        Field key = null;
        try {
            for (Field field : fields(bean.getClass())) {
                if (field.isAnnotationPresent(Column.class)) {
                    key = field;
                    continue;
                }
                Object value = field.get(bean);
                if (value instanceof Boolean) {
                    value = (Boolean) value ? 1 : 0;
                }
                values.put(field.getName(), value == null ? null : String.valueOf(value));
            }
            long id = table(bean.getClass()).insert(tableName(bean.getClass()), null, values);
            if (key != null && id != -1) {
                if (key.getType() == int.class) {
                    key.setInt(bean, (int) id);
                } else {
                    key.setLong(bean, id);
                }
            }
            return id;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of the builder's class that match its where clause. */
    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        ArrayList<T> list = new ArrayList<>();
        Object[] args = builder.whereBuilder.whereArgs;
        String[] selectionArgs = null;
        if (args != null) {
            selectionArgs = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                selectionArgs[i] = String.valueOf(args[i]);
            }
        }
        try (Cursor cursor = table(builder.type).query(tableName(builder.type), null,
                builder.whereBuilder.where, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                T bean = builder.type.getDeclaredConstructor().newInstance();
                for (Field field : fields(builder.type)) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    if (field.getType() == String.class) {
                        field.set(bean, cursor.getString(index));
                    } else if (field.getType() == boolean.class) {
                        field.setBoolean(bean, cursor.getInt(index) != 0);
                    } else if (field.getType() == int.class) {
                        field.setInt(bean, cursor.getInt(index));
                    } else {
                        field.setLong(bean, cursor.getLong(index));
                    }
                }
                list.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** Deletes the bean's row, found by its key; returns the number of rows deleted. */
    public synchronized int delete(Object bean) {
        try {
            for (Field field : fields(bean.getClass())) {
                if (field.isAnnotationPresent(Column.class)) {
                    return table(bean.getClass()).delete(tableName(bean.getClass()), field.getName() + "=?",
                            new String[]{String.valueOf(field.get(bean))});
                }
            }
            return 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private SQLiteDatabase table(Class<?> type) {
        SQLiteDatabase db = getWritableDatabase();
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type)).append(" (");
            String separator = "";
            for (Field field : fields(type)) {
                sql.append(separator).append(field.getName());
                if (field.isAnnotationPresent(Column.class)) {
                    sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                } else {
                    sql.append(field.getType() == String.class ? " TEXT" : " INTEGER");
                }
                separator = ", ";
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.value() : type.getSimpleName();
    }

    /**
     * Only int, long, boolean and String fields are mapped here; LiteOrm itself also stores float,
     * double and other types, which this stub skips without error.
     */
    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            Class<?> t = field.getType();
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || field.isAnnotationPresent(Ignore.class)
                    || (t != int.class && t != long.class && t != boolean.class && t != String.class)) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }
}
