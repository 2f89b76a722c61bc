// Replacement for the xUtils 2 DbUtils (DB part only): a small reflective ORM on Android's SQLite.
// An entity is stored in its @Table (else the class name, '.' -> '_'). Every non-static, non-transient
// field of type String, int, long, double or boolean (boxed too), superclass fields included, is a column
// named by @Id/@Column or else by the field; when two fields name one column the first wins. The key is
// the @Id field, else a field named id or _id; an int/long key is generated on insert when it is 0 or null.
// Tables are created on the first write; values are always bound as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    /**
     * Only fields of these nine types become columns, so fields of any other type are skipped
     * without error; xUtils 2 also stores float, short, byte, char, byte[] and Date fields through
     * its column converters.
     */
    private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, int.class, Integer.class,
            long.class, Long.class, double.class, Double.class, boolean.class, Boolean.class);

    private final SQLiteDatabase db;
    private final Map<Class<?>, Entity> entities = new HashMap<>();
    private final Set<String> tables = new HashSet<>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return create(context, "xUtils.db");
    }

    /** Opens (creating if needed) the app-private database file dbName. */
    public static DbUtils create(Context context, String dbName) {
        // Each call builds a new DbUtils with its own entity and table caches; xUtils 2 keeps one
        // instance per database name and returns that same instance on later calls.
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** All rows in insertion order, or null while the entity's table does not exist. */
    public synchronized <T> List<T> findAll(Class<T> type) throws DbException {
        Entity e = entity(type);
        if (!tableExists(e.table)) {
            return null;
        }
        List<T> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT * FROM " + q(e.table) + " ORDER BY rowid", null)) {
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T item = ctor.newInstance();
                for (Col col : e.cols) {
                    int i = c.getColumnIndex(col.name);
                    if (i >= 0) {
                        col.read(item, c, i);
                    }
                }
                list.add(item);
            }
        } catch (RuntimeException | ReflectiveOperationException ex) {
            throw new DbException(ex);
        }
        return list;
    }

    /** Plain insert; a row with the same key already stored is an error. */
    public synchronized void save(Object entity) throws DbException {
        insert(entity, false);
    }

    /** Insert, or replace the row stored under the same key. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        insert(entity, true);
    }

    /** Deletes the row stored under the entity's key; nothing happens while the table does not exist. */
    public synchronized void delete(Object entity) throws DbException {
        Entity e = entity(entity.getClass());
        if (e.id == null) {
            throw new DbException("no id column in table " + e.table);
        }
        try {
            delete(e, WhereBuilder.b(e.id.name, "=", e.id.field.get(entity)));
        } catch (IllegalAccessException ex) {
            throw new DbException(ex);
        }
    }

    /** Deletes the rows matching where; nothing happens while the table does not exist. */
    public synchronized void delete(Class<?> type, WhereBuilder where) throws DbException {
        delete(entity(type), where);
    }

    private void delete(Entity e, WhereBuilder where) throws DbException {
        if (!tableExists(e.table)) {
            return;
        }
        try {
            db.execSQL("DELETE FROM " + q(e.table) + " WHERE " + where.getSql(), where.getArgs());
        } catch (RuntimeException ex) {
            throw new DbException(ex);
        }
    }

    private void insert(Object entity, boolean replace) throws DbException {
        Entity e = entity(entity.getClass());
        try {
            createTable(e);
            ContentValues values = new ContentValues();
            for (Col col : e.cols) {
                Object v = col.field.get(entity);
                if (col == e.id && e.autoId && (v == null || ((Number) v).longValue() == 0)) {
                    continue;
                }
                put(values, col.name, v);
            }
            long row = replace ? db.replaceOrThrow(e.table, null, values) : db.insertOrThrow(e.table, null, values);
            if (e.autoId) {
                Class<?> t = e.id.field.getType();
                e.id.field.set(entity, t == int.class || t == Integer.class ? (Object) (int) row : (Object) row);
            }
        } catch (RuntimeException | IllegalAccessException ex) {
            throw new DbException(ex);
        }
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, (Boolean) v ? 1 : 0);
        } else if (v instanceof Integer) {
            values.put(key, (Integer) v);
        } else if (v instanceof Long) {
            values.put(key, (Long) v);
        } else if (v instanceof Double) {
            values.put(key, (Double) v);
        } else {
            values.put(key, (String) v);
        }
    }

    private boolean tableExists(String table) {
        if (tables.contains(table)) {
            return true;
        }
        try (Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[] {table})) {
            if (c.moveToFirst()) {
                tables.add(table);
                return true;
            }
        }
        return false;
    }

    private void createTable(Entity e) {
        if (tableExists(e.table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(q(e.table)).append(" (");
        for (int i = 0; i < e.cols.size(); i++) {
            Col col = e.cols.get(i);
            sql.append(i == 0 ? "" : ", ").append(q(col.name)).append(' ').append(col.sqlType());
            if (col == e.id) {
                sql.append(e.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        db.execSQL(sql.append(')').toString());
        tables.add(e.table);
    }

    private Entity entity(Class<?> type) {
        Entity e = entities.get(type);
        if (e != null) {
            return e;
        }
        e = new Entity();
        Table table = type.getAnnotation(Table.class);
        e.table = table != null ? table.name() : type.getName().replace('.', '_');
        Set<String> names = new HashSet<>();
        Col namedId = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !TYPES.contains(f.getType())) {
                    continue;
                }
                Id id = f.getAnnotation(Id.class);
                Column column = f.getAnnotation(Column.class);
                String name = id != null && !id.column().isEmpty() ? id.column()
                        : column != null ? column.column() : f.getName();
                if (!names.add(name)) {
                    continue;
                }
                f.setAccessible(true);
                Col col = new Col(f, name);
                e.cols.add(col);
                if (id != null && e.id == null) {
                    e.id = col;
                } else if (namedId == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
                    namedId = col;
                }
            }
        }
        if (e.id == null) {
            e.id = namedId;
        }
        if (e.id != null) {
            Class<?> t = e.id.field.getType();
            e.autoId = t == int.class || t == Integer.class || t == long.class || t == Long.class;
        }
        entities.put(type, e);
        return e;
    }

    private static String q(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static final class Entity {
        String table;
        final List<Col> cols = new ArrayList<>();
        Col id;
        boolean autoId;
    }

    private static final class Col {
        final Field field;
        final String name;

        Col(Field field, String name) {
            this.field = field;
            this.name = name;
        }

        String sqlType() {
            Class<?> t = field.getType();
            return t == String.class ? "TEXT" : t == double.class || t == Double.class ? "REAL" : "INTEGER";
        }

        void read(Object item, Cursor c, int i) throws IllegalAccessException {
            Class<?> t = field.getType();
            if (c.isNull(i)) {
                if (!t.isPrimitive()) {
                    field.set(item, null);
                }
                return;
            }
            Object v;
            if (t == String.class) {
                v = c.getString(i);
            } else if (t == int.class || t == Integer.class) {
                v = c.getInt(i);
            } else if (t == long.class || t == Long.class) {
                v = c.getLong(i);
            } else if (t == double.class || t == Double.class) {
                v = c.getDouble(i);
            } else {
                v = c.getInt(i) != 0;
            }
            field.set(item, v);
        }
    }
}
