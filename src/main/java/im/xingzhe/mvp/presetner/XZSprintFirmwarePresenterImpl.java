/*
 * Requests the newest XOSS Sprint firmware version from the server. The constructor creates a
 * server firmware model and registers it with the base presenter through observeFirmware.
 * requestXOSSSprintFirmware prepares the base presenter and then asks that model for the version
 * using the view's activity.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.lib.devices.sprint.model.SprintFirmwareModel;
import im.xingzhe.mvp.model.XOSSSprintServerFirmwareModel;
import im.xingzhe.mvp.presetner.i.XZSprintFirmwarePresenter;
import app.contract.SprintDeviceViews;

/**
 * 从服务器获取 XOSS Sprint 固件信息
 */
public class XZSprintFirmwarePresenterImpl extends SprintFirmwarePresenterImpl implements XZSprintFirmwarePresenter {

    private SprintFirmwareModel xossSprintFirmwareMode;

    public XZSprintFirmwarePresenterImpl(SprintDeviceViews.SprintFirmwareView v) {
        super(v);

        this.xossSprintFirmwareMode = new XOSSSprintServerFirmwareModel();
        observeFirmware(xossSprintFirmwareMode);
    }

    /**
     * 从服务器获取 固件版本
     */
    @Override
    public void requestXOSSSprintFirmware() {
        prepareRequestNewestFirmware();
        xossSprintFirmwareMode.requestFirmwareVersion(getView().getActivity());
    }


}
