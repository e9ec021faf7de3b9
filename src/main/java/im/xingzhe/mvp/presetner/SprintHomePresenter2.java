/*
 * Home-screen presenter for a Sprint device, fed by SprintHomeModelV2. The constructor subscribes
 * to the model's software, model-name and hardware streams. Each update stores the value in an
 * inherited field (sw, model, hw), calls connectDeviceIfNecessary, saves it for the device address
 * through DeviceVersionHelper and passes it to the view. Model-name and hardware updates also
 * request the newest firmware using the current model and hw. Sync uses XossSyncManager's class
 * name and AppSyncService.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import im.xingzhe.devices.sync.XossSyncManager;
import im.xingzhe.lib.devices.core.sync.SyncService;
import im.xingzhe.lib.devices.sprint.model.SprintFirmwareModel;
import im.xingzhe.lib.devices.sprint.model.SprintHomeModel;
import im.xingzhe.lib.devices.sprint.presenter.impl.AbstractSprintHomePresenter;
import im.xingzhe.lib.devices.sprint.view.SprintHomeView;
import im.xingzhe.lib.devices.utils.DeviceVersionHelper;
import im.xingzhe.mvp.model.SprintHomeModelV2;
import im.xingzhe.mvp.model.XOSSGSprintServerFirmwareModel;
import im.xingzhe.service.AppSyncService;

import rx.functions.Action1;

public class SprintHomePresenter2 extends AbstractSprintHomePresenter {

    public SprintHomePresenter2(SprintHomeView view) {
        super(view, new SprintHomeModelV2(view.getContext()));
        // bindHomeModel receives the inherited sprintModel after the base constructor has run.
        bindHomeModel(sprintModel, view);
    }

    @Nullable
    @Override
    protected SprintFirmwareModel createSprintFirmwareModel() {
        // No generic Sprint firmware model is provided. Firmware comes only through
        // createXOSSFirmwareModel.
        return null;
    }

    @Nullable
    @Override
    protected SprintFirmwareModel createXOSSFirmwareModel(String model, String hw) {
        return new XOSSGSprintServerFirmwareModel(model, hw);
    }

    void bindHomeModel(SprintHomeModel model, final SprintHomeView homeView){
        model.subscribeSoftwareVersion(new Action1<String>() {
            @Override
            public void call(String s) {
                sw = s;
                connectDeviceIfNecessary();
                if (s != null){
                    DeviceVersionHelper.setLocalSoftwareVersion(homeView.getContext(), getAddress(), s);
                    homeView.setSoftware(s);
                }
            }
        });

        model.subscribeModel(new Action1<String>() {
            @Override
            public void call(String s) {
                // The class-qualified this is needed because bindHomeModel's parameter named model
                // hides the inherited field.
                SprintHomePresenter2.this.model = s;

                connectDeviceIfNecessary();
                // 远程获取最新的固件版本
                requestXossGFirmwareVersion(SprintHomePresenter2.this.model, hw);
                if (homeView != null) {
                    homeView.setModel(s);
                    if (s != null){
                        DeviceVersionHelper.setModelVersion(getContext(), getAddress(), s);
                    }
                }
            }
        });

        model.subscribeHardwareVersion(new Action1<String>() {
            @Override
            public void call(String s) {
                hw = s;
                // 远程获取最新的固件版本
                requestXossGFirmwareVersion(SprintHomePresenter2.this.model, s);
                if (homeView != null){
                    homeView.setHardware(s);
                    // Unlike the software and model values, the hardware value is saved without a
                    // null check.
                    DeviceVersionHelper.setHwVersion(
                            getContext(),
                            getAddress(),
                            SprintHomePresenter2.this.hw
                    );
                }
                connectDeviceIfNecessary();
            }
        });
    }


    @Override
    public void unboundDevice() {
        disconnectDeviceIfNecessary();
    }


    @Override
    public Context getContext() {
        // Returns null once the view is gone.
        return getView() != null ? getView().getContext() : null;
    }

    @Override
    public Bundle getArguments() {
        return null;
    }

    @Override
    public String getSyncManagerName() {
        return XossSyncManager.class.getName();
    }

    @Override
    public Class<? extends SyncService> getSyncService() {
        return AppSyncService.class;
    }
}
