/*
 * Firmware-update presenter backed by a VortexFirmwareModel for the given device model.
 * requestXOSSSprintFirmware calls prepareRequestNewestFirmware, then asks the model for the
 * version with the view's activity.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.mvp.model.VortexFirmwareModel;
import im.xingzhe.mvp.presetner.workout.XossSprintFirmwarePresenter;

import app.contract.SprintDeviceViews;

public class SprintFirmwarePresenter3 extends SprintFirmwareUpdatePresenter implements XossSprintFirmwarePresenter {

    public SprintFirmwarePresenter3(SprintDeviceViews.SprintFirmwareView view, String deviceModel) {
        super(view);
        this.firmwareModel = new VortexFirmwareModel(deviceModel);
        // Runs after firmwareModel is assigned, because it is given that model.
        observeFirmware(firmwareModel);
    }

    @Override
    public void requestXOSSSprintFirmware() {
        prepareRequestNewestFirmware();
        firmwareModel.requestFirmwareVersion(getView().getActivity());
    }
}
