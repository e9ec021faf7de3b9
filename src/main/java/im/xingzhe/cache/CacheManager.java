/*
 * Stores string content in CacheEntity rows keyed by a CacheType value and an optional sub-type,
 * with an expiry time in epoch seconds. Reads return only rows whose expiry is later than now,
 * newest update first. A save can first delete older rows of the same type, or of the same type
 * and sub-type. getInstance creates the singleton lazily and runs checkData on every call, which
 * purges expired rows when more than a day has passed since the purge time stored under
 * KEY_CACHE_CLEAR_TIME.
 */
package im.xingzhe.cache;

import com.orm.SugarRecord;

import im.xingzhe.common.cache.CacheEntity;
import im.xingzhe.manager.SharedManager;

import java.util.List;

public class CacheManager {

    /**
     * 过期时间 30 天
     */
    public static final long DEFAULT_EXPIRE_TIMES =  30 * 24 * 60 * 60; // 转成秒/s

    public static final String KEY_CACHE_CLEAR_TIME = "cache_clear_time";

    private static CacheManager instance;

    /**
     * A value of -1 means the time has not yet been read from preferences; checkData loads it on
     * first use.
     */
    private long lastTime = -1;

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        instance.checkData();
        return instance;
    }

    /**
     * Dropping the instance makes the next getInstance build a new one, which rereads the last
     * purge time from preferences.
     */
    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    private CacheManager() {
    }

    public List<CacheEntity> getCache(CacheType type) {
        Long currentSecond = getCurrentSecond();
        return SugarRecord.find(CacheEntity.class,
                "type=? and expire>?",
                new String[] {
                        String.valueOf(type.getValue()),
                        currentSecond.toString(),
                },
                null,
                "update_time DESC",
                null);
    }

    public List<CacheEntity> getCache(CacheType type, long subType) {
        Long currentSecond = getCurrentSecond();
        return SugarRecord.find(CacheEntity.class,
                "type=? and sub_type=? and expire>?",
                new String[] {
                        String.valueOf(type.getValue()),
                        String.valueOf(subType),
                        currentSecond.toString(),
                },
                null,
                "update_time DESC",
                null);
    }

    public CacheEntity getCache(long id) {
        Long currentSecond = getCurrentSecond();
        List<CacheEntity> list = SugarRecord.find(CacheEntity.class,
                "id=? and expire>?",
                String.valueOf(id),
                currentSecond.toString());
        // A row that exists but has expired is treated as absent, so this returns null.
        return list.isEmpty() ? null : list.get(0);
    }



    public CacheEntity save(CacheType type, String content, boolean deletePre) {
        return save(type, content, DEFAULT_EXPIRE_TIMES, deletePre);
    }

    public CacheEntity save(CacheType type, String content, long expire, boolean deletePre) {
        return save(type, 0, content, expire, deletePre);
    }

    public CacheEntity save(CacheType type, long subType, String content, boolean deletePre) {
        return save(type, subType, content, DEFAULT_EXPIRE_TIMES, deletePre);
    }

    /**
     * A subType of 0 or less means no sub-type: deletion then clears every row of the type, and
     * the entity's subType stays unset. For example, save(Club, 5, s, 60, true) deletes the Club
     * rows with sub_type 5, then stores s with expire = now + 60.
     */
    public CacheEntity save(CacheType type, long subType, String content, long expire, boolean deletePre) {

        if (deletePre) {
            if (subType > 0) {
                delete(type, subType);
            } else {
                delete(type);
            }
        }

        CacheEntity cache = new CacheEntity();
        cache.setType(type.getValue());
        if (subType > 0) {
            cache.setSubType(subType);
        }
        cache.setContent(content);
        long curr = getCurrentSecond();
        cache.setUpdateTime(curr);
        cache.setExpire(curr + expire);
        cache.save();

        return cache;
    }

    public void delete(CacheType type) {
        SugarRecord.deleteAll(CacheEntity.class,
                "type=?",
                String.valueOf(type.getValue()));
    }

    public void delete(CacheType type, long subType) {
        SugarRecord.deleteAll(CacheEntity.class,
                "type=? and sub_type=?",
                String.valueOf(type.getValue()),
                String.valueOf(subType));
    }

    public void delete(long id) {
        SugarRecord.deleteAll(CacheEntity.class,
                "id=?",
                String.valueOf(id));
    }

    private void checkData() {
        if (lastTime < 0) {
            lastTime = SharedManager.getInstance().getLong(KEY_CACHE_CLEAR_TIME, 0);
        }
        long currTime = getCurrentSecond();
        // Example: with the last purge at 1000 s and now at 87401 s, the difference is 86401 >
        // 86400, so the purge runs; at exactly one day it does not.
        if (currTime - lastTime > 24 * 60 * 60) { //超过一天
            // lastTime is updated before clear, because clear writes lastTime, not the current
            // time, to preferences.
            lastTime = currTime;
            clear();
        }
    }

    public void clear() {
        Long currTime = getCurrentSecond();
        // Rows whose expiry equals now survive this delete, but getCache already hides them
        // because it requires expire > now.
        SugarRecord.deleteAll(CacheEntity.class,
                "expire<?",
                currTime.toString());
        SharedManager.getInstance().setValue(KEY_CACHE_CLEAR_TIME, lastTime);
    }

    public static long getCurrentSecond() {
        return System.currentTimeMillis() / 1000;
    }

}
