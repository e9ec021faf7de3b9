/*
 * Downloads ride records from the Bici device through its controller and stores each pair of
 * downloaded files as a workout with trackpoints. The queued sync base asks for a list and then
 * for one file at a time. The list comes from the file manager's cache or, when that is empty,
 * from a "filelist" download. Each file request is answered by onGetFile with a ".l" path, whose
 * sibling ".h" holds the summary. A 2-second watchdog, armed when command 11 succeeds and rearmed
 * on each progress update, sets status 4 if the download stalls, and importWorkout cancels it.
 */
package im.xingzhe.devices.sync;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.calc.processer.BiciGpsDataProcesser;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.bici.BiCiFileManager;
import im.xingzhe.lib.devices.bici.BiciController;
import im.xingzhe.lib.devices.bici.BiciDate;
import im.xingzhe.lib.devices.bici.model.BiciFile;
import im.xingzhe.lib.devices.bici.model.BiciPoint;
import im.xingzhe.lib.devices.bici.model.BiciWorkout;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.PointUtil;
import im.xingzhe.util.WorkoutTitleBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class BiciFileSync extends QueuedSyncManager implements BiciController.BiciListener {

    /**
     * Registered as listener in the constructor, then unregistered and set to null in release, so
     * the instance stops receiving callbacks after release.
     */
    private BiciController biciController;
    /**
     * Per-device folder under root dir 1, named after the device address with its colons removed,
     * for example "AA:BB:CC" becomes "AABBCC"; isAlreadySynced looks for ".l" files here.
     */
    private File workDir;

    /**
     * Points not yet saved; addPoint writes them in batches of 20 and flushPoints writes whatever
     * remains.
     */
    private List<Trackpoint> trackpoints = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first import and reset before each later one, so statistics from one file
     * never carry into the next.
     */
    private BiciGpsDataProcesser gpsProcessor;

    public BiciFileSync() {
        super();
        biciController = DeviceFacade.getBiciController();
        biciController.registerBiciListener(this);
        // The device must already be known to the controller here, since its address names the
        // work folder.
        String address = biciController.getDevice().getAddress().replaceAll(":", "");
        workDir = new File(DeviceContext.getRootDir(1), address);
        if (!workDir.exists()) {
            workDir.mkdirs();
        }
    }

    /**
     * Saves and empties the buffer; called at each flag-2 point and once after the last record, so
     * a tail of fewer than 20 points is not lost.
     */
    private void flushPoints() {
        Trackpoint.savePoints(trackpoints);
        trackpoints.clear();
    }

    /**
     * Builds the sync list from the file manager's cached entries, using the numeric filename as
     * name and id and converting it with BiciDate into the start time. Listeners are notified only
     * when the cache returned a list; a null cache yields an empty list and no notification.
     */
    private List<DeviceFile> loadFileList2() {
        List<BiciFile> files = BiCiFileManager.getInstance().getBiCiFiles();
        List<DeviceFile> retFiles = new ArrayList<>();
        if (files != null) {
            for (BiciFile file : files) {
                FitDeviceFile retFile = new FitDeviceFile();
                retFile.name = String.valueOf(file.getFilename());
                retFile.size = file.getSize();
                retFile.id = file.getFilename();
                retFile.startTime = BiciDate.biciDateToTimestamp(file.getFilename());
                retFiles.add(retFile);
            }
            notifyFileList(retFiles);
        }
        return retFiles;
    }

    /**
     * Runs when a ".l" file arrives: stops the watchdog, then imports the summary and the points
     * for the current item, setting status 2 before, 3 after success, and 4 if a file is missing
     * or reading fails.
     */
    private void importWorkout(File hFile, File lFile) {
        handler.removeCallbacks(pollRunnable);

        DeviceFile currentFile = getCurrentItem();
        if (currentFile == null) {
            return;
        }

        // Both halves are required; a missing ".h" or ".l" ends the import with status 4 before
        // anything is written to the database.
        if (hFile == null || lFile == null || !hFile.exists() || !lFile.exists()) {
            updateStatus(currentFile.getId(), 4);
            return;
        }

        if (gpsProcessor == null) {
            gpsProcessor = new BiciGpsDataProcesser();
        } else {
            gpsProcessor.reset();
        }

        try {
            updateStatus(currentFile.getId(), 2);

            // Order matters: importWorkoutInfo creates the workout row under the item's id, and
            // importTrackpoints returns early when that row does not exist.
            importWorkoutInfo(currentFile.getId(), hFile);
            importTrackpoints(currentFile.getId(), lFile);

            updateStatus(currentFile.getId(), 3);

        } catch (IOException e) {
            logError(e);
            updateStatus(currentFile.getId(), 4);
        }
    }

    /**
     * Reads fixed 34-byte records, converts each into a Trackpoint and feeds it to the GPS
     * processor, then copies the processor's cadence, climb and grade statistics onto the workout
     * and saves it as stopped and synchronised.
     */
    private void importTrackpoints(long workoutId, File lFile) throws IOException {
        Workout workout = Workout.getById(workoutId);
        if (workout == null) {
            return;
        }
        FileInputStream fis = new FileInputStream(lFile);
        byte[] data = new byte[34];
        int index = 0;
        try {
        // The loop stops at the first read that does not fill all 34 bytes, so a trailing partial
        // record is dropped.
        while (fis.read(data) == data.length) {
            BiciPoint bicipoint = new BiciPoint(data, index++);
            Trackpoint point = new Trackpoint();

            // Coordinates are divided by one million and altitude by 100, for example 31230000
            // becomes 31.23 and 1234 becomes 12.34; a point failing PointUtil validation keeps its
            // other data but gets 0,0 as position.
            point.setLatitude(bicipoint.getLat() / 1E6f);
            point.setLongitude(bicipoint.getLon() / 1E6f);
            point.setAltitude((double) bicipoint.getAlt() / 100);
            if (!PointUtil.isPointValid(point)) {
                point.setLatitude(0);
                point.setLongitude(0);
            }

            double speed = 0.0;
            int wheelRPM = 0;
            // A wheel value of 0 or less leaves speed and wheel RPM at 0 and avoids a division by
            // zero; for wheel 500, speed is 1.593 * 2 = 3.186 and wheel RPM is 60000 / 500 = 120.
            if (bicipoint.getWheel() > 0) {
                speed = 1.593f * ((double) 1000 / bicipoint.getWheel());
                wheelRPM = 60 * 1000 / bicipoint.getWheel();
            }

            point.setSpeed(speed);
            point.setTime(bicipoint.getTimestamp());

            int cadence = 0;
            // Crank 400 gives cadence 150; crank 100 gives 600, which is clamped to 255, and a
            // negative crank gives a negative cadence, which is clamped to 0.
            if (bicipoint.getCrank() != 0) {
                cadence = 60 * 1000 / bicipoint.getCrank();
            }

            point.setCadence(cadence > 255 ? 255 : (cadence < 0 ? 0 : cadence));
            point.setSumCadence(bicipoint.getCumulativecrank());
            point.setSumWheel(bicipoint.getCumulativewheel());
            point.setWheelRpm(wheelRPM);
            point.setFlag(bicipoint.getFlag());
            point.setSource(2);
            point.setWorkoutId(workoutId);

            gpsProcessor.process(point);

            addPoint(point);

            // Points up to and including each flag-2 record are saved at once rather than waiting
            // for a full batch of 20.
            if (bicipoint.getFlag() == 2) {
                flushPoints();
            }
        }
        } finally {
            fis.close();
        }
        flushPoints();

        // These processor values overwrite the elevation gain and loss that importWorkoutInfo took
        // from the summary.
        workout.setMaxCadence(gpsProcessor.getMaxCadence());
        workout.setAvgCadence(gpsProcessor.getAvgCadence(workoutId));
        workout.setUpDistance(gpsProcessor.getUpDistance());
        workout.setFlatDistance(gpsProcessor.getFlatDistance());
        workout.setDownDistance(gpsProcessor.getDownDistance());
        workout.setUpDuration(gpsProcessor.getUpDuration());
        workout.setFlatDuration(gpsProcessor.getFlatDuration());
        workout.setDownDuration(gpsProcessor.getDownDuration());
        workout.setElevationGain(gpsProcessor.getElevationGain());
        workout.setElevationLoss(gpsProcessor.getElevationLoss());
        workout.setMaxGrade(gpsProcessor.getMaxGrade());
        workout.setMinGrade(gpsProcessor.getMinGrade());

        workout.setWorkStatus(Workout.STATUS_STOPED);
        workout.setSynchronise(true);
        workout.save();
    }

    /**
     * The summary must be exactly 60 bytes. A shorter read throws an IOException without creating
     * a workout.
     */
    private void importWorkoutInfo(long workoutId, File hFile) throws IOException {
        byte[] data = new byte[60];
        int length;
        try (FileInputStream fis = new FileInputStream(hFile)) {
            length = fis.read(data);
        }
        if (length != 60) {
            throw new IOException("Summary file too short: " + length);
        }
        BiciWorkout biciWorkout = new BiciWorkout(data);
        // Any workout already stored under this id is deleted first, so re-importing the same file
        // replaces the earlier workout.
        Workout oldWorkout = Workout.getById(workoutId);
        if (oldWorkout != null) {
            oldWorkout.delete();
        }
        Workout workout = new Workout();
        UUID uuid = UUID.randomUUID();
        workout.setUserId(App.getContext().getUserId_2());
        workout.setId(workoutId);
        workout.setSport(Workout.TYPE_CYCLING);
        workout.setUuid(uuid.toString());
        workout.setAvgSpeed(biciWorkout.getAvgSpeed());
        // The summary's calorie value is multiplied by 1000 before it is stored.
        workout.setCalorie(biciWorkout.getCalorise() * 1000);
        workout.setDuration(biciWorkout.getDuration());
        workout.setElevationGain(biciWorkout.getElevationGain());
        workout.setElevationLoss(biciWorkout.getElevationLoss());
        workout.setStartTime(biciWorkout.getStartTime());
        workout.setEndTime(biciWorkout.getEndTime());
        workout.setMaxSpeed(biciWorkout.getMaxSpeed());
        workout.setPauseDuration(biciWorkout.getPauseDuration());
        workout.setStartCadence(biciWorkout.getStartCadence());
        workout.setEndCadence(biciWorkout.getEndCadence());
        int startWheel = biciWorkout.getStartWheel();
        int endWheel = biciWorkout.getEndWheel();
        workout.setStartWheel(startWheel);
        workout.setEndWheel(endWheel);

        // Distance is the summary distance scaled by 1.593; when that is not positive, the wheel
        // count difference is scaled instead, for example start 100 and end 1100 give 1000 * 1.593
        // = 1593.
        float distance = biciWorkout.getDistance() * 1.593f;

        // 有些车表，骑行距离字段没数据
        if (distance <= 0 && endWheel > 0 && startWheel >= 0 && endWheel > startWheel) {
            distance = (endWheel - startWheel) * 1.593f;
        }

        workout.setDistance(distance);
        workout.setLocSource(Workout.LOCATION_SOURCE_BICI);
        workout.setCadenceSource(Workout.CADENCE_SOURCE_BICI);
        workout.setTitle(WorkoutTitleBuilder.buildWorkoutDefaultTitle(App.getContext(), workout));
        workout.save();
    }

    /**
     * Buffers a point and writes the batch once 20 are pending.
     */
    private void addPoint(Trackpoint point) {
        trackpoints.add(point);
        if (trackpoints.size() >= 20) {
            Trackpoint.savePoints(trackpoints);
            trackpoints.clear();
        }
    }

    @Override
    void loadFileList() {
        // loadFileList2 never returns null; an empty cache triggers a list download from the
        // device, which comes back through onGetFile as "filelist" and calls loadFileList2 again.
        List<DeviceFile> files = loadFileList2();
        if (files == null || files.isEmpty()) {
            biciController.getFileList();
        }
    }

    @Override
    boolean requestFile(DeviceFile file) {
        // Always reports the request as sent; the outcome arrives later through onCmdStatus,
        // onProgressUpdate and onGetFile.
        biciController.getFile(file.getName());
        return true;
    }

    /**
     * The call does nothing here, so files stay on the device.
     */
    @Override
    public void delete(long fileTimestamp) {
    }

    @Override
    protected boolean isAlreadySynced(long id) {
        // A file counts as synced when its ".l" file exists in the work folder; an unknown id
        // returns false.
        DeviceFile file = getItem(id);
        if (file == null) {
            return false;
        } else {
            return new File(workDir, file.getName() + ".l").exists();
        }
    }

    @Override
    public String getPath(long id) {
        return null;
    }

    @Override
    public void onCmdStatus(int cmdID, int cmdStatus) {
        // For command 11, status 0 arms the 2-second watchdog and any other status sets status 4
        // on the current item; other commands are ignored.
        if (cmdID == 11) {
            DeviceFile currentFile = getCurrentItem();
            if (currentFile != null) {
                if (cmdStatus == 0) {
                    handler.postDelayed(pollRunnable, 2000);
                } else {
                    updateStatus(currentFile.getId(), 4);
                }
            }
        }
    }

    @Override
    public void onConnectionStateChanged(SmartDevice device, int state, int status) {
        // DO NOTHING
    }

    @Override
    public void onGetFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // The name is lowercased first, so "FILELIST" or "123.L" also match, and the summary
            // path uses the lowercase prefix: "123.L" looks for "123.h" in the same folder.
            String name = file.getName().toLowerCase(Locale.ROOT);
            if ("filelist".equalsIgnoreCase(name)) {
                loadFileList2();
            } else if (name.endsWith(".l")) {
                String prefix = name.substring(0, name.lastIndexOf("."));
                File hFile = new File(file.getParent(), prefix + ".h");
                importWorkout(hFile, file);
            }
        }
    }

    @Override
    public void onPackage(int cmdID, byte[] data) {
        // DO NOTHING
    }

    @Override
    public void onProgressUpdate(int cmdID, int percentage) {
        // Each progress report for command 11 restarts the 2-second watchdog, so status 4 is set
        // only after 2 seconds pass with no progress.
        if (cmdID == 11) {
            DeviceFile currentFile = getCurrentItem();
            if (currentFile != null) {
                handler.removeCallbacks(pollRunnable);
                notifyProgress(currentFile.getId(), percentage);
                handler.postDelayed(pollRunnable, 2000);
            }
        }
    }

    @Override
    public void release() {
        // The controller is set to null after unregistering, so a second release skips this block.
        super.release();
        if (biciController != null) {
            biciController.unregisterBiciListener(this);
            biciController = null;
        }
    }

    // Marks the current item with status 4 when no progress arrives in time
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing when there is no current item.
            DeviceFile currentFile = getCurrentItem();
            if (currentFile != null) {
                updateStatus(currentFile.getId(), 4);
            }
        }
    };

}
