/* Stand-in for Sugar ORM's SugarRecord (com.orm), from the fork of Sugar that the app is written
 * against, which no registry here serves (its protected id, static getSugarDb() and
 * deleteAllByNewThread are in no published version): an entity saved to and read from the table
 * that its class names, through reflection over its fields. */
package com.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orm.util.NamingHelper;
import com.orm.util.Schema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SugarRecord {
    public static final String SUGAR = "Sugar";

    protected Long id = null;

    public static SugarDb getSugarDb() {
        SugarContext context = SugarContext.getSugarContext();
        if (context == null) throw new IllegalStateException("SugarContext.init(context) was not called");
        return context.getSugarDb();
    }

    /**
     * Each table is made, or given columns for new fields, on its first use in the process through
     * Schema.ensure, unlike Sugar ORM, which creates the tables of its entity classes when the
     * database is created or upgraded.
     */
    static SQLiteDatabase db(Class<?> type) {
        SQLiteDatabase db = getSugarDb().getDB();
        Schema.ensure(db, type);
        return db;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long save() {
        return save(this);
    }

    public long update() {
        return save(this);
    }

    public boolean delete() {
        return delete(this);
    }

    /** Inserts the entity, or replaces the row of its id; the id is set from the row. */
    public static long save(Object entity) {
        SQLiteDatabase db = db(entity.getClass());
        long row = db.insertWithOnConflict(NamingHelper.toSQLName(entity.getClass()), null,
                Schema.values(entity), SQLiteDatabase.CONFLICT_REPLACE);
        if (row != -1) Schema.setId(entity, row);
        return row;
    }

    public static boolean delete(Object entity) {
        Long id = Schema.getId(entity);
        if (id == null) return false;
        return db(entity.getClass()).delete(NamingHelper.toSQLName(entity.getClass()), "Id=?",
                new String[]{id.toString()}) == 1;
    }

    @SafeVarargs
    public static <T> void saveInTx(T... objects) {
        saveInTx(java.util.Arrays.asList(objects));
    }

    public static <T> void saveInTx(Collection<T> objects) {
        if (objects.isEmpty()) return;
        SQLiteDatabase db = getSugarDb().getDB();
        db.beginTransaction();
        // An exception thrown by one save leaves this method and the transaction is rolled back,
        // unlike Sugar ORM, which catches and logs it instead.
        try {
            for (T o : objects) save(o);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static <T> int deleteAll(Class<T> type) {
        return deleteAll(type, null);
    }

    public static <T> int deleteAll(Class<T> type, String whereClause, String... whereArgs) {
        return db(type).delete(NamingHelper.toSQLName(type), whereClause, whereArgs);
    }

    /** Deletes every row of [type] on a worker thread. */
    public static <T> void deleteAllByNewThread(final Class<T> type) {
        new Thread(() -> deleteAll(type), "sugar-delete-" + type.getSimpleName()).start();
    }

    public static <T> List<T> listAll(Class<T> type) {
        return find(type, null, null, null, null, null);
    }

    public static <T> List<T> listAll(Class<T> type, String orderBy) {
        return find(type, null, null, null, orderBy, null);
    }

    public static <T> T findById(Class<T> type, Long id) {
        if (id == null) return null;
        List<T> list = find(type, "id=?", new String[]{String.valueOf(id)}, null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T findById(Class<T> type, Integer id) {
        return id == null ? null : findById(type, Long.valueOf(id));
    }

    public static <T> T first(Class<T> type) {
        List<T> list = find(type, null, null, null, "id asc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T last(Class<T> type) {
        List<T> list = find(type, null, null, null, "id desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> Iterator<T> findAll(Class<T> type) {
        // All rows are read into a list first, unlike Sugar ORM, whose iterator reads them from an
        // open cursor one at a time.
        return listAll(type).iterator();
    }

    public static <T> List<T> find(Class<T> type, String whereClause, String... whereArgs) {
        return find(type, whereClause, whereArgs, null, null, null);
    }

    public static <T> List<T> find(Class<T> type, String whereClause, String[] whereArgs, String groupBy,
                                   String orderBy, String limit) {
        Cursor cursor = db(type).query(NamingHelper.toSQLName(type), null, whereClause, whereArgs, groupBy,
                null, orderBy, limit);
        return fromCursor(cursor, type);
    }

    public static <T> List<T> findWithQuery(Class<T> type, String query, String... arguments) {
        return fromCursor(db(type).rawQuery(query, arguments), type);
    }

    public static void executeQuery(String query, String... arguments) {
        getSugarDb().getDB().execSQL(query, arguments);
    }

    public static <T> long count(Class<?> type) {
        return count(type, null, null, null, null, null);
    }

    public static <T> long count(Class<?> type, String whereClause, String[] whereArgs) {
        return count(type, whereClause, whereArgs, null, null, null);
    }

    public static <T> long count(Class<?> type, String whereClause, String[] whereArgs, String groupBy,
                                 String orderBy, String limit) {
        StringBuilder sql = new StringBuilder("SELECT count(*) FROM ").append(Schema.quote(NamingHelper.toSQLName(type)));
        if (whereClause != null && !whereClause.isEmpty()) sql.append(" WHERE ").append(whereClause);
        if (groupBy != null) sql.append(" GROUP BY ").append(groupBy);
        if (orderBy != null) sql.append(" ORDER BY ").append(orderBy);
        if (limit != null) sql.append(" LIMIT ").append(limit);
        try (Cursor c = db(type).rawQuery(sql.toString(), whereArgs)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    static <T> List<T> fromCursor(Cursor cursor, Class<T> type) {
        List<T> result = new ArrayList<>();
        try {
            SQLiteDatabase db = getSugarDb().getDB();
            while (cursor.moveToNext()) {
                T entity = Schema.newInstance(type);
                Schema.inflate(cursor, entity, db);
                result.add(entity);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
