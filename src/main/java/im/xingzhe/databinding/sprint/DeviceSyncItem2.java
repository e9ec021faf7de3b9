/*
 * Row variant that resolves status codes through DeviceFileStatus instead of raw numbers. The
 * progress bar shows only while syncing. The text lets the status decide and checks the local file
 * only for the none state or an unknown code, while the colour checks the local file first and
 * then the status.
 */
package im.xingzhe.databinding.sprint;

import androidx.core.content.ContextCompat;
import androidx.databinding.Bindable;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.util.FileUtils2;

public class DeviceSyncItem2 extends DeviceSyncItem {

    public DeviceSyncItem2(DeviceFile deviceFile) {
        super(deviceFile);
    }

    public DeviceSyncItem2() {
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
        // Read through the getter because the parent keeps the field private.
        DeviceFile deviceFile = getDeviceFile();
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
                resId = R.string.str_sync_import_data;
                break;
            case STATUS_SYNCED:
                resId = R.string.str_sync_already_exists;
                break;
            case STATUS_SYNC_PENDING:
                resId = R.string.str_sync_pending;
                break;
            case STATUS_NONE:
            default:
                resId = R.string.str_sync_not_exists;
                // Only the none state or an unlisted code lets a file found on disk change the
                // label to already-exists; a synced status says so whatever is on disk.
                if (deviceFile != null && FileUtils2.isFileExists(deviceFile.getPath())) {
                    resId = R.string.str_sync_already_exists;
                }

                break;
        }

        return App.getContext().getString(resId);
    }

    @Override
    @Bindable
    public Integer getStatusTextColor() {
        // An existing local file wins over any status, so it stays blue even after a failure.
        if (getDeviceFile() != null && FileUtils2.isFileExists(getDeviceFile().getPath())) {
            return ContextCompat.getColor(App.getContext(), R.color.common_blue);
        }

        DeviceFileStatus status = DeviceFileStatus.valueOf(getStatus());
        if (status == null) {
            status = DeviceFileStatus.STATUS_NONE;
        }

        switch (status) {
            case STATUS_SYNCING:
            case STATUS_SYNCED:
            case STATUS_SYNC_PENDING:
                return ContextCompat.getColor(App.getContext(), R.color.common_blue);
            // Failure, none and unknown codes, which valueOf turns into null and the code above
            // maps to none, are all red.
            case STATUS_SYNC_FAIL:
            case STATUS_NONE:
            default:
                return ContextCompat.getColor(App.getContext(), R.color.common_red);
        }
    }
}
