/*
 * Builds a firmware model from a device model and a hardware version, hands it to the base update
 * presenter through observeFirmware, and asks it for the newest firmware version on request.
 */
package im.xingzhe.mvp.presetner;

import app.contract.SprintDeviceViews;
import im.xingzhe.lib.devices.sprint.model.SprintFirmwareModel;
import im.xingzhe.mvp.model.XOSSGSprintServerFirmwareModel;
import im.xingzhe.mvp.presetner.workout.XossSprintFirmwarePresenter;

public class SprintFirmwarePresenterImpl extends SprintFirmwareUpdatePresenter implements XossSprintFirmwarePresenter {

    private SprintFirmwareModel sprintFirmwareModel;

    /**
     * This constructor leaves sprintFirmwareModel null, so setParam must be called before
     * requestXOSSSprintFirmware.
     */
    public SprintFirmwarePresenterImpl(SprintDeviceViews.SprintFirmwareView firmwareView) {
        super(firmwareView);
    }

    public SprintFirmwarePresenterImpl(SprintDeviceViews.SprintFirmwareView firmwareView, String model, String hwVersion) {
        super(firmwareView);
        sprintFirmwareModel = new XOSSGSprintServerFirmwareModel(model, hwVersion);
        observeFirmware(sprintFirmwareModel);
    }

    @Override
    public void requestXOSSSprintFirmware() {
        // The base preparation step runs before the model's request, which uses the view's
        // activity.
        prepareRequestNewestFirmware();
        sprintFirmwareModel.requestFirmwareVersion(getView().getActivity());
    }

    public void setParam(String model, String hwVersion) {
        sprintFirmwareModel = new XOSSGSprintServerFirmwareModel(model, hwVersion);
        observeFirmware(sprintFirmwareModel);
    }

}
