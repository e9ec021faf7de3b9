/*
 * Requests XOSS G firmware information from the server for a given model and hardware version. It
 * does this through a server firmware model that is registered with the base presenter via
 * observeFirmware, then asked for the version using the view's activity.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.lib.devices.sprint.model.SprintFirmwareModel;
import im.xingzhe.mvp.model.XOSSGSprintServerFirmwareModel;
import im.xingzhe.mvp.presetner.i.XZSprintFirmwarePresenter;
import app.contract.SprintDeviceViews;

public class XossGFirmwarePresenterImpl extends SprintFirmwarePresenterImpl implements XZSprintFirmwarePresenter {

    private SprintFirmwareModel xossGSprintFirmwareModel;

    public XossGFirmwarePresenterImpl(SprintDeviceViews.SprintFirmwareView v, String model, String hw) {
        super(v);
        xossGSprintFirmwareModel = new XOSSGSprintServerFirmwareModel(model, hw);
        observeFirmware(xossGSprintFirmwareModel);
    }

    /**
     * This constructor creates no firmware model, so setParam must be called before
     * requestXOSSSprintFirmware.
     */
    public XossGFirmwarePresenterImpl(SprintDeviceViews.SprintFirmwareView v) {
        super(v);
    }

    /**
     * Each call creates a new model for the given model and hardware version and registers it
     * through observeFirmware.
     */
    public void setParam(String model, String hw) {
        xossGSprintFirmwareModel = new XOSSGSprintServerFirmwareModel(model, hw);
        observeFirmware(xossGSprintFirmwareModel);
    }

    @Override
    public void requestXOSSSprintFirmware() {
        prepareRequestNewestFirmware();
        xossGSprintFirmwareModel.requestFirmwareVersion(getView().getActivity());
    }
}
