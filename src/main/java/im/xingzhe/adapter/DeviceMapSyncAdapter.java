/*
 * Keeps all of DeviceSyncAdapter's list behaviour and only swaps the per-file item, creating a
 * SprintMapsSyncItem for each file without reading the file.
 */
package im.xingzhe.adapter;

import im.xingzhe.databinding.sprint.DeviceSyncItem;
import im.xingzhe.databinding.sprint.SprintMapsSyncItem;
import im.xingzhe.lib.devices.core.sync.DeviceFile;

public class DeviceMapSyncAdapter extends DeviceSyncAdapter {

    @Override
    protected DeviceSyncItem createSyncItem(DeviceFile deviceFile) {
        return new SprintMapsSyncItem();
    }

}
