/*
 * Converts decoded FIT messages into the app's own data. createSourcePointByFitMesg turns one
 * RecordMesg into a SourcePoint holding GPS, cadence, heartrate and power, while
 * fileIdMesgToWorkout, sessionMesgToWorkout and sportTypeToWorkout copy device, summary and sport
 * fields onto a Workout. A device is first mapped to a source type by getSourceType or
 * getSourceTypeFromXLinkType. That source type is then mapped to the location, cadence and
 * heartrate source codes stamped on points and workouts, with -1 where no code matches. All
 * members are static and keep no state, and most absent FIT fields are skipped so existing Workout
 * values stay in place.
 */
package im.xingzhe.fit;

import com.garmin.fit.FileIdMesg;
import com.garmin.fit.Manufacturer;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.Sport;

import im.xingzhe.calc.data.CadencePoint;
import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.calc.data.HeartratePoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.model.database.Workout;

public class FitHelper {

    // 数据源类型
    public static final int SOURCE_TYPE_NONE = 0;
    /**
     * The values are not contiguous (6, 7, 9 to 12, 14 and 15 are unused here) and are only
     * matched by the switch statements below. A new type therefore needs a case in getSourceType
     * or getSourceTypeFromXLinkType, and in each source mapper that should recognise it.
     */
    public static final int SOURCE_TYPE_IPGS = 1;
    public static final int SOURCE_TYPE_BRYTON = 2;
    public static final int SOURCE_TYPE_SPRINT = 3;
    public static final int SOURCE_TYPE_DISCOVERY = 4;
    public static final int SOURCE_TYPE_XOSS_G = 5;
    public static final int SOURCE_TYPE_GARMIN = 8;
    public static final int SOURCE_TYPE_XOSS_G_PLUS = 13;
    public static final int SOURCE_TYPE_CYCPLUS_M1 = 16;
    public static final int SOURCE_TYPE_CYCPLUS_M2 = 17;
    public static final int SOURCE_TYPE_XOSS_NAV = 18;
    public static final int SOURCE_TYPE_MENCETH_600 = 19;
    public static final int SOURCE_TYPE_XOSS_X2P = 20;
    public static final int SOURCE_TYPE_XOSS_NAV_PLUS = 21;
    public static final int SOURCE_TYPE_X_LAB = 22;
    public static final int SOURCE_TYPE_ROCK_BROS_R1 = 23;
    public static final int SOURCE_TYPE_XOSS_X2P_PLX = 24;
    public static final int SOURCE_TYPE_XDS = 25;
    public static final int SOURCE_TYPE_BATCH_ROAD = 26;


    /**
     * Resolves the three per-sensor source codes from one source type before building the point. A
     * type with no case in a mapper yields -1 for that sensor, e.g. SOURCE_TYPE_GARMIN gives -1
     * for location, cadence and heartrate alike.
     */
    public static SourcePoint createSourcePointByFitMesg(RecordMesg recordMesg, int sourceType) {

        int locationSource = getLocationSource(sourceType);
        int cadenceSource = getCadenceSource(sourceType);
        int heartrateSource = getHeartrateSource(sourceType);

        return createSourcePoint(recordMesg, locationSource, cadenceSource, heartrateSource);
    }

    /**
     * For callers that already hold a location code: cadence and heartrate points, if they are
     * created, get source -1.
     */
    public static SourcePoint createSourcePointWithLocationSource(RecordMesg recordMesg, int locationSource) {
        return createSourcePoint(recordMesg, locationSource, -1, -1);
    }

