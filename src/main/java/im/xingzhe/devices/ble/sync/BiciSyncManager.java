/*
 * Syncs ride logs from a Bici device and turns each into a locally saved workout with track
 * points. A transfer starts when doSync asks the controller for a file by name. A command-11
 * acknowledgement and each progress update re-arm a two-second timeout, and a timeout fails the
 * file. When the ".l" file arrives, the matching ".h" head file is read into a new Workout. The
 * ".l" records are then converted into Trackpoints, batched into the database, and summarised back
 * onto that workout. File lists come from BiCiFileManager, and the controller is asked for a new
 * list only when that list is empty.
 */
package im.xingzhe.devices.ble.sync;

import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.devices.base.DeviceContext;
import im.xingzhe.calc.processer.BiciGpsDataProcesser;
import im.xingzhe.devices.base.Device;
import im.xingzhe.devices.ble.BiCiFileManager;
import im.xingzhe.lib.devices.bici.BiciDate;
import im.xingzhe.devices.ble.bici.BiciController;
import im.xingzhe.devices.ble.model.BiciFile;
import im.xingzhe.devices.ble.model.BiciPoint;
import im.xingzhe.devices.ble.model.BiciWorkout;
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
 * BiciSyncManager
 */

public class BiciSyncManager extends AbsSyncManager implements BiciController.BiciListener {

    /**
     * Built on first parse and reset before each later one, so track statistics never mix two
     * workouts.
     */
    private BiciGpsDataProcesser mBiciGpsDataProcesser;
    /**
     * Buffer of unsaved points shared by storePoint and flushCache; it is emptied after each save.
     */
    private List<Trackpoint> trackpointList = new ArrayList<>();
    private BiciController mController;

    /**
     * Registers for controller callbacks at once; release() is the matching unregister.
     */
    public BiciSyncManager() {
        mController = DeviceContext.getInstance().getRemoteDeviceManager().getBiciController();
        mController.registerBiciListener(this);
    }

    @Override
    void doReadFileList() {
        List<DeviceFile> deviceFileList = getFileList();
        if (deviceFileList == null || deviceFileList.isEmpty()) {
            // An empty local list triggers a device request, and the "filelist" file that comes
            // back is handled in onGetFile.
            mController.getFileList();
        }else {
            onReadFileList(deviceFileList);
        }
    }

    @Override
    boolean doSync(DeviceFile file) {
        // Only sends the request, so the result always counts as started; failures come later
        // through onCmdStatus or the timeout.
        mController.getFile(file.name);
        return true;
    }

    @Override
    public boolean sync(File fitFile) {
        return false;
    }

    @Override
    protected boolean exists(long fileId) {
        // Inherits false, so sync() queues every listed file whether or not a workout already
        // exists for it.
        return super.exists(fileId);
    }

    @Override
    public void release() {
        super.release();
        if (mController != null) {
            mController.unregisterBiciListener(this);
            mController = null;
        }
    }

    private void parseBiciFiles(File headFile, File lFile) {
        // The file has arrived, so the pending timeout must not fail it during parsing.
        mMainHandler.removeCallbacks(mTimeoutChecker);
        DeviceFile currentItem = getCurrentItem();
        // No current file means the sync was already ended, for example by the timeout, so the
        // received files are ignored.
        if (currentItem == null) {
            return;
        }
        if (headFile == null || lFile == null) {
            onSyncStatus(currentItem.id, 4);
            return;
        }

        if (!headFile.exists() || !lFile.exists()) {
            onSyncStatus(currentItem.id, 4);
            return;
        }

        if (mBiciGpsDataProcesser == null) {
            mBiciGpsDataProcesser = new BiciGpsDataProcesser();
        } else {
            mBiciGpsDataProcesser.reset();
        }

        try {
            // Status 2 is reported before parsing starts; the head must be parsed first because
            // parseTrackpoint saves nothing unless the workout exists.
            onSyncStatus(currentItem.id, 2);
            parseWorkoutInfo(currentItem.id, headFile);
            parseTrackpoint(currentItem.id, lFile);
            onSyncStatus(currentItem.id, 3);
        } catch (IOException e) {
            e(e);
            onSyncStatus(currentItem.id, 4);
        }
    }

