/*
 * Writes one workout and its track points into a FIT activity file through the FIT SDK FileEncoder
 * opened by the constructor. encode emits messages in a fixed order: file id and file creator,
 * sport, an optional timer start event, one record per track point, an optional timer stop event,
 * the session summary and the activity message, then closes the encoder. Session totals come from
 * static helpers that prefer stored workout values and fall back to figures rebuilt from the track
 * points. The selected total distance is also used to rescale each record's cumulative distance. A
 * failed write closes the encoder; most stages then return null, while the timer-event and session
 * writes rethrow.
 */
package im.xingzhe.util.sync;

import android.os.Build;

import com.garmin.fit.Activity;
import com.garmin.fit.ActivityMesg;
import com.garmin.fit.ActivityType;
import com.garmin.fit.DateTime;
import com.garmin.fit.Event;
import com.garmin.fit.EventMesg;
import com.garmin.fit.EventType;
import com.garmin.fit.FileCreatorMesg;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.Fit;
import com.garmin.fit.FitRuntimeException;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.Sport;
import com.garmin.fit.SportMesg;
import com.garmin.fit.SubSport;

import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.util.debug.SyncLogger;
import im.xingzhe.util.CalorieCalculator;

import java.io.File;
import java.util.List;

public class FitEncoder {

    public static final String PRODUCT_NAME = "Velora Android APP";
    public static final int PRODUCT_MODEL = 103;
    /**
     * encode subtracts this from millisecond times and divides by 1000 to get the seconds a FIT
     * DateTime expects.
     */
    public static final long SEC_1989 = 631065600000L; // 1970 - 1989 milliseconds
    /**
     * Applied to the max speed when the computed average exceeds it; for example, a max of 10 m/s
     * gives an average of 9 m/s.
     */
    private static final double SPEED_CAP_FACTOR = 0.9;
    /**
     * The elevation helpers return 0 when the largest per-point gain or loss stays below this many
     * metres.
     */
    private static final double MIN_ELEVATION_RANGE_M = 1.0;
    /**
     * Returned by computeDistanceScale when either total is invalid, which leaves record distances
     * unscaled.
     */
    private static final double DEFAULT_DISTANCE_SCALE = 1.0;
    /**
     * Used both to detect a workout distance stored in kilometres and to convert it to metres.
     */
    private static final double METERS_PER_KM = 1000.0;
    /**
     * Divisor in toKilocalories for stored and recalculated calorie values.
     */
    private static final double JOULES_PER_KCAL = 1000.0;
    /**
     * Gap beyond which the stored end time and the latest track point time are treated as
     * disagreeing, so the track point time is used.
     */
    private static final long SIX_HOURS_MS = 6L * 60 * 60 * 1000;
    /**
     * Altitude steps of at most this size between consecutive points are ignored by
     * computeAltitudeSummary.
     */
    private static final double ELEVATION_STEP_M = 0.5;
    /**
     * A fall larger than this from the previous value counts as a decrease, and an end value
     * within this of the max counts as settled at the max.
     */
    private static final double ELEVATION_JITTER_M = 2.0; // 允许的高程小扰动
    private static final double MIN_DISTANCE_SCALE = 1.0;
    /**
     * When the max is at most this, the elevation helpers sum the positive per-point values
     * instead of using max minus min.
     */
    private static final double SMALL_GAIN_LIMIT_M = 10.0; // 低爬升峰回保护阈值
    /**
     * A saved calorie value below this fraction of the recalculated one is replaced; for example,
     * saved 50 against calculated 300 (threshold 60) gives 300.
     */
    private static final double CALORIE_MISMATCH_RATIO = 0.2;

    /**
     * Callback contract for reporting either a failed encode or the written file.
     */
    public interface FitEncodeListener {

        void onFitEncodeFailed();

        void onFitEncodeSuccess(File file);
    }

    final String LOG_TAG = "VeloraFitEncoder";
    final String FILE_EXTENSION = ".fit";

    private File directory;
    private File fitFile;

    /**
     * Bound to fitFile when it is created; it stays null if opening failed, and encode then
     * returns null at once. encode closes it on success or failure.
     */
    private FileEncoder fitEncoder;

    /**
     * Degrees-to-semicircles factor for FIT positions, 2^31/180, so 90 degrees becomes 2^30 =
     * 1073741824.
     */
    public static final double POWARC = Math.pow(2.0, 31.0) / 180.0;

    /**
     * Builds the target path as dirPath/fitFileName.fit and opens a FIT protocol 2.0 encoder on
     * it. An open failure is only logged and leaves fitEncoder null.
     */
    public FitEncoder(String dirPath, String fitFileName) {
        this.directory = new File(dirPath);
        this.fitFile = new File(this.directory, fitFileName + FILE_EXTENSION);

        // Create a FIT encoder object.
        if (fitEncoder == null) {
            try {
                fitEncoder = new FileEncoder(this.fitFile, Fit.ProtocolVersion.V2_0);
                log3("encoder created, path=" + this.fitFile.getAbsolutePath());
            } catch (FitRuntimeException e) {
                log3("Error opening file " + fitFileName + FILE_EXTENSION
                        + ", path=" + this.fitFile.getAbsolutePath()
                        + ", msg=" + e.getMessage());
            }
        }
    }

