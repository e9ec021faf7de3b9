/*
 * Holds one process-wide LruCache of Float values keyed by String, capped at 160 entries;
 * getValues hands out the live cache for callers to read and write.
 */
package im.xingzhe.mvp.view.discovery.modern;

import android.util.LruCache;

/**
 * Float 值的 LRU 缓存（最多 160 条）。
 */
final class FloatValueCache {
    public static final FloatValueCache INSTANCE = new FloatValueCache();

    private static final LruCache<String, Float> cache = new LruCache<>(160);

    private FloatValueCache() { }

    public final LruCache<String, Float> getValues() {
        return cache;
    }
}
