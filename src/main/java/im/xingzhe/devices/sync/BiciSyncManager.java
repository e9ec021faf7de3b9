/*
 * Syncs ride records from a Bici device through BiciController, whose listener callbacks drive
 * each step. doReadFileList builds the list from BiCiFileManager and asks the device only when
 * that list is empty. doSync requests one file. When onGetFile delivers a ".l" track file, it is
 * paired with the ".h" header in the same folder and both become a Workout plus batched
 * Trackpoints. Status 2 is sent when parsing starts, 3 when it ends and 4 on failure. A 2-second
 * timer on the main looper reports failure when progress stops after the file command is accepted.
 */
package im.xingzhe.devices.sync;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.calc.processer.BiciGpsDataProcesser;
import im.xingzhe.devices.utils.XZDeviceHelper;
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
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.WorkoutTitleUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 骑记读取佰佳的数据
 */
public class BiciSyncManager extends AbsSyncManager implements BiciController.BiciListener {


    /**
     * Created on the first file and reset before each later one, so statistics never carry over
     * between files; parseTrackpoint feeds it every point and then copies its totals into the
     * workout.
     */
    private BiciGpsDataProcesser mBiciGpsDataProcesser;

    private BiciController mController;

    private File mWorkingDir;

    public BiciSyncManager() {
        // The device address with colons stripped names the working folder, e.g.
        // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF" under DeviceContext.getRootDir(1); exists()
        // looks for "<name>.l" there.
        mController = XZDeviceHelper.getBiciController();
        mController.registerBiciListener(this);
        String address = mController.getDevice().getAddress().replaceAll(":", "");
        mWorkingDir = new File(DeviceContext.getRootDir(1), address);
        if (!mWorkingDir.exists()) {
            mWorkingDir.mkdirs();
        }
    }

    @Override
    public void delete(long id) {

    }

    @Override
    public String getPath(long id) {
        return null;
    }

    @Override
    protected boolean exists(long itemId) {
        // An id unknown to the current list counts as not present; otherwise presence means the
        // "<name>.l" track file exists in the working folder.
        DeviceFile item = getItem(itemId);
        if (item == null) {
            return false;
        }

        File file = new File(mWorkingDir, item.getName() + ".l");
        return file.exists();
    }

    @Override
    void doReadFileList() {
        // getFileList also notifies listeners when the cache has entries; the device is asked only
        // when the cached list is empty, and its answer returns through onGetFile as a file named
        // "filelist".
        List<DeviceFile> list = getFileList();
        if (list == null || list.isEmpty()) {
            mController.getFileList();
        }

    }

    @Override
    boolean doSync(DeviceFile item) {
        // Returns true as soon as the request is sent; success or failure is reported later
        // through onCmdStatus, onProgressUpdate and onGetFile.
        mController.getFile(item.getName());
        return true;
    }

    @Override
    public void release() {
        super.release();
        if (null != mController) {
            // Once unregistered, this manager receives no more controller callbacks.
            mController.unregisterBiciListener(this);
            mController = null;
        }
    }

    private void parseBiciFiles(File headerFile, File trackpointFile) {
        // The file has arrived, so the pending timeout is cancelled and cannot report failure
        // while parsing runs.
        mMainHandler.removeCallbacks(mTimeoutChecker);
        DeviceFile item = getCurrentItem();
        if (null == item) {
            return;
        }
        // Both the header and the track file are required; if either is null or absent, the item
        // fails with status 4 and nothing is parsed.
        if (null == headerFile || null == trackpointFile) {
            notifySyncStatus(item.getId(), 4);
            return;
        }
        if (!headerFile.exists() || !trackpointFile.exists()) {
            notifySyncStatus(item.getId(), 4);
            return;
        }

        if (null == mBiciGpsDataProcesser) {
            mBiciGpsDataProcesser = new BiciGpsDataProcesser();
        } else {
            mBiciGpsDataProcesser.reset();
        }

        try {
            // 1.解析workout的数据
            notifySyncStatus(item.getId(), 2);
            // The header must be parsed first, because parseTrackpoint loads the Workout that
            // parseWorkoutInfo saves under the same id.
            parseWorkoutInfo(item.getId(), headerFile);
            // 2.解析运动轨迹的数据
            parseTrackpoint(item.getId(), trackpointFile);
            notifySyncStatus(item.getId(), 3);
        } catch (IOException e) {
            e(e);
            notifySyncStatus(item.getId(), 4);
        }
    }

