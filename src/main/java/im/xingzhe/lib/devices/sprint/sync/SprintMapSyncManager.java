/*
 * Adds real syncing to the map manager: maps are listed from the server model with the static
 * model as fallback, and a sync downloads a map and then transfers it to the device. onSync starts
 * either the download or the transfer; a DOWNLOADED callback starts the transfer, and a SYNCED or
 * failure callback takes the next queued file via pop(). While a file is in progress,
 * isSynchronising is true, so readFileList re-sends the cached list. getSyncState reports NONE for
 * a map marked SYNCED that the device model does not hold.
 */
package im.xingzhe.lib.devices.sprint.sync;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.sprint.entity.SprintMaps;
import im.xingzhe.lib.devices.sprint.model.SprintMapModel;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SprintMapSyncManager extends SprintMapManager implements SprintMapModel.Callback{
    /**
     * File currently downloading or transferring; null when idle.
     */
    private DeviceFile currentDeviceFile;
    public SprintMapSyncManager(Context context, String address) {
        super(context, address);
    }

    /**
     * Emits the server list, or the static list when the server gives null or none. Server and
     * static failures are only logged and count as null, so both failing emits null. The device
     * model is loaded for its sync state, and its failure alone ends with onError. Gson serves
     * only the log lines.
     */
    @Override
    protected Observable<List<SprintMaps>> loadSprintMapsFromModels() {
        return Observable.create(new Observable.OnSubscribe<List<SprintMaps>>() {
            @Override
            public void call(Subscriber<? super List<SprintMaps>> subscriber) {
                List<SprintMaps> serverSprintMaps;
                List<SprintMaps> localSprintMaps;
                Gson gson = new Gson();
                try {
                    serverSprintMaps = serverMapModel.loadSprintMaps();
                } catch (Exception e) {
                    serverSprintMaps = null;
                    Log.d("loadSprintMapsFrom","serverSprintMaps"+e.getMessage());
                }
                try {
                    localSprintMaps = staticMapModel.loadSprintMaps();
                } catch (Exception e) {
                    localSprintMaps = null;
                    Log.d("loadSprintMapsFrom","localSprintMaps"+e.getMessage());
                }
                Log.d("loadSprintMapsFrom","serverSprintMaps: "+gson.toJson(serverSprintMaps));
                Log.d("loadSprintMapsFrom","localSprintMaps: "+gson.toJson(localSprintMaps));
                // fall back to the local maps when the server returns none
                if (serverSprintMaps == null || serverSprintMaps.isEmpty()) {
                    serverSprintMaps = localSprintMaps;
                }
                try {
                    sprintMapModel.loadSprintMaps();
                } catch (Exception e) {
                    subscriber.onError(e);
                    return;
                }
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                subscriber.onNext(serverSprintMaps);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public boolean isSynchronising() {
        return currentDeviceFile != null;
    }

    /**
     * The controller is dropped after the models are released.
     */
    @Override
    public void release() {
        super.release();
        controller = null;
    }

    /**
     * A disconnected device fails at once with SYNC_FAIL. A map already downloaded and on the
     * device returns false without becoming current. Otherwise it is transferred if downloaded or
     * downloaded first, and returning true marks it as in progress.
     */
    @Override
    protected boolean onSync(DeviceFile deviceFile) {
        if (!controller.isConnected()) {
            notifySyncStatus(deviceFile, DeviceFileStatus.STATUS_SYNC_FAIL.getStatus());
            return false;
        }
        long id = deviceFile.getId();
        if (serverMapModel.isDownloaded(id)) {
            if (isSynchronised(id)) {
                return false;
            }
            sprintMapModel.syncWithDevice(serverMapModel.getSprintMapById(deviceFile.getId()));
        } else {
            serverMapModel.downloadMapById(id);
        }
        currentDeviceFile = deviceFile;
        return true;
    }

    @Override
    public void onMapStatus(long id, int status) {
        // SYNCED and both failure statuses end the current file and move to the next queued one
        // before being forwarded.
        DeviceFileStatus deviceFileStatus = DeviceFileStatus.valueOf(status);
        switch (deviceFileStatus) {
            case STATUS_SYNCED:
            case STATUS_DOWNLOAD_FAIL:
            case STATUS_SYNC_FAIL:
                currentDeviceFile = pop();
                break;
            case STATUS_DOWNLOADED:
                // DOWNLOADED is only an intermediate step: it starts the device transfer and is
                // not forwarded to listeners.
                sprintMapModel.syncWithDevice(serverMapModel.getSprintMapById(id));
                return;
        }
        super.onMapStatus(id, status);
    }

    /**
     * If the stored state says SYNCED but the device model lacks the map, NONE is returned and
     * listeners are told of the change.
     */
    @Override
    public int getSyncState(long id) {
        int state = super.getSyncState(id);
        if (!isSynchronised(id))  {
            if (DeviceFileStatus.STATUS_SYNCED.getStatus() == state) {
                state = DeviceFileStatus.STATUS_NONE.getStatus();
                DeviceFile deviceFile = getDeviceFileById(id);
                if (deviceFile != null) {
                    notifySyncStatus(deviceFile, state);
                }
            }
        }
        return state;
    }
}
