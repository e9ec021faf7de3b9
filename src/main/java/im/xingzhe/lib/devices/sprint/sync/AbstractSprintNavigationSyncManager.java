/*
 * Offers routes that are not yet on a device as sync files, and uploads them on request.
 * Subclasses supply two models, one for the device's routes and one local. readFileList loads the
 * device routes, and any outcome of that load triggers the local load. The local list, minus
 * routes the device already has, becomes the file list. onSync checks the id, the saved file and
 * the controller, then asks the local model to upload. Status and progress from the local model
 * are matched back to listed files by id or name.
 */
package im.xingzhe.lib.devices.sprint.sync;

import android.util.Pair;

import im.xingzhe.lib.devices.core.sync.AbstractSyncManager;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.lib.devices.sprint.XossDevice;
import im.xingzhe.lib.devices.sprint.XossDeviceController;
import im.xingzhe.lib.devices.sprint.entity.SprintNav;
import im.xingzhe.lib.devices.sprint.model.SprintNavigationModel;
import im.xingzhe.lib.devices.sprint.utils.DeviceControllerHelper;
import im.xingzhe.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public abstract class AbstractSprintNavigationSyncManager extends AbstractSyncManager {

    private String address;
    private SprintNavigationModel localModel;
    private SprintNavigationModel deviceNavigationModel;

    public AbstractSprintNavigationSyncManager(String address) {
        this.address = address;
        // Both factories run while this constructor executes, before any subclass fields are set,
        // so implementations must not depend on them.
        localModel = createLocalSprintNavigationModel();
        localModel.setAddress(address);
        deviceNavigationModel = createSprintDeviceNavigationModel(address);

        // Success or error, the device result only triggers the local load; the device model's own
        // data is used later through isExists.
        deviceNavigationModel.subscribeDorrorix(new Subscriber<List<SprintNav>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                localModel.loadNavigation();
            }

            @Override
            public void onNext(List<SprintNav> sprintNavs) {
                localModel.loadNavigation();
            }
        });

        localModel.subscribeDorrorix(new Subscriber<List<SprintNav>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A local load failure is reported as a null list.
                notifyDeviceFiles(null);
            }

            @Override
            public void onNext(List<SprintNav> sprintNavs) {
                // Routes already on the device are dropped by dorrorixToDeviceFiles before the
                // list is stored.
                List<DeviceFile> deviceFiles = dorrorixToDeviceFiles(sprintNavs);
                setDeviceFiles(deviceFiles);
                // Listeners get a copy, so changes they make do not reach the stored list.
                notifyDeviceFiles(new ArrayList<>(deviceFiles));
            }
        });
        localModel.subscribeNavigationStatus(new Subscriber<Pair<Long, Integer>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Pair<Long, Integer> onDelete) {
                // The first value is a server id, which is also the file id, so the status can be
                // matched with getDeviceFileById. The status code is forwarded unchanged.
                long serverId = onDelete.first;
                int status = onDelete.second;
                DeviceFile deviceFile = getDeviceFileById(serverId);
                if (deviceFile != null) {
                    notifySyncStatus(deviceFile, status);
                }
            }
        });
        localModel.subscribeProgressUpdate(new Subscriber<Pair<String, Float>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Pair<String, Float> pair) {
                if (pair == null) {
                    return;
                }
                String fileName = pair.first;
                float progress = pair.second;
                // Progress is matched by file name, which must end in .ro, as getDeviceFileByName
                // requires.
                DeviceFile deviceFile = getDeviceFileByName(fileName);
                if (deviceFile != null) {
                    notifyProgressUpdate(deviceFile, progress);
                }
            }
        });
    }

   /**
    * Called from the constructor; the returned model supplies the device's route list and the
    * isExists check.
    */
   protected abstract SprintNavigationModel createSprintDeviceNavigationModel(String address);


    /**
     * Called from the constructor; the returned model loads routes, uploads them and reports
     * status and progress.
     */
    protected abstract SprintNavigationModel createLocalSprintNavigationModel();



    /**
     * Routes the device already has are skipped. Each remaining route becomes a file with id =
     * server id and name "<id>.ro", which is the suffix getDeviceFileByName requires. Its path is
     * where the route's converted file is saved, so a listed route can be synced by id.
     */
    private List<DeviceFile> dorrorixToDeviceFiles(List<SprintNav> sprintNavList) {
        List<DeviceFile> deviceFiles = new ArrayList<>();
        for (SprintNav sprintNav : sprintNavList) {
            // isExists consults the device model as loaded by readFileList.
            if (deviceNavigationModel.isExists(sprintNav.getNavServerId())) {
                continue;
            }
            FitDeviceFile source = new FitDeviceFile();
            source.setId(sprintNav.getNavServerId());
            source.setName(sprintNav.getNavServerId() + ".ro");
            source.setPath(FileUtils2.buildExternalDirectoryPath("dorrorix/direction/sprint/") + source.getName());
            deviceFiles.add(source);
        }
        return deviceFiles;
    }

    @Override
    protected boolean onSync(DeviceFile deviceFile) {
        // Each case rejected below is reported as a sync failure, which also clears the pending
        // queue in notifySyncStatus.
        if (deviceFile == null) {
            return false;
        }

        long serverId = deviceFile.getId();
        // A non-positive id cannot name a server route.
        if (serverId <= 0) {
            notifySyncStatus(deviceFile, DeviceFileStatus.STATUS_SYNC_FAIL.getStatus());
            return false;
        }
        String path = deviceFile.getPath();
        File file = path != null ? new File(path) : null;
        if (file == null || !file.exists()) {
            notifySyncStatus(deviceFile, DeviceFileStatus.STATUS_SYNC_FAIL.getStatus());
            return false;
        }
        // The controller is looked up at sync time, so the check reflects what
        // DeviceControllerHelper returns now for this address.
        XossDeviceController controller = DeviceControllerHelper.getXossDeviceController(address);
        if (controller == null || !(controller instanceof XossDevice)) {
            notifySyncStatus(deviceFile, DeviceFileStatus.STATUS_SYNC_FAIL.getStatus());
            return false;
        }
        // Returning true means the upload was started. Its result arrives through the local
        // model's status and progress subscriptions.
        localModel.upload(path);
        return true;
    }

    @Override
    public void abort() {
        if (localModel != null) {
            localModel.abort();
        }
    }

    @Override
    public void release() {
        super.release();
        if (localModel != null) {
            localModel.release();
        }
        if (deviceNavigationModel != null) {
            deviceNavigationModel.release();
        }
    }

    /**
     * Queued files are not cleared here, and delete by id does nothing for this manager.
     */
    @Override
    public void abortAll() {
    }

    @Override
    public void delete(long id) {
    }

    @Override
    protected DeviceFile getDeviceFileByName(String fileName) {
        if (fileName == null || !fileName.endsWith(".ro")) {
            return null;
        }
        return super.getDeviceFileByName(fileName);
    }

    @Override
    public boolean isSynchronisingWithMultiFiles() {
        return false;
    }

    @Override
    protected void notifySyncStatus(DeviceFile deviceFile, int statusCode, String statusMessage, boolean interrupt) {
        super.notifySyncStatus(deviceFile, statusCode, statusMessage, interrupt);
        DeviceFileStatus status = DeviceFileStatus.valueOf(statusCode);
        // After the base class handles the status, a success calls pop() and a failure drops every
        // pending file, so one failed route ends the batch.
        switch (status) {
            case STATUS_SYNCED:
                pop();
                break;
            case STATUS_SYNC_FAIL:
                clearPendingFiles();
                break;
            default:
                break;
        }
    }

    @Override
    public void readFileList() {
        // Starts the chain: device load, then local load, then the filtered file list.
        deviceNavigationModel.loadNavigation();
    }

    @Override
    public boolean sync(String path) {
        return false;
    }

    @Override
    public boolean resync(DeviceFile deviceFile) {
        return false;
    }

    @Override
    public String getPath(long id) {
        // Returns the saved path of a listed route, or null for an id not in the list.
        DeviceFile deviceFile = getDeviceFileById(id);
        if (deviceFile != null) {
            return deviceFile.getPath();
        }
        return null;
    }

    @Override
    public boolean isSynchronised(long id) {
        // No route counts as already synchronised by id.
        return false;
    }
}
