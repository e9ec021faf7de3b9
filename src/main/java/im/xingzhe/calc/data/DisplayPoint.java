/*
 * Holds one snapshot of ride metrics for display. It combines live sensor readings (speed,
 * altitude, power, cadence, heart rate, location) with the totals and averages of a workout, plus
 * that workout's id, status and sport. It is filled in one of three ways: from a Workout alone
 * through the constructor, field by field through the setters, or through the deprecated setData
 * pair, which merges a SourcePoint's readings with a Workout's aggregates. Most metrics are boxed
 * so that null can mean "no value", and the getters that take a fallback turn that null into a
 * number the caller picks. Because it is Parcelable, writeToParcel and the Parcel constructor must
 * keep exactly the same field order.
 */
package im.xingzhe.calc.data;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import im.xingzhe.model.database.Workout;

public class DisplayPoint implements Parcelable {

    /**
     * Id that makeWorkout looks up. It is 0 after reset and on a fresh instance, and stays
     * unchanged when a null workout is passed to setData or setupWorkout.
     */
    private long workoutId;
    /**
     * Holds the value of Workout.getWorkStatus(). Every branch that has no workout sets it to 0.
     */
    private int sportState;
    /**
     * Holds the value of Workout.getSport(). It becomes 3 when the null-workout branches run, but
     * 0 after reset or from the no-argument constructor, so a blank point and a point built
     * without a workout differ here.
     */
    private int sportType;
    // common info
    private float accuracy;
    private float pressure;
    /**
     * Copied from the GPS point and parcelled with writeParcelable. It is null after reset or when
     * no GPS point was ever seen.
     */
    private Location location;

    /**
     * Null means no value; the getters that take a fallback substitute the caller's number for it.
     */
    private Double distance;
    private Double speed;
    private Double avgSpeed;
    private Double maxSpeed;
    /**
     * totalAvgSpeed, totalDuration and pauseDuration are assigned only by their setters and the
     * Parcel constructor; no fill method in this class touches them.
     */
    private Double totalAvgSpeed;
    private Long duration;
    private Long totalDuration;
    private Long pauseDuration;

    // Altitude
    private Double altitude;
    /**
     * The altitude extremes and all elevation fields except elevationGain are assigned only
     * through setters or the Parcel constructor.
     */
    private Double maxAltitude;
    private Double minAltitude;
    private Float grade;
    private Float elevationGain;
    private Float elevationLoss;
    private Float avgElevationGain;
    private Float avgElevationLoss;
    private Float maxElevationGain;
    private Float maxElevationLoss;

    // Cadence
    private Integer cadence;
    private Integer avgCadence;
    private Integer maxCadence;

    // Heart Rate
    private Integer heartrate;
    private Integer avgHeartrate;
    private Integer maxHeartrate;
    /**
     * maxHeartratePer and heartrateLTHT are never derived here; they are set only through setters
     * or the Parcel constructor.
     */
    private Float maxHeartratePer;
    private Float heartrateLTHT;

    // Power
    private Float power;
    /**
     * avgPower and maxPower, like every power field below them, are filled only by setters or the
     * Parcel constructor. Only the current power comes from a SourcePoint.
     */
    private Float avgPower;
    private Float maxPower;

    /**
     * These windowed power values are stored as given. Nothing in this class computes them.
     */
    private Float avg3sPower;
    private Float avg10sPower;
    private Float avg30sPower;
    private Float powerFTPPer;
    private Float powerNP;
    private Float powerTSS;

    // Temperature
    private Float temperature;
    /**
     * The temperature extremes are set only through setters or the Parcel constructor, while the
     * current temperature comes from the cadence point.
     */
    private Float maxTemperature;
    private Float minTemperature;

    // Calorie
    private Integer calorie;

    // steps
    private Integer steps;

    /**
     * direction and azimuth are populated only by their setters and the Parcel constructor.
     */
    private Float direction;
    private Integer azimuth;

