/*
 * Keeps its parent's history sync behaviour unchanged, only passing the device address and working
 * directory up, and stays abstract.
 */
package im.xingzhe.lib.devices.sprint.sync;

import im.xingzhe.lib.devices.sprint.SprintListener;

public abstract class SprintHistorySyncManager extends AbstractSprintHistorySyncManager implements SprintListener {

    public SprintHistorySyncManager(String address, String workDir) {
        super(address, workDir);
    }
}
