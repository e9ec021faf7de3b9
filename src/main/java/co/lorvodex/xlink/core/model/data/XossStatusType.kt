package co.lorvodex.xlink.core.model.data

/**
 * Type byte of an entry in the Xoss machine status datagram. The request types carry the codes of
 * XossDeviceRequestType, since XossMachineStatus hands their type on to XossDeviceRequestType.from.
 * The code holds no table for the other types: they are numbered from 0x01 in the order that
 * XossMachineStatus decodes them.
 */
enum class XossStatusType(@JvmField val value: Int) {
    DeviceStatus(0x01),
    StorageStatus(0x02),
    TimeStatus(0x03),
    TokenStatus(0x04),
    ErrorCode(0x05),
    LocationStatus(0x06),
    LogStatus(0x07),
    WifiStatus(0x08),
    RecordStatus(0x09),
    TrainingStatus(0x0A),
    DynamicSportData(0x0B),
    BodyPower(0x0C),
    Fatigue(0x0D),
    NavigationStatus(0x0E),
    NavigationReminder(0x0F),
    NavigationRouteId(0x10),
    MapMode(0x11),
    MapDirection(0x12),
    DeviationStatus(0x13),
    RequestedLordeVioId(0x14),
    BleSensorStatus(0x15),
    AntSensorStatus(0x16),
    HeartRateSensorStatus(0x17),
    CadenceSensorStatus(0x18),
    SpeedSensorStatus(0x19),
    PowerSensorStatus(0x1A),
    Di2SensorStatus(0x1B),
    ETapSensorStatus(0x1C),
    FrontLightStatus(0x1D),
    RearLightStatus(0x1E),
    SportDataAccess(0x1F),
    EphemerisDataAccess(0x20),
    LordeVioDataAccess(0x21),
    MapDataAccess(0x22),
    ConfigDataAccess(0x23),
    SystemDataAccess(0x24),
    RouteMatchStatus(0x25),
    RouteMatchId(0x26),
    ClimbStatus(0x27),
    FtpUpdate(0x28),
    UrlGetRequest(XossDeviceRequestType.UrlGet.value),
    UrlPostRequest(XossDeviceRequestType.UrlPost.value),
    WorkoutFitUploadRequest(XossDeviceRequestType.WorkoutFitUpload.value),
    RouteDownloadRequest(XossDeviceRequestType.RouteDownload.value),
    OfflineEphemerisDownloadRequest(XossDeviceRequestType.OfflineEphemerisDownload.value);
}
