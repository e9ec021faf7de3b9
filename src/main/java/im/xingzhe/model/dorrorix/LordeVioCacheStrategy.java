package im.xingzhe.model.dorrorix;

/**
 * Where a route builder keeps the direction replies it has fetched, by the request's key (the
 * waypoints' coordinates), so that asking again for the same waypoints needs no network.
 */
public interface LordeVioCacheStrategy {

    /**
     * The reply kept under key, or null when none is kept.
     */
    String get(String key);

    /**
     * Keeps value under key, replacing any kept before.
     */
    void put(String key, String value);

    /**
     * Drops all that is kept; the builder calls it when it is released.
     */
    void release();
}
