/*
 * History sync for the device at the given address, using work dir 14 for the base class and a
 * DefaultFitProcessor with source 4 that stores each downloaded FIT file as a Workout.
 */
package im.xingzhe.devices.sync;

import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.sync.AbstractSprintHistorySyncManager;

public class DiscoveryHistroyManager extends AbstractSprintHistorySyncManager{

    public DiscoveryHistroyManager(String address) {
        super(address, DeviceHelper.getWorkDir(14));
        init(DeviceHelper.getWorkDir(14),
                new DefaultFitProcessor(4));
    }
}
