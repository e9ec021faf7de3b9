/*
 * Connects the IGSportDevice listener to FitSyncManager, using source type 1 and the
 * "igps/activity/" folder. It asks the device for its file list and files, turns the device's file
 * entries into DeviceFile objects, and passes on data chunks and progress for the file being
 * synced.
 */
package im.xingzhe.devices.ble.sync;

import im.xingzhe.App;
import im.xingzhe.devices.base.DeviceContext;
import im.xingzhe.devices.ble.device.IGSportDevice;

import java.util.ArrayList;
import java.util.List;

public class IGSPortSyncManager extends FitSyncManager implements IGSportDevice.IIGSPListener {

    private IGSportDevice mIGSDevice;

    public IGSPortSyncManager() {
        super(new DefaultFitProcessor(1), "igps/activity/");
        mIGSDevice = (IGSportDevice) DeviceContext.getInstance().getRemoteDeviceManager().getDevice(1, 11);
        // Stays registered for this object's lifetime; release removes it before the base class
        // releases.
        mIGSDevice.registerIGSListener(this);
    }

    @Override
    void doReadFileList() {
        mIGSDevice.readFileList();
    }

    @Override
    boolean doSync(DeviceFile deviceFile) {
        // Returns false without asking the device when its services have not yet been discovered.
        if (mIGSDevice.isServicesDiscovered()) {
            mIGSDevice.readFitFile(deviceFile.id);
            return true;
        }
        return false;
    }

    @Override
    public void onReadFiles(List<IGSportDevice.IGSPFile> files) {
        if (files == null) {
            // A null list from the device is passed on as null rather than as an empty list.
            onReadFileList(null);
        } else {
            List<DeviceFile> deviceFiles = new ArrayList<>();
            for (IGSportDevice.IGSPFile file : files) {
                // Entries smaller than 1000 in size are left out of the list.
                if (file.size < 1000) {
                    continue;
                }
                DeviceFile temp = new DeviceFile();
                temp.id = file.id;
                // The device's file id also serves as the start time.
                temp.startTime = file.id;
                temp.timestamp = file.timestamp;
                temp.localTimestamp = file.localTimeStamp;
                temp.size = (long) file.size;
                deviceFiles.add(temp);
            }
            onReadFileList(deviceFiles);
        }
    }

    @Override
    public void release() {
        mIGSDevice.removeIGSListener(this);
        super.release();
    }

    @Override
    public void onReceivedData(int result, int operation, byte[] content) {
        // null content marks the end of the file transfer
        onReceivedFitData(content, content == null);
    }

    @Override
    public void onProgressUpdate(int progress) {
        // Progress is dropped when no file is being synced.
        DeviceFile deviceFile = getCurrentItem();
        if (deviceFile != null) {
            onProgressUpdate(deviceFile.id, progress);
        }
    }
}