    // Speed is zeroed for work status 16 without cadence data, and for status 18, 32 or 0
    private void resetSpeedIfNeed(SourcePoint sourcePoint, Workout workout) {
        // The first branch needs a non-null sourcePoint. With GPS-searching status and a point
        // that lacks cadence, speed becomes 0.0; if the point has cadence, the sensor speed is
        // kept. A null sourcePoint in that status leaves speed as it was. workout is dereferenced
        // without a check, so callers must pass a non-null one.
        if (((workout.getWorkStatus() == Workout.STATUS_GPS_SEARCHING) && (sourcePoint != null && !sourcePoint.hasCadence())) ||
                (workout.getWorkStatus() == Workout.STATUS_PAUSED) ||
                (workout.getWorkStatus() == Workout.STATUS_STOPED) ||
                (workout.getWorkStatus() == Workout.STATUS_UNSTART)) {
            // Setting 0.0 instead of null makes getSpeed(fallback) return 0 rather than the
            // caller's fallback while the workout is not recording.
            speed = 0.0;
        }
    }

    @Deprecated
    public void setData(SourcePoint sourcePoint) {
        if (sourcePoint != null) {
            // When wheel data is present, speed comes from the cadence point; otherwise it comes
            // from the source point. The cadence point is dereferenced without a null check, so
            // this relies on hasWheelData implying that a cadence point exists.
            if (sourcePoint.hasWheelData()) {
                this.speed = sourcePoint.getCadencePoint().getSpeed();
            } else {
                this.speed = sourcePoint.getSpeed();
            }

            // Only when both pressure and GPS are present is altitude taken from the GPS point. In
            // every other case, SourcePoint.getAltitude() supplies it.
            if (sourcePoint.hasPressure() && sourcePoint.hasGps()) {
                this.altitude = sourcePoint.getGpsPoint().getAltitude();
            } else {
                this.altitude = sourcePoint.getAltitude();
            }
            this.power = sourcePoint.getPower();
            this.steps = sourcePoint.getSteps();
            GpsPoint gpsPoint = sourcePoint.getGpsPoint();
            // accuracy and location are updated only when a GPS point exists; otherwise their
            // previous values remain.
            if (gpsPoint != null) {
                this.accuracy = gpsPoint.getAccuracy();
                this.location = sourcePoint.getGpsPoint().getLocation();
            }

            CadencePoint cadencePoint = sourcePoint.getCadencePoint();
            // Without a cadence point, cadence, temperature and pressure keep their prior values.
            if (cadencePoint != null) {
                this.cadence = cadencePoint.getCadence();
                this.temperature = cadencePoint.getRealTemperature();
                this.pressure = cadencePoint.getRealPressure();
            }

            HeartratePoint heartratePoint = sourcePoint.getHeartratePoint();
            if (heartratePoint != null) {
                this.heartrate = heartratePoint.getHeartrate();
            }
        }
    }

    @Deprecated
    public void setData(SourcePoint sourcePoint, Workout workout) {
        this.reset();
        this.setData(sourcePoint);
        if (workout != null) {
            // Must follow setData(sourcePoint). Called earlier, the zeroed speed would be
            // overwritten by the sensor speed.
            this.resetSpeedIfNeed(sourcePoint, workout);
            this.distance = workout.getDistance();
            this.duration = workout.getDuration();
            this.avgSpeed = workout.getAvgSpeed();
            this.maxSpeed = workout.getMaxSpeed();
            this.elevationGain = workout.getElevationGain();
            this.grade = workout.getGrade();
            this.calorie = workout.getCalorie();
            this.avgCadence = workout.getAvgCadence();
            this.maxCadence = workout.getMaxCadence();
            this.avgHeartrate = workout.getAvgHeartrate();
            this.maxHeartrate = workout.getMaxHeartrate();
            this.workoutId = workout.getId();
            this.sportState = workout.getWorkStatus();
            this.sportType = workout.getSport();
        } else {
            this.sportState = 0;
            this.sportType = 3;
        }
    }

