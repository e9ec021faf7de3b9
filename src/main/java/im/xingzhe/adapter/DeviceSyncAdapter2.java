/*
 * Same list behaviour as DeviceSyncAdapter, except that each file gets a DeviceSyncItem2
 * constructed with that file.
 */
package im.xingzhe.adapter;

import im.xingzhe.databinding.sprint.DeviceSyncItem;
import im.xingzhe.databinding.sprint.DeviceSyncItem2;
import im.xingzhe.lib.devices.core.sync.DeviceFile;

public class DeviceSyncAdapter2 extends DeviceSyncAdapter {

    @Override
    protected DeviceSyncItem createSyncItem(DeviceFile deviceFile) {
        return new DeviceSyncItem2(deviceFile);
    }
}
