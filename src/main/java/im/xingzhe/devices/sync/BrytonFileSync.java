/*
 * Syncs activity logs from a Bryton device as FIT data, which a FitImporter with source type 2
 * imports from work dir 12. loadFileList asks the device for its log list, which comes back in
 * onLogFileListRead. requestFile asks for one log; its data arrives through onDataRead and is
 * written by the FIT base class, while onProgressUpdate forwards percentages. CRC and decoder
 * errors are ignored during import.
 */
package im.xingzhe.devices.sync;

import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.bryton.BrytonDevice;
import im.xingzhe.lib.devices.bryton.bbcp.BBDevice;
import im.xingzhe.lib.devices.bryton.bbcp.DeviceLogFileInfo;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.util.DateTimeUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class BrytonFileSync extends FitSyncManager implements BrytonDevice.BrytonCallback {

    private BrytonDevice brytonDevice;

    public BrytonFileSync() {
        super(new FitImporter(2), DeviceHelper.getWorkDir(12));
        // May be null when the device manager holds no such device; loadFileList and release then
        // do nothing.
        brytonDevice = (BrytonDevice) DeviceFacade.getDeviceManager().getDevice(1, 12);
        if (brytonDevice != null) {
            brytonDevice.setBrytonCallback(this);
        }
    }

    @Override
    void loadFileList() {
        if (brytonDevice != null) {
            brytonDevice.readLogFileList();
        }
    }

    @Override
    boolean requestFile(DeviceFile file) {
        if (BrytonDevice.isDeviceConnected()) {
            // The file id is passed as the log id, and the method returns false when the device is
            // not connected, so nothing is requested.
            brytonDevice.readLogFile((int) file.getId(), (byte) 1);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isSynchronising() {
        // 设备连接且还有任务就认为正在同步
        return BBDevice.isConnected() && super.isSynchronising();
    }

    @Override
    public void onDataRead(int operation, int result, byte[] data,
                           AbstractMap<String, String> subData) {
        DeviceFile currentItem = getCurrentItem();
        // Only operation 14 is handled: results 0 and 1 both pass the data to writeData, with the
        // flag true only for result 0, and any other result sets status 4 on the current item.
        if (currentItem != null && operation == 14) {
            switch (result) {
                case 0:
                case 1:
                    writeData(data, result == 0);
                    break;
                default:
                    updateStatus(currentItem.getId(), 4);
            }
        }
    }

    @Override
    public void onLogFileListRead(int readResult, DeviceLogFileInfo[] fileInfos) {
        if (readResult == 0) {
            List<DeviceFile> files = new ArrayList<>();
            if (fileInfos != null) {
                for (DeviceLogFileInfo fileInfo : fileInfos) {
                    FitDeviceFile file = new FitDeviceFile();
                    file.duration = fileInfo.activityTime;
                    file.id = fileInfo.fileId;
                    // fileId is treated as seconds: timestamp is fileId * 1000, while startTime
                    // also subtracts the default zone's raw offset, for example fileId 3600 in a
                    // zone one hour ahead gives timestamp 3600000 and startTime 0.
                    file.startTime = ((long) fileInfo.fileId * 1000) - TimeZone.getDefault().getRawOffset();
                    file.distance = fileInfo.activityDistance;
                    file.name = DateTimeUtil.format0.format(file.startTime);
                    // size holds the number of logs in the list, not a byte count.
                    file.size = fileInfos.length;
                    file.timestamp = ((long) fileInfo.fileId * 1000);
                    // Logs with a distance of 10 or less are left out of the list.
                    if (file.distance > 10) {
                        files.add(file);
                    }
                }
            }
            notifyFileList(files);
        } else {
            // A failed read reports a null list.
            notifyFileList(null);
        }
    }

    @Override
    public void onProgressUpdate(int percent) {
        DeviceFile currentFile = getCurrentItem();
        if (currentFile != null) {
            notifyProgress(currentFile.getId(), percent);
        }
    }

    @Override
    public void release() {
        super.release();
        if (brytonDevice != null) {
            brytonDevice.setBrytonCallback(null);
            brytonDevice.abort();
        }
    }

    @Override
    protected boolean ignoreCrcErrors() {
        return true;
    }

    @Override
    protected boolean ignoreDecoderErrors() {
        return true;
    }

}
