/*
 * Builds the list of maps for one device by merging three map models: one bound to the device
 * address, one static and one server model. readFileList runs loadSprintMapsFromModels on the io
 * scheduler; notifyMaps then fills in display names, stores the top-level list as device files,
 * walks every nested map to set its status, and notifies listeners. All three models report
 * progress and status back through the Callback methods, which resolve an id to a DeviceFile
 * before forwarding it. release nulls the models, so it must be the last call made on the manager.
 */
package im.xingzhe.lib.devices.sprint.sync;

import android.content.Context;
import android.text.TextUtils;

import im.xingzhe.lib.devices.core.sync.AbstractSyncManager;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.sprint.XossDeviceController;
import im.xingzhe.lib.devices.sprint.entity.SprintMaps;
import im.xingzhe.lib.devices.sprint.model.SprintMapModel;
import im.xingzhe.lib.devices.sprint.model.impl.ServerSprintMapsModel;
import im.xingzhe.lib.devices.sprint.model.impl.SprintDeviceMapModel;
import im.xingzhe.lib.devices.sprint.model.impl.StaticSprintMapsModel;
import im.xingzhe.lib.devices.sprint.utils.DeviceControllerHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class SprintMapManager extends AbstractSyncManager implements SprintMapModel.Callback {

    /**
     * Model bound to the device address; its loadSprintMaps result is the list readFileList shows,
     * and its isSynced decides the synced status.
     */
    protected SprintMapModel sprintMapModel;
    /**
     * Static model, used for fallback names, getPath and as the last lookup source.
     */
    protected SprintMapModel staticMapModel;
    /**
     * Server model; its names take priority, and it holds the downloaded and downloading state of
     * each map.
     */
    protected SprintMapModel serverMapModel;
    protected XossDeviceController controller;
    private String address;
    /**
     * The load started by the latest readFileList; it is replaced on each call and cancelled by
     * release.
     */
    private Subscription requestMapsSub;

    /**
     * The models come from the overridable factory methods so a subclass can substitute its own,
     * and this manager registers as the callback of all three.
     */
    public SprintMapManager(Context context, String address) {
        controller = DeviceControllerHelper.getXossDeviceController(address);
        this.address = address;
        sprintMapModel = createSprintDeviceMapsModel(context, address);
        staticMapModel = createStaticSprintMapsModel(context);
        serverMapModel = createServerSprintMapsModel(context);
        sprintMapModel.setCallback(this);
        serverMapModel.setCallback(this);
        staticMapModel.setCallback(this);

    }

    protected SprintMapModel createSprintDeviceMapsModel(Context context, String address) {
        return new SprintDeviceMapModel(context, address);
    }

    protected SprintMapModel createStaticSprintMapsModel(Context context) {
        return new StaticSprintMapsModel(context);
    }

    protected SprintMapModel createServerSprintMapsModel(Context context) {
        return new ServerSprintMapsModel(context);
    }

    /**
     * While a sync runs, the cached file list is re-sent instead of reloading. Otherwise any
     * earlier request is cancelled so that only the newest result reaches listeners; there is no
     * observeOn, so the subscriber runs on the io thread.
     */
    @Override
    public void readFileList() {
        if (isSynchronising()) {
            notifyDeviceFiles(getDeviceFiles());
            return;
        }
        if (requestMapsSub != null && !requestMapsSub.isUnsubscribed()) {
            requestMapsSub.unsubscribe();
        }

        requestMapsSub = loadSprintMapsFromModels().subscribe(new Subscriber<List<SprintMaps>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A result arriving after cancellation is dropped; an error is reported to
                // listeners as a null list.
                if (isUnsubscribed()) {
                    return;
                }
                notifyMaps(null);
            }

            @Override
            public void onNext(List<SprintMaps> sprintMaps) {
                if (isUnsubscribed()) {
                    return;
                }
                notifyMaps(sprintMaps);
            }
        });
    }

    /**
     * A null list means the load failed and is passed on as null.
     */
    protected void notifyMaps(List<SprintMaps> maps) {
        if (maps != null) {

            //优先使用丰富的服务端信息
            for (SprintMaps sprintMaps : maps) {
                SprintMaps sm = serverMapModel.getSprintMapById(sprintMaps.getId());
                if (sm != null) {
                    sprintMaps.setName(sm.getName());
                    sprintMaps.setNameEn(sm.getNameEn());
                } else {
                    sm = staticMapModel.getSprintMapById(sprintMaps.getId());
                    if (sm != null) {
                        sprintMaps.setName(sm.getName());
                        sprintMaps.setNameEn(sm.getNameEn());
                    }
                }
            }
            // Only the top-level maps become the stored device files, but a status is set for
            // every map found by flattening the nested children.
            List<SprintMaps> expandSprintMaps = expandMaps(maps);
            ArrayList<DeviceFile> deviceFiles = new ArrayList<>(maps);
            setDeviceFiles(deviceFiles);

            initSprintMapsStatus(expandSprintMaps);
            notifyDeviceFiles(deviceFiles);
        } else {
            notifyDeviceFiles(null);
        }
    }

    /**
     * The static model is loaded first so its names are ready for notifyMaps, and its failure is
     * swallowed; a failure of the device model ends the stream with onError. The emitted list is
     * the device model's result.
     */
    protected Observable<List<SprintMaps>> loadSprintMapsFromModels() {
        return Observable.create(new Observable.OnSubscribe<List<SprintMaps>>() {
            @Override
            public void call(Subscriber<? super List<SprintMaps>> subscriber) {
                List<SprintMaps> sprintMaps;
                try {
                    staticMapModel.loadSprintMaps();
                } catch (Exception e) {
                    // a failure to load the static maps is ignored
                }
                try {
                    sprintMaps = sprintMapModel.loadSprintMaps();
                } catch (Exception e) {
                    subscriber.onError(e);
                    return;
                }
                // Skips emitting if the subscriber was cancelled while loading.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                subscriber.onNext(sprintMaps);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the map and its descendants as a flat list, or null for a null map or a depth of 0
     * or less. A map is included only when its URL is non-empty, as a copy holding name, English
     * name, id, size and version but no children. Because depth is decremented before each child
     * call, successive children get depth-1, depth-2 and so on.
     */
    public List<SprintMaps> getAvailableMaps(int depth, SprintMaps sprintMaps) {
        if (sprintMaps == null) {
            return null;
        }
        List<SprintMaps> sprintMapsList = null;
        if (depth > 0) {
            sprintMapsList = new ArrayList<>();
            List<SprintMaps> child = sprintMaps.getMaps();
            if (!TextUtils.isEmpty(sprintMaps.getUrl())) {
                sprintMapsList.add(new SprintMaps(sprintMaps.getName(),sprintMaps.getNameEn(), sprintMaps.getId(), sprintMaps.getSize(), sprintMaps.getVersion()));
            }
            if (child != null) {
                for (SprintMaps sprintMap : child) {
                    List<SprintMaps> sub = getAvailableMaps(--depth, sprintMap);
                    if (sub != null) {
                        sprintMapsList.addAll(sub);
                    }
                }
            }
        }
        return sprintMapsList;
    }

    /**
     * Integer.MAX_VALUE leaves the depth limit out of reach in practice, so every descendant with
     * a URL is collected.
     */
    private List<SprintMaps> expandMaps(List<SprintMaps> sprintMapsList) {
        if (sprintMapsList == null) {
            return null;
        }
        List<SprintMaps> expandSprintMaps = new ArrayList<>();
        for (SprintMaps sprintMaps: sprintMapsList) {
            List<SprintMaps> child = getAvailableMaps(Integer.MAX_VALUE, sprintMaps);
            if (child != null) {
                expandSprintMaps.addAll(child);
            }
        }
        return expandSprintMaps;
    }

    private void initSprintMapsStatus(List<SprintMaps> expandSprintMaps) {
        for (SprintMaps sprintMaps: expandSprintMaps) {
            updateMapsStatus(sprintMaps);
        }
    }

    /**
     * Status priority: downloaded on the phone (SYNCED if also on the device, else DOWNLOADED),
     * then DOWNLOADING, then SYNCED on the device alone. Otherwise NEED_UPGRADE is chosen when the
     * server version is lower than the device version, e.g. server 3 and device 5 gives
     * NEED_UPGRADE, while server 5 and device 3 gives NONE.
     */
    protected void updateMapsStatus(SprintMaps sprintMaps) {
        long id = sprintMaps.getId();
        DeviceFile deviceFile = getDeviceFileById(id);
        if (serverMapModel.isDownloaded(id)) {//已下载
            if (sprintMapModel.isSynced(id)) { //设备已同步
                updateStatus(id, DeviceFileStatus.STATUS_SYNCED.getStatus());
            } else { //设备未同步
                updateStatus(id, DeviceFileStatus.STATUS_DOWNLOADED.getStatus());
             }
        } else if (serverMapModel.isDownloading(id)) {//下载中
            updateStatus(id, DeviceFileStatus.STATUS_DOWNLOADING.getStatus());
        } else if (sprintMapModel.isSynced(id)) { //设备已同步
            updateStatus(id, DeviceFileStatus.STATUS_SYNCED.getStatus());
        } else {
            DeviceFileStatus status = DeviceFileStatus.STATUS_NONE;
            SprintMaps currentSprintMaps = sprintMapModel.getSprintMapById(id);
            SprintMaps onlineSprintMaps = serverMapModel.getSprintMapById(id);
            if (onlineSprintMaps != null) {
                if (currentSprintMaps != null) {
                    if (onlineSprintMaps.getVersion() < currentSprintMaps.getVersion()) {
                        status = DeviceFileStatus.STATUS_NEED_UPGRADE;
                    }
                }
            }
            updateStatus(id, status.getStatus());
        }
    }

    /**
     * Paths always come from the static model.
     */
    @Override
    public String getPath(long id) {
        return staticMapModel.getPath(id);
    }
    /**
     * Sync by path or deviceFile is not supported here; the sync subclass overrides onSync.
     */
    @Override
    public boolean sync(String path) {
        throw new UnsupportedOperationException("No impl");
    }

    @Override
    public boolean resync(DeviceFile deviceFile) {
        throw new UnsupportedOperationException("No impl");
    }

    /**
     * The controller may be null; the sync subclass nulls it in release.
     */
    @Override
    public void abort() {
        if (controller != null) {
            controller.abort();
        }
    }

    @Override
    public void delete(long mapId) {
        sprintMapModel.deleteById(mapId);
    }

    @Override
    public void abortAll() {

    }

    /**
     * Always false here, so readFileList in this class never takes the cached path.
     */
    @Override
    public boolean isSynchronising() {
        return false;
    }

    @Override
    public boolean isSynchronised(long mapId) {
        return sprintMapModel.isSynced(mapId);
    }

    @Override
    public boolean isSynchronisingWithMultiFiles() {
        return false;
    }

    /**
     * Name lookup order is device, server, static, then the superclass.
     */
    @Override
    protected DeviceFile getDeviceFileByName(String path) {
        SprintMaps sprintMaps = sprintMapModel.getSprintMapByName(path);
        if (sprintMaps == null) {
            sprintMaps = serverMapModel.getSprintMapByName(path);
        }
        if (sprintMaps == null) {
            sprintMaps = staticMapModel.getSprintMapByName(path);
        }
        if (sprintMaps == null) {
            return super.getDeviceFileByName(path);
        }
        return sprintMaps;
    }

    /**
     * Id lookup tries the server model first so the returned entry carries its richer names, then
     * the device model, the static model and the superclass.
     */
    @Override
    protected DeviceFile getDeviceFileById(long mapId) {
        SprintMaps sprintMaps = serverMapModel.getSprintMapById(mapId);
        if (sprintMaps == null) {
            sprintMaps = sprintMapModel.getSprintMapById(mapId);
        }
        if (sprintMaps == null) {
            sprintMaps = staticMapModel.getSprintMapById(mapId);
        }
        if (sprintMaps == null) {
            return super.getDeviceFileById(mapId);
        }
        return sprintMaps;
    }

    @Override
    protected boolean onSync(DeviceFile deviceFile) {
        return false;
    }

    /**
     * Model callbacks arrive with an id only, so it is resolved to a DeviceFile before listeners
     * are notified.
     */
    @Override
    public void onProgressUpdate(long id, float progress) {
        DeviceFile deviceFile = getDeviceFileById(id);
        notifyProgressUpdate(deviceFile, progress);
    }

    @Override
    public void onMapStatus(long id, int status) {
        DeviceFile deviceFile = getDeviceFileById(id);
        notifySyncStatus(deviceFile, status);
    }

    /**
     * The pending load is cancelled before the models are released so its subscriber cannot touch
     * them afterwards.
     */
    @Override
    public void release() {
        super.release();
        if (requestMapsSub != null && !requestMapsSub.isUnsubscribed()) {
            requestMapsSub.unsubscribe();
        }
        if (staticMapModel != null) {
            staticMapModel.release();
        }
        if (serverMapModel != null) {
            serverMapModel.release();
        }
        if (sprintMapModel != null) {
            sprintMapModel.release();
        }
        
        staticMapModel = null;
        serverMapModel = null;
        sprintMapModel = null;
    }
}
