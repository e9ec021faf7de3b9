/*
 * Connects a Bryton device to FitSyncManager. The base class calls loadFileList and requestFile,
 * and BrytonDevice callbacks pass back list entries, file chunks (through writeData) and progress.
 * FIT data go to a DefaultFitProcessor with source 2 in work dir 12, and decoder and CRC errors
 * are ignored.
 */
package im.xingzhe.devices.sync;

import im.xingzhe.devices.utils.XZDeviceHelper;
import im.xingzhe.lib.devices.bryton.BrytonDevice;
import im.xingzhe.lib.devices.bryton.bbcp.BBDevice;
import im.xingzhe.lib.devices.bryton.bbcp.DeviceLogFileInfo;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.util.DateUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class BrytonSyncManager extends FitSyncManager implements BrytonDevice.BrytonCallback {
    private BrytonDevice mBrytonDevice;

    public BrytonSyncManager() {
        super(new DefaultFitProcessor(2), DeviceHelper.getWorkDir(12));

        // The device may be missing from the manager; the callback is registered only when it is
        // found.
        mBrytonDevice = (BrytonDevice) XZDeviceHelper.getDeviceManager().getDevice(1, 12);
        if (null != mBrytonDevice) {
            mBrytonDevice.setBrytonCallback(this);
        }
    }

    @Override
    boolean requestFile(DeviceFile item) {
        // Returns false without sending a request while no device is connected.
        if (!BrytonDevice.isDeviceConnected()) {
            return false;
        }

        mBrytonDevice.readLogFile((int) item.getId(), (byte) 1);
        return true;
    }

    @Override
    void loadFileList() {
        if (null != mBrytonDevice) {
            mBrytonDevice.readLogFileList();
        }
    }

    @Override
    public void onDataRead(int cmd, int status, byte[] value, AbstractMap<String, String> extra) {
        DeviceFile item = getCurrentItem();
        if (null == item) {
            return;
        }
        if (cmd == 14) {
            if (status == 0) {
                // Only command 14 carries file data. Status 0 passes writeData true, status 1
                // passes false, and any other status fails the item with 4.
                writeData(value, true);
            } else if (status == 1) {
                writeData(value, false);
            } else {
                updateStatus(item.getId(), 4);
            }
        }
    }

    @Override
    public void onLogFileListRead(final int status, DeviceLogFileInfo[] datas) {
        if (status == 0) {
            List<DeviceFile> deviceFileList = new ArrayList<>();
            if (null != datas) {
                for (DeviceLogFileInfo data : datas) {
                    FitDeviceFile item = new FitDeviceFile();
                    item.duration = data.activityTime;
                    item.id = data.fileId;
                    // fileId is used as seconds: timestamp is fileId × 1000 in ms, and startTime
                    // also subtracts the default zone's raw offset, which also sets the formatted
                    // name.
                    item.startTime = data.fileId * 1000l - TimeZone.getDefault().getRawOffset();
                    item.distance = data.activityDistance;
                    item.name = DateUtil.format0.format(item.startTime);
                    // size is set to the number of entries in the list, not a byte count.
                    item.size = datas.length;
                    item.timestamp = data.fileId * 1000l;
                    // Entries with a distance of 10 or less are left out of the list.
                    if (item.distance > 10) {
                        deviceFileList.add(item);
                    }
                }
            }
            notifyFileList(deviceFileList);
        } else {
            // A nonzero status passes a null list to the base class instead of an empty one.
            notifyFileList(null);
        }

    }

    @Override
    public void onProgressUpdate(int progress) {
        DeviceFile item = getCurrentItem();
        if (null == item) {
            return;
        }
        notifyProgress(item.getId(), progress);
    }

    @Override
    public boolean isSynchronising() {
        // Reports synchronising only while BBDevice reports a connection and the base class is
        // mid-sync.
        return BBDevice.isConnected() && super.isSynchronising();
    }

    @Override
    public void release() {
        super.release();
        if (null != mBrytonDevice) {
            // The callback is detached before abort, so nothing from the aborted transfer reaches
            // this released manager.
            mBrytonDevice.setBrytonCallback(null);
            mBrytonDevice.abort();
        }
    }

    @Override
    protected boolean ignoreDecoderErrors() {
        return true;
    }

    @Override
    protected boolean ignoreCrcErrors() {
        return true;
    }
}
