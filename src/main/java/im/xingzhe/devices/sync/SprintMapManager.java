/*
 * Builds the list of maps for a Sprint device from three models: maps already on the device, maps
 * offered by the server and locally cached maps. readFileList loads the models on an RxJava IO
 * thread, and notifyMaps then turns the device model's maps into DeviceFile entries, taking names
 * from the server first and the local cache second, and sets a status for each map. Progress and
 * status callbacks from the models are passed on as notifications for the matching DeviceFile.
 * This class does not start syncs: onSync returns false, while sync and resync throw.
 */
package im.xingzhe.devices.sync;

import android.content.Context;

import im.xingzhe.devices.utils.XZDeviceHelper;
import im.xingzhe.lib.devices.core.sync.AbstractSyncManager;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.sprint.XossDeviceController;
import im.xingzhe.lib.devices.sprint.entity.SprintMaps;
import im.xingzhe.lib.devices.sprint.model.SprintMapModel;
import im.xingzhe.lib.devices.sprint.model.impl.ServerSprintMapsModel;
import im.xingzhe.lib.devices.sprint.model.impl.SprintDeviceMapModel;
import im.xingzhe.lib.devices.sprint.model.impl.StaticSprintMapsModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class SprintMapManager extends AbstractSyncManager implements SprintMapModel.Callback {

    protected XossDeviceController controller;

    protected SprintMapModel sprintMapModel;    // 设备已存在地图列表
    protected SprintMapModel serverMapModel;    // 服务器可更新地图列表
    protected SprintMapModel staticMapModel;    // 本地可更新地图列表

    /**
     * The pending map-list load. It is replaced on each readFileList and unsubscribed in release,
     * so a stale result is not delivered.
     */
    private Subscription requestMapsSub;
    private String address;

    public SprintMapManager(Context context, String address) {
        controller = XZDeviceHelper.getSprintController(address);
        this.address = address;
        sprintMapModel = new SprintDeviceMapModel(context, address);
        staticMapModel = new StaticSprintMapsModel(context);    // 本地缓存地图
        serverMapModel = new ServerSprintMapsModel(context);    // 服务器可同步地图

        sprintMapModel.setCallback(this);
        serverMapModel.setCallback(this);
        staticMapModel.setCallback(this);
    }

    @Override
    public void readFileList() {
        // While a sync runs, the cached list is sent again instead of being reloaded. In this
        // class isSynchronising() returns false, so only subclasses that override it reach this
        // branch.
        if (isSynchronising()) {
            notifyDeviceFiles(getDeviceFiles());
        } else {
            // Cancels an earlier load so that only the newest result reaches notifyMaps.
            if (requestMapsSub != null && !requestMapsSub.isUnsubscribed()) {
                requestMapsSub.unsubscribe();
            }

            requestMapsSub = loadSprintMapsFromModels()
                    .subscribe(new Subscriber<List<SprintMaps>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed load reports a null list, which notifyMaps passes on as
                            // null device files.
                            if (!isUnsubscribed()) {
                                notifyMaps(null);
                            }
                        }

                        @Override
                        public void onNext(List<SprintMaps> sprintMaps) {
                            if (!isUnsubscribed()) {
                                notifyMaps(sprintMaps);
                            }
                        }
                    });
        }
    }

    @Override
    protected boolean onSync(DeviceFile deviceFile) {
        // This class only lists maps, so a request to start a sync is refused by returning false.
        return false;
    }

    @Override
    public boolean isSynchronised(long fileId) {
        return sprintMapModel.isSynced(fileId);
    }


    @Override
    public void abort() {
        if (controller != null) {
            controller.abort();
        }
    }

    @Override
    public void abortAll() {
        abort();
    }

    @Override
    public boolean sync(String file) {
        throw new UnsupportedOperationException("No impl");
    }

    @Override
    public boolean resync(DeviceFile deviceFile) {
        throw new UnsupportedOperationException("No impl");
    }

    @Override
    public String getPath(long fileId) {
        // Paths come from the local static model.
        return staticMapModel.getPath(fileId);
    }

    @Override
    public boolean isSynchronising() {
        return false;
    }

    @Override
    public boolean isSynchronisingWithMultiFiles() {
        return false;
    }

    @Override
    public void onProgressUpdate(long mapId, float progress) {
        // Model callbacks for a map id become notifications for the DeviceFile with that id.
        notifyProgressUpdate(getDeviceFileById(mapId), progress);
    }

    @Override
    public void onMapStatus(long mapId, int status) {
        notifySyncStatus(getDeviceFileById(mapId), status);
    }

    protected Observable<List<SprintMaps>> loadSprintMapsFromModels() {
        return Observable.create(new Observable.OnSubscribe<List<SprintMaps>>() {
            @Override
            public void call(Subscriber<? super List<SprintMaps>> subscriber) {
                // Server failures are swallowed, so the list can still be built from the local and
                // device models. A failure in either of those ends the stream with onError.
                try {
                    serverMapModel.loadSprintMaps();
                } catch (Exception e) {
                }
                try {
                    staticMapModel.loadSprintMaps();
                    sprintMapModel.loadSprintMaps();
                } catch (Exception e) {
                    subscriber.onError(e);
                    return;
                }
                if (!subscriber.isUnsubscribed()) {
                    // Emits the device model's maps, not the server list.
                    subscriber.onNext(sprintMapModel.getSprintMaps());
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void delete(long fileId) {
        sprintMapModel.deleteById(fileId);
    }

    @Override
    public void release() {
        // Unsubscribing first makes the subscriber's isUnsubscribed checks skip notifyMaps once
        // the models below are released.
        if (requestMapsSub != null && !requestMapsSub.isUnsubscribed()) {
            requestMapsSub.unsubscribe();
        }
        super.release();
        if (staticMapModel != null) {
            staticMapModel.release();
        }
        if (serverMapModel != null) {
            serverMapModel.release();
        }
        if (sprintMapModel != null) {
            sprintMapModel.release();
        }
        // After these fields are nulled, methods that use the models must not be called.
        staticMapModel = null;
        serverMapModel = null;
        sprintMapModel = null;
    }

    // 地图名称优先取服务器数据，其次取本地数据
    protected void notifyMaps(List<SprintMaps> sprintMaps) {
        if (sprintMaps != null) {
            List<SprintMaps> availableMaps = new ArrayList<>();
            // Each entry is expanded through getAvailableMaps and the results are joined; a null
            // result adds nothing.
            for (SprintMaps maps : sprintMaps) {
                List<SprintMaps> mapsList =
                        sprintMapModel.getAvailableMaps(Integer.MAX_VALUE, maps);
                if (mapsList != null) {
                    availableMaps.addAll(mapsList);
                }
            }

            List<DeviceFile> deviceFiles = new ArrayList<>();
            SprintMaps maps;
            DeviceFile deviceFile;
            for (SprintMaps map : availableMaps) {
                // Names are looked up in the server model first, then in the static model. If
                // neither knows the id, the map keeps its own name.
                maps = serverMapModel.getSprintMapById(map.getId());
                if (maps != null) {
                    map.setName(maps.getName());
                } else {
                    maps = staticMapModel.getSprintMapById(map.getId());
                    if (maps != null) {
                        map.setName(maps.getName());
                    }
                }

                deviceFile = new DeviceFile();
                deviceFile.setId(map.getId());
                deviceFile.setVersion(map.getVersion());
                deviceFile.setName(map.getName());
                deviceFile.setSize(map.getSize());
                deviceFiles.add(deviceFile);
            }
            // The list is stored before statuses are set and before listeners are notified.
            setDeviceFiles(deviceFiles);

            initSprintMapsStatus(availableMaps);
            notifyDeviceFiles(deviceFiles);
        } else {
            notifyDeviceFiles(null);
        }
    }

    /**
     * Status rules, checked in order: a map downloaded locally is SYNCED if the device has it,
     * else DOWNLOADED; a map being downloaded is DOWNLOADING; a map on the device is SYNCED;
     * anything else is NONE, unless both models know the map and the device version is lower.
     */
    protected void updateMapsStatus(SprintMaps sprintMaps) {
        long mapId = sprintMaps.getId();
        getDeviceFileById(mapId);
        // 已下载至本地
        if (serverMapModel.isDownloaded(mapId)) {
            if (sprintMapModel.isSynced(mapId)) {
                updateStatus(mapId, DeviceFileStatus.STATUS_SYNCED.getStatus());
            } else {
                updateStatus(mapId, DeviceFileStatus.STATUS_DOWNLOADED.getStatus());
            }
            // 下载中
        } else if (serverMapModel.isDownloading(mapId)) {
            updateStatus(mapId, DeviceFileStatus.STATUS_DOWNLOADING.getStatus());

            // 已同步
        } else if (sprintMapModel.isSynced(mapId)) {
            updateStatus(mapId, DeviceFileStatus.STATUS_SYNCED.getStatus());
        } else {
            DeviceFileStatus status = DeviceFileStatus.STATUS_NONE;
            SprintMaps serverMaps = serverMapModel.getSprintMapById(mapId);
            SprintMaps deviceMaps = sprintMapModel.getSprintMapById(mapId);
            // For example, device version 3 and server version 5 give NEED_UPGRADE, while equal
            // versions or a map missing from either model give NONE.
            if (deviceMaps != null && serverMaps != null
                    && deviceMaps.getVersion() < serverMaps.getVersion()) {
                status = DeviceFileStatus.STATUS_NEED_UPGRADE;
            }
            updateStatus(mapId, status.getStatus());
        }
    }

    private void initSprintMapsStatus(List<SprintMaps> sprintMaps) {
        for (SprintMaps maps : sprintMaps) {
            updateMapsStatus(maps);
        }
    }

}