    /**
     * Overwrites the session's average and max altitude with values taken from finite track point
     * altitudes. With a null list or no finite altitude it leaves earlier values, such as those
     * from WorkoutExtraInfo, in place. Example: altitudes 100, NaN, 110 give an average of 105 and
     * a max of 110.
     */
    static void applyAltitudeStats(SessionMesg sessionMesg, List<Trackpoint> trackPoints) {
        if (trackPoints == null) {
            return;
        }
        double sum = 0d;
        double maxAlt = Double.NEGATIVE_INFINITY;
        int count = 0;
        for (Trackpoint point : trackPoints) {
            double alt = point.getAltitude();
            if (!Double.isFinite(alt)) {
                continue;
            }
            sum += alt;
            maxAlt = Math.max(maxAlt, alt);
            count++;
        }
        if (count > 0) {
            sessionMesg.setAvgAltitude((float) (sum / count));
            sessionMesg.setMaxAltitude((float) maxAlt);
        }
    }

    /**
     * Writes average and max power only for source codes accepted by isPowerSource and a positive
     * max; the negated comparison also skips a NaN max. Values truncate toward zero, so 180.7
     * becomes 180.
     */
    static void applyPowerStats(SessionMesg sessionMesg, int powerSource, double avgPower, double maxPower) {
        if (!isPowerSource(powerSource) || !(maxPower > 0d)) {
            return;
        }
        sessionMesg.setAvgPower((int) avgPower);
        sessionMesg.setMaxPower((int) maxPower);
    }

    /**
     * Both sport fields come from the same workout sport code, so code 11 yields CYCLING together
     * with INDOOR_CYCLING.
     */
    private void applySportToSession(Workout workout, SessionMesg sessionMesg) {
        sessionMesg.setSport(toGarminSport(workout.getSport()));
        sessionMesg.setSubSport(toGarminSubSport(workout.getSport()));
    }

    private void applySportToSportMesg(Workout workout, SportMesg sportMesg) {
        sportMesg.setSport(toGarminSport(workout.getSport()));
        sportMesg.setSubSport(toGarminSubSport(workout.getSport()));
    }

    /**
     * Used on failure paths; any error from close is swallowed, so the original failure stays the
     * one that is logged or rethrown.
     */
    private void closeEncoderQuietly() {
        try {
            fitEncoder.close();
        } catch (Throwable ignore) {
            // the partial file is not returned
        }
    }

    /**
     * Converts an epoch-millisecond time to FIT seconds and writes a TIMER event; encode pairs
     * START at the workout start with STOP_ALL at the computed end.
     */
    private void writeTimerEvent(long timeMs, EventType eventType) {
        EventMesg eventMesg = new EventMesg();
        eventMesg.setTimestamp(new DateTime((timeMs - SEC_1989) / 1000L));
        eventMesg.setEvent(Event.TIMER);
        eventMesg.setEventType(eventType);
        fitEncoder.write(eventMesg);
    }

    /**
     * Returns true when record distances should come from the per-point cumulative distance, and
     * false when they should come from the running sum of segments. Without a valid max it picks
     * segments; with a valid max but an invalid segment sum or target it picks the max. Otherwise
     * the source closer to the target wins. Example: max 9800, segments 10150, target 10000 give
     * differences of 200 and 150, so segments are used.
     */
    static boolean chooseTrackDistance(double trackMax, double trackEachSum, double targetTotalMeters) {
        if (!isValidDistance(trackMax)) {
            return false;
        }
        if (!isValidDistance(trackEachSum) || !isValidDistance(targetTotalMeters)) {
            return true;
        }
        double diffMax = Math.abs(trackMax - targetTotalMeters);
        double diffEach = Math.abs(trackEachSum - targetTotalMeters);
        // 等差时优先 trackDistance
        return diffMax <= diffEach;
    }

    /**
     * Non-positive input gives 0; otherwise the value is divided by 1000 and rounded half up, so
     * 1499 gives 1 and 1500 gives 2.
     */
    static int toKilocalories(int cal) {
        if (cal <= 0) {
            return 0;
        }
        return (int) Math.round(cal / JOULES_PER_KCAL);
    }

    /**
     * Only source codes 1 and 100 enable power in session and record messages.
     */
    private static boolean isPowerSource(int powerSource) {
        return powerSource == 1
                || powerSource == 100;
    }

    /**
     * Immutable pair of ascent and descent totals in metres, produced by computeAltitudeSummary.
     */
    private static final class ElevationSummary {
        final double ascent;
        final double descent;

        ElevationSummary(double ascent, double descent) {
            this.ascent = ascent;
            this.descent = descent;
        }
    }

    /**
     * Packs a dotted version name into major*100+minor, capped at 0xFFFE, and ignores any further
     * parts; for example, 3.12.5 gives 312. Null, or a major or minor part that does not parse as
     * an integer, gives 0.
     */
    static int parseVersionCode(String versionName) {
        if (versionName == null) {
            return 0;
        }
        String[] parts = versionName.split("\\.");
        try {
            int major = Integer.parseInt(parts[0]);
            int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            int code = major * 100 + minor;
            return Math.min(0xFFFE, code);
        } catch (NumberFormatException ignore) {
            return 0;
        }
    }

    /**
     * Maps the app's integer sport code to a FIT Sport. Codes 3 and 11 both give CYCLING, and any
     * unlisted code, 12 included, gives GENERIC.
     */
    static Sport toGarminSport(int sport) {
        switch (sport) {
            case 2:
                return Sport.RUNNING;
            case 1:
                return Sport.WALKING;
            case 4:
                return Sport.HIKING;
            case 5:
                return Sport.SWIMMING;
            case 6:
                return Sport.ALPINE_SKIING;
            case 7:
                return Sport.DRIVING;
            case 8:
                return Sport.TRAINING;
            case 3:
            case 11:
                return Sport.CYCLING;
            default:
                return Sport.GENERIC;
        }
    }

