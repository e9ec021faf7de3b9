/*
 * Backs a device home screen: it receives sync callbacks as a DeviceSyncListener and exposes
 * connection state, battery, firmware, record counts and the file being synced to bound views.
 * onReadFile stores the full file list and builds the set of files with no local copy, plus a
 * snapshot of that set. onSyncStatus then marks syncing, finds the file in the snapshot to show
 * its name and position, and removes synced files from the live set so the unsynced count drops.
 * After each file, whether syncing continues is asked of SprintSyncStatus for the address given to
 * setAddress.
 */
package im.xingzhe.databinding.sprint;

import androidx.collection.LongSparseArray;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.devices.sync.SprintSyncStatus;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.core.sync.DeviceSyncListener;
import im.xingzhe.util.text.TextFormatUtils;

import java.io.File;
import java.util.List;

public class SprintHomeViewModel extends BaseObservable implements DeviceSyncListener {

    private String address;

    private Integer duration;

    private Integer battery;

    private Integer progress;

    private Integer syncIndex;

    /**
     * Raw device state code; 1 reads as connecting, 2 or 8 as connected.
     */
    private Integer deviceStatus;

    private String syncStatus;

    private String currentFileName;

    private String firmwareVersion;

    private String navigationName;

    private Boolean needUpgrade;

    private Boolean syncing;

    private Boolean showAboutSprintFlag;

    /**
     * Full list from the last accepted onReadFile; its order gives the 1-based sync index.
     */
    private List<DeviceFile> deviceFiles;

    /**
     * Live set of files without a local copy, keyed by file id; entries are removed as files
     * finish syncing.
     */
    private LongSparseArray<DeviceFile> unsyncedDeviceFiles;

    /**
     * Copy taken when the live set is assigned and never shrunk, so setSyncFileId can still find
     * files already removed from the live set.
     */
    private LongSparseArray<DeviceFile> unsyncedFilesSnapshot;

    @Bindable
    public Integer getBattery() {
        return battery;
    }

    @Bindable
    public Boolean getConnected() {
        return deviceStatus == 2 || deviceStatus == 8 ? Boolean.TRUE : Boolean.FALSE;
    }

    @Bindable
    public Boolean getConnecting() {
        return deviceStatus == 1 ? Boolean.TRUE : Boolean.FALSE;
    }

    @Bindable
    public String getCurrentFileName() {
        return TextFormatUtils.isEmptyOrNull(currentFileName) ? "" : currentFileName;
    }

    @Bindable
    public Integer getDuration() {
        return duration;
    }

    @Bindable
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    @Bindable
    public String getNavigationName() {
        return navigationName;
    }

    @Bindable
    public Boolean getNeedUpgrade() {
        // A null flag counts as false.
        return needUpgrade != null && needUpgrade;
    }

    @Bindable
    public Integer getProgress() {
        return progress;
    }

    @Bindable
    public Boolean getShowAboutSprintFlag() {
        return showAboutSprintFlag;
    }

    @Bindable
    public Integer getSyncIndex() {
        return syncIndex;
    }

    @Bindable
    public String getSyncStatus() {
        return syncStatus;
    }

    @Bindable
    public Boolean getSyncing() {
        return syncing;
    }

    @Bindable
    public Integer getTotalRecords() {
        // 0 before any list has been read.
        return deviceFiles != null ? deviceFiles.size() : 0;
    }

    @Bindable
    public Integer getUnsyncedRecords() {
        // -1 before any list has been read, which keeps "not known yet" apart from "none left",
        // which is 0.
        return unsyncedDeviceFiles != null ? unsyncedDeviceFiles.size() : -1;
    }

    @Override
    public void onDeviceStatus(byte b) { }

    @Override
    public void onProgressUpdate(DeviceFile deviceFile, float percent) {
        // Truncates, so 99.7 shows as 99.
        progress = (int) percent;
        notifyPropertyChanged(173);
    }

