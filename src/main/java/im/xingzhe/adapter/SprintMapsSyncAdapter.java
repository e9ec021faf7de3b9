/*
 * Sync list for device map files that builds a new SprintMapsSyncItem for every file and ignores
 * the file argument.
 */
package im.xingzhe.adapter;

import im.xingzhe.databinding.sprint.DeviceSyncItem;
import im.xingzhe.databinding.sprint.SprintMapsSyncItem;
import im.xingzhe.lib.devices.core.sync.DeviceFile;

public class SprintMapsSyncAdapter extends DeviceSyncAdapter {

    @Override
    protected DeviceSyncItem createSyncItem(DeviceFile file) {
        return new SprintMapsSyncItem();
    }
}