    /**
     * The source type of an XLink device: its ids are the older device-type ids, and the XLink-only
     * bike computers with a source type of their own (Sprint, XDS) map to it.
     */
    public static int getSourceTypeFromXLinkType(co.lorvodex.xlink.core.model.data.identity.DeviceType deviceType) {
        // Sprint and XDS are resolved here directly. No case in getSourceType returns
        // SOURCE_TYPE_XDS, so XDS would otherwise fall to SOURCE_TYPE_NONE; every other type goes
        // through its numeric id.
        switch (deviceType) {
            case XINGZHE_SPRINT:
                return SOURCE_TYPE_SPRINT;
            case XDS:
                return SOURCE_TYPE_XDS;
            default:
                return getSourceType(deviceType.id);
        }
    }

    // 设备类型映射为数据源类型
    public static int getSourceType(int deviceType) {
        // Unmatched device types return SOURCE_TYPE_NONE. No case here returns SOURCE_TYPE_GARMIN,
        // SOURCE_TYPE_XDS, SOURCE_TYPE_XOSS_G_PLUS or SOURCE_TYPE_XOSS_NAV_PLUS.
        switch (deviceType) {
            // The literal 9 is matched alongside the SmartDevice constants and maps to Sprint.
            case 9:
                return SOURCE_TYPE_SPRINT;
            case SmartDevice.TYPE_DISCOVERY:
                return SOURCE_TYPE_DISCOVERY;
            case SmartDevice.TYPE_XOSS_G:
                return SOURCE_TYPE_XOSS_G;
            case SmartDevice.TYPE_BATCH_ROAD:
                return SOURCE_TYPE_BATCH_ROAD;
            case SmartDevice.TYPE_IGPS:
                return SOURCE_TYPE_IPGS;
            case SmartDevice.TYPE_BRYTON:
                return SOURCE_TYPE_BRYTON;
            case SmartDevice.TYPE_CYCLE_PLUS_M2:
                return SOURCE_TYPE_CYCPLUS_M2;
            case SmartDevice.TYPE_MENCETH_600:
                return SOURCE_TYPE_MENCETH_600;
            case SmartDevice.TYPE_XOSS_NAV:
                return SOURCE_TYPE_XOSS_NAV;
            case SmartDevice.TYPE_CYCLE_PLUS_M1:
                return SOURCE_TYPE_CYCPLUS_M1;
            case SmartDevice.TYPE_HR_X2_PRO:
                return SOURCE_TYPE_XOSS_X2P;
            case SmartDevice.TYPE_X_LAB:
                return SOURCE_TYPE_X_LAB;
            case SmartDevice.TYPE_ROCK_BROS_R1:
                return SOURCE_TYPE_ROCK_BROS_R1;
            case SmartDevice.TYPE_HR_X2_PRO_PLX:
                return SOURCE_TYPE_XOSS_X2P_PLX;
            default:
                return SOURCE_TYPE_NONE;
        }
    }

    /**
     * Maps a source type to the Workout location-source code used for GPS points and workouts.
     * XDS, Garmin and every unlisted type, such as SOURCE_TYPE_NONE or SOURCE_TYPE_XOSS_G_PLUS,
     * give -1.
     */
    private static int getLocationSource(int sourceType) {
        switch (sourceType) {
            case SOURCE_TYPE_IPGS:
                return Workout.LOCATION_SOURCE_IGPS;
            case SOURCE_TYPE_SPRINT:
                return Workout.LOCATION_SOURCE_SPRINT;
            case SOURCE_TYPE_BRYTON:
                return Workout.LOCATION_SOURCE_BRYTON;
            case SOURCE_TYPE_XOSS_G:
                return Workout.LOCATION_SOURCE_XOSS_G;
            case SOURCE_TYPE_CYCPLUS_M1:
                return Workout.LOCATION_SOURCE_CYCPLUS_M1;
            case SOURCE_TYPE_CYCPLUS_M2:
                return Workout.LOCATION_SOURCE_CYCPLUS_M2;
            case SOURCE_TYPE_XOSS_NAV:
                return Workout.LOCATION_SOURCE_XOSS_NAV;
            case SOURCE_TYPE_MENCETH_600:
                return Workout.LOCATION_SOURCE_MENCETH_600;
            case SOURCE_TYPE_XOSS_X2P:
                return Workout.LOCATION_SOURCE_XOSS_X2P;
            case SOURCE_TYPE_X_LAB:
                return Workout.LOCATION_SOURCE_X_LAB;
            case SOURCE_TYPE_ROCK_BROS_R1:
                return Workout.LOCATION_SOURCE_ROCK_BROS_R1;
            case SOURCE_TYPE_XOSS_X2P_PLX:
                return Workout.LOCATION_SOURCE_XOSS_X2P_PLX;
            case SOURCE_TYPE_DISCOVERY:
                return Workout.LOCATION_SOURCE_DISCOVERY;
            case SOURCE_TYPE_BATCH_ROAD:
                return Workout.LOCATION_SOURCE_BATCH_ROAD;
            case SOURCE_TYPE_XDS:
            case SOURCE_TYPE_GARMIN:
                return -1;
            default:
                return -1;
        }
    }

