/*
 * Specializes the shared sprint home presenter for this app. It is built on a SprintHomeModelV2,
 * supplies server firmware models, and names the app's sync service and history sync manager. The
 * constructor subscribes to the model's software, model-name and hardware streams. Each update is
 * stored in presenter state (sw, model, hw), shown in the view, saved per device address through
 * DeviceVersionHelper, and followed by connectDeviceIfNecessary. Software updates also start a
 * newest-firmware lookup.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import im.xingzhe.lib.devices.core.sync.SyncService;
import im.xingzhe.lib.devices.sprint.model.SprintFirmwareModel;
import im.xingzhe.lib.devices.sprint.model.SprintHomeModel;
import im.xingzhe.lib.devices.sprint.presenter.impl.AbstractSprintHomePresenter;
import im.xingzhe.lib.devices.sprint.view.SprintHomeView;
import im.xingzhe.lib.devices.utils.DeviceVersionHelper;
import im.xingzhe.mvp.model.SprintServerFirmwareModel;
import im.xingzhe.mvp.model.SprintHomeModelV2;
import im.xingzhe.mvp.model.XOSSSprintServerFirmwareModel;
import im.xingzhe.devices.sync.SprintHistorySyncManager;
import im.xingzhe.service.AppSyncService;

import rx.functions.Action1;

public class SprintHomePresenterImpl extends AbstractSprintHomePresenter {

    public SprintHomePresenterImpl(final SprintHomeView view) {
        super(view, new SprintHomeModelV2(view.getContext()));
        // sprintModel is the model that super has just stored, so binding has to come after the
        // super call.
        bindSprintModel(sprintModel, view);
    }

    @Override
    public Bundle getArguments() {
        return null;
    }

    @Nullable
    @Override
    protected SprintFirmwareModel createSprintFirmwareModel() {
        return new SprintServerFirmwareModel();
    }

    @Nullable
    @Override
    protected SprintFirmwareModel createXOSSFirmwareModel(String model, String hardware) {
        // The model and hardware arguments are ignored, so every XOSS device gets the same
        // firmware model type.
        return new XOSSSprintServerFirmwareModel();
    }

    void bindSprintModel(final SprintHomeModel model, final SprintHomeView view){
        model.subscribeSoftwareVersion(new Action1<String>() {
            @Override
            public void call(String version) {
                // The field is updated before connectDeviceIfNecessary runs, and even when the
                // version is null.
                sw = version;

                connectDeviceIfNecessary();

                if (version != null) {
                    DeviceVersionHelper.setLocalSoftwareVersion(view.getContext(), getAddress(), version);
                    view.setSoftware(version);
                }

                // This runs for null versions too, in which case requestNewestFirmwareVersion
                // receives null.
                requestNewestFirmwareVersion(version);
            }
        });

        model.subscribeModel(new Action1<String>() {
            @Override
            public void call(String s) {
                // The qualified this is needed because the parameter named model in
                // bindSprintModel shadows the inherited field.
                SprintHomePresenterImpl.this.model = s;
                connectDeviceIfNecessary();
                if (view != null) {
                    view.setModel(s);
                    if (s != null) {
                        // This uses getContext(), which goes through getView(), rather than the
                        // captured view.
                        DeviceVersionHelper.setModelVersion(getContext(), getAddress(), s);
                    }
                }
            }
        });

        model.subscribeHardwareVersion(new Action1<String>() {
            @Override
            public void call(String v) {
                hw = v;
                if(view!=null) {
                    view.setHardware(hw);
                    // Unlike software and model, the hardware version is saved even when it is
                    // null.
                    DeviceVersionHelper.setHwVersion(getContext(), getAddress(), hw);
                }
                connectDeviceIfNecessary();
            }
        });
    }

    @Override
    public Context getContext() {
        SprintHomeView view = getView();
        if (view != null) {
            return view.getContext();
        }
        // When the view has been detached, callers receive a null Context.
        return null;
    }

    @Override
    public Class<? extends SyncService> getSyncService() {
        return AppSyncService.class;
    }

    @Override
    public String getSyncManagerName() {
        // The manager is identified by its fully qualified class name string, not by a class
        // reference.
        return SprintHistorySyncManager.class.getName();
    }

    @Override
    public void unboundDevice(){
    }
}
