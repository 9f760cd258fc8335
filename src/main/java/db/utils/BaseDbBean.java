/*
 * Maps public annotated fields to SQLite rows by reflection. columnFields picks the fields,
 * toValues turns a bean into ContentValues for writes, and fromCursor builds new instances from
 * query rows. All beans share one static DbHelper, which openTable opens lazily. openTable also
 * issues CREATE TABLE IF NOT EXISTS once per table name per open, and remembers the name in
 * createdTables. Every write that changes rows calls notifyChange, which posts the change to each
 * TableDataListener registered under that table name. init must have supplied a context before the
 * first database access.
 */
package db.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Base of the table beans. A subclass names its table in a public static final String TABLE_NAME
 * and its columns with ColumnAnnotation on public fields; every table also has an auto "_id" row
 * id. Rows are read back by column name, so two classes may share one table with different
 * columns. The database opens on first use, so setDBConfig, init and setDBUpgrade may come in any
 * order before that; a table is created when the database opens (classes given to init) or when
 * its class is first used.
 */
public abstract class BaseDbBean {

    //监听者收到的变化类型
    static final int TYPE_INSERT = 1;
    /**
     * Listeners compare against these numbers, so renumbering changes what registered listeners
     * receive.
     */
    static final int TYPE_DELETE = 2;
    static final int TYPE_DELETE_WHERE = 4;
    static final int TYPE_REPLACE = 5;

    /**
     * If this is left null, SQLiteOpenHelper opens an in-memory database that is lost on close.
     */
    private static String dbName;
    private static int dbVersion = 1;
    private static Context context;
    /**
     * Null until the first openTable call, and null again after closeDatabase. It is touched only
     * under the class lock.
     */
    private static DbHelper helper;
    //数据库打开时要建的表
    private static final Set<Class<?>> initTables = new LinkedHashSet<>();
    //已建过的表名,数据库重新打开时清空
    private static final Set<String> createdTables = new HashSet<>();
    //版本号 -> 升级步骤(SQL 字符串或实体类)
    private static final Map<Integer, List<Object>> upgrades = new TreeMap<>();
    /**
     * Listeners per table name. The map itself is the lock for registering, unregistering and
     * taking snapshots.
     */
    private static final Map<String, List<TableDataListener>> observers = new HashMap<>();
    /**
     * Used for column fields that are not strings, numbers or booleans.
     */
    private static final Gson gson = new Gson();

    //行号
    public long _id = -1;

    /**
     * 设置数据库文件名与版本; a database already open is closed and opens again on next use.
     */
    public static synchronized void setDBConfig(String dbName, int version) {
        // Closing first makes the next openTable build a helper with the new name and version. It
        // also clears createdTables, so tables are checked again in the new file.
        closeDatabase();
        BaseDbBean.dbName = dbName;
        BaseDbBean.dbVersion = version;
    }

    /**
     * Steps run when a database older than version + 1 is upgraded, i.e. when the stored version is
     * at most version and the configured one is higher. Each step is an SQL string to execute or a
     * bean class whose table is created. Steps of lower versions run first.
     */
    public static synchronized void setDBUpgrade(int version, List<Object> steps) {
        // The steps are copied, so later changes to the caller's list have no effect. A second
        // call for the same version replaces the earlier steps.
        upgrades.put(version, new ArrayList<Object>(steps));
    }

    /**
     * Keeps the application context for the database and has the table of the class created when
     * the database opens. A new application context closes the database opened for the old one.
     */
    public static synchronized void init(Context context, Class<? extends BaseDbBean> table) {
        // Uses the given context when getApplicationContext returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compares references. The same application context keeps the open database; a different
        // one closes it so the helper is rebuilt.
        if (app != BaseDbBean.context) {
            closeDatabase();
            BaseDbBean.context = app;
        }
        // Keeps the first-registration order for creation in onOpen and ignores a class added
        // twice.
        initTables.add(table);
    }