    /**
     * Only codes 11 and 12 get a specific sub-sport, so code 12 pairs VIRTUAL_ACTIVITY with the
     * GENERIC sport from toGarminSport.
     */
    static SubSport toGarminSubSport(int sport) {
        if (sport == 11) {
            return SubSport.INDOOR_CYCLING;
        }
        if (sport == 12) {
            return SubSport.VIRTUAL_ACTIVITY;
        }
        return SubSport.GENERIC;
    }

    /**
     * Last-resort ascent and descent taken from raw altitudes: it sums consecutive differences
     * larger than 0.5 m in either direction. Example: 100, 100.4, 101.2, 100 drops the 0.4 step
     * and gives an ascent of 0.8 and a descent of 1.2.
     */
    private static ElevationSummary computeAltitudeSummary(List<Trackpoint> trackPoints) {
        if (trackPoints == null || trackPoints.size() < 2) {
            return new ElevationSummary(0.0, 0.0);
        }
        double ascent = 0.0;
        double descent = 0.0;
        double lastAltitude = trackPoints.get(0).getAltitude();
        for (int i = 1; i < trackPoints.size(); i++) {
            double currentAltitude = trackPoints.get(i).getAltitude();
            double delta = currentAltitude - lastAltitude;
            if (delta > ELEVATION_STEP_M) {
                ascent += delta;
            } else if (delta < -ELEVATION_STEP_M) {
                descent += -delta;
            }
            // The reference moves on every step, even an ignored one, so a steady climb of 0.4 m
            // per point adds nothing.
            lastAltitude = currentAltitude;
        }
        return new ElevationSummary(ascent, descent);
    }

    /**
     * Reads the per-point elevation gain values, which may form a running total or separate
     * increments. It tracks their max and min and counts drops of more than 2 m from the previous
     * value, then picks how to turn them into one total.
     */
    private static double computeElevationGainFromTrack(List<Trackpoint> trackPoints) {
        if (trackPoints == null || trackPoints.isEmpty()) {
            return 0.0;
        }
        double min = trackPoints.get(0).getElevationGain();
        double last = trackPoints.get(0).getElevationGain();
        // Starting max at 0 rather than at the first value means an all-negative series stays
        // below 1 m and returns 0.
        double max = 0.0;
        int decreaseCount = 0;
        for (int i = 0; i < trackPoints.size(); i++) {
            double current = trackPoints.get(i).getElevationGain();
            if (current > max) {
                max = current;
            }
            if (current < min) {
                min = current;
            }
            if (i > 0 && current + ELEVATION_JITTER_M < last) {
                decreaseCount++;
            }
            last = current;
        }
        if (max < MIN_ELEVATION_RANGE_M) {
            return 0.0;
        }
        // A series that never drops and ends within 2 m of its max is read as a running total; for
        // example, 0, 5, 12, 12 gives 12 - 0 = 12.
        boolean returnedToStart = decreaseCount == 0 && Math.abs(last - max) <= ELEVATION_JITTER_M;
        if (returnedToStart) {
            return Math.max(0.0, max - min);
        }
        // A small series that does drop is read as increments; for example, 3, 0, 4, 0 drops twice
        // with a max of 4, so the positive values sum to 7.
        if (max <= SMALL_GAIN_LIMIT_M) {
            double sum = 0.0;
            for (int i = 0; i < trackPoints.size(); i++) {
                double gain = trackPoints.get(i).getElevationGain();
                if (gain > 0) {
                    sum += gain;
                }
            }
            return sum;
        }
        // Example: 0, 20, 15 drops by 5, so it is not a clean running total, and with a max of 20
        // it returns 20 - 0 = 20.
        return Math.max(0.0, max - min);
    }

    /**
     * Applies the same decision rules as computeElevationGainFromTrack to the per-point elevation
     * loss values.
     */
    private static double computeElevationLossFromTrack(List<Trackpoint> trackPoints) {
        if (trackPoints == null || trackPoints.isEmpty()) {
            return 0.0;
        }
        double min = trackPoints.get(0).getElevationLoss();
        double last = trackPoints.get(0).getElevationLoss();
        double max = 0.0;
        int decreaseCount = 0;
        for (int i = 0; i < trackPoints.size(); i++) {
            double current = trackPoints.get(i).getElevationLoss();
            if (current > max) {
                max = current;
            }
            if (current < min) {
                min = current;
            }
            if (i > 0 && current + ELEVATION_JITTER_M < last) {
                decreaseCount++;
            }
            last = current;
        }
        if (max < MIN_ELEVATION_RANGE_M) {
            return 0.0;
        }
        boolean returnedToStart = decreaseCount == 0 && Math.abs(last - max) <= ELEVATION_JITTER_M;
        if (returnedToStart) {
            return Math.max(0.0, max - min);
        }
        if (max <= SMALL_GAIN_LIMIT_M) {
            double sum = 0.0;
            for (int i = 0; i < trackPoints.size(); i++) {
                double loss = trackPoints.get(i).getElevationLoss();
                if (loss > 0) {
                    sum += loss;
                }
            }
            return sum;
        }
        return Math.max(0.0, max - min);
    }

    /**
     * A distance counts only when it is finite and at least 1 m, so 0, 0.5, NaN and infinities are
     * rejected.
     */
    private static boolean isValidDistance(double distanceMeters) {
        return Double.isFinite(distanceMeters) && distanceMeters >= 1.0;
    }

