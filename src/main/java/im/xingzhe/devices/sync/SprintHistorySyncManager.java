/*
 * Sprint history sync that hands the given work directory to the base class, but initialises its
 * FIT handling with work dir 9 and FitImporter(3).
 */
package im.xingzhe.devices.sync;

import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.sync.AbstractSprintHistorySyncManager;

public class SprintHistorySyncManager extends AbstractSprintHistorySyncManager {

    public SprintHistorySyncManager(String deviceAddress, String workDir) {
        super(deviceAddress, workDir);
        this.init(
                DeviceHelper.getWorkDir(9),
                new FitImporter(3));
    }

}
