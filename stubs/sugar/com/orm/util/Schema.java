/* Stand-in for Sugar ORM's reflection and schema code (com.orm), from the fork of Sugar that the app is
 * written against: which fields of an entity are columns, their SQL types, reading and writing them,
 * and the table that holds them (made when first needed, with columns added for new fields). */
package com.orm.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orm.dsl.Column;
import com.orm.dsl.Ignore;
import com.orm.dsl.NotNull;
import com.orm.dsl.Unique;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Schema {
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static final Set<String> READY = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private Schema() {
    }

    /** The column fields of a class and its superclasses: not static, not transient, not @Ignore'd,
     *  of a type that a column can hold. */
    public static List<Field> fields(Class<?> type) {
        List<Field> cached = FIELDS.get(type);
        if (cached != null) return cached;
        Map<String, Field> found = new LinkedHashMap<>();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) chain.add(0, c);
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Ignore.class)
                        || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                found.put(NamingHelper.toSQLName(f).toUpperCase(), f);
            }
        }
        List<Field> list = new ArrayList<>(found.values());
        FIELDS.put(type, list);
        return list;
    }

    public static Field idField(Class<?> type) {
        for (Field f : fields(type)) {
            if (NamingHelper.toSQLName(f).equalsIgnoreCase("ID")) return f;
        }
        return null;
    }

    public static String sqlType(Class<?> t) {
        if (t == boolean.class || t == Boolean.class || t == int.class || t == Integer.class || t == long.class
                || t == Long.class || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || Date.class.isAssignableFrom(t) || Calendar.class.isAssignableFrom(t)) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "FLOAT";
        if (t == String.class || t == char.class || t == Character.class || t.isEnum() || t == BigDecimal.class) return "TEXT";
        if (t == byte[].class) return "BLOB";
        if (idField(t) != null && !t.isPrimitive() && t.getName().indexOf('.') > 0 && !t.getName().startsWith("java.")) return "INTEGER";
        return null;
    }

    /** Makes the table of [type] if it is missing, and adds the columns of fields it lacks. */
    public static synchronized void ensure(SQLiteDatabase db, Class<?> type) {
        // A table is checked once per database path and table name in each process, and its
        // missing columns are added at that point, unlike Sugar ORM, which adds new columns only
        // when the database version is raised.
        String table = NamingHelper.toSQLName(type);
        String key = db.getPath() + "#" + table;
        if (READY.contains(key)) return;
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            while (c.moveToNext()) existing.add(c.getString(c.getColumnIndexOrThrow("name")).toUpperCase());
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
                    .append(" ( ID INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(type)) {
                String column = NamingHelper.toSQLName(f);
                if (column.equalsIgnoreCase("ID")) continue;
                sql.append(", ").append(quote(column)).append(' ').append(sqlType(f.getType()));
                Column annotation = f.getAnnotation(Column.class);
                if (f.isAnnotationPresent(NotNull.class) || annotation != null && annotation.notNull()) sql.append(" NOT NULL");
                if (f.isAnnotationPresent(Unique.class) || annotation != null && annotation.unique()) sql.append(" UNIQUE");
            }
            db.execSQL(sql.append(" )").toString());
        } else {
            for (Field f : fields(type)) {
                String column = NamingHelper.toSQLName(f);
                if (!existing.contains(column.toUpperCase())) {
                    db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(column) + ' ' + sqlType(f.getType()));
                }
            }
        }
        READY.add(key);
    }

    public static void forget(SQLiteDatabase db) {
        READY.clear();
    }

    public static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public static Long getId(Object entity) {
        Field id = idField(entity.getClass());
        if (id == null) throw new IllegalArgumentException(entity.getClass() + " has no id field");
        try {
            Object v = id.get(entity);
            return v == null ? null : ((Number) v).longValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setId(Object entity, long value) {
        Field id = idField(entity.getClass());
        try {
            if (id.getType() == long.class || id.getType() == Long.class) id.set(entity, value);
            else if (id.getType() == int.class || id.getType() == Integer.class) id.set(entity, (int) value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The entity's column values; a null id is left out so that SQLite gives one. */
    public static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        for (Field f : fields(entity.getClass())) {
            String column = NamingHelper.toSQLName(f);
            Object v;
            try {
                v = f.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (v == null) {
                if (!column.equalsIgnoreCase("ID")) values.putNull(column);
            } else if (v instanceof Boolean) values.put(column, (Boolean) v ? 1 : 0);
            else if (v instanceof Integer || v instanceof Short || v instanceof Byte) values.put(column, ((Number) v).intValue());
            else if (v instanceof Long) values.put(column, (Long) v);
            else if (v instanceof Float || v instanceof Double) values.put(column, ((Number) v).doubleValue());
            else if (v instanceof Timestamp || v instanceof Date) values.put(column, ((Date) v).getTime());
            else if (v instanceof Calendar) values.put(column, ((Calendar) v).getTimeInMillis());
            else if (v instanceof byte[]) values.put(column, (byte[]) v);
            else if (v instanceof Enum) values.put(column, ((Enum<?>) v).name());
            else if (v instanceof String || v instanceof Character || v instanceof BigDecimal) values.put(column, v.toString());
            else values.put(column, getId(v));
        }
        return values;
    }

    /** Fills the fields of [entity] from the cursor's current row. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void inflate(Cursor cursor, Object entity, SQLiteDatabase db) {
        for (Field f : fields(entity.getClass())) {
            int index = cursor.getColumnIndex(NamingHelper.toSQLName(f));
            if (index < 0) {
                index = cursor.getColumnIndex(NamingHelper.toSQLName(f).toLowerCase());
                if (index < 0) continue;
            }
            Class<?> t = f.getType();
            try {
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive()) f.set(entity, null);
                    continue;
                }
                Object v;
                if (t == boolean.class || t == Boolean.class) {
                    String s = cursor.getString(index);
                    v = "1".equals(s) || "true".equalsIgnoreCase(s);
                } else if (t == int.class || t == Integer.class) v = cursor.getInt(index);
                else if (t == long.class || t == Long.class) v = cursor.getLong(index);
                else if (t == short.class || t == Short.class) v = cursor.getShort(index);
                else if (t == byte.class || t == Byte.class) v = (byte) cursor.getInt(index);
                else if (t == float.class || t == Float.class) v = cursor.getFloat(index);
                else if (t == double.class || t == Double.class) v = cursor.getDouble(index);
                else if (t == String.class) v = cursor.getString(index);
                else if (t == char.class || t == Character.class) {
                    String s = cursor.getString(index);
                    v = s.isEmpty() ? '\0' : s.charAt(0);
                } else if (t == Timestamp.class) v = new Timestamp(cursor.getLong(index));
                else if (Date.class.isAssignableFrom(t)) v = new Date(cursor.getLong(index));
                else if (Calendar.class.isAssignableFrom(t)) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(cursor.getLong(index));
                    v = c;
                } else if (t == byte[].class) v = cursor.getBlob(index);
                else if (t == BigDecimal.class) v = new BigDecimal(cursor.getString(index));
                else if (t.isEnum()) v = Enum.valueOf((Class<Enum>) t, cursor.getString(index));
                else v = com.orm.SugarRecord.findById(t, cursor.getLong(index));
                f.set(entity, v);
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                // a value that does not fit the field leaves the field as it was
            }
        }
    }

    public static <T> T newInstance(Class<T> type) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type + " needs a constructor without arguments", e);
        }
    }
}
