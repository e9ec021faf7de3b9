package im.xingzhe.devices.sync;

import im.xingzhe.devices.base.RemoteDeviceManager;
import im.xingzhe.devices.ble.wings.WingsController;
import im.xingzhe.devices.ble.wings.WingsFile;
import im.xingzhe.devices.ble.wings.WingsListener;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.lib.devices.sync.FitTrans;
import im.xingzhe.util.FileUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Syncs the files of the Wings unit (WingsController of RemoteDeviceManager) for GenericSyncActivity;
 * devices.ble.sync.WingsSyncManager does the same for the older sync generation. Files are kept
 * under the ".wings" external directory and imported with source type 3.
 */
public class WingsFileSync extends FitSyncManager implements WingsListener {

    private WingsController controller;
    private final String dir = FileUtils.buildExternalDirectoryPath(".wings");

    public WingsFileSync() {
        super(new FitImporter(3), FileUtils.buildExternalDirectoryPath(".wings"));
        // The older device generation is started only where a DeviceContext delegate is given.
        RemoteDeviceManager manager = RemoteDeviceManager.getInstance();
        controller = manager != null ? manager.getWingsController() : null;
        if (controller != null) {
            controller.registerWingsListener(this);
        }
    }

    @Override
    void loadFileList() {
        if (controller != null) {
            controller.getFileList();
        }
    }

    @Override
    boolean requestFile(DeviceFile file) {
        if (controller == null) {
            return false;
        }
        // The file arrives later through onFileReceived.
        controller.getFile(file.getName());
        return true;
    }

    @Override
    protected boolean isAlreadySynced(long id) {
        // A local copy counts only with the size the device reported.
        DeviceFile file = findFile(id);
        return file != null && new File(file.getPath()).length() == file.getSize();
    }

    @Override
    public String getPath(long id) {
        return getItem(id) != null ? getItem(id).getPath() : null;
    }

    @Override
    public void onGetFileList(List<WingsFile> fileList) {
        List<DeviceFile> files = new ArrayList<>();
        for (WingsFile wFile : fileList) {
            FitDeviceFile file = new FitDeviceFile();
            // Names are the start time, yyyyMMddHHmmss before the extension.
            String name = wFile.getFileName();
            try {
                file.startTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(name.substring(0, name.lastIndexOf('.'))).getTime();
            } catch (ParseException | IndexOutOfBoundsException e) {
                file.startTime = -1;
            }
            // The start time is the id, as the older WingsSyncManager has it; else the row number.
            file.id = file.startTime > 0 ? file.startTime : files.size() + 1;
            file.timestamp = file.startTime;
            file.localTimestamp = file.startTime;
            file.size = wFile.getSize();
            file.name = name;
            file.path = new File(dir, name).getPath();
            files.add(file);
        }
        notifyFileList(files);
    }

    @Override
    public void onFileReceived(WingsFile wingsFile) {
        DeviceFile currentFile = getCurrentItem();
        if (currentFile != null) {
            FitTrans fitTrans = FitTrans.get();
            fitTrans.setId(currentFile.getId());
            fitTrans.setPath(wingsFile.getPath());
            onFitReceived(fitTrans);
        }
    }

    @Override
    public void onProgressUpdate(int cmd, int progress) {
        DeviceFile currentFile = getCurrentItem();
        if (currentFile != null) {
            notifyProgress(currentFile.getId(), progress);
        }
    }

    @Override
    public void onCmdStatus(int cmd, int err) {
        DeviceFile currentFile = getCurrentItem();
        if (currentFile != null && err != WingsController.WINGS_SUCCESS) {
            updateStatus(currentFile.getId(), 4);
        }
    }

    @Override
    public void onStatusChanged(int newStatus) {
    }

    @Override
    public void release() {
        super.release();
        if (controller != null) {
            controller.abort();
            controller.unregisterWingsListener(this);
            controller = null;
        }
    }
}
