/*
 * Same workout file list as XossGWorkoutAdapter, but its createSyncItem hook makes each file's
 * sync item a DeviceSyncXossG built from that file.
 */
package im.xingzhe.adapter;

import im.xingzhe.databinding.sprint.DeviceSyncItem;
import im.xingzhe.databinding.sprint.DeviceSyncXossG;
import im.xingzhe.lib.devices.core.sync.DeviceFile;

public class XossGWorkoutAdapter2 extends XossGWorkoutAdapter {

    @Override
    protected DeviceSyncItem createSyncItem(DeviceFile deviceFile) {
        return new DeviceSyncXossG(deviceFile);
    }

}
