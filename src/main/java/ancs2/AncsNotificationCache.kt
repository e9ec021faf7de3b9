package ancs2

import co.lorvodex.xlink.core.model.data.ancs.AncsNotificationSnapshot
import co.lorvodex.xlink.core.model.data.ancs.AncsNotificationStore

internal class AncsNotificationCache(
    val store: AncsNotificationStore,
) {
    /**
     * Insertion order is kept, so flush upserts in first-added order; flush never clears this map.
     */
    val pending = LinkedHashMap<String, AncsNotificationSnapshot>()
    var dirty = false

    /** Writes all pending snapshots to the store if anything changed since the last flush. */
    fun flush() {
        synchronized(this) {
            if (!dirty) return
            pending.values.forEach(store::upsert)
            dirty = false
        }
    }
}
