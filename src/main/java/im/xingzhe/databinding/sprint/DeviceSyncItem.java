/*
 * Wraps one device file as an observable list row for data binding. It turns the file's sync
 * status code, progress and metadata into display values: a progress-bar flag, a distance, size or
 * duration label, a status icon, status text and colour, and a title. Callers set the file, then
 * call setStatus and setProgress as a sync goes on, and each setter notifies bound views so the
 * derived getters are read again. Subclasses replace the text, colour and progress-bar rules but
 * keep the stored status, progress and file from here.
 */
package im.xingzhe.databinding.sprint;

import android.text.format.Formatter;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.FileUtils2;

public class DeviceSyncItem extends BaseObservable {

    /**
     * May be null after the no-arg constructor or reset; every getter here that reads it checks
     * for null or uses instanceof first.
     */
    private DeviceFile deviceFile;

    /**
     * @see DeviceFileStatus
     */
    private int status;

    /**
     * Kept as a float; getProgressInt truncates it, so 42.9 shows as 42.
     */
    private float progress;

    /**
     * Goes through setDeviceFile so bound views are notified at once.
     */
    public DeviceSyncItem(DeviceFile deviceFile) {
        setDeviceFile(deviceFile);
    }

    public DeviceSyncItem() {
    }

    public DeviceFile getDeviceFile() {
        return deviceFile;
    }

    /**
     * Gives -1 when no file is set, so callers get a sentinel id instead of a null dereference.
     */
    public Long getFileId() {
        return deviceFile != null ? deviceFile.getId() : -1L;
    }

    @Bindable
    public float getProgress() {
        return progress;
    }

    @Bindable
    public int getProgressInt() {
        return (int) progress;
    }

    @Bindable
    public boolean getShowProgressBar() {
        // Raw code 1 is the only status that shows the bar in this class.
        return getStatus() == 1;
    }

    @Bindable
    public String getSize() {
        // Takes the first positive field in the order distance, byte size, duration; a distance of
        // 12500 is divided by 1000 to 12.5 before formatting with a Km suffix. Any other file
        // type, or all three fields zero, yields null.
        if (deviceFile instanceof FitDeviceFile) {
            FitDeviceFile fitDeviceFile = (FitDeviceFile) deviceFile;
            if (fitDeviceFile.getDistance() > 0) {
                return CommonUtils.getKMDistance(fitDeviceFile.getDistance() / 1000d) + "Km";
            } else if (fitDeviceFile.getSize() > 0) {
                return Formatter.formatFileSize(App.getContext(), fitDeviceFile.getSize());
            } else if (fitDeviceFile.getDuration() > 0) {
                return DateTimeUtil.format2.format(fitDeviceFile.getDuration());
            }
        }

        return null;
    }

    @Bindable
    public int getStatus() {
        return status;
    }

    @Bindable
    @DrawableRes
    public int getStatusImage() {
        // valueOf can give null for an unknown code, which falls back to STATUS_NONE so the switch
        // always has a constant.
        DeviceFileStatus status = DeviceFileStatus.valueOf(getStatus());
        if (status == null) {
            status = DeviceFileStatus.STATUS_NONE;
        }

        switch (status) {
            case STATUS_NONE:
                return R.drawable.shape_transparent;
            case STATUS_SYNC_FAIL:
                return R.drawable.ic_sync_error;
            case STATUS_SYNCED:
                return R.drawable.ic_sync_success;
            case STATUS_SYNCING:
                return R.drawable.ic_sync_ing;
            case STATUS_SYNC_PENDING:
                return R.drawable.shape_transparent;
        }

        // Reached by enum constants the switch does not list, such as the download states.
        return R.drawable.shape_transparent;
    }

    @Bindable
    public String getStatusText() {
        // The not-exists text survives only when the code matches no case below and no local copy
        // is found.
        Integer resId = R.string.str_sync_not_exists;
        // raw status codes of DeviceFileStatus
        switch(status) {
            case 1:
            case 2:
                resId = R.string.str_sync_import_data;
                break;
            case 3:
                resId = R.string.str_sync_already_exists;
                break;
            case 4:
                resId = R.string.str_sync_failed;
                break;
            case 5:
                resId = R.string.str_sync_pending;
                break;
            default:
                // For codes outside 1 to 5, a file already on disk at the device file's path is
                // reported as existing.
                if (deviceFile != null && FileUtils2.isFileExists(deviceFile.getPath())) {
                    resId = R.string.str_sync_already_exists;
                }
                break;
        }

        return App.getContext().getString(resId);
    }

    @Bindable
    public Integer getStatusTextColor() {
        // A local copy on disk wins over the status code, so such a file is blue even when its
        // status is failed.
        if (deviceFile != null && FileUtils2.isFileExists(deviceFile.getPath())) {
            return ContextCompat.getColor(App.getContext(), R.color.common_blue);
        }

        switch(status) {
            case 1:
            case 2:
            case 3:
            case 5:
                return ContextCompat.getColor(App.getContext(), R.color.common_blue);
            // Code 4 and every code not listed above are red.
            default:
                return ContextCompat.getColor(App.getContext(), R.color.common_red);
        }
    }

    @Bindable
    public String getTitle() {
        if (deviceFile instanceof FitDeviceFile) {
            FitDeviceFile fitDeviceFile = (FitDeviceFile) deviceFile;
            if (fitDeviceFile.getStartTime() > 0) {
                return DateTimeUtil.format(fitDeviceFile.getStartTime());
            }

            // Without a positive start time the file name becomes the title.
            return fitDeviceFile.getName();
        }

        return null;
    }

    /**
     * Sets the fields directly with no change notification; bound views refresh only when a setter
     * runs afterwards.
     */
    public void reset() {
        status = DeviceFileStatus.STATUS_NONE.getStatus();
        deviceFile = null;
        progress = 0;
    }

    public void setDeviceFile(DeviceFile deviceFile) {
        this.deviceFile = deviceFile;
        // notifyChange invalidates every bindable property, since a new file affects size, title
        // and status text alike.
        notifyChange();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Only selected property ids are notified here, unlike setDeviceFile, which invalidates
        // everything.
        notifyPropertyChanged(173);
        notifyPropertyChanged(174);
    }

    public void setStatus(Integer status) {
        this.status = status;
        // Several ids are notified together because more than one bindable getter reads the
        // status.
        notifyPropertyChanged(227);
        notifyPropertyChanged(229);
        notifyPropertyChanged(230);
        notifyPropertyChanged(215);
        notifyPropertyChanged(228);
    }
}
