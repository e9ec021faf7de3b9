/*
 * Row variant with its own wording and palette. Text and colour both check first whether the file
 * already exists on disk, giving the already-exists text and the color_21d352 resource in that
 * case. Otherwise the status picks failed, syncing or synced, while pending, none and unknown
 * codes share one waiting text and grey colour. The progress bar shows only while syncing.
 */
package im.xingzhe.databinding.sprint;

import androidx.core.content.ContextCompat;
import androidx.databinding.Bindable;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.util.FileUtils2;

public class DeviceSyncXossG extends DeviceSyncItem {

    public DeviceSyncXossG(DeviceFile deviceFile) {
        super(deviceFile);
    }

    public DeviceSyncXossG() {
    }

    @Override
    public boolean getShowProgressBar() {
        DeviceFileStatus status = DeviceFileStatus.valueOf(getStatus());
        // An unknown code gives null from valueOf and so hides the bar.
        return status != null && status == DeviceFileStatus.STATUS_SYNCING;
    }

    @Override
    @Bindable
    public String getStatusText() {
        // Checked before the status, so an existing file reads as already-exists even while its
        // status is syncing or failed.
        if (getDeviceFile() != null && FileUtils2.isFileExists(getDeviceFile().getPath())) {
            return App.getContext().getString(R.string.str_sync_already_exists);
        }

        DeviceFileStatus status = DeviceFileStatus.valueOf(getStatus());
        if (status == null) {
            status = DeviceFileStatus.STATUS_NONE;
        }

        Integer resId;
        switch (status) {
            case STATUS_SYNC_FAIL:
                resId = R.string.str_sync_failed;
                break;
            case STATUS_SYNCING:
                // Uses the syncing string, where the other row variants use the import-data
                // string.
                resId = R.string.str_sync_syncing;
                break;
            case STATUS_SYNCED:
                resId = R.string.str_sync_already_exists;
                break;
            case STATUS_SYNC_PENDING:
            // Pending, none and unknown codes all share the waiting text.
            case STATUS_NONE:
            default:
                resId = R.string.str_sync_wait;
                break;
        }

        return App.getContext().getString(resId);
    }

    @Override
    @Bindable
    public Integer getStatusTextColor() {
        // Same disk check as the text, so text and colour agree for files already present.
        if (getDeviceFile() != null && FileUtils2.isFileExists(getDeviceFile().getPath())) {
            return ContextCompat.getColor(App.getContext(), R.color.color_21d352);
        }

        DeviceFileStatus status = DeviceFileStatus.valueOf(getStatus());
        if (status == null) {
            status = DeviceFileStatus.STATUS_NONE;
        }

        switch (status) {
            case STATUS_SYNC_FAIL:
                return ContextCompat.getColor(App.getContext(), R.color.common_red);
            case STATUS_SYNCING:
                return ContextCompat.getColor(App.getContext(), R.color.blue_11aefa);
            case STATUS_SYNCED:
                return ContextCompat.getColor(App.getContext(), R.color.color_21d352);
            case STATUS_SYNC_PENDING:
            // Pending, none and unknown codes share the grey used for waiting.
            case STATUS_NONE:
            default:
                return ContextCompat.getColor(App.getContext(), R.color.grey_999999);
        }
    }
}