    /**
     * 解析运动概要数据
     */
    private void parseWorkoutInfo(long itemId, File biciFile) throws IOException {
        // 解析头文件
        int len = 60;
        // The header is one fixed 60-byte record. A shorter read fails before any stored workout
        // is deleted or replaced.
        FileInputStream inputStream = null;
        inputStream = new FileInputStream(biciFile);

        byte[] datas = new byte[len];
        int readed;
        try {
            // A single read fills the buffer; an empty file returns -1, so the check below throws
            // "Incomplete header: -1".
            readed = inputStream.read(datas);
        } finally {
            inputStream.close();
        }
        if (readed != len) {
            throw new IOException("Incomplete header: " + readed);
        }
        BiciWorkout biciWorkout = new BiciWorkout(datas);
        // The item id is the workout id, so syncing the same file again deletes the earlier
        // workout and stores a new one with a fresh UUID.
        Workout workout = Workout.getById(itemId);
        if (workout != null) {
            workout.delete();
        }

        workout = new Workout();
        UUID uuid = UUID.randomUUID();
        workout.setUserId(App.getContext().getUserId_2());
        workout.setId(itemId);
        workout.setSport(Workout.TYPE_CYCLING);
        workout.setUuid(uuid.toString());
        workout.setAvgSpeed(biciWorkout.getAvgSpeed());
        // The header's calorie value is multiplied by 1000 before it is stored.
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
        float distance = biciWorkout.getDistance();
        // The header distance is scaled by the same 1.593 factor that the track points use for
        // wheel speed.
        distance = distance * 1.593F;
        // 距离无效时按轮圈数计算
        if (distance <= 0f && endWheel > 0 && startWheel >= 0
                && endWheel > startWheel) {
            // Fallback example: startWheel 100 and endWheel 1100 give 1000 × 1.593 = 1593.
            distance = (endWheel - startWheel)
                    * 1.593F;
        }
        workout.setDistance(distance);

        workout.setLocSource(Workout.LOCATION_SOURCE_BICI);
        workout.setCadenceSource(Workout.CADENCE_SOURCE_BICI);
        String title = WorkoutTitleUtil.buildWorkoutDefaultTitle(App.getContext(), workout);
        workout.setTitle(title);
        // Must be saved here, because parseTrackpoint reloads it by id.
        workout.save();
    }

    /**
     * Buffer shared by storePoint and flushCache; it holds at most 19 unsaved points between
     * flushes.
     */
    private List<Trackpoint> trackpointList = new ArrayList<>();

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private void parseTrackpoint(long itemId, File trackpointFile) throws IOException {
        // If no workout exists, the track file is not read at all; parseBiciFiles still reports
        // status 3 afterwards.
        Workout workout = Workout.getById(itemId);
        if (null == workout) {
            return;
        }
        FileInputStream inputStream = new FileInputStream(trackpointFile);
        // The track file is a series of fixed 34-byte records; the loop stops at the first short
        // read, so a trailing partial record is ignored.
        byte[] datas = new byte[34];
        int index = 0;
        try {
        while (inputStream.read(datas) == datas.length) {
            BiciPoint biciPoint = new BiciPoint(datas, index);
            Trackpoint trackpoint = new Trackpoint();
            // Raw values are divided down, e.g. latitude 31234567 becomes 31.234567 and altitude
            // 4520 becomes 45.2.
            trackpoint.setLatitude(biciPoint.getLat() / 1e6f);
            trackpoint.setLongitude(biciPoint.getLon() / 1e6f);
            trackpoint.setAltitude(biciPoint.getAlt() / 100.0);
            // A point that fails validation is kept for its time, speed and cadence, but its
            // coordinates are zeroed.
            if (!CommonUtil.isPointValid(trackpoint)) {
                trackpoint.setLatitude(0);
                trackpoint.setLongitude(0);
            }
            short w = biciPoint.getWheel();
            int wheelRpm = 0;
            double speed = 0;
            // w is a wheel interval. For example, w = 500 gives 60000 / 500 = 120 rpm and speed
            // 1.593 × 1000 / 500 = 3.186. When w ≤ 0, both stay 0, which also avoids dividing by
            // zero.
            if (w > 0) {
                wheelRpm = 60000 / w;
                speed = 1.593F * (1000.0 / w);
            }
            trackpoint.setSpeed(speed);
            trackpoint.setTime(biciPoint.getTimestamp());
            int cInterval = biciPoint.getCrank();
            int cadence = 0;
            // A crank interval of 750 gives 60000 / 750 = 80. The result is then clamped to the
            // range 0 to 256, so a negative interval ends as 0.
            if (cInterval != 0) {
                cadence = 60000 / cInterval;
            }
            if (cadence > 0x100) {
                cadence = 0x100;
            }
            if (cadence < 0) {
                cadence = 0;
            }
            trackpoint.setCadence(cadence);
            trackpoint.setSumCadence(biciPoint.getCumulativecrank());
            trackpoint.setSumWheel(biciPoint.getCumulativewheel());
            trackpoint.setWheelRpm(wheelRpm);
            trackpoint.setFlag(biciPoint.getFlag());
            trackpoint.setSource(2);
            trackpoint.setWorkoutId(itemId);
            // The processor sees every point in file order before the point is buffered for
            // saving.
            mBiciGpsDataProcesser.process(trackpoint);

            storePoint(trackpoint);
            // A point with flag 2 forces the buffered points to be written at once, whatever the
            // batch size.
            if (biciPoint.getFlag() == 2) {
                flushCache();
            }
            index++;
        }
        } finally {
            inputStream.close();
        }
        // Writes the final batch of fewer than 20 points, which storePoint would otherwise never
        // save.
        flushCache();
        // Save the workout.
        {
            // The values derived by the processor replace the elevation gain and loss that the
            // header set in parseWorkoutInfo.
            workout.setMaxCadence(mBiciGpsDataProcesser.getMaxCadence());
            workout.setAvgCadence(mBiciGpsDataProcesser.getAvgCadence(itemId));
            workout.setUpDistance(mBiciGpsDataProcesser.getUpDistance());
            workout.setFlatDistance(mBiciGpsDataProcesser.getFlatDistance());
            workout.setDownDistance(mBiciGpsDataProcesser.getDownDistance());
            workout.setUpDuration(mBiciGpsDataProcesser.getUpDuration());
            workout.setFlatDuration(mBiciGpsDataProcesser.getFlatDuration());
            workout.setDownDuration(mBiciGpsDataProcesser.getDownDuration());
            workout.setElevationGain(mBiciGpsDataProcesser.getElevationGain());
            workout.setElevationLoss(mBiciGpsDataProcesser.getElevationLoss());
            workout.setMaxGrade(mBiciGpsDataProcesser.getMaxGrade());
            workout.setMinGrade(mBiciGpsDataProcesser.getMinGrade());
            workout.setWorkStatus(Workout.STATUS_STOPED);
            workout.setSynchronise(true);
            workout.save();
        }
    }

