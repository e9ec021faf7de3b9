package im.xingzhe.devices.sync;

import im.xingzhe.lib.devices.sprint.model.SprintNavigationModel;
import im.xingzhe.lib.devices.sprint.sync.AbstractSprintNavigationSyncManager;
import im.xingzhe.mvp.model.DorrorixSprintNavModel;
import im.xingzhe.mvp.model.DorrorixNavModel;

/**
 * Binds Sprint navigation sync to the app's route models: DorrorixNavModel for the local side and
 * DorrorixSprintNavModel for the device at the given address.
 */
public class SprintNavigationSyncManager extends AbstractSprintNavigationSyncManager {

    public SprintNavigationSyncManager(String deviceAddress) {
        super(deviceAddress);
    }

    @Override
    protected SprintNavigationModel createLocalSprintNavigationModel() {
        return new DorrorixNavModel();
    }

    @Override
    protected SprintNavigationModel createSprintDeviceNavigationModel(String deviceAddress) {
        return new DorrorixSprintNavModel(deviceAddress);
    }
}
