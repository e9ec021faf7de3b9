/*
 * Groups the sync managers for one device address, keyed by each manager's class name. Lookup, the
 * existence check and removal all use that class-name key, and the map is created on the first
 * add.
 */
package im.xingzhe.lib.devices.core.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SyncManagerHolder {

    private Map<String, SyncManager> syncManagerMap;

    public SyncManagerHolder(SyncManager... syncManagers) {
        if (syncManagers != null) {
            for (SyncManager syncManager : syncManagers) {
                addSyncManager(syncManager);
            }
        }
    }

    public void addSyncManager(SyncManager syncManager) {
        if (syncManagerMap == null) {
            syncManagerMap = new HashMap<>();
        }
        // Two managers of the same class share a key, so the later one replaces the earlier.
        syncManagerMap.put(syncManager.getClass().getName(), syncManager);
    }

    public SyncManager getSyncManger(String name) {
        if (syncManagerMap == null || syncManagerMap.isEmpty()) {
            return null;
        }

        if (name == null) {
            // With no name, the first key in HashMap iteration order is used, and that order is
            // not insertion order.
            Iterator<String> iterator = syncManagerMap.keySet().iterator();
            if (iterator.hasNext()) {
                String key = iterator.next();
                return syncManagerMap.get(key);
            }
        } else {
            return syncManagerMap.get(name);
        }

        return null;
    }

    public boolean hasSyncManager(String name) {
        return syncManagerMap != null && syncManagerMap.containsKey(name);
    }

    public Iterator<SyncManager> iterator() {
        if (syncManagerMap != null) {
            // Iterates over a copy, so adding or removing managers meanwhile does not affect it.
            // Returns null if nothing was ever added.
            List<SyncManager> syncManagers = new ArrayList<>(syncManagerMap.values());
            return syncManagers.iterator();
        } else {
            return null;
        }
    }

    public void removeSyncManager(String name) {
        if (syncManagerMap != null) {
            syncManagerMap.remove(name);
        }
    }

}
