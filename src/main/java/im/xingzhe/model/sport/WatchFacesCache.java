/*
 * Holds process-wide static state for dashboards: lists of DashboardSlot keyed by an int type, a
 * shared sport context created on demand, and an unlock counter with credits per position.
 * cacheWatchFaces must install the map first; cacheNewOne, cachedSize, getWatchFace, listAll,
 * cacheType and reverseNightMode read it and fail without it. clearWatchFaces resets the map and
 * unlock state, and release also drops the sport context.
 */
package im.xingzhe.model.sport;

import android.util.SparseArray;

import im.xingzhe.view.theme.ThemeManager;
import sport.dashboard.DashboardSlot;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WatchFacesCache {

    /**
     * volatile so a map installed by one thread is seen by others; getThemeTypes copies it to a
     * local to read it once.
     */
    private static volatile SparseArray<List<DashboardSlot>> watchFacesMap;
    private static SportContextImpl sportContext;

    /**
     * Starts at 1 and is restored to 1 by clearWatchFaces and release; unlockOnce increments it.
     */
    private static int unlockCount = 1;
    private static int[] positionCredits;
    public static final int DEFAULT_LOCK_DASHBOARD_CREDITS = 100;

    public static void cacheNewOne(int type, DashboardSlot watchFace){
        if(watchFacesMap == null){
            throw new IllegalStateException("watch face map not set up !");
        }

        List<DashboardSlot> data = watchFacesMap.get(type);
        if(data == null){
            throw new IllegalArgumentException("can not find cached watch face data for type=" + type);
        }

        // Appends to the cached list itself, so the change shows through listAll but not in lists
        // already returned by getWatchFace.
        data.add(watchFace);
    }

    public static void cachePositionCredits(int curUnlockCount, int[] credits){
        unlockCount = curUnlockCount;
        positionCredits = credits;
    }

    public static void cacheType(int type, List<DashboardSlot> watchFaces){
        // Copies the list so later changes by the caller do not reach the cache; needs a map
        // installed by cacheWatchFaces.
        List<DashboardSlot> cache = new ArrayList<>(watchFaces);
        watchFacesMap.put(type, cache);
    }

    public static boolean cacheWatchFaces(SparseArray<List<DashboardSlot>> watchFaces){
        // Returns false and keeps the old map when the new one has the same contents; otherwise
        // stores the passed SparseArray itself, not a copy.
        if(watchFacesMap != null && compare(watchFacesMap, watchFaces)){
            return false;
        }
        watchFacesMap = watchFaces;
        return true;
    }

    public static int cachedSize(int type){
        if(watchFacesMap == null){
            throw new IllegalStateException("watch face map not set up !");
        }
        List<DashboardSlot> data = watchFacesMap.get(type);
        if(data == null){
            return 0;
        }
        return data.size();
    }

    /**
     * Unlike release, keeps the sport context.
     */
    public static synchronized void clearWatchFaces(){
        watchFacesMap = null;
        unlockCount = 1;
        positionCredits = null;
    }

    private static boolean compare(SparseArray<List<DashboardSlot>> oldWatchFaces,
                            SparseArray<List<DashboardSlot>> newWatchFaces){
        // Equal only if sizes match and, for every old key, the new list equals the old one; a key
        // missing from the new map yields null and so a mismatch, while an old null list is
        // skipped.
        if (oldWatchFaces.size() != newWatchFaces.size()){
            return false;
        }

        int size = oldWatchFaces.size();
        int type;
        List<DashboardSlot> oldList;
        List<DashboardSlot> newList;
        for (int i = 0; i < size; i++){
            type = oldWatchFaces.keyAt(i);
            oldList = oldWatchFaces.get(type);
            newList = newWatchFaces.get(type);
            if (oldList != null && !oldList.equals(newList)){
                return false;
            }
        }
        return true;
    }

    public static int getCredits(int position){
        int[] credits = positionCredits;
        if(credits == null) return DEFAULT_LOCK_DASHBOARD_CREDITS;
        // Positions past the end reuse the last entry: with credits {0, 50, 100}, position 5 gives
        // 100; with none cached every position gets DEFAULT_LOCK_DASHBOARD_CREDITS.
        return credits[(position >= credits.length)? credits.length - 1 : position];
    }

    public static ISportContext getSportContext(){
        // Created lazily on first call and kept until release.
        if(sportContext == null){
            sportContext = new SportContextImpl();
        }
        return sportContext;
    }

    public static List<Integer> getThemeTypes(){
        List<Integer> types = new LinkedList<>();
        SparseArray<List<DashboardSlot>> watchFacesMap = WatchFacesCache.watchFacesMap;
        if(watchFacesMap != null){
            for (int i = 0; i < watchFacesMap.size(); i++){
                List<DashboardSlot> watchFacesSlots = watchFacesMap
                        .get(watchFacesMap.keyAt(i));
                for (DashboardSlot slot : watchFacesSlots){
                    Integer theme = slot.getType();
                    // Keeps each slot type once, in first-seen order; with no map installed the
                    // list is empty.
                    if (!types.contains(theme)){
                        types.add(theme);
                    }
                }
            }
        }
        return types;
    }

    public static int getUnlockCount(){
        return unlockCount;
    }

    public static List<DashboardSlot> getWatchFace(int type){
        if(watchFacesMap == null){
            throw new IllegalStateException("watch face map not set up !");
        }

        List<DashboardSlot> data = watchFacesMap.get(type);
        // Returns a copy callers may change freely; a type with no cached list makes the copy
        // throw a NullPointerException.
        return new ArrayList<>(data);
    }

    public static boolean isCachedWatchFaces(){
        return watchFacesMap != null;
    }

    public static SparseArray<List<DashboardSlot>> listAll(){
        // A shallow copy: new key table, but the same list objects as the cache.
        SparseArray<List<DashboardSlot>> clone = new SparseArray<>(watchFacesMap.size());
        for (int i = 0; i < watchFacesMap.size(); i++){
            int type = watchFacesMap.keyAt(i);
            clone.put(type, watchFacesMap.get(type));
        }
        return clone;
    }

    public static synchronized void release(){
        sportContext = null;
        watchFacesMap = null;
        unlockCount = 1;
        positionCredits = null;
    }

    public static void reverseNightMode(boolean isNightMode){
        // The theme manager is released and reloaded with the cached slot types before any slot
        // asks it for a theme, so getTheme serves themes for the new mode.
        ThemeManager.release();
        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.loadThemes(getThemeTypes(), isNightMode);
        for (int i = 0; i < watchFacesMap.size(); i++){
            int type = watchFacesMap.keyAt(i);
            List<DashboardSlot> watchFacesSlots = watchFacesMap.get(type);
            for (DashboardSlot slot : watchFacesSlots){
                slot.changeTheme(themeManager.getTheme(slot.getTheme().getType(), isNightMode, true));
            }
        }
    }

    public static int unlockOnce(){
        // Pre-increment: returns the new count, e.g. 2 on the first call after a reset.
        return ++unlockCount;
    }
}
