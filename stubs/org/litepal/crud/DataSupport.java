/*
 * Stand-in for LitePal (org.litepal), which no registry here serves. It works on the host's SQLite
 * (android.database.sqlite) through the database that org.litepal.LitePal.initialize opens.
 * Each entity class has a table named after its simple name in lower case, created on use, with an
 * "id" primary key and one column per public, non-static int/long/boolean/String field that the
 * class declares and does not mark @Column(ignore = true). Booleans are stored as 1/0.
 * conditions[0] is a WHERE clause with ? placeholders, the rest are its bound arguments.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

public class DataSupport {

    /** Row id once this object was saved or loaded, else 0. */
    private long id;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(modelClass, null, null);
        }
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        return query(modelClass, "id IN (?" + ", ?".repeat(ids.length - 1) + ")", args);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return open(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        for (T item : collection) {
            item.save();
        }
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return open(modelClass).update(table(modelClass), values, clause(conditions), args(conditions));
    }

    /** Inserts this object, or updates its row when it was already saved or loaded. */
    public boolean save() {
        Class<?> c = getClass();
        ContentValues values = values(false);
        if (id > 0) {
            return open(c).update(table(c), values, "id = ?", new String[] {String.valueOf(id)}) > 0;
        }
        long row = open(c).insert(table(c), null, values);
        if (row == -1) {
            return false;
        }
        id = row;
        return true;
    }

    /** Writes the fields that differ from their Java default (0, false, null) to the matching rows. */
    public int updateAll(String... conditions) {
        ContentValues values = values(true);
        if (values.size() == 0) {
            return 0;
        }
        return updateAll(getClass(), values, conditions);
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static <T> List<T> query(Class<T> modelClass, String where, String[] args) {
        List<Field> fields = columns(modelClass);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = open(modelClass).query(table(modelClass), null, where, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                T item = modelClass.getConstructor().newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndexOrThrow(f.getName());
                    Class<?> type = f.getType();
                    if (type == String.class) {
                        f.set(item, cursor.getString(i));
                    } else if (type == long.class) {
                        f.setLong(item, cursor.getLong(i));
                    } else if (type == boolean.class) {
                        f.setBoolean(item, cursor.getInt(i) != 0);
                    } else {
                        f.setInt(item, cursor.getInt(i));
                    }
                }
                ((DataSupport) item).id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    private ContentValues values(boolean changedOnly) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                Object value = f.get(this);
                String key = f.getName();
                if (changedOnly && (value == null || value.equals(0) || value.equals(0L)
                        || value.equals(false))) {
                    continue;
                }
                if (value == null) {
                    values.putNull(key);
                } else if (value instanceof String) {
                    values.put(key, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(key, (Boolean) value);
                } else {
                    values.put(key, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            int mod = f.getModifiers();
            Class<?> type = f.getType();
            Column column = f.getAnnotation(Column.class);
            if (Modifier.isPublic(mod) && !Modifier.isStatic(mod) && (column == null || !column.ignore())
                    && (type == int.class || type == long.class || type == boolean.class
                    || type == String.class)) {
                fields.add(f);
            }
        }
        return fields;
    }

    private static String table(Class<?> modelClass) {
        return "\"" + modelClass.getSimpleName().toLowerCase(Locale.ROOT) + "\"";
    }

    /** The database, with the table of modelClass created if it is not there yet. */
    private static SQLiteDatabase open(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(table(modelClass)).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(modelClass)) {
            sql.append(", \"").append(f.getName())
                    .append(f.getType() == String.class ? "\" TEXT" : "\" INTEGER");
        }
        SQLiteDatabase database = LitePal.getDatabase();
        database.execSQL(sql.append(')').toString());
        return database;
    }
}