    public static void registerContentObserver(String table, TableDataListener listener) {
        synchronized (observers) {
            List<TableDataListener> list = observers.get(table);
            if (list == null) {
                list = new ArrayList<>();
                observers.put(table, list);
            }
            // The same listener added twice is kept twice and receives every change twice.
            list.add(listener);
        }
    }

    public static void unregisterContentObserver(String table, TableDataListener listener) {
        synchronized (observers) {
            List<TableDataListener> list = observers.get(table);
            if (list != null) {
                // Removes one occurrence; the list stays in the map even when it becomes empty.
                list.remove(listener);
            }
        }
    }

    /**
     * Writes this bean. key is a column name ("unique_id") or a where clause with one "?"
     * ("unionKey = ?"), matched against keyValue. A matching row is replaced when replace is true
     * and left as it is otherwise; with no match a new row is added. Returns whether a row was
     * written; _id then holds its row id.
     */
    public boolean insert(boolean replace, String key, String keyValue) {
        String table = getTableName(getClass());
        // A key with no placeholder becomes an equality test: "unique_id" gives "unique_id = ?".
        String where = key.contains("?") ? key : key + " = ?";
        SQLiteDatabase db = openTable(getClass());
        long id = -1;
        // This is the same lock that openTable and the static setters use. The lookup and the
        // write happen as one step against other insert calls, so two inserts with the same key
        // cannot both add a row.
        synchronized (BaseDbBean.class) {
            // A limit of 1 is enough, since only whether a row matches, and its _id, are needed.
            Cursor cursor = db.query(table, new String[]{"_id"}, where, new String[]{keyValue}, null, null, null, "1");
            try {
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
            if (id == -1) {
                // A failed insert, such as a clash on a UNIQUE column, returns -1 and sends no
                // notification.
                if (insertRow(db) == -1) {
                    return false;
                }
            } else if (replace) {
                // _id is not among the values, so the row keeps its id, and the bean is given that
                // id below.
                db.update(table, toValues(), "_id = ?", new String[]{String.valueOf(id)});
                _id = id;
            } else {
                return false;
            }
        }
        // Listeners are told after the lock is released. Example: key "unique_id" with value "a7"
        // and no match gives insertRow and TYPE_INSERT (1). A match with _id 12 and replace true
        // gives an update, sets _id to 12 and sends TYPE_REPLACE (5).
        notifyChange(table, id == -1 ? TYPE_INSERT : TYPE_REPLACE, this);
        return true;
    }

    /**
     * Rows of this bean's table as new instances of its class, in a list that is empty, never
     * null, when nothing matches. columns null reads every column.
     */
    public ArrayList query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return queryRows(columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    /**
     * 查询第一条记录,没有时返回 null
     */
    public BaseDbBean querySingle(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // A limit of 1 stops the query after the first row.
        ArrayList<BaseDbBean> list = queryRows(columns, selection, selectionArgs, groupBy, having, orderBy, "1");
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Deletes the rows matching where; listeners get type 4 with this bean. Returns the number of
     * rows deleted.
     */
    public int rawDelete(String where, String[] args) {
        String table = getTableName(getClass());
        // A null where deletes every row of the table.
        int count = openTable(getClass()).delete(table, where, args);
        // Listeners hear only when rows were removed. The bean they get is this one, not the
        // deleted rows.
        if (count > 0) {
            notifyChange(table, TYPE_DELETE_WHERE, this);
        }
        return count;
    }

    public void execSql(String sql) {
        // Runs the statement after making sure this class's table exists. Listeners are not told.
        openTable(getClass()).execSQL(sql);
    }

    /**
     * Deletes this bean's row (by _id); listeners get type 2 with this bean.
     */
    public void delete() {
        String table = getTableName(getClass());
        // A bean that was never written or read back has _id -1. That matches no row, so nothing
        // is deleted or notified.
        int count = openTable(getClass()).delete(table, "_id = ?", new String[]{String.valueOf(_id)});
        if (count > 0) {
            notifyChange(table, TYPE_DELETE, this);
        }
    }

    /**
     * 插入一条新记录,返回行号(失败为 -1)
     */
    long insertRow(SQLiteDatabase db) {
        // _id is set even on failure, so a failed insert leaves -1 there. DBUtils.insertAll relies
        // on this to skip failed rows when notifying.
        _id = db.insert(getTableName(getClass()), null, toValues());
        return _id;
    }

    static String getTableName(Class<?> table) {
        try {
            // getField also finds a public static field inherited from a superclass, so a subclass
            // without its own TABLE_NAME uses its parent's table.
            return (String) table.getField("TABLE_NAME").get(null);
        } catch (Exception e) {
            // A missing or non-public field and a non-String value, which fails the cast, all end
            // here.
            throw new IllegalArgumentException(table.getName() + " has no public static TABLE_NAME", e);
        }
    }

    /**
     * The open database with the table of the class in it.
     */
    static synchronized SQLiteDatabase openTable(Class<?> table) {
        // The helper is made lazily, so setDBConfig and init only change what the next helper will
        // use.
        if (helper == null) {
            if (context == null) {
                throw new IllegalStateException("BaseDbBean.init has not been called");
            }
            helper = new DbHelper(context);
        }
        // The first call opens the file and runs onUpgrade if needed, then onOpen. Later calls
        // return the open database.
        SQLiteDatabase db = helper.getWritableDatabase();
        // Runs on every call, but returns at once when the table name is already in createdTables.
        createTable(db, table);
        return db;
    }

    static void notifyChange(String table, int type, BaseDbBean bean) {
        List<TableDataListener> list;
        synchronized (observers) {
            list = observers.get(table);
            if (list == null) {
                return;
            }
            // The list is copied under the lock and dispatched outside it. A listener may
            // therefore register or unregister during a notification without a
            // ConcurrentModificationException.
            list = new ArrayList<>(list);
        }
        for (TableDataListener listener : list) {
            listener.dispatch(type, bean);
        }
    }

    private static void closeDatabase() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        // Cleared even when no helper was open, so the next open issues CREATE TABLE IF NOT EXISTS
        // again.
        createdTables.clear();
    }

    private static void createTable(SQLiteDatabase db, Class<?> table) {
        String name = getTableName(table);
        // Keyed by table name, so the first class used fixes the schema. A second class sharing
        // the name adds no columns of its own.
        if (createdTables.contains(name)) {
            return;
        }
        // _id is the auto row id that insert, delete and fromCursor rely on.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columnFields(table)) {
            ColumnAnnotation column = field.getAnnotation(ColumnAnnotation.class);
            // Example: TABLE_NAME "t" with a public String title (column "title") and a public int
            // count (column "cnt") gives "CREATE TABLE IF NOT EXISTS t (_id INTEGER PRIMARY KEY
            // AUTOINCREMENT, title TEXT, cnt INTEGER)". Column order follows getFields, whose
            // order is not fixed.
            sql.append(", ").append(column.column()).append(' ').append(sqlType(field.getType()));
            // Only "unique", in any case, changes the SQL. The column type comes from the field's
            // Java type, not from info.
            if ("unique".equalsIgnoreCase(column.info())) {
                sql.append(" UNIQUE");
            }
            if (column.defaultValue().length() > 0) {
                // The default is written as a quoted literal; in an INTEGER column SQLite stores
                // '0' as the number 0.
                sql.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(column.defaultValue()));
            }
        }
        db.execSQL(sql.append(')').toString());
        createdTables.add(name);
    }