    @Override
    public void onReadFile(List<DeviceFile> list) {
        // A new list is ignored during a sync. This keeps the list and snapshot that the current
        // name and index come from from being replaced mid-run. No sync status yet counts as not
        // syncing.
        if (Boolean.TRUE.equals(getSyncing()) || list == null) {
            return;
        }

        // A file counts as unsynced only when it has a path and nothing exists there; a null path
        // leaves it out of the set.
        LongSparseArray<DeviceFile> unsyncedDeviceFiles = new LongSparseArray<>();
        for (DeviceFile deviceFile : list) {
            String path = deviceFile.getPath();
            if (path != null && !new File(path).exists()) {
                unsyncedDeviceFiles.put(deviceFile.getId(), deviceFile);
            }
        }

        setDeviceFiles(list);
        setUnsyncedDeviceFiles(unsyncedDeviceFiles);
    }

    @Override
    public void onSyncStatus(DeviceFile deviceFile, int i, String s) {
        DeviceFileStatus status = DeviceFileStatus.valueOf(i);
        // Only the syncing, synced and failed states change anything; other states fall through
        // untouched.
        switch(status) {
            case STATUS_SYNCING:
                setSyncing(true);
                setSyncFileId(deviceFile.getId());
                setSyncStatus(App.getContext().getString(R.string.str_sync_import_data));
                break;
            case STATUS_SYNCED:
                // Whether syncing stays true after a file is decided by SprintSyncStatus for this
                // device address, not by this file's own result.
                setSyncing(SprintSyncStatus.isSyncWithSprintHistory(address));
                // Removing the id lowers getUnsyncedRecords while the snapshot keeps the file for
                // name lookups.
                removeUnsycnedDeviceFileForKey(deviceFile.getId());
                break;
            case STATUS_SYNC_FAIL:
                setSyncing(SprintSyncStatus.isSyncWithSprintHistory(address));
                break;
        }

    }

    /**
     * Does nothing before the first list arrives; a key that is absent leaves the set unchanged
     * but still notifies.
     */
    public void removeUnsycnedDeviceFileForKey(long key) {
        if (unsyncedDeviceFiles != null) {
            unsyncedDeviceFiles.remove(key);
            notifyPropertyChanged(253);
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Bindable
    public void setBattery(Integer battery) {
        this.battery = battery;
        notifyPropertyChanged(18);
    }

    public void setCurrentFileName(String currentFileName) {
        this.currentFileName = currentFileName;
        notifyPropertyChanged(53);
    }

    public void setDeviceFiles(List<DeviceFile> deviceFiles) {
        this.deviceFiles = deviceFiles;
        notifyPropertyChanged(245);
    }

    public void setDeviceStatus(Integer deviceStatus) {
        this.deviceStatus = deviceStatus;
        notifyPropertyChanged(47);
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
        notifyPropertyChanged(70);
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        notifyPropertyChanged(74);
    }

    public void setNavigationName(String navigationName) {
        this.navigationName = navigationName;
        notifyPropertyChanged(156);
    }

    public void setNeedUpgrade(Boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
        notifyPropertyChanged(157);
    }

    public void setShowAboutSprintFlag(Boolean showAboutSprintFlag) {
        this.showAboutSprintFlag = showAboutSprintFlag;
        notifyPropertyChanged(212);
    }

    /**
     * With files [a, b, c] where b is unsynced, b's id sets the name to b's name and the index to
     * 2; an id missing from the snapshot changes nothing.
     */
    public void setSyncFileId(Long fileId) {
        DeviceFile deviceFile = unsyncedFilesSnapshot.get(fileId);
        if (deviceFile != null) {
            setCurrentFileName(deviceFile.getName());

            int i = deviceFiles.indexOf(deviceFile);
            if (i >= 0) {
                setSyncIndex(i+1);
            }
        }
    }

    public void setSyncIndex(Integer syncIndex) {
        this.syncIndex = syncIndex;
        notifyPropertyChanged(233);
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
        notifyPropertyChanged(235);
    }

    public void setSyncing(Boolean syncing) {
        this.syncing = syncing;
        notifyPropertyChanged(236);
    }

    public void setUnsyncedDeviceFiles(LongSparseArray<DeviceFile> unsyncedDeviceFiles) {
        this.unsyncedDeviceFiles = unsyncedDeviceFiles;
        // The clone is a separate container, so later removals from the live set leave the
        // snapshot intact.
        unsyncedFilesSnapshot = unsyncedDeviceFiles.clone();
        notifyPropertyChanged(253);
    }
}