    /**
     * Copies the workout's aggregates and identity and forces speed to 0.0. Every live-sensor
     * field (altitude, cadence, heartrate, power, location) stays null. With a null workout, only
     * sportState 0 and sportType 3 are set.
     */
    public DisplayPoint(Workout lastWorkout) {
        if (lastWorkout != null) {
            this.speed = 0.0;
            this.distance = lastWorkout.getDistance();
            this.duration = lastWorkout.getDuration();
            this.avgSpeed = lastWorkout.getAvgSpeed();
            this.maxSpeed = lastWorkout.getMaxSpeed();
            this.elevationGain = lastWorkout.getElevationGain();
            this.grade = lastWorkout.getGrade();
            this.calorie = lastWorkout.getCalorie();
            this.avgCadence = lastWorkout.getAvgCadence();
            this.maxCadence = lastWorkout.getMaxCadence();
            this.avgHeartrate = lastWorkout.getAvgHeartrate();
            this.maxHeartrate = lastWorkout.getMaxHeartrate();
            this.workoutId = lastWorkout.getId();
            this.sportState = lastWorkout.getWorkStatus();
            this.sportType = lastWorkout.getSport();
        } else {
            this.sportState = 0;
            this.sportType = 3;
        }
    }

    /**
     * Leaves every boxed field null and every primitive at 0, including sportType, which is 0 here
     * rather than the 3 used for a null workout.
     */
    public DisplayPoint() {

    }

