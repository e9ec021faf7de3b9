/*
 * Home presenter for an XOSS G device. It listens for software, model and hardware version values
 * reported by the device model and stores them in the base presenter's fields. It also saves them
 * per device address through DeviceVersionHelper, shows them on the view and asks the base
 * presenter to connect when needed. The model and hardware callbacks each request firmware
 * information with the latest values of both, so whichever arrives last sees both. Firmware
 * lookups use the XOSS G server model, and history sync goes through XossGHistoryManager and
 * AppSyncService.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;
import android.os.Bundle;

import im.xingzhe.devices.sync.XossGHistoryManager;
import im.xingzhe.lib.devices.core.sync.SyncService;
import im.xingzhe.lib.devices.sprint.model.SprintFirmwareModel;
import im.xingzhe.lib.devices.sprint.model.SprintHomeModel;
import im.xingzhe.lib.devices.sprint.presenter.impl.AbstractSprintHomePresenter;
import im.xingzhe.lib.devices.sprint.view.SprintHomeView;
import im.xingzhe.lib.devices.utils.DeviceVersionHelper;
import im.xingzhe.mvp.model.XOSSGSprintServerFirmwareModel;
import im.xingzhe.mvp.model.XZSprintHomeModel;
import im.xingzhe.service.AppSyncService;

import rx.functions.Action1;

public class XossGPresenterImpl extends AbstractSprintHomePresenter {


    public XossGPresenterImpl(final SprintHomeView view) {
        super(view, new XZSprintHomeModel(view.getContext()));

        // Subscriptions are set up on the base presenter's sprintModel as soon as the base
        // constructor returns.
        initXossGSubscriber(sprintModel, view);
    }

    void initXossGSubscriber(SprintHomeModel gModel, final SprintHomeView view) {
        gModel.subscribeSoftwareVersion(new Action1<String>() {
            @Override
            public void call(String software) {
                sw = software;
                connectDeviceIfNecessary();

                // The software version is saved and shown only when it is not null.
                if(sw != null){
                    DeviceVersionHelper.setLocalSoftwareVersion(
                            view.getContext(), getAddress(), sw);
                    view.setSoftware(software);
                }
            }
        });


        gModel.subscribeModel(new Action1<String>() {
            @Override
            public void call(String s) {
                model = s;
                connectDeviceIfNecessary();

                // This uses the current hw value, which may not have arrived yet; the hardware
                // callback repeats the request once it does.
                requestXossGFirmwareVersion(model, hw);

                if(view != null){
                    view.setModel(s);
                    if(s != null){
                        DeviceVersionHelper.setModelVersion(getContext(), getAddress(), s);
                    }
                }
            }
        });

        gModel.subscribeHardwareVersion(new Action1<String>() {
            @Override
            public void call(String s) {
                hw = s;
                requestXossGFirmwareVersion(model, hw);
                if(view != null){
                    view.setHardware(s);
                    DeviceVersionHelper.setHwVersion(getContext(), getAddress(), hw);
                }
                connectDeviceIfNecessary();
            }
        });
    }

    @Override
    protected SprintFirmwareModel createXOSSFirmwareModel(String model, String hardware) {
        return new XOSSGSprintServerFirmwareModel(model, hardware);
    }

    @Override
    protected SprintFirmwareModel createSprintFirmwareModel() {
        // No separate Sprint firmware model is used; createXOSSFirmwareModel supplies the XOSS G
        // one.
        return null;
    }

    @Override
    public Bundle getArguments() {
        return null;
    }

    @Override
    public String getSyncManagerName() {
        return XossGHistoryManager.class.getName();
    }

    @Override
    public Class<? extends SyncService> getSyncService() {
        return AppSyncService.class;
    }

    @Override
    public Context getContext() {
        // Returns null when the view is gone, so callers must handle a missing context.
        return getView() != null ? getView().getContext() : null;
    }

    @Override
    public void unboundDevice() {
        // Unbinding here only disconnects the device.
        disconnectDeviceIfNecessary();
    }
}
