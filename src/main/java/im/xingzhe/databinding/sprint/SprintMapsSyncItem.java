/*
 * Row for a map file on the device, whose sync covers both a download and an import. It reuses the
 * status and progress stored by DeviceSyncItem but drops the size label, shows the progress bar
 * while downloading or syncing, and builds status text with the progress embedded. With only a
 * no-arg constructor, the file arrives through setDeviceFile, and getTitle needs it to be set.
 */
package im.xingzhe.databinding.sprint;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.core.content.ContextCompat;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.sprint.entity.SprintMaps;

public class SprintMapsSyncItem extends DeviceSyncItem {

    @Override
    public boolean getShowProgressBar() {
        // Compares the raw stored code with each enum constant's code, so an unknown code hides
        // the bar.
        return getStatus() == DeviceFileStatus.STATUS_DOWNLOADING.getStatus() || getStatus() == DeviceFileStatus.STATUS_SYNCING.getStatus();
    }

    @Override
    public String getSize() {
        // Always null, so map rows bind no size text.
        return null;
    }

    @Override
    public String getStatusText() {
        DeviceFileStatus status = DeviceFileStatus.valueOf(getStatus());
        DeviceFile deviceFile = getDeviceFile();
        // An unknown code or a missing file gives null text rather than a fallback label.
        if (status == null || deviceFile == null) {
            return null;
        }

        if (deviceFile instanceof SprintMaps) {
            SprintMaps maps = (SprintMaps) deviceFile;
            // A map without a URL gets no status text, whatever its status.
            if (TextUtils.isEmpty(maps.getUrl())) {
                return null;
            }
        }

        String statusText = null;

        Context context = App.getContext();
        switch (status) {
            case STATUS_SYNCED:
                statusText = context.getString(R.string.str_sync_already_exists);
                break;
            case STATUS_SYNCING:
                // The float progress is passed as the format argument of the string resource.
                statusText = context.getString(R.string.str_sync_import_data_with_percent, getProgress());
                break;
            case STATUS_SYNC_FAIL:
                statusText = context.getString(R.string.str_sync_import_map_sync_again);
                break;
            case STATUS_DOWNLOADING:
                statusText = context.getString(R.string.str_sync_device_downloading, getProgress());
                break;
            case STATUS_DOWNLOAD_FAIL:
                statusText = context.getString(R.string.str_sync_device_download_fail);
                break;
            case STATUS_SYNC_PENDING:
                statusText = context.getString(R.string.str_sync_pending);
                break;
            case STATUS_NONE:
            default:
                // The none state and any unlisted code offer the add-map text.
                statusText = context.getString(R.string.str_sync_device_maps_add);
                break;
        }

        return statusText;
    }

    @Override
    public Integer getStatusTextColor() {
        // Unlike the parent, there is no local-file check: the colour depends only on the status
        // code, and an unknown code returns null.
        DeviceFileStatus status = DeviceFileStatus.valueOf(getStatus());
        if (status == null) {
            return null;
        }

        App context = App.getContext();
        switch (status) {
            case STATUS_SYNCED:
                return ContextCompat.getColor(context, R.color.grey_999999);
            case STATUS_SYNCING:
            case STATUS_DOWNLOADING:
            case STATUS_SYNC_PENDING:
                return ContextCompat.getColor(context, R.color.common_blue);
            case STATUS_SYNC_FAIL:
            case STATUS_DOWNLOAD_FAIL:
                return ContextCompat.getColor(context, R.color.common_red);
            case STATUS_NONE:
            default:
                return ContextCompat.getColor(context, R.color.grey_333333);
        }
    }

    @Override
    public String getTitle() {
        // Needs a device file to be set; the result is the name, a hyphen, then the byte size
        // formatted for the current locale.
        return getDeviceFile().getName() + "-" + Formatter.formatFileSize(App.getContext(), getDeviceFile().getSize());
    }
}
