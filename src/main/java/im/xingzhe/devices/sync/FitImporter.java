/*
 * Imports one FIT file at a time into a workout inside one database transaction. onStart claims
 * the file and canonicalises its path. The first dispatch call opens the transaction and looks for
 * a workout with the same user, path and status 32, and dispatch is disabled when one exists, so
 * the file is not imported twice. Otherwise, records are merged into source points for the workout
 * processor, and session and sport messages fill the workout. onComplete replays the session,
 * checks the row, commits and starts a sync, while onError rolls back and resets.
 */
package im.xingzhe.devices.sync;

import android.database.sqlite.SQLiteDatabase;

import com.garmin.fit.ActivityMesg;
import com.garmin.fit.EventMesg;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.ZonesTargetMesg;
import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.calc.processer.ProcessorFactory;
import im.xingzhe.calc.processer.i.IWorkoutProcessor;
import im.xingzhe.fit.FitHelper;
import im.xingzhe.lib.devices.sync.FitTrans;
import im.xingzhe.model.EquipmentInfo;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.DeviceInfo;
import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.model.SessionGuard;
import im.xingzhe.util.Enums;
import im.xingzhe.util.GsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Imports device FIT files into workouts.
 * </p>
 */
public class FitImporter extends FitMesgDispatcher {

    private FitTrans fitTrans;
    private SQLiteDatabase database;
    /**
     * Replaced by a new processor after an error, so a failed import leaves no calculation state
     * behind.
     */
    private IWorkoutProcessor processor = ProcessorFactory.create(3);
    /**
     * Records waiting to be merged into one source point; cleared when a point is built, when more
     * than 100 pile up, and at start and on error.
     */
    private final List<RecordMesg> recordBuffer = new ArrayList<>();
    private DeviceInfo deviceInfo;
    private Workout currentWorkout;

    /**
     * True between processor.init and the end of the import, so onError releases calculation state
     * only when an import was started.
     */
    private boolean importActive;
    private SessionGuard userSession;
    private String address;
    private String equipmentJson;
    /**
     * When set through fromLocationSource, source points and session data are built with this
     * location source instead of sourceType.
     */
    private Integer locationSource;
    private int sourceType;
    /**
     * Threshold power taken from the session, kept only when 0 < value < 0xFFFF; once set, onLap
     * does not apply the zone FTP.
     */
    private Integer thresholdPower;
    /**
     * Copy of the last session message, which onComplete passes to onSession again.
     */
    private SessionMesg sessionMesg;

    public FitImporter(int sourceType) {
        this.sourceType = sourceType;
    }

    public static FitImporter fromLocationSource(int locationSource) {
        FitImporter importer = new FitImporter(0);
        importer.locationSource = locationSource;
        return importer;
    }

    /**
     * Checks that an import is active and the user session is current, then, on the first call per
     * file only, opens the transaction and either finds an earlier import of the same file or
     * creates and saves a new workout.
     */
    private void ensureImportStarted() {
        if (fitTrans == null) {
            throw new IllegalStateException("No active FIT import");
        }
        userSession.requireCurrent();
        if (database != null) {
            return;
        }

        SQLiteDatabase database = SugarRecord.getSugarDb().getDB();
        database.beginTransaction();
        this.database = database;

        List<Workout> workouts =
                WorkoutDatabaseHelper.queryWorkout(
                        "USER_ID=? AND FIT_PATH=? AND WORK_STATUS=?",
                        new String[]{
                                String.valueOf(userSession.getUserId()),
                                fitTrans.getPath(),
                                String.valueOf(32),
                        },
                        "id ASC");
        if (workouts == null) {
            throw new IllegalStateException("Unable to query FIT imports");
        }
        // The matching row with the lowest id is taken; when one exists, no new workout is created
        // and every message is skipped.
        currentWorkout = workouts.isEmpty() ? null : workouts.get(0);
        if (currentWorkout != null) {
            return;
        }

        processor.init();
        importActive = true;
        Workout workout = processor.getWorkout();
        workout.setUserId(userSession.getUserId());
        workout.setUploadStatus(Enums.UploadStatus.NotUpload);
        saveWorkout(workout, fitTrans.getPath());
    }