    /**
     * Only iGPS, Sprint and Bryton have a cadence source code. The two X2P cases fall through to
     * default and return -1 like every other type.
     */
    private static int getCadenceSource(int sourceType) {
        switch (sourceType) {
            case SOURCE_TYPE_IPGS:
                return Workout.CADENCE_SOURCE_IGPS;
            case SOURCE_TYPE_SPRINT:
                return Workout.CADENCE_SOURCE_SPRINT;
            case SOURCE_TYPE_BRYTON:
                return Workout.CADENCE_SOURCE_BRYTON;
            case SOURCE_TYPE_XOSS_X2P_PLX:
            case SOURCE_TYPE_XOSS_X2P:
            default:
                return -1;
        }
    }

    /**
     * Heartrate codes exist for iGPS, Sprint, Bryton and both X2P variants; every other type
     * returns -1.
     */
    private static int getHeartrateSource(int sourceType) {
        switch (sourceType) {
            case SOURCE_TYPE_IPGS:
                return Workout.HEARTRATE_SOURCE_IGPS;
            case SOURCE_TYPE_SPRINT:
                return Workout.HEARTRATE_SOURCE_SPRINT;
            case SOURCE_TYPE_BRYTON:
                return Workout.HEARTRATE_SOURCE_BRYTON;
            case SOURCE_TYPE_XOSS_X2P_PLX:
                return Workout.HEARTRATE_SOURCE_XOSS_X2PLX;
            case SOURCE_TYPE_XOSS_X2P:
                return Workout.HEARTRATE_SOURCE_XOSS_X2P;
            default:
                return -1;
        }
    }

    /**
     * 将半圆单位（semicircles）的经纬度转换为度
     */
    private static double toDegrees(final Integer semicircles) {
        // A FIT semicircle value spans 2^31 units per 180 degrees, so 2^30 gives 90.0 and -2^30
        // gives -90.0. The Integer is unboxed, so a null argument would throw; both callers check
        // for null first.
        double degrees = semicircles * (180d / Math.pow(2d, 31d));
        return degrees;
    }

