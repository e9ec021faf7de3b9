/*
 * Base for Cursor-backed entities that hold a boxed Long id, plus one static column-index cache
 * shared by every subclass. cacheColumnIndex fills the map from one cursor, and getColumnIndex
 * answers from it until clearIndexCache resets it to null. The cache has to be cleared or rebuilt
 * before reading a cursor with a different column layout.
 */
package im.xingzhe.lib.kt.model;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class BaseEntityImpl implements IBaseEntity {
    /**
     * Keys are upper-case column names. Null means no cache, so lookups go to the cursor.
     */
    private static Map<String, Integer> indexCache = null;
    protected Long id;

    public BaseEntityImpl() {
    }

    /**
     * Each call discards the previous map and rebuilds it from this cursor's columns.
     */
    public static void cacheColumnIndex(Cursor cursor) {
        String[] columnNames = cursor.getColumnNames();
        indexCache = new HashMap();

        for (String name : columnNames) {
            int idx = cursor.getColumnIndex(name);
            if (indexCache != null) {
                indexCache.put(name.toUpperCase(), Integer.valueOf(idx));
            }
        }

    }

    public static void clearIndexCache() {
        indexCache = null;
    }

    /**
     * Without a cache, tries the name as given, then lower case, then upper case, and returns -1
     * if none match. With a cache, a name the cursor lacked gives -1.
     */
    protected static int getColumnIndex(Cursor cursor, String name) {
        if (indexCache == null) {
            int idx = cursor.getColumnIndex(name);
            if (idx < 0) {
                idx = cursor.getColumnIndex(name.toLowerCase(Locale.ROOT));
            }

            if (idx < 0) {
                idx = cursor.getColumnIndex(name.toUpperCase());
            }

            return idx;
        } else {
            // cached keys are upper case
            Integer column = indexCache.get(name.toUpperCase());
            return column == null ? -1 : column.intValue();
        }
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