    private static String sqlType(Class<?> type) {
        // Booleans map to INTEGER because toValues writes them as 1 or 0.
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == boolean.class || type == Integer.class || type == Long.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        // Everything else is TEXT, including the JSON that stands for other objects.
        return "TEXT";
    }

    private static List<Field> columnFields(Class<?> table) {
        List<Field> fields = new ArrayList<>();
        // getFields returns only public fields, inherited ones included, so a private annotated
        // field is never a column.
        for (Field field : table.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.isAnnotationPresent(ColumnAnnotation.class)) {
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Column values of this bean. Strings, numbers and booleans (1/0) are stored as they are;
     * fields of other types as JSON text.
     */
    private ContentValues toValues() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(getClass())) {
                String column = field.getAnnotation(ColumnAnnotation.class).column();
                Object value = field.get(this);
                // Stored as SQL NULL, which fromCursor turns back into null for object fields.
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof String) {
                    values.put(column, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
                    // Integral values are widened to long before storing.
                    values.put(column, ((Number) value).longValue());
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    // Example: a List<String> field holding a and b is stored as the text
                    // ["a","b"].
                    values.put(column, gson.toJson(value));
                }
            }
        } catch (IllegalAccessException e) {
            // Wraps the checked exception as unchecked, so callers need not catch it.
            throw new IllegalStateException(e);
        }
        return values;
    }

    private ArrayList<BaseDbBean> queryRows(String[] columns, String selection, String[] selectionArgs,
                                            String groupBy, String having, String orderBy, String limit) {
        ArrayList<BaseDbBean> list = new ArrayList<>();
        // The table comes from the runtime class, so a query on a subclass instance reads that
        // subclass's table.
        Cursor cursor = openTable(getClass()).query(getTableName(getClass()), columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
        try {
            // Starting before the first row, this visits every row and leaves the list empty when
            // none match.
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * A new instance of this class filled from the row; columns the row lacks keep the field's
     * initial value.
     */
    private BaseDbBean fromCursor(Cursor cursor) {
        try {
            // Needs a no-argument constructor this class may call. Otherwise the reflective
            // failure ends as an IllegalStateException.
            BaseDbBean bean = getClass().getDeclaredConstructor().newInstance();
            int index = cursor.getColumnIndex("_id");
            // _id is set only when the query selected it. If columns omits "_id", the bean keeps
            // -1 and delete() on it removes nothing.
            if (index >= 0) {
                bean._id = cursor.getLong(index);
            }
            for (Field field : columnFields(getClass())) {
                index = cursor.getColumnIndex(field.getAnnotation(ColumnAnnotation.class).column());
                if (index < 0) {
                    continue;
                }
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    // A primitive field keeps its initial value on NULL, since a primitive cannot
                    // hold null.
                    if (!type.isPrimitive()) {
                        field.set(bean, null);
                    }
                } else if (type == String.class) {
                    field.set(bean, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(bean, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(bean, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    // Any nonzero value reads as true, matching the 1/0 that toValues writes.
                    field.set(bean, cursor.getInt(index) != 0);
                } else if (type == short.class || type == Short.class) {
                    field.set(bean, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(bean, (byte) cursor.getInt(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(bean, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(bean, cursor.getDouble(index));
                } else {
                    // Parsed with the field's generic type, so a List<Foo> comes back holding Foo
                    // objects rather than maps.
                    field.set(bean, gson.fromJson(cursor.getString(index), field.getGenericType()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // Name and version are read when the helper is built, which is why setDBConfig closes
            // the old one.
            super(context, dbName, null, dbVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // 表在 onOpen 中创建
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // upgrades is a TreeMap, so versions run in ascending order.
            for (Map.Entry<Integer, List<Object>> entry : upgrades.entrySet()) {
                // Runs keys k where oldVersion <= k < newVersion. Example: stored version 2 and
                // configured version 4 run the steps of 2 and 3, but not those of 1 or 4.
                if (entry.getKey() < oldVersion || entry.getKey() >= newVersion) {
                    continue;
                }
                for (Object step : entry.getValue()) {
                    // Any step that is not a Class is cast to String. A step of another type
                    // throws ClassCastException, which rolls back the upgrade transaction.
                    if (step instanceof Class) {
                        // Creating the table here records its name, so the later onOpen and
                        // openTable calls skip it.
                        createTable(db, (Class<?>) step);
                    } else {
                        db.execSQL((String) step);
                    }
                }
            }
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // Runs on every open, after any upgrade, so the classes given to init get their tables
            // even in an existing file.
            for (Class<?> table : initTables) {
                createTable(db, table);
            }
        }
    }
}