    /**
     * Treats the stored workout distance as kilometres when it is positive, under 1000, and the
     * track reference exceeds half of it in metres. Example: 12.5 with a reference of 12400 m
     * passes (12400 > 6250); 12.5 with a reference of 300 m does not. The negated comparison also
     * rejects a NaN reference.
     */
    private static boolean isWorkoutDistanceInKm(double workoutDistance, double referenceDistanceMeters) {
        if (workoutDistance <= 0 || workoutDistance >= METERS_PER_KM) {
            return false;
        }
        if (!(referenceDistanceMeters > workoutDistance * METERS_PER_KM * 0.5)) {
            return false;
        }
        return true;
    }

    /**
     * Picks the session end from the stored workout end and the latest track point time, each
     * valid only when it is after the start. With both valid, the stored end wins unless they
     * differ by more than six hours. Example: with start 0 and a last point at 2 h, a stored end
     * of 3 h gives 3 h, but a stored end of 10 h gives 2 h. With neither valid, the stored end is
     * returned unchanged.
     */
    private static long computeEndTimestamp(Workout workout, List<Trackpoint> trackPoints) {
        long startMs = workout.getStartTime();
        long endMs = workout.getEndTime();
        long lastPointTime = 0L;
        if (trackPoints != null && !trackPoints.isEmpty()) {
            // Takes the greatest time rather than the last element's, so unsorted points still
            // give the true latest time.
            lastPointTime = trackPoints.get(0).getTime();
            for (int i = 1; i < trackPoints.size(); i++) {
                long t = trackPoints.get(i).getTime();
                if (t > lastPointTime) {
                    lastPointTime = t;
                }
            }
        }
        boolean workoutEndValid = endMs > startMs;
        boolean trackEndValid = lastPointTime > startMs;
        if (!workoutEndValid) {
            return trackEndValid ? lastPointTime : endMs;
        }
        if (!trackEndValid) {
            return endMs;
        }
        if (Math.abs(endMs - lastPointTime) > SIX_HOURS_MS) {
            return lastPointTime;
        }
        return endMs;
    }

    /**
     * Largest finite per-point cumulative distance, or 0 for a null or empty list; this is the
     * trackDistanceMax candidate for the session total.
     */
    private static double computeMaxDistance(List<Trackpoint> trackPoints) {
        double maxDistance = 0d;
        if (trackPoints == null || trackPoints.isEmpty()) {
            return maxDistance;
        }
        for (int i = 0; i < trackPoints.size(); i++) {
            double d = trackPoints.get(i).getDistance();
            if (Double.isFinite(d) && d > maxDistance) {
                maxDistance = d;
            }
        }
        return maxDistance;
    }

    /**
     * Sum of the finite positive per-point segment distances; zero, negative and NaN segments are
     * skipped.
     */
    private static double sumDistanceEach(List<Trackpoint> trackPoints) {
        if (trackPoints == null || trackPoints.isEmpty()) {
            return 0d;
        }
        double sum = 0d;
        for (int i = 0; i < trackPoints.size(); i++) {
            double each = trackPoints.get(i).getDistanceEach();
            if (Double.isFinite(each) && each > 0) {
                sum += each;
            }
        }
        return sum;
    }

    /**
     * Factor that stretches record distances so the final record lands on the session total.
     * Example: a source of 9800 m and a target of 10000 m give about 1.0204.
     */
    static double computeDistanceScale(double trackTotalDistance, double targetTotalDistance) {
        if (!isValidDistance(trackTotalDistance) || !isValidDistance(targetTotalDistance)) {
            return DEFAULT_DISTANCE_SCALE;
        }
        return targetTotalDistance / trackTotalDistance;
    }

    /**
     * Elapsed seconds, pauses included. The stored end is used when it is after the start, points
     * exist, and it lies within six hours of the latest point. Otherwise, when the points span
     * time, duration runs from the start to the latest point, or from the earliest to the latest
     * point if the latest is not after the start. Example: start 0, stored end 0, points at 60 s
     * and 3660 s give 3660 s.
     */
    private static float computeElapsedSeconds(Workout workout, List<Trackpoint> trackPoints) {
        long startMs = workout.getStartTime();
        long endMs = workout.getEndTime();
        long minT = 0;
        long maxT = 0;
        boolean hasPoints = trackPoints != null && !trackPoints.isEmpty();
        // Bounds are gathered only with two or more points, so with a single point minT and maxT
        // stay 0 and the stored span is used if it is positive.
        if (hasPoints && trackPoints.size() >= 2) {
            minT = trackPoints.get(0).getTime();
            maxT = minT;
            for (int i = 1; i < trackPoints.size(); i++) {
                long t = trackPoints.get(i).getTime();
                if (t < minT) {
                    minT = t;
                }
                if (t > maxT) {
                    maxT = t;
                }
            }
        }
        boolean endMsExists = (endMs > startMs) && hasPoints;
        if (endMsExists && maxT > minT && Math.abs(endMs - maxT) > SIX_HOURS_MS) {
            endMsExists = false;
        }
        if (!endMsExists && maxT > minT) {
            // Measuring from the start is preferred; the earliest-point span covers a start time
            // that is missing or later than the whole track.
            long duration = maxT > startMs ? (maxT - startMs) : (maxT - minT);
            if (duration <= 0) {
                return 0f;
            }
            return duration / 1000f;
        }
        if (endMs <= startMs) {
            return 0f;
        }
        return (endMs - startMs) / 1000f;
    }

    /**
     * Returns the stored workout duration when it is at least 1; otherwise the given timer time,
     * so a missing duration makes moving time and timer time equal.
     */
    private static float computeMovingTime(Workout workout, float timerTimeSeconds) {
        float movingTime = workout.getDuration();
        if (movingTime >= 1) {
            return movingTime;
        }
        return timerTimeSeconds;
    }

