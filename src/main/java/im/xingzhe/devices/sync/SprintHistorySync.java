/*
 * Syncs sprint device history from work dir 14, importing the files with a FitImporter of source
 * type 4.
 */
package im.xingzhe.devices.sync;

import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.sync.AbstractSprintHistorySyncManager;

public class SprintHistorySync extends AbstractSprintHistorySyncManager {

    public SprintHistorySync(String address) {
        super(address, DeviceHelper.getWorkDir(14));
        init(DeviceHelper.getWorkDir(14), new FitImporter(4));
    }

}
