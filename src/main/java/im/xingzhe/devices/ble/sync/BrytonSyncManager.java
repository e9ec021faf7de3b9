/*
 * Syncs activity logs from a Bryton device as FIT data. The log list is read from the device, and
 * only entries longer than 10 in distance are kept. A log is requested by its file id, and the raw
 * chunks received go to the FIT handling in FitSyncManager. The device callback is attached in the
 * constructor and detached in release().
 */
package im.xingzhe.devices.ble.sync;

import im.xingzhe.App;
import im.xingzhe.devices.base.DeviceContext;
import im.xingzhe.lib.devices.bryton.bbcp.BBDevice;
import im.xingzhe.lib.devices.bryton.bbcp.DeviceLogFileInfo;
import im.xingzhe.devices.ble.device.BrytonDevice;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Bryton SyncManager
 */

public class BrytonSyncManager extends FitSyncManager implements BrytonDevice.BrytonCallback {

    private BrytonDevice mBrytonDevice;

    public BrytonSyncManager() {
        super(new DefaultFitProcessor(2), "fit");
        mBrytonDevice = (BrytonDevice) DeviceContext.getInstance().getRemoteDeviceManager().getDevice(1, 12);
        mBrytonDevice.setBrytonCallback(this);
    }

    @Override
    boolean doSync(DeviceFile file) {
        if (BrytonDevice.isDeviceConnected()) {
            // Requests a log only while the device is connected; returning false makes the base
            // report status 4 and move to the next queued file.
            mBrytonDevice.readLogFile((int) file.id, (byte) 0x01);
            return true;
        } else {
            return false;
        }
    }

    @Override
    void doReadFileList() {
        mBrytonDevice.readLogFileList();
    }

    @Override
    public void onDataRead(int dataType, int resultCode, byte[] rawData, AbstractMap<String, String> attachedData) {
        DeviceFile deviceFile = getCurrentItem();
        // Data arriving with no current file, for example after a failure, is dropped.
        if (deviceFile == null) {
            return;
        }

        switch (dataType) {
            case 14: // 读取日志文件
                if (resultCode == 0 || resultCode == 1) {
                    // Result codes 0 and 1 both carry data, and only 0 passes true to
                    // onReceivedFitData; any other code fails the current file.
                    onReceivedFitData(rawData, resultCode == 0);
                } else { // error
                    onSyncStatus(deviceFile.id, 4);
                }
                break;
        }
    }

    @Override
    public void onLogFileListRead(int resultCode, DeviceLogFileInfo[] logFiles) {
        if (resultCode == 0) {
            List<DeviceFile> deviceFileList = new ArrayList<>();
            for (DeviceLogFileInfo logFile : logFiles) {
                DeviceFile deviceFile = new DeviceFile();
                deviceFile.duration = logFile.activityTime;
                deviceFile.id = logFile.fileId;
                // fileId is taken as seconds and the zone's raw offset is subtracted. At UTC+8,
                // fileId 1000 gives 1,000,000 − 28,800,000 ms, while timestamp keeps the unshifted
                // 1,000,000.
                deviceFile.startTime = logFile.fileId * 1000L - TimeZone.getDefault().getRawOffset();
                deviceFile.distance = logFile.activityDistance;
                deviceFile.name = String.valueOf(logFile.fileId);
                deviceFile.size = logFiles.length;
                deviceFile.timestamp = logFile.fileId * 1000L;
                if (deviceFile.distance > 10) { // 过滤小于10m的运动
                    deviceFileList.add(deviceFile);
                }
            }
            onReadFileList(deviceFileList);
        } else {
            // A failed read posts null, so listeners get null and the next readFileList asks the
            // device again.
            onReadFileList(null);
        }
    }

    @Override
    public void onProgressUpdate(int progress) {
        DeviceFile file = getCurrentItem();
        if (file != null) {
            onProgressUpdate(file.id, progress);
        }
    }

    @Override
    public boolean isSynchronising() {
        // A dropped connection makes this report false even while a file is current or queued.
        return BBDevice.isConnected() && super.isSynchronising();
    }

    @Override
    public void release() {
        super.release();
        // Besides clearing listeners, this detaches the device callback and aborts any transfer in
        // progress.
        mBrytonDevice.setBrytonCallback(null);
        mBrytonDevice.abort();
    }
}