    private void flushCache() {
        Trackpoint.savePoints(trackpointList);
        trackpointList.clear();
    }

    private void storePoint(Trackpoint trackpoint) {
        trackpointList.add(trackpoint);
        // Points are written in batches of 20.
        if (trackpointList.size() >= 20) {
            Trackpoint.savePoints(trackpointList);
            trackpointList.clear();
        }
    }

    @Override
    public void onConnectionStateChanged(SmartDevice device, int connectionState, int status) {
    }

    /**
     * Fires 2 seconds after it is posted, unless cancelled or re-posted first, and fails whichever
     * item is current at that moment.
     */
    private Runnable mTimeoutChecker = new Runnable() {
        @Override
        public void run() {
            DeviceFile currentItem = getCurrentItem();
            if (null != currentItem) {
                notifySyncStatus(currentItem.getId(), 4);
            }
        }
    };

    @Override
    public void onCmdStatus(int cmdId, int status) {
        // Only command 11 affects the sync; all other commands are ignored.
        if (cmdId != 11) {
            return;
        }
        DeviceFile item = getCurrentItem();
        if (null == item) {
            return;
        }

        // Status 0 means the command was accepted and starts the 2-second timeout; any other
        // status fails the item at once.
        if (0 == status) {
            mMainHandler.postDelayed(mTimeoutChecker, 2000);
        } else {
            notifySyncStatus(item.getId(), 4);
        }
    }


    @Override
    public void onProgressUpdate(int cmdId, int progress) {
        if (cmdId != 11) {
            return;
        }
        DeviceFile item = getCurrentItem();
        if (null == item) {
            return;
        }
        // Each progress update restarts the 2-second window, so failure fires only after 2 seconds
        // pass with no progress.
        mMainHandler.removeCallbacks(mTimeoutChecker);
        notifyProgressUpdate(item.getId(), progress);
        mMainHandler.postDelayed(mTimeoutChecker, 2000);
    }

    @Override
    public void onPackage(int cmdId, byte[] datas) {
    }

    @Override
    public void onGetFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File biciFile = new File(filePath);
        // The name is lowercased before matching. "filelist" rebuilds the list; "12345.L" becomes
        // "12345.l" and pairs with "12345.h" in the same folder; any other name is ignored.
        String fileName = biciFile.getName().toLowerCase();
        if ("filelist".equalsIgnoreCase(fileName)) {
            getFileList();
        } else if (fileName.endsWith(".l")) {
            String header = fileName.substring(0, fileName.lastIndexOf("."));
            File headerFile = new File(biciFile.getParent(), header + ".h");
            parseBiciFiles(headerFile, biciFile);
        }
    }

    private List<DeviceFile> getFileList() {
        // Each entry's numeric filename is its id and its name, and BiciDate turns that number
        // into the start time. A null cache returns an empty list without notifying, which leads
        // doReadFileList to ask the device.
        List<BiciFile> biCiFiles = BiCiFileManager.getInstance().getBiCiFiles();
        List<DeviceFile> deviceFileList = new ArrayList<>();
        if (null != biCiFiles) {
            for (BiciFile biCiFile : biCiFiles) {
                FitDeviceFile item = new FitDeviceFile();
                item.name = String.valueOf(biCiFile.getFilename());
                item.size = biCiFile.getSize();
                item.id = biCiFile.getFilename();
                item.startTime = BiciDate.biciDateToTimestamp(biCiFile.getFilename());
                deviceFileList.add(item);
            }

            notifyReadFileList(deviceFileList);
        }
        return deviceFileList;
    }
}
