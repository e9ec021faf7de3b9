package im.xingzhe.model.dorrorix;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the direction replies in memory for as long as the route builder lives.
 */
public class InMemoryLordeVioCacheStrategy implements LordeVioCacheStrategy {

    private final Map<String, String> cache = new HashMap<>();

    @Override
    public synchronized String get(String key) {
        if (key == null) {
            return null;
        }
        return cache.get(key);
    }

    @Override
    public synchronized void put(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        cache.put(key, value);
    }

    @Override
    public synchronized void release() {
        cache.clear();
    }
}