    /**
     * Returns the stored duration when it is at least 1; otherwise the elapsed seconds, so the
     * timer time then includes pauses.
     */
    private static float computeTimerTime(Workout workout, List<Trackpoint> trackPoints) {
        float timerTime = workout.getDuration();
        if (timerTime >= 1) {
            return timerTime;
        }
        return computeElapsedSeconds(workout, trackPoints);
    }

    /**
     * Three-tier ascent: the stored workout gain, then the per-point gain analysis, then raw
     * altitude differences. Each tier is truncated to whole metres, and a positive tier stops the
     * search even if truncation makes it 0.
     */
    private static int computeTotalAscent(Workout workout, List<Trackpoint> trackPoints) {
        if (workout.getElevationGain() > 0) {
            return (int) workout.getElevationGain();
        }
        double gain = computeElevationGainFromTrack(trackPoints);
        if (gain > 0) {
            return (int) gain;
        }
        double fallback = computeAltitudeSummary(trackPoints).ascent;
        return fallback > 0 ? (int) fallback : 0;
    }

    /**
     * Session kilocalories. Under 1 m of distance the stored value is only converted. Otherwise a
     * fallback from sport, distance and duration is converted the same way. The saved value is
     * kept when it is positive, the stored distance is not judged to be kilometres, and it is at
     * least 20% of the fallback or either value is non-positive. Example: converted saved 250
     * against fallback 1000 gives 250, while saved 150 gives 1000.
     */
    private static int computeTotalCalories(Workout workout, float totalDistanceMeters) {
        int totalCalories = workout.getCalorie();
        double workoutDistance = workout.getDistance();
        if (totalDistanceMeters < 1) {
            return toKilocalories(totalCalories);
        }
        int calculated = toKilocalories(CalorieCalculator.calcFallbackCalorie(workout.getSport(), totalDistanceMeters, workout.getDuration()));
        if (totalCalories > 0 && !isWorkoutDistanceInKm(workoutDistance, totalDistanceMeters)) {
            int saved = toKilocalories(totalCalories);
            if (calculated <= 0 || saved <= 0 || saved >= calculated * CALORIE_MISMATCH_RATIO) {
                return saved;
            }
        }
        return calculated;
    }

    /**
     * Uses the same three tiers as computeTotalAscent, applied to descent.
     */
    private static int computeTotalDescent(Workout workout, List<Trackpoint> trackPoints) {
        if (workout.getElevationLoss() > 0) {
            return (int) workout.getElevationLoss();
        }
        double loss = computeElevationLossFromTrack(trackPoints);
        if (loss > 0) {
            return (int) loss;
        }
        double fallback = computeAltitudeSummary(trackPoints).descent;
        return fallback > 0 ? (int) fallback : 0;
    }

    /**
     * Returns the stored max speed when it is positive, else the highest per-point speed, else 0.
     */
    private static double computeMaxSpeed(Workout workout, List<Trackpoint> trackPoints) {
        double maxSpeed = workout.getMaxSpeed();
        if (maxSpeed > 0) {
            return maxSpeed;
        }
        double best = 0d;
        if (trackPoints == null || trackPoints.isEmpty()) {
            return best;
        }
        for (int i = 0; i < trackPoints.size(); i++) {
            double s = trackPoints.get(i).getSpeed();
            if (s > best) {
                best = s;
            }
        }
        return best;
    }

    /**
     * Picks the session distance in metres: the stored workout distance (converted from kilometres
     * when isWorkoutDistanceInKm says so), then the track max, then the segment sum, each only if
     * valid; otherwise 0. Example: stored 42.2 with track 41900 and segments 42100 gives 42200 m.
     */
    static float selectTotalDistance(double workoutDistance, double trackDistance, double trackDistanceEachSum) {
        // The larger track figure is the reference, so either source can confirm that the stored
        // value is in kilometres.
        double referenceDistance = Math.max(trackDistance, trackDistanceEachSum);
        if (isWorkoutDistanceInKm(workoutDistance, referenceDistance)) {
            workoutDistance = workoutDistance * METERS_PER_KM;
        }
        if (isValidDistance(workoutDistance)) {
            return (float) workoutDistance;
        }
        if (isValidDistance(trackDistance)) {
            return (float) trackDistance;
        }
        if (isValidDistance(trackDistanceEachSum)) {
            return (float) trackDistanceEachSum;
        }
        return 0f;
    }

    /**
     * Leaves the position unset for non-finite or out-of-range coordinates, or when either axis is
     * exactly zero. Otherwise it converts degrees to semicircles with truncation; for example,
     * latitude 45 gives 2^29 = 536870912.
     */
    static void setRecordPosition(RecordMesg recordMesg, double lat, double lng) {
        if (!Double.isFinite(lat) || !Double.isFinite(lng) || lat == 0 || lng == 0) {
            return;
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return;
        }
        recordMesg.setPositionLat((int) (lat * POWARC));
        recordMesg.setPositionLong((int) (lng * POWARC));
    }

    /**
     * Per-record power is written only for the accepted power sources, and fractional watts
     * truncate toward zero.
     */
    static void setRecordPower(RecordMesg recordMesg, int powerSource, double power) {
        if (!isPowerSource(powerSource)) {
            return;
        }
        recordMesg.setPower((int) power);
    }