    /**
     * 解析自行车日志文件的HEAD文件
     * @param workoutId
     * @param headFile
     * @throws IOException
     */
    private void parseWorkoutInfo(long workoutId, File headFile) throws IOException {
        // 解析Head文件
        byte[] bytes = new byte[60];
        FileInputStream inputStream = new FileInputStream(headFile);
        int length;
        try {
            length = inputStream.read(bytes);
        } finally {
            inputStream.close();
        }
        if (length == bytes.length){
            BiciWorkout biciWorkout = new BiciWorkout(bytes);
            Workout  locWorkout  = Workout.getById(workoutId);
            if (locWorkout != null){
                locWorkout.delete();
            }
            Workout workout = new Workout();
            UUID uuid = UUID.randomUUID();
            workout.setUserId(App.getContext().getUserId_2());
            workout.setId(workoutId);
            workout.setSport(Workout.TYPE_CYCLING);
            workout.setUuid(uuid.toString());
            workout.setAvgSpeed(biciWorkout.getAvgSpeed());
            // The head value is multiplied by 1000 before storing; a head value of 2 becomes 2000.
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
            // The head distance is scaled by 1.593. When that gives zero or less, the wheel
            // counter range is used instead. For example, start 100 and end 600 give 500 × 1.593 =
            // 796.5.
            float biciDistance = biciWorkout.getDistance() * 1.593f;
            if (biciDistance <= 0 && endWheel > 0 && startWheel >= 0 && endWheel > startWheel) {
                biciDistance = (endWheel - startWheel) * 1.593f;
            }
            workout.setDistance(biciDistance);
            workout.setLocSource(Workout.LOCATION_SOURCE_BICI);
            workout.setCadenceSource(Workout.CADENCE_SOURCE_BICI);
            String title = WorkoutTitleUtil.buildWorkoutDefaultTitle(App.getContext(), workout);
            workout.setTitle(title);
            workout.save();
        } else {
            throw new IOException("Incomplete head: " + length);
        }
    }

    /**
     * 解析自行车日志文件的L文件
     * @param workoutId
     * @param lFile
     * @throws IOException
     */
    private void parseTrackpoint(long workoutId, File lFile) throws IOException {
        // Runs only if parseWorkoutInfo saved the workout; otherwise the ".l" file is left unread.
        Workout locWorkout = Workout.getById(workoutId);
        if (locWorkout != null) {
            // 解析L文件
            FileInputStream inputStream = new FileInputStream(lFile);
            byte[] bytes = new byte[34];
            int position = 0;
            try {
            // Reads fixed 34-byte records until a read comes up short, so a trailing partial
            // record is dropped. position is the record index handed to BiciPoint.
            while ((inputStream.read(bytes) == bytes.length)){
                BiciPoint biciPoint = new BiciPoint(bytes, position++);
                Trackpoint trackpoint = new Trackpoint();
                // A stored 30123456 becomes 30.123456; the division is done in float, so the last
                // digits may round.
                trackpoint.setLatitude(biciPoint.getLat() / 1000000.0f); //实际值=存储值/1000000
                trackpoint.setLongitude(biciPoint.getLon() / 1000000.0f);//实际值=存储值/1000000
                //轨迹点高度值
                trackpoint.setAltitude(biciPoint.getAlt() / 100.0);

                // Invalid points are still saved, with zeroed coordinates, so the time series
                // keeps every record.
                if (!CommonUtil.isPointValid(trackpoint)) {
                    // 轨迹点无效，清除轨迹数据
                    trackpoint.setLatitude(0.0);
                    trackpoint.setLongitude(0.0);
                }

                // 车轮转速存储车轮间隔时间
                int wheelTime = biciPoint.getWheel(); // 每转间隔时间，ms
                double speed = 0;
                int rpm = 0;
                if (wheelTime > 0) {
                    // Integer division: a wheel time of 500 gives rpm 120 and speed 1000 / 500 ×
                    // 1.593 = 3.186. A wheel time of 0 leaves both at 0.
                    rpm = 60 * 1000 / wheelTime;
                    speed = 1000.0 / wheelTime * 1.593f;
                }

                trackpoint.setSpeed(speed);

                trackpoint.setTime(biciPoint.getTimestamp());
                int cadence  = 0; // 实际值 = 60*1000/存储值
                if (biciPoint.getCrank() != 0){
                    // A crank value of 750 gives cadence 80; a value of 200 gives 300, which is
                    // clamped to 256 below. A negative crank value is clamped to 0.
                    cadence =  60 * 1000 / biciPoint.getCrank();
                }

                if(cadence > 256){
                    cadence = 256;
                }
                if(cadence < 0){
                    cadence = 0;
                }
                trackpoint.setCadence(cadence);
                // 累计踏频次数
                trackpoint.setSumCadence(biciPoint.getCumulativecrank());
                // 累计车轮转数
                trackpoint.setSumWheel(biciPoint.getCumulativewheel());
                // 车轮转速
                trackpoint.setWheelRpm(rpm);

                trackpoint.setFlag(biciPoint.getFlag());
                trackpoint.setSource(2);
                trackpoint.setWorkoutId(workoutId);
                //数据轨迹点处理
                mBiciGpsDataProcesser.process(trackpoint);
                //内存缓存方式
                storePoint(trackpoint);
                // A record flagged 2 forces a save of the buffer, so the points before it are
                // stored before the next points are read.
                if (biciPoint.getFlag() == 2){
                    //一段轨迹结束后批量保存数据
                    flushCache();
                }
            }
            } finally {
                inputStream.close();
            }
            // Saves whatever is left after the loop, since storePoint saves only at 20 points.
            flushCache();

            locWorkout.setMaxCadence(mBiciGpsDataProcesser.getMaxCadence());
            locWorkout.setAvgCadence(mBiciGpsDataProcesser.getAvgCadence(workoutId));
            locWorkout.setUpDistance(mBiciGpsDataProcesser.getUpDistance());
            locWorkout.setFlatDistance(mBiciGpsDataProcesser.getFlatDistance());
            locWorkout.setDownDistance(mBiciGpsDataProcesser.getDownDistance());
            locWorkout.setUpDuration(mBiciGpsDataProcesser.getUpDuration());
            locWorkout.setFlatDuration(mBiciGpsDataProcesser.getFlatDuration());
            locWorkout.setDownDuration(mBiciGpsDataProcesser.getDownDuration());
            // These values from the processor overwrite the elevation figures taken from the head
            // file.
            locWorkout.setElevationGain(mBiciGpsDataProcesser.getElevationGain());
            locWorkout.setElevationLoss(mBiciGpsDataProcesser.getElevationLoss());
            locWorkout.setMaxGrade(mBiciGpsDataProcesser.getMaxGrade());
            locWorkout.setMinGrade(mBiciGpsDataProcesser.getMinGrade());
            locWorkout.setWorkStatus(Workout.STATUS_STOPED);
            // 已与服务器同步
            locWorkout.setSynchronise(true);
            locWorkout.save();
        }
    }

