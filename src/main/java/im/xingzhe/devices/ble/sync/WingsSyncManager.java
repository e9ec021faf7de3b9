package im.xingzhe.devices.ble.sync;

import im.xingzhe.devices.base.RemoteDeviceManager;
import im.xingzhe.devices.ble.wings.WingsController;
import im.xingzhe.devices.ble.wings.WingsFile;
import im.xingzhe.devices.ble.wings.WingsListener;
import im.xingzhe.util.FileUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapts WingsController callbacks to the FitSyncManager flow. Files are kept under the ".wings"
 * external directory.
 */
public class WingsSyncManager extends FitSyncManager implements WingsListener{

    private WingsController mController;
    private SimpleDateFormat mFormtter;

    public WingsSyncManager() {
        super(new WingsFitProcessor(), ".wings");
        mController = RemoteDeviceManager.getInstance().getWingsController();
        if (mController != null) {
            mController.registerWingsListener(this);
        }
        // File names, minus their extension, are parsed with this pattern to give each file its
        // id.
        mFormtter = new SimpleDateFormat("yyyyMMddhhmmss");
    }

    @Override
    void doReadFileList() {
        // 执行读取任务
        mController.getFileList();
    }

    @Override
    boolean doSync(DeviceFile deviceFile) {
        if (mController == null) {
            return false;
        }
        // Only requests the file and returns true. The data arrives later through onFileReceived.
        mController.getFile(deviceFile.name);
        return true;
    }

    @Override
    public void onStatusChanged(int newStatus) {

    }

    @Override
    public void onProgressUpdate(int cmd, int percent) {
        // Progress always goes to the current item, whatever cmd is.
        DeviceFile currentFile = getCurrentItem();
        if (currentFile != null) {
            onProgressUpdate(currentFile.id, percent);
        }
    }

    @Override
    public void onCmdStatus(int cmd, int err) {
        // Any command status, whatever cmd or err, reports sync status 4 for the current item.
        DeviceFile currentFile = getCurrentItem();
        if (currentFile != null) {
            onSyncStatus(currentFile.id, 4);
        }
    }

    @Override
    public void onFileReceived(WingsFile wFile) {
        FitTrans fitTrans = new FitTrans();
        fitTrans.id = getFileId(wFile.getFileName());
        fitTrans.path = wFile.getPath();
        onFitReceived(fitTrans);
    }

    @Override
    public void onGetFileList(List<WingsFile> fileList) {
        List<DeviceFile> dFiles = new ArrayList<>();
        for (WingsFile wFile: fileList) {
            DeviceFile dFile = new DeviceFile();
            dFile.id = getFileId(wFile.getFileName());
            // The parsed id also serves as timestamp, local timestamp and start time.
            dFile.timestamp = dFile.id;
            dFile.localTimestamp = dFile.id;
            dFile.size = wFile.getSize();
            dFile.startTime = dFile.id;
            dFile.name = wFile.getFileName();
            dFiles.add(dFile);
        }
        onReadFileList(dFiles);
    }

    @Override
    protected boolean exists(long id) {
        DeviceFile deviceFile = getItem(id);
        if (deviceFile != null) {
            String fileDir = FileUtils.buildExternalDirectoryPath(".wings");
            File file = new File(fileDir, deviceFile.name);
            // A local copy counts only if its length equals the size the device reported, so a
            // shorter copy is fetched again.
            if (file.exists() && file.length() == deviceFile.size) {
                return true;
            }
        }
        return false;
    }

    private long getFileId(String fileName) {
        long id;
        // The name must contain a dot. Without one, lastIndexOf gives -1 and substring throws.
        String name = fileName.substring(0, fileName.lastIndexOf("."));
        try {
            id = mFormtter.parse(name).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // When the name does not parse, a random id is used, so the same name gives a
            // different id on each call.
            id = (long) (Math.random() * Long.MAX_VALUE);
        }
        return id;
    }

    @Override
    public void release() {
        super.release();
        // Aborts before unregistering. Once mController is null, doSync returns false.
        if (mController != null) {
            mController.abort();
            mController.unregisterWingsListener(this);
            mController = null;
        }
    }
}
