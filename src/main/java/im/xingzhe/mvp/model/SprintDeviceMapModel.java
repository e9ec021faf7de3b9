/*
 * Keeps the list of offline maps stored on a Sprint device and drives map uploads and deletes on
 * it. The list comes from a maplist.txt file. It is parsed from the Sprint work directory when
 * present; otherwise it is requested from the device while the calling thread blocks on a shared
 * lock, and the device callbacks parse it, store it and wake that thread. Uploads and deletes go
 * through the device controller. Their outcomes arrive in onCmdStatus, which turns them into map
 * status, progress and list changes on the base model.
 */
package im.xingzhe.mvp.model;

import android.content.Context;

import im.xingzhe.devices.utils.XZDeviceHelper;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.Command;
import im.xingzhe.lib.devices.sprint.Commands;
import im.xingzhe.lib.devices.sprint.XossDeviceController;
import im.xingzhe.lib.devices.sprint.SprintFile;
import im.xingzhe.lib.devices.sprint.SprintListener;
import im.xingzhe.lib.devices.sprint.entity.SprintMaps;
import im.xingzhe.lib.devices.sprint.utils.SprintFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SprintDeviceMapModel extends AbstractSprintMapModel implements SprintListener{

        /**
         * Map file names carry the map id and version, e.g. "123_V4.map" yields id 123 from group
         * 1 and version 4 from group 2; names that do not fit are skipped by the list parser and
         * by onCmdStatus.
         */
        private static final Pattern PATTERN_MAP = Pattern.compile("(\\d+)_V(\\d+).map");

        /**
         * Monitor that loadSprintMaps waits on; the parsed-list path, the failed-fetch path and
         * release all notify it.
         */
        private final Object lock = new Object();

        private XossDeviceController controller;

        /**
         * Id of the map most recently handed to sendFile; progress for send commands is reported
         * against it, and the default zero means no upload has started yet.
         */
        private long syncingId;

        public SprintDeviceMapModel(Context context, String address) {
                super(context);
                controller = XZDeviceHelper.getSprintController(address);
                controller.registerXossDeviceListener(this);
        }

        @Override
        public List<SprintMaps> loadSprintMaps() {
                // 13 is the Sprint device type
                String workDir = DeviceHelper.getWorkDir(13);
                // A local maplist.txt is parsed directly, without a device request.
                File sprintMapFile = new File(workDir, "maplist.txt");
                if (sprintMapFile.exists()) {
                        onFileReceived(sprintMapFile.getAbsolutePath());
                } else {
                        // The request is made while holding the lock, so a callback's notifyAll
                        // blocks until wait has released the lock and cannot be lost before the
                        // wait starts.
                        synchronized (lock) {
                                controller.getFile("maplist.txt");
                                try {
                                        // Waits at most 20 seconds; on timeout getSprintMaps
                                        // returns whatever the model last stored.
                                        lock.wait(20 * 1000);
                                } catch (InterruptedException e) {
                                        throw new RuntimeException(e);
                                }
                        }
                }
                return getSprintMaps();
        }

        @Override
        public boolean syncWithDevice(SprintMaps sprintMaps) {

                boolean synced = false;

                // A null argument returns false without any status notification.
                if (sprintMaps == null) {
                        return synced;
                }

                // getMapFile locates the local file for this map; a missing file is reported as a
                // sync failure and nothing is sent to the device.
                File file = getMapFile(sprintMaps);

                if (file != null && file.exists()) {
                        synced = true;
                        // Status and syncingId are set before sendFile, so progress callbacks for
                        // this upload can be matched to the map.
                        notifyMapStatus(sprintMaps.getId(), DeviceFileStatus.STATUS_SYNCING);
                        syncingId = sprintMaps.getId();
                        controller.sendFile(file.getAbsolutePath());
                } else {
                        notifyMapStatus(sprintMaps.getId(), DeviceFileStatus.STATUS_SYNC_FAIL);
                }

                // True means the upload was started, not finished; the final result arrives
                // through onCmdStatus as synced or sync-failed.
                return synced;
        }

        /**
         * Progress is forwarded only for send commands after an upload has set syncingId; the
         * float is truncated, e.g. 42.9 becomes 42.
         */
        @Override
        public void onProgressUpdate(Command command, float progress) {
                // 7: sending a file to the device
                if (command.getCmd() == 7 && syncingId > 0L) {
                        notifyProgress(syncingId, (int) progress);
                }
        }

        @Override
        public void onCmdStatus(Command command, int status, byte[] data) {
                int cmd = command.getCmd();
                String fileName = Commands.parseFileName(command);

                Matcher matcher = PATTERN_MAP.matcher(fileName);

                // -1 marks commands whose file name does not fit PATTERN_MAP, such as the map
                // list; send and delete results for those are ignored.
                long mapId = -1L;

                if (matcher.matches()) {
                        mapId = Long.parseLong(matcher.group(1));
                }

                // status 0 means success
                switch (cmd) {
                        case 5: // get file
                                // Only a failed fetch of the map list is handled here: the list is
                                // cleared and the thread in loadSprintMaps is woken instead of
                                // waiting out the timeout.
                                if (SprintFileHelper.isMapListFile(fileName) && status != 0) {
                                        setSprintMaps(null);
                                        synchronized (lock) {
                                                lock.notifyAll();
                                        }
                                }
                                break;
                        case 7: // send file
                                if (mapId != -1L) {
                                        if (status == 0) {
                                                // Clears the stored map list in the Sprint work
                                                // directory, since the set of maps on the device has
                                                // just changed.
                                                SprintFileHelper.clearMapsList(DeviceHelper.getWorkDir(13));
                                                notifyMapStatus(mapId, DeviceFileStatus.STATUS_SYNCED);
                                        } else {
                                                notifyMapStatus(mapId, DeviceFileStatus.STATUS_SYNC_FAIL);
                                        }
                                }
                                break;
                        case 13: // delete file
                                if (mapId != -1L) {
                                        if (status == 0) {
                                                SprintFileHelper.clearMapsList(DeviceHelper.getWorkDir(13));
                                                // super.deleteById drops the map from the model;
                                                // calling this class's override would send another
                                                // delete to the device.
                                                super.deleteById(mapId);
                                        } else {
                                                notifyMapStatus(mapId, DeviceFileStatus.STATUS_DELETE_FAIL);
                                        }
                                }
                                break;
                }
        }

        @Override
        public boolean isSynced(long mapId) {
                // A map counts as synced when it appears in the last loaded device list.
                return getSprintMapById(mapId) != null;
        }

        @Override
        public void setSprintMaps(List<SprintMaps> sprintMaps) {
                super.setSprintMaps(sprintMaps);
                synchronized (lock) {
                        lock.notifyAll();
                }
        }

        @Override
        public void deleteById(long mapId) {
                SprintMaps sprintMap = getSprintMapById(mapId);

                if (sprintMap == null) {
                        notifyMapStatus(mapId, DeviceFileStatus.STATUS_DELETE_FAIL);
                } else {
                        // Rebuilds the device file name, e.g. id 123 and version 4 give
                        // "123_V4.map", the form PATTERN_MAP parses back when the delete result
                        // reaches onCmdStatus.
                        String fileName = mapId + "_V" + sprintMap.getVersion() + ".map";
                        controller.delete(fileName);
                }
        }

        @Override
        public void onFileReceived(String path) {
                // Only the map list file is processed; other received files are ignored.
                if (SprintFileHelper.isMapListFile(path)) {

                        List<SprintFile> sprintFiles = SprintFileHelper.parseMapList(path);
                        if (sprintFiles != null) {
                                // All maps go into one SprintMaps container with version 0, and
                                // the model stores a one-element list holding it.
                                SprintMaps sprintMaps = new SprintMaps();
                                sprintMaps.setVersion(0);
                                List<SprintMaps> sprintMapsList = new ArrayList<>();
                                for (SprintFile sprintFile : sprintFiles) {
                                        String name = sprintFile.getFileName();
                                        Matcher matcher = PATTERN_MAP.matcher(name);
                                        // Entries whose names do not fit PATTERN_MAP are left out
                                        // of the list.
                                        if (matcher.matches()) {
                                                sprintMapsList.add(new SprintMaps(name, Long.parseLong(matcher.group(1)), sprintFile.getSize(), Integer.parseInt(matcher.group(2))));
                                        }
                                }
                                sprintMaps.setMaps(sprintMapsList);
                                setSprintMaps(Arrays.asList(sprintMaps));
                        } else {
                                // A list that cannot be parsed is stored as null.
                                setSprintMaps(null);
                        }

                        synchronized (lock) {
                                lock.notifyAll();
                        }
                }
        }

        @Override
        public void release() {
                super.release();
                controller.unregisterXossDeviceListener(this);
                controller = null;
                // Wakes a thread still blocked in loadSprintMaps so it returns without waiting for
                // the timeout.
                synchronized (lock) {
                        lock.notifyAll();
                }
        }
}
