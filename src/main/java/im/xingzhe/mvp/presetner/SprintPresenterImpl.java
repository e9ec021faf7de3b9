/*
 * Presenter for a Sprint device home screen. It builds a home model from the view's context, hands
 * it to the base presenter, then subscribes to the model's software, model and hardware version
 * streams. Each callback stores the value in an inherited field, calls connectDeviceIfNecessary,
 * and sends the value to the view and to DeviceVersionHelper, keyed by the device address.
 * Overrides supply the firmware models, the sync service class and the sync manager name.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;
import android.os.Bundle;

import im.xingzhe.devices.sync.XZSprintHistorySyncManager;
import im.xingzhe.lib.devices.core.sync.SyncService;
import im.xingzhe.lib.devices.sprint.model.SprintFirmwareModel;
import im.xingzhe.lib.devices.sprint.model.SprintHomeModel;
import im.xingzhe.lib.devices.sprint.presenter.impl.AbstractSprintHomePresenter;
import im.xingzhe.lib.devices.sprint.view.SprintHomeView;
import im.xingzhe.lib.devices.utils.DeviceVersionHelper;
import im.xingzhe.mvp.model.SprintServerFirmwareModel;
import im.xingzhe.mvp.model.XOSSSprintServerFirmwareModel;
import im.xingzhe.mvp.model.XZSprintHomeModel;
import im.xingzhe.service.AppSyncService;

import rx.functions.Action1;

public class SprintPresenterImpl extends AbstractSprintHomePresenter {
    public SprintPresenterImpl(SprintHomeView sprintHomeView) {
        super(sprintHomeView, new XZSprintHomeModel(sprintHomeView.getContext()));
        // Subscriptions are attached only after super returns, using the inherited sprintModel
        // field.
        initSprintSubscriber(sprintModel, sprintHomeView);
    }

    @Override
    public Bundle getArguments() {
        return null;
    }

    @Override
    public Context getContext() {
        // Returns null once the view is gone, so callers must handle a null context.
        return getView() != null ? getView().getContext() : null;
    }

    @Override
    public String getSyncManagerName() {
        return XZSprintHistorySyncManager.class.getName();
    }

    void initSprintSubscriber(final SprintHomeModel sprintModel, final SprintHomeView view) {
        sprintModel.subscribeSoftwareVersion(new Action1<String>() {
            @Override
            public void call(String s) {
                // The field is overwritten even with null. Only a non-null version is persisted
                // and shown, but the newest-firmware request runs with whatever value arrived,
                // null included.
                sw = s;
                connectDeviceIfNecessary();
                if (s != null) {
                    DeviceVersionHelper.setLocalSoftwareVersion(view.getContext(),
                            getAddress(), s);
                    view.setSoftware(s);
                }
                requestNewestFirmwareVersion(s);
            }
        });

        sprintModel.subscribeModel(new Action1<String>() {
            @Override
            public void call(String s) {
                model = s;
                connectDeviceIfNecessary();
                // The view receives null model values too, while only a non-null model is
                // persisted.
                if (view != null) {
                    view.setModel(s);
                    if (s != null) {
                        DeviceVersionHelper.setModelVersion(getContext(), getAddress(),
                                s);
                    }
                }
            }
        });
        sprintModel.subscribeHardwareVersion(new Action1<String>() {
            @Override
            public void call(String s) {
                hw = s;
                if (view != null) {
                    // Unlike the other two callbacks, the hardware version is persisted even when
                    // null. The connect call comes after the view update here.
                    view.setHardware(s);
                    DeviceVersionHelper.setHwVersion(getContext(), getAddress(),
                            hw);
                }
                connectDeviceIfNecessary();
            }
        });
    }

    @Override
    protected SprintFirmwareModel createSprintFirmwareModel() {
        return new SprintServerFirmwareModel();
    }

    @Override
    public void unboundDevice() {
    }
    @Override
    public Class<? extends SyncService> getSyncService() {
        return AppSyncService.class;
    }

    @Override
    protected SprintFirmwareModel createXOSSFirmwareModel(String model, String hw) {
        // Both arguments are ignored; the same firmware model type is returned for every model and
        // hardware pair.
        return new XOSSSprintServerFirmwareModel();
    }

}
