/*
 * Requests Vortex firmware information from the server. The constructor puts a Vortex server
 * firmware model for the given device model into the base presenter's firmwareModel field and
 * registers it with observeFirmware. requestXOSSSprintFirmware prepares the request and asks that
 * model using the view's activity.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.mvp.model.XOSSVortexServerFirmwareModel;
import im.xingzhe.mvp.presetner.i.XZSprintFirmwarePresenter;
import app.contract.SprintDeviceViews;

public class XossVortexFirmwarePresenterImpl extends SprintFirmwarePresenterImpl implements XZSprintFirmwarePresenter {


    public XossVortexFirmwarePresenterImpl(SprintDeviceViews.SprintFirmwareView v, String model) {
        super(v);
        firmwareModel = new XOSSVortexServerFirmwareModel(model);
        observeFirmware(firmwareModel);
    }

    @Override
    public void requestXOSSSprintFirmware() {
        prepareRequestNewestFirmware();
        firmwareModel.requestFirmwareVersion(getView().getActivity());
    }

}