    private void flushCache() {
        Trackpoint.savePoints(trackpointList);
        trackpointList.clear();
    }

    private void storePoint(Trackpoint trackpoint) {
        trackpointList.add(trackpoint);
        // Saves every 20 points so the buffer never grows past 20 entries.
        if (trackpointList.size() >= 20){
            Trackpoint.savePoints(trackpointList);
            trackpointList.clear();
        }
    }

    @Override
    public void onStateChanged(Device device, int newState, int error) {

    }

    @Override
    public void onCmdStatus(int cmd, int resultCode) {
        // Only command 11 (the file request) is tracked; success arms the timeout, and any other
        // result code fails the file at once.
        if (cmd == 11){
            DeviceFile deviceFile = getCurrentItem();
            if (deviceFile == null) {
                return;
            }
            if (resultCode == 0) {
                // 设置超时
                mMainHandler.postDelayed(mTimeoutChecker, 2000);
            } else { // 抛出异常
                onSyncStatus(deviceFile.id, 4);
            }
        }
    }

    @Override
    public void onProgressUpdate(int cmd, int progress) {
        if (cmd == 11) {
            DeviceFile deviceFile = getCurrentItem();
            if (deviceFile == null) {
                return;
            }

            // Removing before posting keeps exactly one timeout pending, restarted two seconds
            // after the latest progress.
            mMainHandler.removeCallbacks(mTimeoutChecker);
            onProgressUpdate(deviceFile.id, progress);
            mMainHandler.postDelayed(mTimeoutChecker, 2000);
        }
    }

    @Override
    public void onPackage(int cmdId, byte[] data) {

    }

    @Override
    public void onGetFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File fileReceived = new File(filePath);
        // The name is lower-cased, so "1234.L" becomes "1234", and the head is looked up as
        // "1234.h" in the same directory.
        String fileName = fileReceived.getName().toLowerCase();
        if ("filelist".equalsIgnoreCase(fileName)) {
            onReadFileList(getFileList());
        } else if (fileName.endsWith(".l")) {
            // l文件读取完毕,开始解析bici日志文件
            // 去掉后缀名
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
            File headFile = new File(fileReceived.getParent(), fileName + ".h");
            parseBiciFiles(headFile, fileReceived);
        }
    }
    /**
     * Always returns a list, possibly empty; the numeric device file name serves as name, id and
     * start-time source.
     */
    private List<DeviceFile> getFileList() {
        List<BiciFile> biCiFiles = BiCiFileManager.getInstance().getBiCiFiles();
        List<DeviceFile> deviceFiles = new ArrayList<>();
        if (biCiFiles != null){
            for (BiciFile biciFile : biCiFiles) {
                DeviceFile deviceFile = new DeviceFile();
                deviceFile.name = String.valueOf(biciFile.getFilename());
                deviceFile.size = biciFile.getSize();
                deviceFile.id = biciFile.getFilename();
                deviceFile.startTime = BiciDate.biciDateToTimestamp(biciFile.getFilename());
                deviceFiles.add(deviceFile);
            }
        }
        return deviceFiles;
    }
    /**
     * Runs on the main thread through mMainHandler; if a file is still current when it fires, that
     * file fails and the next queued file starts.
     */
    private Runnable mTimeoutChecker = new Runnable() {
        @Override
        public void run() {
            DeviceFile deviceFile = getCurrentItem();
            if (deviceFile != null) { // 超时
                onSyncStatus(deviceFile.id, 4);
            }
        }
    };
}
