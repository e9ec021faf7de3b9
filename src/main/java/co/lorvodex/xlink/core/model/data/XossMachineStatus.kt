/*
 * Decodes a device status datagram into typed, nullable fields, one per status kind, plus a list
 * of device requests. Construction runs decodeToStatus on rawData. It reads the version, walks the
 * length-type-value entries and hands each payload to decodePayload. decodePayload picks the field
 * by type and either wraps the value in its status class or keeps the bytes raw. Fields whose type
 * never appears stay null, and a failing entry is reported through errorCallback without stopping
 * the walk. The two small extensions at the end are shared byte and number helpers.
 */
package co.lorvodex.xlink.core.model.data

import bytes.getIntAt
import bytes.getLongAt
import bytes.getShortAt
import codec.ByteDecoder
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

/**
 * Status data of Xoss devices decoded from [rawData]: a version byte followed by
 * length-type-value entries.
 * [errorCallback] receives a message for each entry that fails to decode.
 */
class XossMachineStatus @JvmOverloads constructor(
    @JvmField val rawData: ByteArray,
    @JvmField val errorCallback: (String) -> Unit = { }
) {
    // Protocol version
    @JvmField
    var version: Int = 0
    // Device Status
    @JvmField
    var deviceStatus: XossDeviceStatus? = null
    /* Sport data access permission */
    @JvmField
    var sportDataAccessStatus: XossDataAccessStatus? = null
    /* Ephemeris data access permission */
    @JvmField
    var ephemerisDataAccessStatus: XossDataAccessStatus? = null
    /* Lordevio file access permission */
    @JvmField
    var lordeVioDataAccessStatus: XossDataAccessStatus? = null
    /* Map file access permission */
    @JvmField
    var mapDataAccessStatus: XossDataAccessStatus? = null
    /* Config file access permission */
    @JvmField
    var configDataAccessStatus: XossDataAccessStatus? = null
    /* System data access permission */
    @JvmField
    var systemDataAccessStatus: XossDataAccessStatus? = null
    /* Storage status */
    @JvmField
    var storageStatus: XossStorageStatus? = null
    /* Time status */
    @JvmField
    var timeStatus: XossTimeStatus? = null
    /* Token state */
    @JvmField
    var tokenStatus: XossTokenStatus? = null
    /* Error status */
    @JvmField
    var errorStatus: XossErrorStatus? = null
    /* Location state */
    @JvmField
    var locationStatus: XossLocationStatusData? = null
    /* Log state */
    @JvmField
    var logStatus: XossLogStatusData? = null
    /* WIFI status */
    @JvmField
    var wifiStatus: XossWifiStatusData? = null
    /* Record status */
    @JvmField
    var recordStatus: XossRecordStatus? = null
    /* Training Status */
    @JvmField
    var trainingStatus: XossTrainingStatus? = null
    /* Training FTP update status */
    @JvmField
    var ftpUpdateStatus: XossTrainingFtpStatus? = null
    /* Raw fatigue data */
    @JvmField
    var fatigueData: ByteArray? = null
    /* Raw body power data */
    @JvmField
    var bodyPowerData: ByteArray? = null
    /* Raw real-time sport data */
    @JvmField
    var dynamicSportData: ByteArray? = null
    /* Navigation state */
    @JvmField
    var navigationStatus: XossNavigationStatusData? = null
    /* Navigation yaw distance */
    @JvmField
    var navigationYawDistance: XossNavigationYawDistance? = null
    /* Current navigation route ID */
    @JvmField
    var navigationRouteId: XossNavigationRouteId? = null
    /* Map view mode */
    @JvmField
    var mapMode: XossMapModeData? = null
    /* Map view direction */
    @JvmField
    var mapDirection: XossMapDirectionData? = null
    /* 偏航状态和偏航数据 */
    @JvmField
    var deviationStatus: XossDeviationStatusData? = null
    /* Requested route book ID */
    @JvmField
    var requestedLordeVioId: XossNavigationRouteId? = null
    /* Sensor switch and connection states */
    @JvmField
    var bleSensorStatus: XossSwitchStatusData? = null
    // Set from AntSensorStatus entries and, like bleSensorStatus, holds a switch state, whereas
    // the sensor and light fields below hold connection states.
    @JvmField
    var antSensorStatus: XossSwitchStatusData? = null
    @JvmField
    var heartRateSensorStatus: XossSensorStatusData? = null
    @JvmField
    var cadenceSensorStatus: XossSensorStatusData? = null
    @JvmField
    var speedSensorStatus: XossSensorStatusData? = null
    @JvmField
    var powerSensorStatus: XossSensorStatusData? = null
    @JvmField
    var di2SensorStatus: XossSensorStatusData? = null
    @JvmField
    var eTapSensorStatus: XossSensorStatusData? = null
    @JvmField
    var frontLightStatus: XossSensorStatusData? = null
    @JvmField
    var rearLightStatus: XossSensorStatusData? = null
    /* Raw climb status data */
    @JvmField
    var climbStatusData: ByteArray? = null
    /* Route match state */
    @JvmField
    var routeMatchStatus: XossRouteMatchStatusData? = null
    /* Matched route book ID */
    @JvmField
    var routeMatchId: XossRouteMatchId? = null
    /*
     * List of request commands.
     * Such as: GET, POST request, upload the FIT record, route download request*/
    @JvmField
    val deviceRequests = mutableListOf<XossDeviceRequest>()

    // Runs after every property initializer above it, so deviceRequests already exists and the
    // null defaults are in place before decoding fills them. Moving this block above those
    // declarations would let the defaults overwrite decoded values, or leave deviceRequests null
    // when a request entry is added.
    init {
        decodeToStatus(rawData, this, errorCallback)
    }

    // Compares type against each XossStatusType value in turn and stores the result in
    // machineStatus. A repeated type overwrites the earlier field, while request types append one
    // entry each. A type with no branch is ignored without any callback. Any exception thrown here
    // propagates to decodeToStatus, which reports it and moves on to the next entry.
    private fun decodePayload(
        type: Int,
        payload: ByteArray,
        machineStatus: XossMachineStatus
    ) {
        if (type == XossStatusType.DeviceStatus.value) {
            machineStatus.deviceStatus = XossDeviceStatus(XossDeviceState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.StorageStatus.value) {
            machineStatus.storageStatus = XossStorageStatus(payload.getIntAt(0))
        } else if (type == XossStatusType.TimeStatus.value) {
            machineStatus.timeStatus = XossTimeStatus(
                payload.getLongAt(0),
                payload.getLongAt(4)
            )
        } else if (type == XossStatusType.TokenStatus.value) {
            machineStatus.tokenStatus = XossTokenStatus(XossTokenState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.ErrorCode.value) {
            machineStatus.errorStatus = XossErrorStatus(XOSSErrorType.from(payload.getShortAt(0)))
        } else if (type == XossStatusType.LocationStatus.value) {
            machineStatus.locationStatus = XossLocationStatusData(XossLocationState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.LogStatus.value) {
            machineStatus.logStatus = XossLogStatusData(XossLogState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.WifiStatus.value) {
            machineStatus.wifiStatus = XossWifiStatusData(XossWIFIStatus.from(payload.getShortAt(0)))
        } else if (type == XossStatusType.RecordStatus.value) {
            machineStatus.recordStatus = XossRecordStatus(XossRecordState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.TrainingStatus.value) {
            machineStatus.trainingStatus = XossTrainingStatus(XossTrainingState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.DynamicSportData.value) {
            // Raw payloads are stored as they are. The array is the fresh slice made by
            // copyOfRange in decodeToStatus, so it does not share storage with rawData.
            machineStatus.dynamicSportData = payload
        } else if (type == XossStatusType.BodyPower.value) {
            machineStatus.bodyPowerData = payload
        } else if (type == XossStatusType.Fatigue.value) {
            machineStatus.fatigueData = payload
        } else if (type == XossStatusType.NavigationStatus.value) {
            machineStatus.navigationStatus = XossNavigationStatusData(XossNavigationState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.NavigationReminder.value) {
            machineStatus.navigationYawDistance = XossNavigationYawDistance(payload.getIntAt(0))
        } else if (type == XossStatusType.NavigationRouteId.value) {
            machineStatus.navigationRouteId = XossNavigationRouteId(payload.getLongAt(0))
        } else if (type == XossStatusType.MapMode.value) {
            machineStatus.mapMode = XossMapModeData(XossMapMode.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.MapDirection.value) {
            machineStatus.mapDirection = XossMapDirectionData(XossMapDirection.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.DeviationStatus.value) {
            // The state comes from the start of the payload, and the bytes from index 1 on are
            // passed along as extra data. With an empty payload, copyOfRange(1, 0) throws
            // IllegalArgumentException unless the read before it fails first; either way the entry
            // is reported and skipped.
            machineStatus.deviationStatus = XossDeviationStatusData(
                XossDeviationState.from(payload.getIntAt(0)),
                payload.copyOfRange(1, payload.size))
        } else if (type == XossStatusType.RequestedLordeVioId.value) {
            // Reuses XossNavigationRouteId as the wrapper for the requested id.
            machineStatus.requestedLordeVioId = XossNavigationRouteId(payload.getLongAt(0))
        } else if (type == XossStatusType.BleSensorStatus.value) {
            machineStatus.bleSensorStatus = XossSwitchStatusData(XossSwitchState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.AntSensorStatus.value) {
            machineStatus.antSensorStatus = XossSwitchStatusData(XossSwitchState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.HeartRateSensorStatus.value) {
            machineStatus.heartRateSensorStatus = XossSensorStatusData(XossSensorConnectionState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.CadenceSensorStatus.value) {
            machineStatus.cadenceSensorStatus = XossSensorStatusData(XossSensorConnectionState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.SpeedSensorStatus.value) {
            machineStatus.speedSensorStatus = XossSensorStatusData(XossSensorConnectionState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.PowerSensorStatus.value) {
            machineStatus.powerSensorStatus = XossSensorStatusData(XossSensorConnectionState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.Di2SensorStatus.value) {
            machineStatus.di2SensorStatus = XossSensorStatusData(XossSensorConnectionState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.ETapSensorStatus.value) {
            machineStatus.eTapSensorStatus = XossSensorStatusData(XossSensorConnectionState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.FrontLightStatus.value) {
            machineStatus.frontLightStatus = XossSensorStatusData(XossSensorConnectionState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.RearLightStatus.value) {
            machineStatus.rearLightStatus = XossSensorStatusData(XossSensorConnectionState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.SportDataAccess.value) {
            machineStatus.sportDataAccessStatus = XossDataAccessStatus(XossDataAccessPermission.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.EphemerisDataAccess.value) {
            machineStatus.ephemerisDataAccessStatus = XossDataAccessStatus(XossDataAccessPermission.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.LordeVioDataAccess.value) {
            machineStatus.lordeVioDataAccessStatus = XossDataAccessStatus(XossDataAccessPermission.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.MapDataAccess.value) {
            machineStatus.mapDataAccessStatus = XossDataAccessStatus(XossDataAccessPermission.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.ConfigDataAccess.value) {
            machineStatus.configDataAccessStatus = XossDataAccessStatus(XossDataAccessPermission.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.SystemDataAccess.value) {
            machineStatus.systemDataAccessStatus = XossDataAccessStatus(XossDataAccessPermission.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.RouteMatchStatus.value) {
            machineStatus.routeMatchStatus = XossRouteMatchStatusData(XossRouteMatchState.from(payload.getIntAt(0)))
        } else if (type == XossStatusType.RouteMatchId.value) {
            machineStatus.routeMatchId = XossRouteMatchId(payload.getLongAt(0))
        } else if (type == XossStatusType.ClimbStatus.value) {
            machineStatus.climbStatusData = payload
        } else if (type == XossStatusType.FtpUpdate.value) {
            machineStatus.ftpUpdateStatus = XossTrainingFtpStatus(payload.getShortAt(0))
        } else if ((type == XossStatusType.UrlGetRequest.value) ||
            (type == XossStatusType.UrlPostRequest.value) ||
            (type == XossStatusType.WorkoutFitUploadRequest.value) ||
            (type == XossStatusType.RouteDownloadRequest.value) ||
            (type == XossStatusType.OfflineEphemerisDownloadRequest.value)) {
            // All five request types share this branch: the raw type is mapped through
            // XossDeviceRequestType.from and the whole payload is kept. Several requests in one
            // datagram therefore give several list entries, in datagram order.
            machineStatus.deviceRequests.add(XossDeviceRequest(XossDeviceRequestType.from(type), payload))
        }
    }

    // Decodes into the given machineStatus rather than always this, and only assigns or appends.
    // Calling it again on a filled instance overwrites the fields that reappear, keeps the others
    // and adds to the existing deviceRequests. An empty rawData returns at once, leaving version
    // at 0 and every field null.
    fun decodeToStatus(
        rawData: ByteArray,
        machineStatus: XossMachineStatus,
        errorCallback: (String) -> Unit = { }
    ) {
        if (rawData.isEmpty()) {
            return
        } else {
            // Byte 0 holds the protocol version, which is why the entry walk below starts at index
            // 1.
            machineStatus.version = rawData.getIntAt(0)

            // Parse the datagram: each entry is a length byte, a type byte and the value
            var i = 1
            var type: Int
            var length: Int
            var v: ByteArray
            while (i < rawData.size) {
                // Stops when fewer than two bytes remain for the length and type header. For
                // example, with size 6 and i = 5 only one byte is left, so that trailing byte is
                // dropped.
                if (i + 1 >= rawData.size) {
                    break
                }
                type = rawData.getIntAt(i + 1)
                length = rawData.getIntAt(i)
                i += 2
                // A declared length running past the end ends the walk without a callback, so a
                // truncated last entry is silently discarded. For example, size 6 with i = 3 after
                // the header and length 4 gives 7 > 6.
                if (i + length > rawData.size) {
                    break
                }
                // Worked example: rawData [v, 2, T, a, b] has size 5. At i = 1, length is 2 and
                // type is T; i moves to 3, and 3 + 2 = 5 fits, so v becomes [a, b]. Then i +=
                // length reaches 5, ending the loop. A length of 0 yields an empty v.
                v = rawData.copyOfRange(i, i + length)
                try { // Parse the value according to its type
                    decodePayload(type, v, machineStatus)
                } catch (e: Exception) {
                    // The message carries the type and the full stack trace. Afterwards i still
                    // advances past this entry, because its length was already checked to fit.
                    errorCallback.invoke("decodeToStatus error >>> type:$type, ${e.message}, trace: ${e.stackTraceToString()}")
                }
                i += length
            }
        }
    }
}

/**
 * Calls ByteDecoder.readInt32LE only when at least four bytes exist from offset, else returns
 * null. For example, on a 6-byte array offset 2 passes (6 >= 6) and offset 3 gives null.
 */
internal fun ByteArray.readInt32LEOrNull(offset: Int): Int? =
    if (size >= offset + 4) ByteDecoder.readInt32LE(this, offset) else null

/**
 * Divides by one million, so 31230416 becomes 31.230416 and a negative input stays negative.
 */
internal fun Int.toDegrees(): Double = this.toDouble() / 1000000.0