    /**
     * 编码 FIT 文件
     */
    public File encode(Workout workout, List<Trackpoint> trackPoints) {
        // A null encoder means opening failed in the constructor, so no file is written.
        if (fitEncoder == null) {
            log3("encode: mFitEncoder is null, dir=" + directory + ", fitFile=" + fitFile);
            return null;
        }

        try {
            // The -1 in the log tells a null list apart from an empty one.
            int trackPointsSize = trackPoints == null ? -1 : trackPoints.size();
            log3("encode start: workoutId=" + workout.getId()
                    + ", sport=" + workout.getSport()
                    + ", trackPointsSize=" + trackPointsSize);
        } catch (Throwable ignore) {
            // ignore logging failure
        }

        // file id
        try {
            // Written first, as a FIT activity file begins with its file id message.
            FileIdMesg fileIdMesg = new FileIdMesg();
            fileIdMesg.setManufacturer(292);
            fileIdMesg.setType(com.garmin.fit.File.ACTIVITY);
            fileIdMesg.setProduct(PRODUCT_MODEL);
            fileIdMesg.setProductName(PRODUCT_NAME);
            fileIdMesg.setTimeCreated(new DateTime(
                    (workout.getStartTime() - SEC_1989) / 1000)); // Set the creation time of all files to activity start time
            fileIdMesg.setSerialNumber(workout.getUserId());
            fileIdMesg.setNumber(AppUtils.getVersionCode());
            fitEncoder.write(fileIdMesg);

            FileCreatorMesg fileCreatorMesg = new FileCreatorMesg();
            // The software version is the packed major*100+minor from parseVersionCode, and the
            // hardware version is the Android SDK level.
            fileCreatorMesg.setSoftwareVersion(parseVersionCode(AppUtils.getVersionName()));
            fileCreatorMesg.setHardwareVersion((short) Build.VERSION.SDK_INT);
            fitEncoder.write(fileCreatorMesg);
            log3("encode: FileIdMesg written");
        } catch (Throwable e) {
            logError("encode: FileIdMesg failed", e);
            closeEncoderQuietly();
            return null;
        }

        // sport message
        try {
            SportMesg sportMesg = new SportMesg();
            applySportToSportMesg(workout, sportMesg);
            fitEncoder.write(sportMesg);
            log3("encode: SportMesg written");
        } catch (Throwable e) {
            logError("encode: SportMesg failed", e);
            closeEncoderQuietly();
            return null;
        }

        // Extra info is optional; a failure to read it is only logged, and the altitude fields
        // then rely on the track-point stats.
        WorkoutExtraInfo extraInfo = null;
        try {
            extraInfo = workout.getWorkoutExtraInfo();
        } catch (Throwable e) {
            logError("encode: getWorkoutExtraInfo failed", e);
        }

        // session message
        double trackDistanceMax = computeMaxDistance(trackPoints);
        double trackDistanceEachSum = sumDistanceEach(trackPoints);
        // These figures live outside the session try block because the record loop reuses them to
        // rescale record distances.
        float totalDistanceMeters = selectTotalDistance(workout.getDistance(), trackDistanceMax, trackDistanceEachSum);
        // Filled in here but written only after the records and the stop event.
        SessionMesg sessionMesg = new SessionMesg();
        try {
            long endMs = computeEndTimestamp(workout, trackPoints);
            sessionMesg.setTimestamp(new DateTime((endMs - SEC_1989) / 1000));
            sessionMesg.setStartTime(new DateTime((workout.getStartTime() - SEC_1989) / 1000));

            float totalTime = computeElapsedSeconds(workout, trackPoints);
            float movingTime = 0f;
            float timerTime = computeTimerTime(workout, trackPoints);
            movingTime = computeMovingTime(workout, timerTime);

            try {
                log3("fitEncode: distance selection, workoutId=" + workout.getId()
                        + ", workoutDistance(m)=" + workout.getDistance()
                        + ", trackMaxDistance(m)=" + trackDistanceMax
                        + ", trackDistanceEachSum(m)=" + trackDistanceEachSum
                        + ", selectedDistance(m)=" + totalDistanceMeters);
            } catch (Throwable ignore) {
                // ignore logging failure
            }

            sessionMesg.setTotalElapsedTime(totalTime); // 总时间包含暂停时间
            sessionMesg.setTotalDistance(totalDistanceMeters);
            applySportToSession(workout, sessionMesg);

            sessionMesg.setTotalMovingTime(movingTime); // 总时间不包含暂停时间
            sessionMesg.setTotalTimerTime(timerTime); // 总计时器时间
            sessionMesg.setTotalCalories(computeTotalCalories(workout, totalDistanceMeters));

            // Average speed is distance over timer time, so pauses are excluded only when a stored
            // duration exists. Example: 10000 m over 2000 s gives 5 m/s, and if the max speed is 4
            // m/s the average becomes 3.6 m/s.
            double avgDurationForSpeed = timerTime;
            double avgSpeedRaw = avgDurationForSpeed > 0
                    ? totalDistanceMeters / avgDurationForSpeed
                    : 0d;
            double avgSpeed = avgSpeedRaw;
            double maxSpeed = computeMaxSpeed(workout, trackPoints);
            if (maxSpeed > 0 && avgSpeed > maxSpeed) {
                avgSpeed = maxSpeed * SPEED_CAP_FACTOR; // 平均值超过最大值时轻微修正
            }
            try {
                log3("fitEncode: speed info, workoutId=" + workout.getId()
                        + ", distance(m)=" + (double) totalDistanceMeters
                        + ", duration(s)=" + avgDurationForSpeed
                        + ", storedAvgSpeed(m/s)=" + workout.getAvgSpeed()
                        + ", storedMaxSpeed(m/s)=" + workout.getMaxSpeed()
                        + ", rawAvgSpeed(m/s)=" + avgSpeedRaw
                        + ", usedAvgSpeed(m/s)=" + avgSpeed
                        + ", usedMaxSpeed(m/s)=" + maxSpeed);
            } catch (Throwable ignore) {
                // ignore logging failure
            }
            sessionMesg.setAvgSpeed((float) avgSpeed);
            sessionMesg.setMaxSpeed((float) maxSpeed);

            if (extraInfo != null) {
                sessionMesg.setMaxAltitude((float) extraInfo.getMaxAltitude());
                sessionMesg.setAvgAltitude((float) extraInfo.getAvgAltitude());
            }
            // Runs after the extra info so the track-point stats override it whenever any finite
            // altitude exists.
            applyAltitudeStats(sessionMesg, trackPoints);

            // Only a positive max grade and a negative min grade are written; zero or wrong-signed
            // values leave the fields unset.
            if (workout.getMaxGrade() > 0) {
                sessionMesg.setMaxPosGrade((float) workout.getMaxGrade());
            }

            if (workout.getMinGrade() < 0) {
                sessionMesg.setMaxNegGrade((float) workout.getMinGrade());
            }

            sessionMesg.setTotalAscent(computeTotalAscent(workout, trackPoints));
            sessionMesg.setTotalDescent(computeTotalDescent(workout, trackPoints));

            // Averages are written only when a positive max shows the sensor produced data; values
            // are narrowed to short.
            if (workout.getMaxHeartrate() > 0) {
                sessionMesg.setAvgHeartRate((short) workout.getAvgHeartrate());
                sessionMesg.setMaxHeartRate((short) workout.getMaxHeartrate());
            }

            if (workout.getMaxCadence() > 0) {
                sessionMesg.setAvgCadence((short) workout.getAvgCadence());
                sessionMesg.setMaxCadence((short) workout.getMaxCadence());
            }

            applyPowerStats(sessionMesg, workout.getPowerSource(), workout.getAvgPower(), workout.getMaxPower());
        } catch (Throwable e) {
            logError("encode: SessionMesg failed", e);
            closeEncoderQuietly();
            return null;
        }


        // record message.
        // 计时器事件仅在总时间与计时器时间基本一致时写入
        boolean hasTimerStart = Math.abs(computeElapsedSeconds(workout, trackPoints) - computeTimerTime(workout, trackPoints)) < 1f;
        // Timer time falls back to elapsed time when the stored duration is under 1, so that case
        // always writes timer events; a stored duration qualifies only when it is within 1 s of
        // the elapsed span. A failure here closes the encoder and rethrows instead of returning
        // null.
        try {
            if (hasTimerStart) {
                writeTimerEvent(workout.getStartTime(), EventType.START);
            }
        } catch (Throwable e) {
            closeEncoderQuietly();
            throw e;
        }

        if (trackPoints == null || trackPoints.isEmpty()) {
            log3("encode: trackPoints is null or empty, skip records");
        } else {
            // One source is chosen by closeness to the session total, then scaled so that the
            // final record lands on that total.
            boolean useTrackDistance = chooseTrackDistance(trackDistanceMax, trackDistanceEachSum, totalDistanceMeters);
            double sourceTotalDistance = useTrackDistance ? trackDistanceMax : trackDistanceEachSum;
            double distanceScale = computeDistanceScale(sourceTotalDistance, totalDistanceMeters);
            try {
                log3("fitEncode: record distance normalization, workoutId=" + workout.getId()
                        + ", source=" + (useTrackDistance ? "trackDistance" : "distanceEach")
                        + ", sourceTotal(m)=" + sourceTotalDistance
                        + ", targetTotal(m)=" + totalDistanceMeters
                        + ", scale=" + distanceScale);
            } catch (Throwable ignore) {
                // ignore logging failure
            }

            double cumulativeDistanceEach = 0d; // 用于对齐分段距离总和
            double lastRecordDistance = 0d;
            for (int i = 0; i < trackPoints.size(); i++) {
                Trackpoint p = trackPoints.get(i);
                try {
                    // The segment sum advances before the distance is read, so each record
                    // includes its own segment.
                    if (Double.isFinite(p.getDistanceEach()) && p.getDistanceEach() > 0) {
                        cumulativeDistanceEach += p.getDistanceEach();
                    }

                    double rawDistance = p.getDistance();
                    double sourceDistance = useTrackDistance
                            ? (Double.isFinite(rawDistance) ? Math.max(0d, rawDistance) : 0d)
                            : cumulativeDistanceEach;
                    // Scaled, then held at or above the previous record and capped at the session
                    // total. Example: scale 1.02 on raw 5000, 4990 and 9900 gives 5100, 5100
                    // (held) and, with a 10000 m total, 10000 instead of 10098.
                    double normalizedDistance = sourceDistance * distanceScale;
                    normalizedDistance = Math.max(lastRecordDistance, normalizedDistance);
                    // With a selected total of 0 there is no cap, only the non-decreasing rule.
                    if (totalDistanceMeters >= 1) {
                        normalizedDistance = Math.min(totalDistanceMeters, normalizedDistance);
                    }
                    lastRecordDistance = normalizedDistance;

                    RecordMesg recordMesg = new RecordMesg();
                    setRecordPosition(recordMesg, p.getLatitude(), p.getLongitude());
                    // Set only when finite, nonzero and inside [-128, 127); rounding then yields
                    // -128 to 127, which fits a byte.
                    if (Double.isFinite(p.getTemperature())
                            && p.getTemperature() != 0
                            && p.getTemperature() >= -128
                            && p.getTemperature() < 127) {
                        recordMesg.setTemperature((byte) Math.round(p.getTemperature()));
                    }
                    recordMesg.setTimestamp(new DateTime((p.getTime() - SEC_1989) / 1000));
                    recordMesg.setDistance((float) normalizedDistance);
                    recordMesg.setSpeed((float) p.getSpeed());
                    recordMesg.setAltitude((float) p.getAltitude());
                    recordMesg.setGpsAccuracy((short) p.getAccuracy());
                    // The point's flag is mapped through mapGMSActivityType.
                    recordMesg.setActivityType(mapGMSActivityType(p.getFlag()));
                    recordMesg.setGrade((float) p.getGrade());
                    setRecordPower(recordMesg, workout.getPowerSource(), p.getPower());

                    // heart rate
                    if (workout.getHeartSource() != Workout.HEARTRATE_SOURCE_NONE) {
                        if (workout.getHeartSource() == Workout.HEARTRATE_SOURCE_BLE ||
                                workout.getHeartSource() == Workout.HEARTRATE_SOURCE_OTHER) {
                            recordMesg.setHeartRate((short) p.getHeartrate());
                        }
                    }

                    // cadence
                    if (workout.getCadenceSource() != Workout.CADENCE_SOURCE_NONE) {
                        if (workout.getCadenceSource() == Workout.CADENCE_SOURCE_BLE ||
                                workout.getCadenceSource() == Workout.CADENCE_SOURCE_OTHER ||
                                workout.getCadenceSource() == Workout.CADENCE_SOURCE_QI) {
                            recordMesg.setCadence((short) p.getCadence());
                        }
                    }
                    fitEncoder.write(recordMesg);
                } catch (Throwable e) {
                    logError("encode: RecordMesg failed at index=" + i
                            + ", time=" + p.getTime()
                            + ", lat=" + p.getLatitude()
                            + ", lon=" + p.getLongitude(), e);
                    closeEncoderQuietly();
                    return null;
                }
            }
        }

        // The STOP_ALL event and the session message are written after all records; a failure
        // closes the encoder and rethrows to the caller.
        try {
            if (hasTimerStart) {
                // Recomputed from the same inputs, so it matches the session timestamp.
                long endMs = computeEndTimestamp(workout, trackPoints);
                writeTimerEvent(endMs, EventType.STOP_ALL);
            }

            // Write the session message.
            fitEncoder.write(sessionMesg);
        } catch (Throwable e) {
            closeEncoderQuietly();
            throw e;
        }

        // activity
        try {
            // The timestamp and timer time repeat the session's end and timer computations, and
            // the message declares a single session.
            ActivityMesg activityMesg = new ActivityMesg();
            long endMs = computeEndTimestamp(workout, trackPoints);
            activityMesg.setTimestamp(new DateTime((endMs - SEC_1989) / 1000));
            activityMesg.setType(Activity.MANUAL); // manual
            activityMesg.setTotalTimerTime(computeTimerTime(workout, trackPoints));
            activityMesg.setNumSessions(1);
            activityMesg.setEvent(Event.ACTIVITY);

            fitEncoder.write(activityMesg);
            log3("encode: ActivityMesg written");
        } catch (Throwable e) {
            logError("encode: ActivityMesg failed", e);
            closeEncoderQuietly();
            return null;
        }

        try {
            // Only a successful close leads to a returned file. Only FitRuntimeException is caught
            // here, so other errors from close reach the caller.
            fitEncoder.close();
            log3("encode: close success, path=" + fitFile.getAbsolutePath()
                    + ", length=" + fitFile.length());
        } catch (FitRuntimeException e) {
            System.err.println("Error closing encode.");
            logError("encode: close failed", e);
            return null;
        }

        System.out.println("Encoded FIT file " + "ExampleActivity" + FILE_EXTENSION + ".");
        log3("encode: finished, filePath=" + fitFile.getAbsolutePath());

        return fitFile;
    }