  /*========================*
    *     Parcelable        *
    *========================*/

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format and must match the Parcel constructor exactly;
        // any added field must go in at the same position in both. Boxed metrics go through
        // writeValue, which records a type tag and accepts null, so absent values come back as
        // null.
        dest.writeLong(this.workoutId);
        dest.writeFloat(this.accuracy);
        dest.writeFloat(this.pressure);
        dest.writeInt(this.sportState);
        dest.writeInt(this.sportType);
        dest.writeParcelable(this.location, flags);
        dest.writeValue(this.distance);
        dest.writeValue(this.speed);
        dest.writeValue(this.avgSpeed);
        dest.writeValue(this.maxSpeed);
        dest.writeValue(this.totalAvgSpeed);
        dest.writeValue(this.duration);
        dest.writeValue(this.totalDuration);
        dest.writeValue(this.pauseDuration);
        dest.writeValue(this.altitude);
        dest.writeValue(this.maxAltitude);
        dest.writeValue(this.minAltitude);
        dest.writeValue(this.grade);
        dest.writeValue(this.elevationGain);
        dest.writeValue(this.elevationLoss);
        dest.writeValue(this.avgElevationGain);
        dest.writeValue(this.avgElevationLoss);
        dest.writeValue(this.maxElevationGain);
        dest.writeValue(this.maxElevationLoss);
        dest.writeValue(this.cadence);
        dest.writeValue(this.avgCadence);
        dest.writeValue(this.maxCadence);
        dest.writeValue(this.heartrate);
        dest.writeValue(this.avgHeartrate);
        dest.writeValue(this.maxHeartrate);
        dest.writeValue(this.maxHeartratePer);
        dest.writeValue(this.heartrateLTHT);
        dest.writeValue(this.power);
        dest.writeValue(this.avgPower);
        dest.writeValue(this.maxPower);
        dest.writeValue(this.avg3sPower);
        dest.writeValue(this.avg10sPower);
        dest.writeValue(this.avg30sPower);
        dest.writeValue(this.powerFTPPer);
        dest.writeValue(this.powerNP);
        dest.writeValue(this.powerTSS);
        dest.writeValue(this.temperature);
        dest.writeValue(this.maxTemperature);
        dest.writeValue(this.minTemperature);
        dest.writeValue(this.calorie);
        dest.writeValue(this.steps);
        dest.writeValue(this.direction);
        dest.writeValue(this.azimuth);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Each cast assumes that
     * writeValue stored the same boxed type, so a mismatch in order or type would assign the wrong
     * field or throw ClassCastException.
     */
    protected DisplayPoint(Parcel in) {
        this.workoutId = in.readLong();
        this.accuracy = in.readFloat();
        this.pressure = in.readFloat();
        this.sportState = in.readInt();
        this.sportType = in.readInt();
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.distance = (Double) in.readValue(Double.class.getClassLoader());
        this.speed = (Double) in.readValue(Double.class.getClassLoader());
        this.avgSpeed = (Double) in.readValue(Double.class.getClassLoader());
        this.maxSpeed = (Double) in.readValue(Double.class.getClassLoader());
        this.totalAvgSpeed = (Double) in.readValue(Double.class.getClassLoader());
        this.duration = (Long) in.readValue(Long.class.getClassLoader());
        this.totalDuration = (Long) in.readValue(Long.class.getClassLoader());
        this.pauseDuration = (Long) in.readValue(Long.class.getClassLoader());
        this.altitude = (Double) in.readValue(Double.class.getClassLoader());
        this.maxAltitude = (Double) in.readValue(Double.class.getClassLoader());
        this.minAltitude = (Double) in.readValue(Double.class.getClassLoader());
        this.grade = (Float) in.readValue(Float.class.getClassLoader());
        this.elevationGain = (Float) in.readValue(Float.class.getClassLoader());
        this.elevationLoss = (Float) in.readValue(Float.class.getClassLoader());
        this.avgElevationGain = (Float) in.readValue(Float.class.getClassLoader());
        this.avgElevationLoss = (Float) in.readValue(Float.class.getClassLoader());
        this.maxElevationGain = (Float) in.readValue(Float.class.getClassLoader());
        this.maxElevationLoss = (Float) in.readValue(Float.class.getClassLoader());
        this.cadence = (Integer) in.readValue(Integer.class.getClassLoader());
        this.avgCadence = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxCadence = (Integer) in.readValue(Integer.class.getClassLoader());
        this.heartrate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.avgHeartrate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxHeartrate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxHeartratePer = (Float) in.readValue(Float.class.getClassLoader());
        this.heartrateLTHT = (Float) in.readValue(Float.class.getClassLoader());
        this.power = (Float) in.readValue(Float.class.getClassLoader());
        this.avgPower = (Float) in.readValue(Float.class.getClassLoader());
        this.maxPower = (Float) in.readValue(Float.class.getClassLoader());
        this.avg3sPower = (Float) in.readValue(Float.class.getClassLoader());
        this.avg10sPower = (Float) in.readValue(Float.class.getClassLoader());
        this.avg30sPower = (Float) in.readValue(Float.class.getClassLoader());
        this.powerFTPPer = (Float) in.readValue(Float.class.getClassLoader());
        this.powerNP = (Float) in.readValue(Float.class.getClassLoader());
        this.powerTSS = (Float) in.readValue(Float.class.getClassLoader());
        this.temperature = (Float) in.readValue(Float.class.getClassLoader());
        this.maxTemperature = (Float) in.readValue(Float.class.getClassLoader());
        this.minTemperature = (Float) in.readValue(Float.class.getClassLoader());
        this.calorie = (Integer) in.readValue(Integer.class.getClassLoader());
        this.steps = (Integer) in.readValue(Integer.class.getClassLoader());
        this.direction = (Float) in.readValue(Float.class.getClassLoader());
        this.azimuth = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<DisplayPoint> CREATOR = new Parcelable.Creator<DisplayPoint>() {
        @Override
        public DisplayPoint createFromParcel(Parcel source) {
            return new DisplayPoint(source);
        }

        @Override
        public DisplayPoint[] newArray(int size) {
            return new DisplayPoint[size];
        }
    };

    /**
     * Returns the point to a blank state: primitives become 0 and every boxed metric and the
     * location become null. Note that sportType becomes 0 here, not the 3 used when there is no
     * workout.
     */
    public void reset() {
        workoutId = 0L;
        sportState = 0;
        sportType = 0;
        accuracy = 0.0f;
        pressure = 0.0f;
        location = null;
        distance = null;
        speed = null;
        avgSpeed = null;
        maxSpeed = null;
        totalAvgSpeed = null;
        duration = null;
        totalDuration = null;
        pauseDuration = null;
        altitude = null;
        maxAltitude = null;
        minAltitude = null;
        grade = null;
        elevationGain = null;
        elevationLoss = null;
        avgElevationGain = null;
        avgElevationLoss = null;
        maxElevationGain = null;
        maxElevationLoss = null;
        cadence = null;
        avgCadence = null;
        maxCadence = null;
        heartrate = null;
        avgHeartrate = null;
        maxHeartrate = null;
        maxHeartratePer = null;
        heartrateLTHT = null;
        power = null;
        avgPower = null;
        maxPower = null;
        avg3sPower = null;
        avg10sPower = null;
        avg30sPower = null;
        powerFTPPer = null;
        powerNP = null;
        powerTSS = null;
        temperature = null;
        maxTemperature = null;
        minTemperature = null;
        calorie = null;
        steps = null;
        direction = null;
        azimuth = null;
    }

    public Workout makeWorkout() {
        // Looks up the Workout again on each call from the stored id; nothing is cached. What
        // comes back for id 0, as after reset, depends on Workout.getById.
        return Workout.getById(this.workoutId);
    }

    // ===================================
    //  GETTERS
    // ===================================

    public long getWorkoutId() {
        return workoutId;
    }

    public int getSportState() {
        return sportState;
    }

    public int getSportType() {
        return sportType;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getPressure() {
        return pressure;
    }

    public Location getLocation() {
        return location;
    }

    public Double getDistance() {
        return distance;
    }

    /**
     * Substitutes the caller's value only when distance is null. For example, with distance null,
     * getDistance(0.0) gives 0.0; with distance 1200.5, it gives 1200.5 whatever the argument. The
     * other single-argument getters follow the same rule.
     */
    public double getDistance(double epsilon) {
        return (distance == null) ? epsilon : distance;
    }

    public Double getSpeed() {
        return speed;
    }

    /**
     * During pause, stop or unstart, the setData path stores 0.0, so this returns 0 rather than
     * the argument.
     */
    public double getSpeed(double epsilon) {
        return (speed == null) ? epsilon : speed;
    }

    public Double getAvgSpeed() {
        return avgSpeed;
    }

    public double getAvgSpeed(double epsilon) {
        return (avgSpeed == null) ? epsilon : avgSpeed;
    }

    public Double getMaxSpeed() {
        return maxSpeed;
    }

    public double getMaxSpeed(double epsilon) {
        return (maxSpeed == null) ? epsilon : maxSpeed;
    }

    public Double getTotalAvgSpeed() {
        return totalAvgSpeed;
    }

    public Long getDuration() {
        return duration;
    }

    /**
     * Returns the fallback only when duration is null. A stored 0 is returned as 0.
     */
    public long getDuration(long epsilon) {
        return (duration == null) ? epsilon : duration;
    }

    public Long getTotalDuration() {
        return totalDuration;
    }

    public Long getPauseDuration() {
        return pauseDuration;
    }

    public Double getAltitude() {
        return altitude;
    }

    public double getAltitude(double epsilon) {
        return (altitude == null) ? epsilon : altitude;
    }

    public Double getMaxAltitude() {
        return maxAltitude;
    }

    public Double getMinAltitude() {
        return minAltitude;
    }

    public Float getGrade() {
        return grade;
    }

    public float getGrade(float epsilon) {
        return (grade == null) ? epsilon : grade;
    }

    public Float getElevationGain() {
        return elevationGain;
    }

    public float getElevationGain(float epsilon) {
        return (elevationGain == null) ? epsilon : elevationGain;
    }

    public Float getElevationLoss() {
        return elevationLoss;
    }

    public Float getAvgElevationGain() {
        return avgElevationGain;
    }

    public Float getAvgElevationLoss() {
        return avgElevationLoss;
    }

    public Float getMaxElevationGain() {
        return maxElevationGain;
    }

    public Float getMaxElevationLoss() {
        return maxElevationLoss;
    }

    public Integer getCadence() {
        return cadence;
    }

    public int getCadence(int epsilon) {
        return (cadence == null) ? epsilon : cadence;
    }

    public Integer getAvgCadence() {
        return avgCadence;
    }

    public int getAvgCadence(int epsilon) {
        return (avgCadence == null) ? epsilon : avgCadence;
    }

    public Integer getMaxCadence() {
        return maxCadence;
    }

    public int getMaxCadence(int epsilon) {
        return (maxCadence == null) ? epsilon : maxCadence;
    }

    public Integer getHeartrate() {
        return heartrate;
    }

    public int getHeartrate(int epsilon) {
        return (heartrate == null) ? epsilon : heartrate;
    }

    public Integer getAvgHeartrate() {
        return avgHeartrate;
    }

    /**
     * Although the declared return type is Integer, the fallback fills any null, so this never
     * returns null.
     */
    public Integer getAvgHeartrate(int epsilon) {
        return (avgHeartrate == null) ? epsilon : avgHeartrate;
    }

    public Integer getMaxHeartrate() {
        return maxHeartrate;
    }

    /**
     * Same as getAvgHeartrate(int): a boxed return type, but never null.
     */
    public Integer getMaxHeartrate(int epsilon) {
        return (maxHeartrate == null) ? epsilon : maxHeartrate;
    }

    public Float getMaxHeartratePer() {
        return maxHeartratePer;
    }

    public Float getHeartrateLTHT() {
        return heartrateLTHT;
    }

    public Float getPower() {
        return power;
    }

    public float getPower(float epsilon) {
        return (power == null) ? epsilon : power;
    }

    public Float getAvgPower() {
        return avgPower;
    }

    public Float getMaxPower() {
        return maxPower;
    }

    public Float getAvg3sPower() {
        return avg3sPower;
    }

    public Float getAvg10sPower() {
        return avg10sPower;
    }

    public Float getAvg30sPower() {
        return avg30sPower;
    }

    public Float getPowerFTPPer() {
        return powerFTPPer;
    }

    public Float getPowerNP() {
        return powerNP;
    }

    public Float getPowerTSS() {
        return powerTSS;
    }

    public Float getTemperature() {
        return temperature;
    }

    public float getTemperature(float epsilon) {
        return (temperature == null) ? epsilon : temperature;
    }

    public Float getMaxTemperature() {
        return maxTemperature;
    }

    public Float getMinTemperature() {
        return minTemperature;
    }

    public Integer getCalorie() {
        return calorie;
    }

    public int getCalorie(int epsilon) {
        return (calorie == null) ? epsilon : calorie;
    }

    public Integer getSteps() {
        return steps;
    }

    public int getSteps(int epsilon) {
        return (steps == null) ? epsilon : steps;
    }

    public Float getDirection() {
        return direction;
    }

    public Integer getAzimuth() {
        return azimuth;
    }

    // ===================================
    //  SETTERS
    // ===================================

    public void setupWorkout(Workout workout) {
        // Updates only the identity fields and leaves every metric untouched. A null workout keeps
        // the current workoutId but sets sportState to 0 and sportType to 3.
        if (workout != null) {
            this.workoutId = workout.getId();
            this.sportState = workout.getWorkStatus();
            this.sportType = workout.getSport();
        } else {
            this.sportState = 0;
            this.sportType = 3;
        }
    }

    /**
     * Unlike setupWorkout, the id, state and sport setters change one field at a time, with no
     * defaults filled in.
     */
    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    public void setSportState(int sportState) {
        this.sportState = sportState;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Accepts null, which clears the value; the getters that take a fallback then return the
     * caller's number. The same holds for every boxed setter below.
     */
    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public void setAvgSpeed(Double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setMaxSpeed(Double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setTotalAvgSpeed(Double totalAvgSpeed) {
        this.totalAvgSpeed = totalAvgSpeed;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setTotalDuration(Long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setPauseDuration(Long pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public void setMaxAltitude(Double maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public void setMinAltitude(Double minAltitude) {
        this.minAltitude = minAltitude;
    }

    public void setGrade(Float grade) {
        this.grade = grade;
    }

    public void setElevationGain(Float elevationGain) {
        this.elevationGain = elevationGain;
    }

    public void setElevationLoss(Float elevationLoss) {
        this.elevationLoss = elevationLoss;
    }

    public void setAvgElevationGain(Float avgElevationGain) {
        this.avgElevationGain = avgElevationGain;
    }

    public void setAvgElevationLoss(Float avgElevationLoss) {
        this.avgElevationLoss = avgElevationLoss;
    }

    public void setMaxElevationGain(Float maxElevationGain) {
        this.maxElevationGain = maxElevationGain;
    }

    public void setMaxElevationLoss(Float maxElevationLoss) {
        this.maxElevationLoss = maxElevationLoss;
    }

    public void setCadence(Integer cadence) {
        this.cadence = cadence;
    }

    public void setAvgCadence(Integer avgCadence) {
        this.avgCadence = avgCadence;
    }

    public void setMaxCadence(Integer maxCadence) {
        this.maxCadence = maxCadence;
    }

    public void setHeartrate(Integer heartrate) {
        this.heartrate = heartrate;
    }

    public void setAvgHeartrate(Integer avgHeartrate) {
        this.avgHeartrate = avgHeartrate;
    }

    public void setMaxHeartrate(Integer maxHeartrate) {
        this.maxHeartrate = maxHeartrate;
    }

    public void setMaxHeartratePer(Float maxHeartratePer) {
        this.maxHeartratePer = maxHeartratePer;
    }

    public void setHeartrateLTHT(Float heartrateLTHT) {
        this.heartrateLTHT = heartrateLTHT;
    }

    public void setPower(Float power) {
        this.power = power;
    }

    public void setAvgPower(Float avgPower) {
        this.avgPower = avgPower;
    }

    public void setMaxPower(Float maxPower) {
        this.maxPower = maxPower;
    }

    public void setAvg3sPower(Float avg3sPower) {
        this.avg3sPower = avg3sPower;
    }

    public void setAvg10sPower(Float avg10sPower) {
        this.avg10sPower = avg10sPower;
    }

    public void setAvg30sPower(Float avg30sPower) {
        this.avg30sPower = avg30sPower;
    }

    public void setPowerFTPPer(Float powerFTPPer) {
        this.powerFTPPer = powerFTPPer;
    }

    public void setPowerNP(Float powerNP) {
        this.powerNP = powerNP;
    }

    public void setPowerTSS(Float powerTSS) {
        this.powerTSS = powerTSS;
    }

    public void setTemperature(Float temperature) {
        this.temperature = temperature;
    }

    public void setMaxTemperature(Float maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public void setMinTemperature(Float minTemperature) {
        this.minTemperature = minTemperature;
    }

    public void setCalorie(Integer calorie) {
        this.calorie = calorie;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public void setDirection(Float direction) {
        this.direction = direction;
    }

    public void setAzimuth(Integer azimuth) {
        this.azimuth = azimuth;
    }
}