    /**
     * Picks the first record that has both latitude and longitude, removes it from the buffer and
     * copies cadence, speed, heart rate and power onto it from the remaining records, later ones
     * winning. For example, A with cadence 80, B with a position and C with cadence 85 give B with
     * cadence 85.
     */
    private SourcePoint buildSourcePoint(List<RecordMesg> recordBuff) {
        if (recordBuff == null || recordBuff.isEmpty()) {
            return null;
        }

        // Falls back to the last record when none carries a position
        Iterator<RecordMesg> iterator = recordBuff.iterator();
        RecordMesg recordPrimary = null;
        while (iterator.hasNext()) {
            recordPrimary = iterator.next();
            if (recordPrimary.getPositionLong() != null && recordPrimary.getPositionLat() != null) {
                iterator.remove();
                break;
            }
        }

        if (recordPrimary == null) {
            return null;
        }

        for (RecordMesg other : recordBuff) {
            if (other.getCadence() != null) {
                recordPrimary.setCadence(other.getCadence());
            }

            if (other.getSpeed() != null) {
                recordPrimary.setSpeed(other.getSpeed());
            }

            if (other.getHeartRate() != null) {
                recordPrimary.setHeartRate(other.getHeartRate());
            }

            if (other.getPower() != null) {
                recordPrimary.setPower(other.getPower());
            }
        }

        if (locationSource != null) {
            return FitHelper.createSourcePointWithLocationSource(recordPrimary, locationSource);
        }
        return FitHelper.createSourcePointByFitMesg(recordPrimary, sourceType);
    }

