/*
 * Holds one sample of a recording session: the current and running totals (speed, distance,
 * durations, elevation, heart rate, cadence, power) plus optional sensor objects. Each sensor
 * object stays null when that sensor gave nothing. The has* checks test either that a sensor
 * object is present or that a value inside it is positive. fromTrackPoint rebuilds a sample from a
 * stored track point, attaching each sensor object only when its values are positive. Identity
 * rests on the workout UUID and the timestamp alone.
 */
package im.xingzhe.manager.provider.dataSource

import im.xingzhe.lib.kt.model.CadenceData
import im.xingzhe.lib.kt.model.GpsData
import im.xingzhe.lib.kt.model.HeartRateData
import im.xingzhe.lib.kt.model.ITrackPoint
import im.xingzhe.lib.kt.model.IndoorBikeData
import im.xingzhe.lib.kt.model.PowerData
import im.xingzhe.lib.kt.model.RecordConstants
import im.xingzhe.lib.kt.model.SatelliteData
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.model.database.Workout
import im.xingzhe.util.GeoDistance

/**
 * Only workoutUUID and timestamp are constructor properties, so the generated copy() carries just
 * those two and resets every body field to its default. The generated component functions also
 * cover only those two.
 */
data class RecordData constructor(
    var workoutUUID: String,
    var timestamp: Long = System.currentTimeMillis()
) {

    var speed: Double = 0.0                       //本条数据 速度
    var speedEach: Double = 0.0                   //阶段 速度
    var avgSpeedMoving: Double = 0.0                //运动状态 平均 速度
    var avgSpeedTotal: Double = 0.0               //全部 平均 速度
    var maxSpeed: Double = 0.0                    //最高 速度
    var elevation: Float = 0f                     //海拔
    var grade: Float = 0f                         //坡度
    var estPower: Float = 0f                      //估计功率
    var powerExt: String? = null                  //其他功率

    /**
     * Defaults to the phone as speed source until something sets it otherwise.
     */
    var speedSource: RecordConstants.SpeedSource = RecordConstants.SpeedSource.SPEED_SOURCE_PHONE//速度来源
    var distanceEach: Double = 0.0
    var distance: Double = 0.0
    var duration: Long = 0L
    var durationPausing: Long = 0L
    var durationMoving: Long = 0L
    var durationEach: Long = 0L
    var elevationGain: Double = 0.0
    var elevationLoss: Double = 0.0
    var calories: Double = 0.0
    var maxAltitude: Double = 0.0
    var maxHeartRate: Int = 0
    var avgHeartRate: Int = 0
    var maxCadence: Int = 0
    var avgCadence: Int = 0
    var maxPower: Double = 0.0
    var avgPower: Double = 0.0
    /**
     * Bounding box of the track, with all four edges starting at 0.0 rather than at the first
     * point.
     */
    var minLat = 0.0
    var maxLat = 0.0
    var minLong = 0.0
    var maxLong = 0.0
    var gpsState: RecordConstants.GPSState = RecordConstants.GPSState.GPS_STATE_SEARCHING     //GPS状态
    var recordState: RecordConstants.RecordState = RecordConstants.RecordState.RECORD_STATE_INITIAL //记录状态
    var gpsData: GpsData? = null
    var satelliteData: SatelliteData? = null
    var cadenceData: CadenceData? = null
    var heartRateData: HeartRateData? = null
    var powerData: PowerData? = null
    var indoorBikeData: IndoorBikeData? = null

    var isNeedStore: Boolean = false

    /**
     * 该数据已废弃
     */
    var isAbandoned: Boolean = false

    /**
     * 该数据为崩溃恢复的数据
     */
    var isCrashData: Boolean = false

    /**
     * Free-form extras map; it is not part of equals, hashCode or toString.
     */
    var extraBundles: MutableMap<String, Any> = mutableMapOf()

    /**
     * Returns 0.0 when the earlier sample has no GPS. If both samples have an originalLocation, it
     * uses that object's distanceTo, converted from Float. Otherwise, including when only the
     * earlier one has it, it falls back to GeoDistance.get, which may then receive a null gpsData
     * for this sample.
     */
    fun distanceTo(lastRecordData: RecordData): Double {
        val lastGpsData = lastRecordData.gpsData ?: return 0.0
        return lastGpsData.originalLocation?.let { original ->
            gpsData?.originalLocation?.distanceTo(original)?.toDouble()
        }
            ?: GeoDistance.get(gpsData, lastGpsData)
    }

    fun hasGps(): Boolean {
        return null != gpsData
    }

    fun hasSatelliteData(): Boolean {
        // True only when satellite data exists and reports that it has already got a satellite
        // count.
        return null != satelliteData && satelliteData?.alreadyGotSatelliteNum() ?: false
    }

    fun hasCadenceData(): Boolean {
        // Stricter than hasCadence: the cadence object must exist and its sumCadence must be above
        // zero.
        return cadenceData?.sumCadence != null && cadenceData?.sumCadence!! > 0
    }

    fun hasCadenceSpeedData(): Boolean {
        // Also uses the cadence object, but only when its speed is positive.
        return cadenceData?.speed != null && cadenceData?.speed!! > 0
    }

    fun hasPower(): Boolean {
        return null != powerData
    }

    fun hasCadence(): Boolean {
        return null != cadenceData
    }

    fun hasWheelData(): Boolean {
        // Needs a positive wheel sum; a cadence object that holds only crank data fails this
        // check.
        return cadenceData?.sumWheel != null && cadenceData?.sumWheel!! > 0
    }

    fun hasPressure(): Boolean {
        return cadenceData?.pressure != null && cadenceData?.pressure!! > 0
    }

    fun hasHeartRate(): Boolean {
        return null != heartRateData
    }

    /**
     * A sample without GPS maps to latitude 0.0, longitude 0.0, which looks the same as a real fix
     * at that spot.
     */
    fun toGeoPoint(): GeoPoint {
        return GeoPoint(0, gpsData?.latitude ?: 0.0, gpsData?.longitude ?: 0.0)
    }

    companion object {
        fun fromTrackPoint(workout: Workout, trackpoint: ITrackPoint): RecordData {
            // The apply block writes workoutUUID and timestamp again with the same values passed
            // to the constructor.
            val data = RecordData(workout.uuid, trackpoint.time)
            data.apply {
                // A restored sample gets the searching and initial states, which match the field
                // defaults, whatever state the live recording was in.
                gpsState = RecordConstants.GPSState.GPS_STATE_SEARCHING
                recordState = RecordConstants.RecordState.RECORD_STATE_INITIAL
                workoutUUID = workout.uuid
                timestamp = trackpoint.time
                speed = trackpoint.speed
                elevation = trackpoint.elevation.toFloat()
                grade = trackpoint.grade.toFloat()

                powerExt = trackpoint.powerExt
                distanceEach = trackpoint.distanceEach
                durationEach = trackpoint.durationEach
                durationMoving = trackpoint.durationMoving
                durationPausing = trackpoint.durationPausing
                distance = trackpoint.distance
                duration = trackpoint.duration
                elevationGain = trackpoint.elevationGain
                elevationLoss = trackpoint.elevationLoss
                elevation = trackpoint.elevation.toFloat()
                grade = trackpoint.grade.toFloat()
                calories = trackpoint.calories
            }
            // Power of zero or less leaves powerData null, so hasPower returns false for that
            // sample.
            if (trackpoint.power > 0) {
                val powerData = PowerData(trackpoint.time)
                powerData.power = trackpoint.power
                data.powerData = powerData
            }

            // GPS is attached only when latitude and longitude are both strictly positive;
            // otherwise gpsData stays null and hasGps returns false.
            if (trackpoint.latitude > 0 && trackpoint.longitude > 0) {
                val gpsData = GpsData(trackpoint.time)
                gpsData.speed = trackpoint.speed
                gpsData.latitude = trackpoint.latitude
                gpsData.longitude = trackpoint.longitude
                gpsData.altitude = trackpoint.altitude
                // Overwrites the speed set above, so the GPS speed ends as speedGps and not the
                // track point's speed.
                gpsData.speed = trackpoint.speedGps
                gpsData.bearing = trackpoint.bearing.toFloat()
                gpsData.timestamp = trackpoint.time
                data.gpsData = gpsData
            }

            // One cadence object carries both crank and wheel data. It is made when either sum is
            // positive. Pressure and temperature are stored twice: truncated to Int and as Float.
            if (trackpoint.sumCadence > 0 || trackpoint.sumWheel > 0) {
                val cadenceData = CadenceData(trackpoint.time).apply {
                    sumCadence = trackpoint.sumCadence
                    sumWheel = trackpoint.sumWheel
                    pressure = trackpoint.pressure.toInt()
                    temperature = trackpoint.temperature.toInt()
                    realPressure = trackpoint.pressure.toFloat()
                    realTemperature = trackpoint.temperature.toFloat()
                    wheelRpm = trackpoint.wheelRpm
                    this.cadence = trackpoint.cadence
                    // A zero sensor speed falls back to the track speed; for example, speedCa 0.0
                    // and speed 5.2 gives 5.2.
                    this.speed = if (trackpoint.speedCa == 0.0) trackpoint.speed else trackpoint.speedCa
                    altitude = trackpoint.altitudeCa
                }
                data.cadenceData = cadenceData
            }

            // Heart rate of zero or less leaves heartRateData null.
            if (trackpoint.heartRate > 0) {
                data.heartRateData = HeartRateData(trackpoint.time)
                data.heartRateData?.heartRate = trackpoint.heartRate
            }
            return data
        }
    }

    /**
     * Two samples of the same workout with the same millisecond timestamp are equal even when
     * every metric differs, so sets and map keys keep only one of them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecordData) return false

        if (workoutUUID != other.workoutUUID) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    /**
     * Matches equals by hashing only the two identity fields: 31 times the UUID hash, plus the
     * timestamp hash.
     */
    override fun hashCode(): Int {
        var result = workoutUUID.hashCode()
        result = 31 * result + timestamp.hashCode()
        return result
    }

    /**
     * Each line starts with a newline. The output leaves out workoutUUID, timestamp,
     * indoorBikeData, the store, abandoned and crash flags, and extraBundles.
     */
    override fun toString(): String {
        return "\n speed $speed" +
                "\n speedEach $speedEach" +
                "\n avgSpeedMoving $avgSpeedMoving" +
                "\n avgSpeedTotal $avgSpeedTotal" +
                "\n maxSpeed $maxSpeed" +
                "\n elevation $elevation" +
                "\n grade $grade" +
                "\n estPower $estPower" +
                "\n powerExt $powerExt" +
                "\n distanceEach $distanceEach" +
                "\n distance $distance" +
                "\n duration $duration" +
                "\n durationPausing $durationPausing" +
                "\n durationMoving $durationMoving" +
                "\n durationEach $durationEach" +
                "\n elevationGain $elevationGain" +
                "\n elevationLoss $elevationLoss" +
                "\n calories $calories" +
                "\n maxAltitude $maxAltitude" +
                "\n maxHeartRate $maxHeartRate" +
                "\n avgHeartRate $avgHeartRate" +
                "\n maxCadence $maxCadence" +
                "\n avgCadence $avgCadence" +
                "\n maxPower $maxPower" +
                "\n avgPower $avgPower" +
                "\n minLat $minLat" +
                "\n maxLat $maxLat" +
                "\n minLong $minLong" +
                "\n maxLong $maxLong" +
                "\n gpsState $gpsState" +
                "\n recordState $recordState" +
                "\n gpsData $gpsData" +
                "\n satelliteData $satelliteData" +
                "\n cadenceData $cadenceData" +
                "\n heartRateData $heartRateData" +
                "\n powerData $powerData" +
                "\n speedSource $speedSource"
    }
}
