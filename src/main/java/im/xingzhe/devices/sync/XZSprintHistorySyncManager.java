/*
 * Sprint history manager: the given work directory goes to the base constructor, then init uses
 * DeviceHelper's work dir and a default FIT processor.
 */
package im.xingzhe.devices.sync;

import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.sync.AbstractSprintHistorySyncManager;

public class XZSprintHistorySyncManager extends AbstractSprintHistorySyncManager {

    public XZSprintHistorySyncManager(String address, String workDir) {
        super(address, workDir);
        init(DeviceHelper.getWorkDir(9), new DefaultFitProcessor(3));
    }
}
