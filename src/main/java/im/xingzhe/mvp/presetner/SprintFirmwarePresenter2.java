/*
 * Extends the sprint firmware update presenter with a second firmware model, which the constructor
 * registers through the inherited observeFirmware so its results reach the same view.
 * requestXOSSSprintFirmware runs the base preparation and then asks that model for the firmware
 * version, passing the view's activity.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.lib.devices.sprint.model.SprintFirmwareModel;
import im.xingzhe.mvp.model.XOSSSprintServerFirmwareModel;
import im.xingzhe.mvp.presetner.workout.XossSprintFirmwarePresenter;

import app.contract.SprintDeviceViews;

public class SprintFirmwarePresenter2 extends SprintFirmwareUpdatePresenter implements XossSprintFirmwarePresenter {

    private SprintFirmwareModel firmwareModel2 = new XOSSSprintServerFirmwareModel();

    public SprintFirmwarePresenter2(SprintDeviceViews.SprintFirmwareView view) {
        super(view);
        observeFirmware(firmwareModel2);
    }

    @Override
    public void requestXOSSSprintFirmware() {
        prepareRequestNewestFirmware();
        firmwareModel2.requestFirmwareVersion(getView().getActivity());
    }
}