    /**
     * Builds one SourcePoint from one record. The GpsPoint is always created and carries the
     * location source even when the record has no position, leaving unset fields at GpsPoint's
     * defaults. Cadence and heartrate points are created only for values above zero, so a zero
     * reading yields a null sub-point rather than a point holding 0.
     */
    private static SourcePoint createSourcePoint(RecordMesg recordMesg, int locationSource, int cadenceSource, int heartrateSource) {
        GpsPoint gpsPoint = new GpsPoint();
        gpsPoint.setSource(locationSource);
        if (recordMesg.getPositionLat() != null) {
            gpsPoint.setLatitude(toDegrees(recordMesg.getPositionLat()));
        }
        if (recordMesg.getPositionLong() != null) {
            gpsPoint.setLongitude(toDegrees(recordMesg.getPositionLong()));
        }
        if (recordMesg.getAltitude() != null) {
            gpsPoint.setAltitude(recordMesg.getAltitude().floatValue());
        }
        if (recordMesg.getSpeed() != null) {
            gpsPoint.setSpeed(recordMesg.getSpeed());
        }
        // getDate().getTime() gives epoch milliseconds through java.util.Date.
        if (recordMesg.getTimestamp() != null) {
            gpsPoint.setTimestamp(recordMesg.getTimestamp().getDate().getTime());
        }

        CadencePoint cadencePoint = null;
        if (recordMesg.getCadence() != null && recordMesg.getCadence() > 0) {
            cadencePoint = new CadencePoint();
            cadencePoint.setCadence(recordMesg.getCadence());
            // The cadence point gets the same speed as the GPS point, when the record has one.
            if (recordMesg.getSpeed() != null) {
                cadencePoint.setSpeed(recordMesg.getSpeed());
            }
            cadencePoint.setSource(cadenceSource);
        }

        HeartratePoint heartratePoint = null;
        if (recordMesg.getHeartRate() != null && recordMesg.getHeartRate() > 0) {
            heartratePoint = new HeartratePoint();
            heartratePoint.setHeartrate(recordMesg.getHeartRate());
            heartratePoint.setSource(heartrateSource);
        }
        SourcePoint sourcePoint = new SourcePoint();
        sourcePoint.setGpsPoint(gpsPoint);
        sourcePoint.setCadencePoint(cadencePoint);
        sourcePoint.setHeartratePoint(heartratePoint);
        // Power is copied whenever present, with no zero filter, unlike cadence and heartrate.
        if(recordMesg.getPower() != null){
            sourcePoint.setPower(recordMesg.getPower());
        }
        return sourcePoint;
    }

    /**
     * Copies device identity onto the workout. A missing manufacturer writes null, overwriting any
     * earlier value, and so does Manufacturer.INVALID. A number for which the SDK returns no name
     * is stored as its decimal string, e.g. 9999 becomes "9999". Product id and name are copied as
     * given, null included.
     */
    public static void fileIdMesgToWorkout(FileIdMesg fileIdMesg, Workout workout) {
        Integer manufact = fileIdMesg.getManufacturer();
        String manufacturer = null;
        if (manufact != null) {
            if (manufact == Manufacturer.INVALID) {
                manufacturer = null;
            } else {
                String manuf = Manufacturer.getStringFromValue(manufact);
                if (manuf == null || manuf.isEmpty()) {
                    manuf = String.valueOf(manufact);
                }
                manufacturer = manuf;
            }
        }
        workout.setManufacturer(manufacturer);
        workout.setProductId(fileIdMesg.getProduct());
        workout.setProductName(fileIdMesg.getProductName());
    }

    /**
     * Resolves the location code from the source type and delegates. An unmapped type stores -1 as
     * the workout's location source.
     */
    public static void sessionMesgToWorkout(SessionMesg sessionMesg, Workout workout, int sourceType) {
        int locationSource = getLocationSource(sourceType);

        sessionMesgToWorkoutWithLocationSource(sessionMesg, workout, locationSource);
    }