    /**
     * Maps each record's point flag to a FIT ActivityType: 0 and 5 both give GENERIC, while 4, 6
     * and any unlisted flag give INVALID.
     */
    public ActivityType mapGMSActivityType(int trackpointFlag) {
        switch (trackpointFlag) {
            case 0:
                return ActivityType.GENERIC;
            case 1:
                return ActivityType.CYCLING;
            case 2:
                return ActivityType.ALL;
            case 3:
                return ActivityType.SEDENTARY;
            case 4:
                return ActivityType.INVALID;
            case 5:
                return ActivityType.GENERIC;
            case 7:
                return ActivityType.WALKING;
            case 8:
                return ActivityType.RUNNING;
            default:
                return ActivityType.INVALID;
        }
    }

    /**
     * Sends the message to SyncLogger's shared instance and falls back to standard output if that
     * throws, so a logger failure does not interrupt encoding.
     */
    private void log3(String message) {
        try {
            SyncLogger.Companion.getInstance().log(LOG_TAG, message);
        } catch (Throwable ex) {
            System.out.println(LOG_TAG + ": " + message);
        }
    }

    /**
     * Builds one message holding the tag, the exception class and message, and every stack frame
     * on its own line, then logs it through log3. A null exception logs the tag alone.
     */
    private void logError(String tag, Throwable e) {
        StringBuilder sb = new StringBuilder();
        sb.append(tag);
        if (e != null) {
            sb.append(", ex=").append(e.getClass().getSimpleName()).append(": ").append(e.getMessage()).append("\n");
            for (StackTraceElement element : e.getStackTrace()) {
                sb.append("    at ").append(element.toString()).append("\n");
            }
        }
        log3(sb.toString());
    }
}
