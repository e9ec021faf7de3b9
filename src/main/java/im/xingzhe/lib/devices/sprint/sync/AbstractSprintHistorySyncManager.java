/*
 * Syncs history files from a device through an XossDeviceController, caching the device's file
 * list as filelist.txt in workDir. readFileList serves the cached list when its count matches the
 * list in memory, and otherwise asks the device. Replies come back through the SprintListener
 * callbacks. onFileReceived stores lists and passes fit files on, onCmdStatus turns command
 * results into status notifications, and onProgressUpdate reports transfer progress. List entries
 * become FitDeviceFile objects with a start time read from the file name, sorted newest first.
 */
package im.xingzhe.lib.devices.sprint.sync;

import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.lib.devices.sprint.Command;
import im.xingzhe.lib.devices.sprint.Commands;
import im.xingzhe.lib.devices.sprint.SprintFile;
import im.xingzhe.lib.devices.sprint.SprintListener;
import im.xingzhe.lib.devices.sprint.XossDeviceController;
import im.xingzhe.lib.devices.sprint.utils.DeviceControllerHelper;
import im.xingzhe.lib.devices.sprint.utils.SprintFileHelper;
import im.xingzhe.lib.devices.sync.AbstractFitSyncManager;
import im.xingzhe.lib.devices.sync.FitTrans;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class AbstractSprintHistorySyncManager extends AbstractFitSyncManager implements SprintListener {

    /**
     * Looked up by address; release clears it and getController fetches it again on demand.
     */
    private XossDeviceController controller;
    private String workDir;
    private String address;

    public AbstractSprintHistorySyncManager(String address, String workDir) {
        this.address = address;
        this.workDir = workDir;
        // Registers this manager for device callbacks at once, so onFileReceived and onCmdStatus
        // can fire before any request is made.
        controller = DeviceControllerHelper.getXossDeviceController(address);
        controller.registerXossDeviceListener(this);
    }

    /**
     * Recreates and re-registers the controller if release cleared it, so calls made after release
     * reattach the listener.
     */
    protected XossDeviceController getController() {
        if (controller == null) {
            controller = DeviceControllerHelper.getXossDeviceController(address);
            controller.registerXossDeviceListener(this);
        }
        return controller;
    }

    @Override
    public void readFileList() {
        File file = new File(workDir, "filelist.txt");
        if (file.exists()) { //本地存在缓存文件
            List<DeviceFile> deviceFiles = convertToDeviceFiles(file.getAbsolutePath());
            // The cache is used only when an in-memory list already exists and both lists have the
            // same count; names are not compared. With no list in memory, as on first use, the
            // device is always asked.
            if (getDeviceFiles() != null && deviceFiles != null && getDeviceFiles().size() == deviceFiles.size()) { //列表未发生变化
                setDeviceFiles(deviceFiles);
                notifyDeviceFiles(deviceFiles);
            } else { //列表发生变化, 向车机设备发送命令去同步文件
                getController().getFileList();
            }
        } else { //本地没有Sprint历史文件列表
            getController().getFileList();
        }
    }

    @Override
    public void abort() {
        getController().abort();
    }

    @Override
    public void abortAll() {
        // Stops the current transfer first, then drops everything still queued.
        abort();
        clearPendingFiles();
    }

    @Override
    public void delete(long id) {
        DeviceFile deviceFile = getDeviceFileById(id);
        if (deviceFile == null) {
            return;
        }
        // Only the request is sent here; the outcome comes back through onCmdStatus under command
        // 13.
        getController().delete(deviceFile.getName());
    }

    @Override
    public void deleteAll() {
        getController().deleteAll();
    }

    @Override
    public int getSyncState(long id) {
        int syncState = super.getSyncState(id);
        // The stored state is returned unless it claims synced for a file that isSynchronised
        // rejects. For example, if the base says synced but isSynchronised is false, the caller
        // gets STATUS_NONE and listeners are told.
        if (isSynchronised(id) || DeviceFileStatus.STATUS_SYNCED.getStatus() != syncState) {
           return syncState;
        }
        //未同步却标记为已同步, 置为STATUS_NONE
        syncState = DeviceFileStatus.STATUS_NONE.getStatus();
        DeviceFile deviceFile = getDeviceFileById(id);
        if (deviceFile != null) {
            notifySyncStatus(deviceFile, syncState);
        }
        return syncState;
    }

    @Override
    protected void uploadToServer(DeviceFile deviceFile) {
    }

    @Override
    protected boolean syncImpl(DeviceFile deviceFile) {
        // Only requests the file and reports success straight away. The data arrives later in
        // onFileReceived, and progress in onProgressUpdate.
        getController().getFile(deviceFile.getName());
        return true;
    }

    @Override
    public void release() {
        super.release();
        // The listener is removed after the base release, and the field is cleared so a later call
        // fetches a fresh controller.
        getController().unregisterXossDeviceListener(this);
        controller = null;
    }

    @Override
    public void onProgressUpdate(Command command, float progress) {
        DeviceFile deviceFile = getCurrentDeviceFile();
        // Progress is reported only while a file is current, and only for command 5, the code
        // whose failure onCmdStatus reports as a sync failure.
        if (deviceFile == null || command.getCmd() != 5) {
            return;
        }
        notifyProgressUpdate(deviceFile, progress);
    }

    @Override
    public void onFileReceived(String file) {
        // A received file list replaces the whole in-memory list. Any other file is matched to a
        // list entry by name and passed to onFitReceived with that entry's id; files not in the
        // list are ignored.
        if (SprintFileHelper.isFileList(file)) {
            List<DeviceFile> deviceFiles = convertToDeviceFiles(file);
            setDeviceFiles(deviceFiles);
            notifyDeviceFiles(deviceFiles);
            return;
        }
        FitTrans trans = FitTrans.get();
        DeviceFile deviceFile = getDeviceFileByPath(file);
        if (deviceFile != null) {
            trans.setId(deviceFile.getId());
            trans.setPath(file);
            onFitReceived(trans);
        }
    }

    /**
     * 获取指定path对应的DeviceFile
     */
    public DeviceFile getDeviceFileByPath(String path) {
        List<DeviceFile> deviceFiles = getDeviceFiles();
        if (deviceFiles == null || deviceFiles.isEmpty() || path == null) {
            return null;
        }
        // Only the last path segment is compared, so "a/b/123.fit" matches the entry named
        // "123.fit".
        return getDeviceFileByName(new File(path).getName());
    }

    @Override
    public void onCmdStatus(Command command, final int status, byte[] response) {
        String file = Commands.parseFileName(command);
        // A null command is handled as code 1. Status 0 means success in every branch below.
        // Status 3 is also passed to notifyDeviceStatus before the branches run.
        int cmd = command != null ? command.getCmd() : 1;
        if (status == 3) {
            notifyDeviceStatus((byte) cmd);
        }
        // A successful list request needs nothing here, since the list itself arrives through
        // onFileReceived. Only a failure is reported, as a null list.
        if (SprintFileHelper.isFileList(file)) {
            if (status != 0) {
                notifyDeviceFiles(null);
                return;
            }
        } else if (cmd == 5) {
            DeviceFile deviceFile = getDeviceFileByName(file);
            if (deviceFile == null) {
                return;
            }
            if (status != 0) {
                notifySyncStatus(deviceFile, DeviceFileStatus.STATUS_SYNC_FAIL.getStatus());
            }
        } else if (cmd == 13) {
            DeviceFile deviceFile = getDeviceFileByName(file);
            if (deviceFile == null) {
                return;
            }
            if (status == 0) {
                // A successful delete removes the entry from memory and from the cached
                // filelist.txt, keeping the count that readFileList compares in step with the
                // device.
                removeById(deviceFile.getId());
                removeLine(deviceFile.getName());
                notifySyncStatus(deviceFile, DeviceFileStatus.STATUS_DELETED.getStatus());
            } else {
                notifySyncStatus(deviceFile, DeviceFileStatus.STATUS_DELETE_FAIL.getStatus());
            }
        } else if (cmd == 15) {
            // The delete-all outcome is reported against the file named in the command, and only
            // when that file is in the list.
            DeviceFile deviceFile = getDeviceFileByName(file);
            if (deviceFile == null) {
                return;
            }
            if (status == 0) {
                notifySyncStatus(deviceFile, DeviceFileStatus.STATUS_DELETED_ALL.getStatus());
            } else {
                notifySyncStatus(deviceFile, DeviceFileStatus.STATUS_DELETE_ALL_FAIL.getStatus());
            }
        }
    }

    private List<DeviceFile> convertToDeviceFiles(String fileListPath) {
        File file = new File(fileListPath);
        List<SprintFile> sprintFiles = SprintFileHelper.parseFileList(file.getParent(), file.getAbsolutePath());
        if (sprintFiles == null) {
            return null;
        }
        List<DeviceFile> deviceFiles = new ArrayList<>();
        // The name without its last extension is read as yyyyMMddHHmmss in the default locale, for
        // example fourteen digits followed by ".fit". A name with no dot is parsed whole, and a
        // name that does not fit leaves the start time at 0.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        for (SprintFile sprintFile : sprintFiles) {
            Date start = null;
            try {
                String fileName = sprintFile.getFileName();
                int dotPos = fileName.lastIndexOf(".");
                if (dotPos != -1) {
                    fileName = fileName.substring(0, dotPos);
                }
                start = df.parse(fileName);
            } catch (ParseException ignored) {
            }
            FitDeviceFile deviceFile = new FitDeviceFile();
            deviceFile.setId(generateSeq());
            deviceFile.setSize(sprintFile.getSize());
            deviceFile.setStartTime(start != null ? start.getTime() : 0L);
            deviceFile.setName(sprintFile.getFileName());
            deviceFile.setPath(sprintFile.getPath());
            deviceFiles.add(deviceFile);
        }
        //按startTime由大到小排序
        Collections.sort(deviceFiles, new Comparator<DeviceFile>() {
            @Override
            public int compare(DeviceFile o1, DeviceFile o2) {
                // Times are compared in whole seconds, and s2 - s1 puts the newest first. Files
                // started in the same second keep their parse order because the sort is stable,
                // and files with start time 0 go last.
                int s1 = (int) (((FitDeviceFile) o1).getStartTime() / 1000);
                int s2 = (int) (((FitDeviceFile) o2).getStartTime() / 1000);
                return s2 - s1;
            }
        });
        return deviceFiles;
    }

    /**
     * Copies every line of filelist.txt that does not contain the name into filelist.tmp, then
     * renames the copy over the original. The match is a substring test on the trimmed line, so
     * any line containing the name is dropped. Returns false if the list is missing or any step
     * fails.
     */
    private boolean removeLine(String lineToRemove) {
        File inputFile = new File(workDir, "filelist.txt");
        File tmpFile = new File(workDir, "filelist.tmp");
        if (!inputFile.exists()) {
            return false;
        }
        if (!tmpFile.exists()) {
            try {
                tmpFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(inputFile));
             BufferedWriter writer = new BufferedWriter(new FileWriter(tmpFile))) {
            String currentLine;
            while ((currentLine = reader.readLine()) != null) {
                String trimmedLine = currentLine.trim();
                if (trimmedLine.contains(lineToRemove)) {
                    continue;
                }
                writer.write(currentLine + System.getProperty("line.separator"));
            }
            // Closing before the rename flushes all written lines into filelist.tmp first.
            writer.close();
            reader.close();
            return tmpFile.renameTo(inputFile);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean sync(String path) {
        // Syncing by path is not supported; files are fetched through syncImpl instead.
        return false;
    }

    @Override
    public boolean resync(DeviceFile deviceFile) {
        return false;
    }
}
