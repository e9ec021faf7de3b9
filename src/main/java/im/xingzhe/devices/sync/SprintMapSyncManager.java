/*
 * Adds map syncing to SprintMapManager, one map at a time. onSync downloads a map from the server
 * if needed and then pushes it to the device, and onMapStatus chains those steps as the model
 * callbacks arrive. currentDeviceFile marks the map in progress, and when it ends, pop() supplies
 * the next one. Listing here emits the server's map list rather than the device's.
 */
package im.xingzhe.devices.sync;

import android.content.Context;

import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.sprint.entity.SprintMaps;
import im.xingzhe.lib.devices.sprint.model.SprintMapModel;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SprintMapSyncManager extends SprintMapManager implements SprintMapModel.Callback {

    private DeviceFile currentDeviceFile;

    public SprintMapSyncManager(Context context, String address) {
        super(context, address);
    }

    @Override
    protected Observable<List<SprintMaps>> loadSprintMapsFromModels() {
        return Observable.create(new Observable.OnSubscribe<List<SprintMaps>>() {
            @Override
            public void call(Subscriber<? super List<SprintMaps>> subscriber) {
                // Unlike the parent, a server failure ends the load with onError, and the static
                // model is not loaded.
                try {
                    serverMapModel.loadSprintMaps();
                } catch (Exception e) {
                    subscriber.onError(e);
                    return;
                }
                try {
                    sprintMapModel.loadSprintMaps();
                } catch (Exception e) {
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(serverMapModel.getSprintMaps());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public boolean isSynchronising() {
        return currentDeviceFile != null;
    }

    @Override
    protected boolean onSync(DeviceFile deviceFile) {
        boolean result = false;
        if (!controller.isConnected()) {// 启动同步之前，判断连接状态
            notifySyncStatus(deviceFile, DeviceFileStatus.STATUS_SYNC_FAIL.getStatus());
        } else {
            long mapId = deviceFile.getId();
            // 已下载至本地，直接同步
            if (serverMapModel.isDownloaded(mapId)) {
                // If the map is already on the device, this returns false and leaves
                // currentDeviceFile unchanged.
                if (isSynchronised(mapId)) {
                    // 已同步地图，异常情况
                    return result;
                }
                sprintMapModel.syncWithDevice(serverMapModel.getSprintMapById(deviceFile.getId()));
            } else { // 同步前先下载地图
                serverMapModel.downloadMapById(mapId);
            }
            // Set on both paths, so isSynchronising() reports true until a final status replaces
            // it.
            currentDeviceFile = deviceFile;
            result = true;
        }
        return result;
    }

    @Override
    public void onMapStatus(long mapId, int status) {
        DeviceFileStatus fileStatus = DeviceFileStatus.valueOf(status);
        switch (fileStatus) {
            // 地图下载完成，同步至设备
            case STATUS_DOWNLOADED:
                sprintMapModel.syncWithDevice(serverMapModel.getSprintMapById(mapId));
                break;
            case STATUS_SYNCED:
            case STATUS_DOWNLOAD_FAIL:
            case STATUS_SYNC_FAIL:
                // Final outcomes take the next file from pop() and fall through into default, so
                // the status is still reported.
                currentDeviceFile = pop();
            default:
                super.onMapStatus(mapId, status);
                break;
        }
    }

    @Override
    public void release() {
        super.release();
        controller = null;
    }
}
