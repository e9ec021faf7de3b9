/*
 * Tracks which offline map files are on one device, reached through that device's controller, and
 * syncs or deletes them. loadSprintMaps blocks for up to 20 seconds while the device's maplist.txt
 * is fetched, and the listener callbacks wake it through the shared lock. Map files are named
 * "<id>_V<version>.map", and delete and send results come back later through onCmdStatus as status
 * notifications. After a sync or a delete succeeds, the cached maplist.txt is cleared so that the
 * next load asks the device again.
 */
package im.xingzhe.lib.devices.sprint.model.impl;

import android.content.Context;

import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.Command;
import im.xingzhe.lib.devices.sprint.Commands;
import im.xingzhe.lib.devices.sprint.SprintFile;
import im.xingzhe.lib.devices.sprint.SprintListener;
import im.xingzhe.lib.devices.sprint.XossDeviceController;
import im.xingzhe.lib.devices.sprint.entity.SprintMaps;
import im.xingzhe.lib.devices.sprint.utils.DeviceControllerHelper;
import im.xingzhe.lib.devices.sprint.utils.SprintFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SprintDeviceMapModel extends AbstractSprintMapModel implements SprintListener {

    /**
     * Group 1 is the server id and group 2 the version, so "123_V4.map" gives id 123 and version
     * 4.
     */
    private final static Pattern PATTERN_MAP = Pattern.compile("(\\d+)_V(\\d+).map");

    private XossDeviceController controller;
    /**
     * Set when a send starts, and used by onProgressUpdate to link progress updates to that map.
     */
    private long syncingId;
    private final Object lock = new Object();

    public SprintDeviceMapModel(Context context, String deviceAddress) {
        super(context);
        // The model registers itself as a listener so that command results and received files
        // reach the callbacks below; release undoes this.
        controller = DeviceControllerHelper.getXossDeviceController(deviceAddress);
        controller.registerXossDeviceListener(this);
    }

    @Override
    public void deleteById(long serverId) {
        SprintMaps sprintMapById = getSprintMapById(serverId);
        // An id missing from the cached list fails right away, without contacting the device.
        if (sprintMapById == null) {
            notifyMapsStatus(serverId, DeviceFileStatus.STATUS_DELETE_FAIL);
            return;
        }
        // Builds the device file name from the cached version, so id 123 with version 4 gives
        // "123_V4.map".
        String filename = serverId + "_V" + sprintMapById.getVersion() + ".map";
        controller.delete(filename);
    }

    @Override
    public boolean isSynced(long mapServerId) {
        return getSprintMapById(mapServerId) != null;
    }

    @Override
    public List<SprintMaps> loadSprintMaps() {
        String workDir = DeviceHelper.getWorkDir(9);
        File myMaplist = new File(workDir, "maplist.txt");
        // A cached copy is parsed right away; otherwise the file is requested from the device.
        if (myMaplist.exists()) {
            onFileReceived(myMaplist.getAbsolutePath());
        } else {
            synchronized (lock) {
                // The request is made while the lock is held, so a callback that runs on another
                // thread cannot notify before the wait starts.
                controller.getFile("maplist.txt");
                try {
                    // 20秒超时
                    lock.wait(20000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // After a timeout, or after release wakes the wait, this returns whatever list is cached,
        // which can be null or out of date.
        return getSprintMaps();
    }

    @Override
    public void onCmdStatus(Command command, int status, byte[] data) {
        byte cmd = command.getCmd();
        String fileName = Commands.parseFileName(command);
        // Names that do not match keep id at -1, which makes the sync and delete branches do
        // nothing.
        Matcher matcher = PATTERN_MAP.matcher(fileName);
        long id = -1;
        if (matcher.matches()) {
            id = Long.parseLong(matcher.group(1));
        }
        switch (cmd) {
            case 5:
                // A failed transfer of the map list clears the cached maps and wakes a waiting
                // loadSprintMaps, so it does not wait the full 20 seconds.
                if (SprintFileHelper.isMapListFile(fileName) && status != 0x00) {
                    setSprintMaps(null);
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
                break;
            case 7:
                if (id != -1) {
                    if (status == 0x00) {
                        // after the file sync to device, the maplist will modify, so clear the cached map list.
                        SprintFileHelper.clearMapsList(DeviceHelper.getWorkDir(9));
                        notifyMapsStatus(id, DeviceFileStatus.STATUS_SYNCED);
                    } else {
                        notifyMapsStatus(id, DeviceFileStatus.STATUS_SYNC_FAIL);
                    }
                }
                break;
            case 13:
                if (id != -1) {
                    if (status == 0x00) {
                        // after the file is deleted from device, the maplist will modify, so clear the cached map list.
                        SprintFileHelper.clearMapsList(DeviceHelper.getWorkDir(9));
                        // On success, removal is left to the base class.
                        super.deleteById(id);
                    } else {
                        notifyMapsStatus(id, DeviceFileStatus.STATUS_DELETE_FAIL);
                    }
                }
                break;
        }
    }

    @Override
    public void onFileReceived(String filePath) {
        // Files other than the map list are ignored here.
        if (SprintFileHelper.isMapListFile(filePath)) {
            List<SprintFile> sprintFileList = SprintFileHelper.parseMapList(filePath);
            if (sprintFileList != null) {
                List<SprintMaps> maps = new ArrayList<>();
                for (SprintFile sprintFile : sprintFileList) {
                    String name = sprintFile.getFileName();
                    Matcher matcher = PATTERN_MAP.matcher(name);
                    // Entries whose names do not match the map pattern are dropped.
                    if (matcher.matches()) {
                        SprintMaps sprintMaps = new SprintMaps(name, name,
                                Long.parseLong(matcher.group(1)),
                                sprintFile.getSize(), Integer.parseInt(matcher.group(2)));
                        maps.add(sprintMaps);
                    }
                }
                setSprintMaps(maps);
            } else {
                // A map list that cannot be parsed leaves the cache null.
                setSprintMaps(null);
            }
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    @Override
    public void onProgressUpdate(Command command, float progress) {
        // Progress is sent only for command 7 and only after a send has set syncingId.
        if (command.getCmd() == 7 && syncingId > 0) {
            notifyProgressUpdate(syncingId, progress);
        }
    }

    @Override
    public void release() {
        super.release();
        controller.unregisterXossDeviceListener(this);
        controller = null;
        // Wakes any thread blocked in loadSprintMaps so that it returns instead of waiting for a
        // device that will no longer report.
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void setSprintMaps(List<SprintMaps> sprintMapses) {
        super.setSprintMaps(sprintMapses);
        // Each time the cache is replaced, any thread blocked in loadSprintMaps is woken.
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public boolean syncWithDevice(SprintMaps sprintMaps) {
        if (sprintMaps == null) {
            return false;
        }

        // createFile comes from the base class; if it gives no file on disk, the status becomes a
        // sync failure right away.
        File file = this.createFile(sprintMaps);
        if (file != null && file.exists()) {
            notifyMapsStatus(sprintMaps.getId(), DeviceFileStatus.STATUS_SYNCING);
            syncingId = sprintMaps.getId();
            controller.sendFile(file.getAbsolutePath());
            // true only means the send was started; the final result arrives through onCmdStatus.
            return true;
        } else {
            notifyMapsStatus(sprintMaps.getId(), DeviceFileStatus.STATUS_SYNC_FAIL);
            return false;
        }
    }
}