    /**
     * Maps device info to equipment JSON, or returns null when there is no device info.
     */
    private String toEquipmentJson(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            EquipmentInfo equipmentInfo = new EquipmentInfo();
            equipmentInfo.setManufacturer(deviceInfo.getManufacturer());
            equipmentInfo.setModel(deviceInfo.getModel());
            equipmentInfo.setSn(deviceInfo.getSerial());
            equipmentInfo.setFw_rev(deviceInfo.getFirmwareVersion());
            equipmentInfo.setHw_rev(deviceInfo.getHardwareVersion());
            equipmentInfo.setSw_rev(deviceInfo.getSoftwareVersion());
            return GsonUtil.toJson(equipmentInfo);
        } else {
            return null;
        }
    }

    private void saveWorkout(Workout workout, String path) {
        if (workout == null) {
            return;
        }
        if (path != null) {
            workout.setFitPath(path);
        }
        // Device info is looked up again only when none is cached or the address changed; an
        // address without stored info saves "{}" as equipment.
        if (address != null) {
            if (deviceInfo == null) {
                deviceInfo = DeviceInfo.getDeviceInfoToAddress(address);
                if (toEquipmentJson(deviceInfo) != null) {
                    equipmentJson = toEquipmentJson(deviceInfo);
                } else {
                    equipmentJson = "{}";
                }
            } else if (!deviceInfo.getAddress().equals(address)) {
                deviceInfo = DeviceInfo.getDeviceInfoToAddress(address);
                if (toEquipmentJson(deviceInfo) != null) {
                    equipmentJson = toEquipmentJson(deviceInfo);
                } else {
                    equipmentJson = "{}";
                }
            }
        }
        if (equipmentJson != null) {
            workout.setEquipmentInfo(equipmentJson);
        }
        WorkoutDatabaseHelper.save(workout);
    }

    @Override
    protected void onActivity(ActivityMesg activity) {
    }

    @Override
    protected void onEvent(EventMesg event) {
    }

    @Override
    protected void onFileId(FileIdMesg fileId) {
        FitHelper.fileIdMesgToWorkout(fileId, getWorkout());
    }

    @Override
    protected void onRecord(RecordMesg record) {
        recordBuffer.add(record);
        Workout workout = processor.getWorkout();

        // A point is built only when this record has a position, or on every record for training
        // workouts; other records wait in the buffer to be merged.
        if ((record.getPositionLong() != null
                && record.getPositionLat() != null)
                || workout.getSport() == Workout.TYPE_TRAINING) {
            SourcePoint point = buildSourcePoint(recordBuffer);
            if (point != null) {
                processPoint(point);
                recordBuffer.clear();
            }
        }
        if (recordBuffer.size() > 100) {
            // 大于 100 肯定有问题了，防止内存溢出，把前面清了
            recordBuffer.clear();
        }
    }

    @Override
    protected void onSession(SessionMesg session) {
        // The copy is kept because onComplete applies the session again after all records.
        sessionMesg = new SessionMesg(session);
        Workout workout = getWorkout();
        if (locationSource != null) {
            FitHelper.sessionMesgToWorkoutWithLocationSource(session, workout, locationSource);
        } else {
            FitHelper.sessionMesgToWorkout(session, workout, sourceType);
        }

        Integer nForce = session.getThresholdPower();
        // Values of 0 or less and of 0xFFFF or more are not kept as threshold power.
        if (null != nForce && nForce > 0 && nForce < 0xFFFF) {
            this.thresholdPower = nForce;
        }
    }

    @Override
    protected void onLap(ZonesTargetMesg mesg) {
        // Sets FTP only when no session threshold power has been recorded before this message and
        // the value is strictly between 0 and 0xFFFF.
        Integer ftp = mesg.getFunctionalThresholdPower();
        Workout oldworkout = getWorkout();
        if (null == this.thresholdPower
                && null != oldworkout
                && null != ftp
                && ftp > 0
                && ftp < 0xFFFF) {
            oldworkout.setPowerFTP(ftp);
        }
    }

    @Override
    protected boolean isDispatchEnabled() {
        // Called before each dispatched message, so the first message starts the import; returns
        // false for a file that is already imported.
        ensureImportStarted();
        return currentWorkout == null;
    }

    public int getSourceType() {
        return sourceType;
    }

    public Workout getWorkout() {
        // An earlier workout found for the same file takes precedence over the processor's
        // workout.
        return currentWorkout != null ? currentWorkout : processor.getWorkout();
    }

    protected void syncWorkout(Workout workout) {
        WorkoutSyncHelper.syncWorkoutWithId(App.getContext(), workout.getId());
    }

    protected void processPoint(SourcePoint point) {
        processor.process(point);
    }

    @Override
    public void onComplete(FitTrans trans) {
        // For a new import, session values are applied again after all records, the processor is
        // released, and the workout must exist in the database or an exception is thrown; the
        // transaction is committed only after the user session is confirmed to be current.
        ensureImportStarted();
        Workout workout = getWorkout();
        if (currentWorkout == null) {
            if (sessionMesg == null) {
                throw new IllegalStateException("FIT has no Session");
            }
            onSession(sessionMesg);
            processor.release();
            importActive = false;
            if (WorkoutDatabaseHelper.queryWorkoutById(workout.getId()) == null) {
                throw new IllegalStateException("FIT contains no storable workout");
            }
        }
        userSession.requireCurrent();
        database.setTransactionSuccessful();
        database.endTransaction();
        // Clearing fitTrans lets the next onStart begin a new import.
        database = null;
        fitTrans = null;

        // Workouts already uploaded are not synced again; the sync is triggered only after the
        // commit.
        if (workout.getUploadStatus() != Enums.UploadStatus.Uploaded) {
            userSession.requireCurrent();
            syncWorkout(workout);
        }
    }

    @Override
    public void onError(FitTrans trans, Throwable err) {
        // Errors for another transaction are ignored; ending the transaction without
        // setTransactionSuccessful rolls back everything written for this file, including a new
        // workout.
        if (fitTrans != trans) {
            return;
        }
        try {
            if (database != null) {
                database.endTransaction();
            }
        } finally {
            database = null;
            fitTrans = null;
            if (importActive) {
                processor.releaseCalc();
                importActive = false;
            }
            currentWorkout = null;
            recordBuffer.clear();
            processor = ProcessorFactory.create(3);
        }
    }

    @Override
    public void onSport(SessionMesg sport) {
        ensureImportStarted();
        // The sport type is applied only to a new import, not to an earlier workout.
        if (currentWorkout == null) {
            FitHelper.sportTypeToWorkout(sport, getWorkout());
        }
    }

    @Override
    public void onStart(FitTrans trans) {
        // Only one file is imported at a time; a second onStart before completion or error throws.
        if (fitTrans != null) {
            throw new IllegalStateException("FIT import already active");
        }
        recordBuffer.clear();
        thresholdPower = null;
        sessionMesg = null;
        currentWorkout = null;
        userSession = SessionGuard.capture();
        try {
            // The canonical path lets the FIT_PATH lookup match the same file reached through
            // different path spellings.
            trans.setPath(new File(trans.getPath()).getCanonicalPath());
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid FIT path", e);
        }

        fitTrans = trans;
    }

    /**
     * Must be set before the first dispatched message, because saveWorkout runs then and uses it
     * to attach equipment info.
     */
    public void setAddress(String address) {
        this.address = address;
    }
}
