// Stand-in for xUtils 2's DbUtils, written for this project from its call sites.
// One SQLite file per app; a table per class (full class name, dots as '_'), made on first use;
// a column per non-static, non-transient field of type String, int, long, double, float, boolean
// or char (char stored as an integer), found through the class hierarchy. "id" is the
// autoincrement key: an int id field of 0 means a new row, whose key is written back into it.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    private static final String DB_NAME = "xUtils.db";
    private static final String ID = "id";

    private final Context context;

    private DbUtils(Context context) {
        this.context = context;
    }

    public static DbUtils create(Context context) {
        Context app = context.getApplicationContext();
        return new DbUtils(app != null ? app : context);
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        List<T> list = query(entityType, " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    // An empty list when the table has no rows.
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, "");
    }

    // Inserts a row; an id of 0 gets a new key, any other id is stored as given.
    public void save(Object entity) throws DbException {
        write(entity, false);
    }

    // As save, but a row with the same non-zero id is replaced.
    public void saveOrUpdate(Object entity) throws DbException {
        write(entity, true);
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        SQLiteDatabase db = open(entityType);
        try {
            db.delete(table(entityType), "\"" + ID + "\"=?", new String[]{String.valueOf(idValue)});
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            db.close();
        }
    }

    private void write(Object entity, boolean replace) throws DbException {
        Class<?> type = entity.getClass();
        Map<String, Field> fields = columns(type);
        SQLiteDatabase db = open(type);
        try {
            ContentValues values = new ContentValues();
            for (Map.Entry<String, Field> column : fields.entrySet()) {
                Object value = column.getValue().get(entity);
                if (value instanceof Character) {
                    value = (int) (Character) value;
                } else if (value instanceof Boolean) {
                    value = (Boolean) value ? 1 : 0;
                }
                if (value == null) {
                    values.putNull(column.getKey());
                } else if (value instanceof String) {
                    values.put(column.getKey(), (String) value);
                } else if (value instanceof Integer) {
                    values.put(column.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    values.put(column.getKey(), (Long) value);
                } else if (value instanceof Double) {
                    values.put(column.getKey(), (Double) value);
                } else {
                    values.put(column.getKey(), (Float) value);
                }
            }
            Field idField = idField(type);
            boolean isNew = idField == null || idField.getInt(entity) == 0;
            if (isNew) {
                values.remove(ID);
            }
            long rowId = replace
                    ? db.replaceOrThrow(table(type), ID, values)
                    : db.insertOrThrow(table(type), ID, values);
            if (isNew && idField != null) {
                idField.setInt(entity, (int) rowId);
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            db.close();
        }
    }

    private <T> List<T> query(Class<T> type, String limit) throws DbException {
        Map<String, Field> fields = columns(type);
        SQLiteDatabase db = open(type);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM \"" + table(type) + "\" ORDER BY \"" + ID + "\"" + limit, null);
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<T> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Map.Entry<String, Field> column : fields.entrySet()) {
                    int i = cursor.getColumnIndex(column.getKey());
                    if (i < 0) {
                        continue;
                    }
                    Field field = column.getValue();
                    Class<?> t = field.getType();
                    if (t == String.class) {
                        field.set(entity, cursor.isNull(i) ? null : cursor.getString(i));
                    } else if (t == int.class) {
                        field.setInt(entity, cursor.getInt(i));
                    } else if (t == long.class) {
                        field.setLong(entity, cursor.getLong(i));
                    } else if (t == double.class) {
                        field.setDouble(entity, cursor.getDouble(i));
                    } else if (t == float.class) {
                        field.setFloat(entity, cursor.getFloat(i));
                    } else if (t == boolean.class) {
                        field.setBoolean(entity, cursor.getInt(i) != 0);
                    } else {
                        field.setChar(entity, (char) cursor.getInt(i));
                    }
                }
                list.add(entity);
            }
            return list;
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    // Opens the database and makes the class's table if it is not there yet.
    private SQLiteDatabase open(Class<?> type) throws DbException {
        try {
            SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                    .append(table(type)).append("\" (\"").append(ID).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Map.Entry<String, Field> column : columns(type).entrySet()) {
                if (column.getKey().equals(ID)) {
                    continue;
                }
                Class<?> t = column.getValue().getType();
                String sqlType = t == String.class ? "TEXT"
                        : (t == double.class || t == float.class) ? "REAL" : "INTEGER";
                sql.append(", \"").append(column.getKey()).append("\" ").append(sqlType);
            }
            sql.append(")");
            try {
                db.execSQL(sql.toString());
            } catch (SQLException e) {
                db.close();
                throw e;
            }
            return db;
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    // The int "id" field, or null when the class has none.
    private static Field idField(Class<?> type) {
        Field field = columns(type).get(ID);
        return field != null && field.getType() == int.class ? field : null;
    }

    // Column name to field, for the stored fields of the class and its superclasses
    // (a subclass field hides a superclass field of the same name). A non-int "id" is not stored.
    private static Map<String, Field> columns(Class<?> type) {
        Map<String, Field> columns = new LinkedHashMap<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                Class<?> t = field.getType();
                boolean plain = t == String.class || t == int.class || t == long.class || t == double.class
                        || t == float.class || t == boolean.class || t == char.class;
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || !plain
                        || columns.containsKey(field.getName())) {
                    continue;
                }
                if (field.getName().equals(ID) && t != int.class) {
                    continue;
                }
                field.setAccessible(true);
                columns.put(field.getName(), field);
            }
        }
        return columns;
    }
}