    /**
     * Copies session totals onto the workout. Most fields are written only when the message
     * carries them, so earlier workout values survive missing fields. The workout always ends with
     * the given location source and STATUS_STOPED.
     */
    public static void sessionMesgToWorkoutWithLocationSource(SessionMesg sessionMesg, Workout workout, int locationSource) {
        // Threshold power is kept only when strictly between 0 and 0xFFFF (65535), so both 0 and
        // 65535 leave the workout's FTP unchanged.
        Integer ftp = sessionMesg.getThresholdPower();
        if (ftp != null && ftp > 0 && ftp < 0xFFFF) { // 去除无效值
            workout.setPowerFTP(ftp);
        }

        Integer leftRightBalance = sessionMesg.getLeftRightBalance();
        // The 0x8000 bit must be set before the low 14 bits (mask 0x3FFF) are read as the right
        // pedal share in hundredths of a percent. For example, raw 0x8000 + 5230 gives 5230,
        // stored as 52.3. Values above 10000, over 100%, are dropped.
        if (leftRightBalance != null && ((leftRightBalance & 0x8000) != 0)) {
            int rightPedalBalance = leftRightBalance & 0x3FFF;
            if (rightPedalBalance <= 10000) {
                workout.setRightPedalBalance(rightPedalBalance / 100f);
            }
        }
        if (sessionMesg.getAvgLeftTorqueEffectiveness() != null) {
            workout.setAvgLeftTorqueEffectiveness(sessionMesg.getAvgLeftTorqueEffectiveness());
        }
        if (sessionMesg.getAvgRightTorqueEffectiveness() != null) {
            workout.setAvgRightTorqueEffectiveness(sessionMesg.getAvgRightTorqueEffectiveness());
        }
        if (sessionMesg.getAvgLeftPedalSmoothness() != null) {
            workout.setAvgLeftPedalSmoothness(sessionMesg.getAvgLeftPedalSmoothness());
        }
        if (sessionMesg.getAvgRightPedalSmoothness() != null) {
            workout.setAvgRightPedalSmoothness(sessionMesg.getAvgRightPedalSmoothness());
        }
        if (sessionMesg.getAvgCombinedPedalSmoothness() != null) {
            workout.setAvgCombinedPedalSmoothness(sessionMesg.getAvgCombinedPedalSmoothness());
        }

        // Start time must be written before the end-time step below, which adds the elapsed time
        // to workout.getStartTime().
        if (sessionMesg.getStartTime() != null) {
            workout.setStartTime(sessionMesg.getStartTime().getDate().getTime());
        }
        // 活动时长，优先使用去除暂停的运动时间
        if (sessionMesg.getTotalMovingTime() != null) {
            // intValue truncates the seconds, e.g. 3600.9 becomes 3600.
            workout.setDuration(sessionMesg.getTotalMovingTime().intValue());
        } else if (sessionMesg.getTotalTimerTime() != null) {
            workout.setDuration(sessionMesg.getTotalTimerTime().intValue());
        }
        if (sessionMesg.getTotalDistance() != null) {
            workout.setDistance(sessionMesg.getTotalDistance());
        }
        if (sessionMesg.getTotalCalories() != null) {
            // Total calories are scaled by 1000 before storing, e.g. 500 becomes 500000.
            workout.setCalorie(sessionMesg.getTotalCalories() * 1000);
        }
        if (sessionMesg.getAvgSpeed() != null) {
            workout.setAvgSpeed(sessionMesg.getAvgSpeed());
        }
        if (sessionMesg.getMaxSpeed() != null) {
            workout.setMaxSpeed(sessionMesg.getMaxSpeed());
        }
        if (sessionMesg.getAvgHeartRate() != null) {
            workout.setAvgHeartrate(sessionMesg.getAvgHeartRate());
        }
        if (sessionMesg.getMaxHeartRate() != null) {
            workout.setMaxHeartrate(sessionMesg.getMaxHeartRate());
        }
        if (sessionMesg.getAvgCadence() != null) {
            workout.setAvgCadence(sessionMesg.getAvgCadence());
        }
        if (sessionMesg.getMaxCadence() != null) {
            workout.setMaxCadence(sessionMesg.getMaxCadence());
        }
        if (sessionMesg.getTotalAscent() != null) {
            workout.setElevationGain(sessionMesg.getTotalAscent());
        }
        if (sessionMesg.getTotalDescent() != null) {
            workout.setElevationLoss(sessionMesg.getTotalDescent());
        }
        // End time is start plus elapsed seconds in milliseconds, e.g. a start of 1,000,000 ms and
        // 3600.5 s give 4,600,500 ms. A missing, negative, NaN or infinite elapsed time falls back
        // to the message timestamp; with neither, the end time stays as it was.
        if (sessionMesg.getStartTime() != null
                && sessionMesg.getTotalElapsedTime() != null
                && Float.isFinite(sessionMesg.getTotalElapsedTime())
                && sessionMesg.getTotalElapsedTime() >= 0) {
            workout.setEndTime(workout.getStartTime() + ((long) (sessionMesg.getTotalElapsedTime().floatValue() * 1000)));
        } else if (sessionMesg.getTimestamp() != null) {
            workout.setEndTime(sessionMesg.getTimestamp().getDate().getTime());
        }

        // Reads back the averages set above, or values the workout already held, to mark cadence
        // and heartrate as coming from another source. With no positive average the existing
        // source codes are left alone.
        if (workout.getAvgCadence() > 0) {
            workout.setCadenceSource(Workout.CADENCE_SOURCE_OTHER);
        }
        if (workout.getAvgHeartrate() > 0) {
            workout.setHeartSource(Workout.HEARTRATE_SOURCE_OTHER);
        }

        Integer maxPower = sessionMesg.getMaxPower();
        // Power source is set only when max power is positive. Normalized power, IF, TSS and
        // average power are copied whenever present, zero included.
        if (maxPower != null && maxPower > 0) {
            workout.setMaxPower(maxPower);
            workout.setPowerSource(Workout.POWER_SOURCE_OTHER);
        }

        Integer normalizedPower = sessionMesg.getNormalizedPower();
        if (normalizedPower != null) {
            workout.setPowerNP(normalizedPower);
        }

         // IF 表示 np/ftp；
        Float intensityFactor = sessionMesg.getIntensityFactor();
        if (intensityFactor != null) {
            workout.setPowerIF(intensityFactor);
        }
        // TSS
        Float trainingStressScore = sessionMesg.getTrainingStressScore();
        if (trainingStressScore != null) {
            workout.setPowerTSS(trainingStressScore);
        }

        Integer avgPower = sessionMesg.getAvgPower();
        if (avgPower != null) {
            workout.setAvgPower(avgPower);
        }

        // VI
        if (normalizedPower != null) {
            // Variability index is NP divided by average power, e.g. 250 / 200 = 1.25. It is
            // skipped when average power is missing or zero, so no division by zero occurs.
            if (avgPower != null && avgPower > 0) {
                workout.setPowerVI(normalizedPower / (double) avgPower);
            }
        }
        // These two writes are unconditional, so every call overwrites the workout's location
        // source and status.
        workout.setLocSource(locationSource);
        workout.setWorkStatus(Workout.STATUS_STOPED);
    }

    /**
     * Sets the sport only when the session names one. Walking, running, cycling and training map
     * to their types, and any other sport maps to TYPE_OTHER. Cycling with a sub-sport value of 6
     * becomes indoor cycling.
     */
    public static void sportTypeToWorkout(SessionMesg sessionMesg, Workout workout) {
        if (sessionMesg.getSport() != null) {
            if (sessionMesg.getSport() == com.garmin.fit.Sport.WALKING) {
                workout.setSport(Workout.TYPE_WALKING);
            } else if (sessionMesg.getSport() == com.garmin.fit.Sport.RUNNING) {
                workout.setSport(Workout.TYPE_RUNNING);
            } else if (sessionMesg.getSport() == com.garmin.fit.Sport.CYCLING) {
                if (sessionMesg.getSubSport() != null && sessionMesg.getSubSport().getValue() == 6) {
                    workout.setSport(Workout.TYPE_INDOOR_CYCLING);
                } else {
                    workout.setSport(Workout.TYPE_CYCLING);
                }
            } else if (sessionMesg.getSport() == com.garmin.fit.Sport.TRAINING) {
                workout.setSport(Workout.TYPE_TRAINING);
            } else {
                workout.setSport(Workout.TYPE_OTHER);
            }
        }
    }
}
