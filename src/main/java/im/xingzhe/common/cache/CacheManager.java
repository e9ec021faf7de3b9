/*
 * Stores string content in CacheEntity rows through SugarRecord. Each row is tagged with a
 * CacheType value, an optional positive mark (sub_type), an update time and an absolute expiry,
 * all in epoch seconds. Reads skip rows whose expire is not after the current second and list the
 * newest first. save can first delete older rows of the same type, or of the same type and mark.
 * getInstance lazily creates the singleton and on each call may purge expired rows, at most once
 * per 24 hours. The last purge time is persisted in AppPreferences.
 */
package im.xingzhe.common.cache;

import com.orm.SugarRecord;

import im.xingzhe.manager.AppPreferences;

import java.util.List;

public class CacheManager {
    public static final String KEY_CACHE_CLEAR_TIME = "cache_clear_time";
    /**
     * 30 days in seconds: 30*24*60*60 = 2,592,000, added to the current second to form expire.
     */
    public static final long DEFAULT_EXPIRE_TIMES = 30 * 24 * 60 * 60;

    private static CacheManager instance;

    /**
     * -1 means not yet loaded from preferences, and checkClearTime loads it on first use.
     */
    private long lastClearTime = -1;

    private CacheManager() {

    }

    public static long getCurrentSecond() {
        return System.currentTimeMillis() / 1000;
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        instance.checkClearTime();
        return instance;
    }

    /**
     * Drops the singleton, so the next getInstance builds a fresh one and reloads lastClearTime
     * from preferences.
     */
    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    // Clears expired entries at most once per day
    private void checkClearTime() {
        if (lastClearTime < 0) {
            lastClearTime = AppPreferences.getInstance().getLong(KEY_CACHE_CLEAR_TIME, 0);
        }
        long t = getCurrentSecond();
        // Example: last purge at 1,000 and now 87,401 gives 86,401 > 86,400, so clear runs. A
        // stored default of 0 makes the first check purge at once.
        if (t - lastClearTime > 24 * 60 * 60) {
            // Set before clear because clear saves lastClearTime to preferences.
            lastClearTime = t;
            clear();
        }
    }

    public void clear() {
        String whereClause = "expire<?";
        // A row whose expire equals the current second survives this purge, yet the expire>? reads
        // already exclude it.
        String[] whereArgs = { Long.valueOf(getCurrentSecond()).toString() };
        SugarRecord.deleteAll(CacheEntity.class, whereClause, whereArgs);
        // Saves whatever lastClearTime holds, so calling clear directly, outside checkClearTime,
        // stores the older value.
        AppPreferences.getInstance().setValue(KEY_CACHE_CLEAR_TIME, lastClearTime);
    }

    public void delete(CacheType cacheType) {
        String whereClause = "type=?";
        String[] whereArgs = { String.valueOf(cacheType.getValue()) };
        SugarRecord.deleteAll(CacheEntity.class, whereClause, whereArgs);
    }

    public List<CacheEntity> getCache(CacheType cacheType) {
        Long now = getCurrentSecond();
        String whereClause = "type=? and expire>?";
        String[] whereArgs = { String.valueOf(cacheType.getValue()), now.toString() };
        // The two null arguments are groupBy and limit on either side of the orderBy.
        return SugarRecord.find(CacheEntity.class, whereClause, whereArgs, null, "update_time DESC", null);
    }

    public CacheEntity save(CacheType cacheType, String content, boolean delPre) {
        return save(cacheType, content, DEFAULT_EXPIRE_TIMES, delPre);
    }

    public void delete(CacheType cacheType, long mark) {
        String whereClause = "type=? and sub_type=?";
        String[] whereArgs = { String.valueOf(cacheType.getValue()), String.valueOf(mark) };
        SugarRecord.deleteAll(CacheEntity.class, whereClause, whereArgs);
    }

    /**
     * @param delPre 为真时先删除旧缓存：有标识时只删除同一标识的缓存，否则删除同一分类的缓存
     */
    public CacheEntity save(CacheType cacheType, String content, long expireSec, boolean delPre) {
        // Mark 0 means no sub-type, so delPre removes every row of the type.
        return save(cacheType, 0, content, expireSec, delPre);
    }

    public void delete(long id) {
        String whereClause = "id=?";
        String[] whereArgs = { String.valueOf(id) };
        SugarRecord.deleteAll(CacheEntity.class, whereClause, whereArgs);
    }

    public CacheEntity getCache(long id) {
        Long now = getCurrentSecond();
        String whereClause = "id=? and expire>?";
        String[] whereArgs = { String.valueOf(id), now.toString() };
        List<CacheEntity> caches = SugarRecord.find(CacheEntity.class, whereClause, whereArgs);
        // Returns null when the id is absent or its row has expired.
        return caches.isEmpty() ? null : caches.get(0);
    }

    public List<CacheEntity> getCache(CacheType cacheType, long mark) {
        Long now = getCurrentSecond();
        String whereClause = "type=? and sub_type=? and expire>?";
        String[] whereArgs = { String.valueOf(cacheType.getValue()), String.valueOf(mark), now.toString() };
        return SugarRecord.find(CacheEntity.class, whereClause, whereArgs, null, "update_time DESC", null);
    }

    public CacheEntity save(CacheType cacheType, long mark, String content, boolean delPre) {
        return save(cacheType, mark, content, DEFAULT_EXPIRE_TIMES, delPre);
    }

    public CacheEntity save(CacheType cacheType, long mark, String content, long expireSec,
                            boolean delPre) {
        if (delPre) {
            // Only a positive mark counts. For example, mark 5 deletes only rows of this type with
            // sub_type 5, while 0 or a negative mark deletes the whole type.
            if (mark > 0) {
                delete(cacheType, mark);
            } else {
                delete(cacheType);
            }
        }
        CacheEntity entity = new CacheEntity();
        entity.setType(cacheType.getValue());
        // Without a positive mark, sub_type is left unset on the new row.
        if (mark > 0) {
            entity.setSubType(mark);
        }
        entity.setContent(content);
        long now = getCurrentSecond();
        entity.setUpdateTime(now);
        // Expiry is absolute. Now 1,000 with expireSec 60 stores 1,060, and the row stays readable
        // through second 1,059.
        entity.setExpire(now + expireSec);
        entity.save();
        return entity;
    }
}
