/*
 * Turns decoded FIT messages into a stored Workout. onStart resets state and saves a new workout
 * marked not uploaded, with its fit path and equipment JSON. Session messages set sport and
 * summary fields. Record messages are buffered until one with a position arrives (or the sport is
 * training), merged into a SourcePoint and fed to the workout processor. onComplete releases the
 * processor and starts a background sync for the workout id. Equipment data come from the
 * DeviceInfo stored for the address given to setAddress and are cached across files.
 */
package im.xingzhe.devices.sync;

import com.garmin.fit.ActivityMesg;
import com.garmin.fit.EventMesg;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.ZonesTargetMesg;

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
import im.xingzhe.util.Enums;
import im.xingzhe.util.GsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultFitProcessor extends BaseFitProcessor {

    private String address;
    private DeviceInfo deviceInfo;
    private String equipmentInfoJson;
    private IWorkoutProcessor workoutProcessor;
    /**
     * Holds the records received since the last merged point; it is cleared at start, after each
     * merge and when it grows past 100.
     */
    private final List<RecordMesg> recordMesgList = new ArrayList<>();
    private int mSourceType;

    public DefaultFitProcessor(int source) {
        workoutProcessor = ProcessorFactory.create(3);
        mSourceType = source;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public void onStart(FitTrans fit) {
        // Drops records left over from a previous file before the new workout starts.
        recordMesgList.clear();
        workoutProcessor.init();
        // 标记为未上传
        Workout workout = workoutProcessor.getWorkout();
        workout.setUploadStatus(Enums.UploadStatus.NotUpload);
        // Saving here gives the new workout its id before any points are processed.
        setWorkout(workout, fit.getPath());
    }

    @Override
    public void onSport(SessionMesg sessionMesg) {
        Workout workout = workoutProcessor.getWorkout();
        FitHelper.sportTypeToWorkout(sessionMesg, workout);
    }

    @Override
    public void onComplete(FitTrans fit) {
        Workout result = workoutProcessor.getWorkout();
        // The workout is taken before release, so its id can still be passed to the sync service.
        workoutProcessor.release();
        DeviceSyncHelper.syncWorkoutWithId(App.getContext(), result.getId());
    }


    private void setWorkout(Workout result, String path) {
        if (result == null) {
            return;
        }
        if (path != null) {
            result.setFitPath(path);
        }
        // DeviceInfo is looked up only on first use or when the address changes. A missing device
        // or a null JSON result stores "{}". With a null address, whatever JSON was cached earlier
        // is still applied below.
        if (address != null) {
            if (deviceInfo == null) {
                deviceInfo = DeviceInfo.getDeviceInfoToAddress(address);
                if (deviceInfo == null)
                    equipmentInfoJson = "{}";
                else {
                    equipmentInfoJson = setEquipmentInfoJson(deviceInfo);
                    if (equipmentInfoJson == null)
                        equipmentInfoJson = "{}";
                }
            } else if (!deviceInfo.getAddress().equals(address)) {
                deviceInfo = DeviceInfo.getDeviceInfoToAddress(address);
                if (deviceInfo == null)
                    equipmentInfoJson = "{}";
                else {
                    equipmentInfoJson = setEquipmentInfoJson(deviceInfo);
                    if (equipmentInfoJson == null)
                        equipmentInfoJson = "{}";
                }
            }
        }
        if (equipmentInfoJson != null)
            result.setEquipmentInfo(equipmentInfoJson);
        WorkoutDatabaseHelper.save(result);
    }

    private String setEquipmentInfoJson(DeviceInfo deviceInfo) {
        String json = null;
        if (deviceInfo != null) {
            EquipmentInfo equipmentInfo = new EquipmentInfo();
            equipmentInfo.setManufacturer(deviceInfo.getManufacturer());
            equipmentInfo.setModel(deviceInfo.getModel());
            equipmentInfo.setSn(deviceInfo.getSerial());
            equipmentInfo.setFw_rev(deviceInfo.getFirmwareVersion());
            equipmentInfo.setHw_rev(deviceInfo.getHardwareVersion());
            equipmentInfo.setSw_rev(deviceInfo.getSoftwareVersion());
            // Six fields (manufacturer, model, serial and the firmware, hardware and software
            // revisions) are serialized with Gson.
            json = GsonUtil.toJson(equipmentInfo);
        }
        return json;
    }

    public Workout getWorkout() {
        return workoutProcessor != null ? workoutProcessor.getWorkout() : null;
    }

    @Override
    protected void onActivityMesg(ActivityMesg activityMesg) {

    }

    @Override
    protected void onSessionMesg(SessionMesg sessionMesg) {
        FitHelper.sessionMesgToWorkout(sessionMesg, workoutProcessor.getWorkout(), mSourceType);
    }

    @Override
    protected void onRecordMesg(RecordMesg recordMesg) {
        recordMesgList.add(recordMesg);
        Workout workout = workoutProcessor.getWorkout();
        // Merging happens on a positioned record, or on every record in training workouts, which
        // may have no position at all.
        if ((recordMesg.getPositionLong() != null && recordMesg.getPositionLat() != null) // 有定位信息
                || workout.getSport() == Workout.TYPE_TRAINING) {
            SourcePoint sourcePoint = mergeRecordMesgs(recordMesgList);

            if (sourcePoint != null) {
                processSourcePoint(sourcePoint);
                recordMesgList.clear();
            }
        }

        // Only records that never reach a merge pile up here, i.e. unpositioned records outside
        // training; past 100 they are discarded.
        if (recordMesgList.size() > 100) {
            // 避免内存耗尽，超过100个点，清空
            recordMesgList.clear();
        }

    }

    /**
     * Protected hook so a subclass can route merged points elsewhere.
     */
    protected void processSourcePoint(SourcePoint sourcePoint) {
        workoutProcessor.process(sourcePoint);
    }

    private SourcePoint mergeRecordMesgs(List<RecordMesg> recordMesgs) {
        if (recordMesgs == null || recordMesgs.isEmpty()) {
            return null;
        }

        // 没有带定位的记录时，合并到最后一条记录
        RecordMesg mergePoint = null;
        // Takes the first positioned record out of the list. If none has a position, the loop ends
        // on the last record, which stays in the list and so also takes part in the merge below.
        Iterator<RecordMesg> iter = recordMesgs.iterator();
        while (iter.hasNext()) {
            mergePoint = iter.next();
            if (mergePoint.getPositionLong() != null && mergePoint.getPositionLat() != null) {
                iter.remove();
                break;
            }
        }

        if (mergePoint == null) {
            return null;
        }

        // Each field takes the last non-null value among the remaining records, overwriting the
        // merge point's own value. For example, buffered cadences 80 and 85 followed by a
        // positioned point with 90 give 85.
        for (RecordMesg mesg : recordMesgs) {
            if (mesg.getCadence() != null) {
                mergePoint.setCadence(mesg.getCadence());
            }
            if (mesg.getSpeed() != null) {
                mergePoint.setSpeed(mesg.getSpeed());
            }
            if (mesg.getHeartRate() != null) {
                mergePoint.setHeartRate(mesg.getHeartRate());
            }
            if (mesg.getPower() != null) {
                mergePoint.setPower(mesg.getPower());
            }
        }

        // The merged record becomes a SourcePoint tagged with the source type given at
        // construction.
        return FitHelper.createSourcePointByFitMesg(mergePoint, mSourceType);
    }

    @Override
    protected void onEventMesg(EventMesg eventMesg) {

    }

    @Override
    protected void onZonesTargetMesg(ZonesTargetMesg zonesTargetMesg) {

    }

    public int getSourceType() {
        return mSourceType;
    }

}
