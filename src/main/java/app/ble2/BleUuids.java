/*
 * Gathers the GATT service, characteristic and descriptor identifiers used for Bluetooth LE
 * matching as static final UUID fields. Each field is parsed by UUID.fromString when the class
 * initializes; a malformed string would make that initialization fail and leave every field
 * unusable. Most values are 16-bit short values inside the base UUID, and the rest are full
 * 128-bit values. Several fields repeat another field's string, so they are equal by equals though
 * not by ==. The closing block adds second names that hold the very same objects.
 */
package app.ble2;

import java.util.UUID;

/**
 * Ble Uuids.
 *
 */
public abstract class BleUuids {

    //---------------------------------------------------------------------------------------------------------------------------------
    // Generic
    //---------------------------------------------------------------------------------------------------------------------------------

    // Base UUID:
    // 0000xxxx-0000-1000-8000-00805F9B34FB

    /**
     * Characteristic User Description
     */
    public static final UUID userDescriptionDescriptor = UUID
            .fromString("00002901-0000-1000-8000-00805F9B34FB");

    /**
     * Client Characteristic Configuration
     */
    public static final UUID clientConfigDescriptor = UUID
            .fromString("00002902-0000-1000-8000-00805F9B34FB");

    //---------------------------------------------------------------------------------------------------------------------------------
    // HM9
    //---------------------------------------------------------------------------------------------------------------------------------

    public static final UUID hm9DataKey1Card1 = UUID
            .fromString("0000ffe0-0000-1000-8000-00805F9B34FB");
    /**
     * Shares the base UUID with hm9DataKey1Card1 and differs only in the short value, ffe5 against
     * ffe0, so the two never compare equal and can both serve as map keys.
     */
    public static final UUID hm9DataKey1Card2 = UUID
            .fromString("0000ffe5-0000-1000-8000-00805F9B34FB");

    /**
     * The key 2 pair uses ffe4 and ffe9; with the key 1 pair these make four distinct values, none
     * repeated elsewhere in the class.
     */
    public static final UUID hm9DataKey2Card1 = UUID
            .fromString("0000ffe4-0000-1000-8000-00805F9B34FB");
    public static final UUID hm9DataKey2Card2 = UUID
            .fromString("0000ffe9-0000-1000-8000-00805F9B34FB");

    /**
     * The instruction values ffc0, ffc1 and ffc2 form their own consecutive run, separate from the
     * ffe data values above.
     */
    public static final UUID hm9InstructionKey1 = UUID
            .fromString("0000ffc0-0000-1000-8000-00805F9B34FB");
    public static final UUID hm9InstructionKey2 = UUID
            .fromString("0000ffc1-0000-1000-8000-00805F9B34FB");
    public static final UUID hm9InstructionKey3 = UUID
            .fromString("0000ffc2-0000-1000-8000-00805F9B34FB");

    //---------------------------------------------------------------------------------------------------------------------------------
    // Bluetooth Low Energy (BLE) - Heart Rate Profile
    //---------------------------------------------------------------------------------------------------------------------------------

    /**
     * 心拍数を提供するBLEサービスUUID
     */
    public static final UUID heartRateService = UUID
            .fromString("0000180d-0000-1000-8000-00805F9B34FB");

    /**
     * Holds the same string as vendorServiceFd00 further down; the two are separate objects that
     * are equal by equals and hashCode, so compare them with equals, not ==.
     */
    public static final UUID hwGenericService = UUID
            .fromString("0000fd00-0000-1000-8000-00805F9B34FB");


    /**
     * hw heart rate measurement data
     */
    public static final UUID hwHeartRateData1 = UUID
            .fromString("0000FD09-0000-1000-8000-00805F9B34FB");

    /**
     * Upper-case hex here and lower-case in most other fields make no difference, since
     * UUID.fromString reads hex digits in either case into the same 128 bits; FD0A is the value
     * right after hwHeartRateData1's FD09.
     */
    public static final UUID hwHeartRateData2 = UUID
            .fromString("0000FD0A-0000-1000-8000-00805F9B34FB");

    /**
     * HRM計測データを通知するBLEキャラクタリスティックUUID
     */
    public static final UUID heartRateMeasurement = UUID
            .fromString("00002a37-0000-1000-8000-00805F9B34FB");

    //---------------------------------------------------------------------------------------------------------------------------------
    // Pulse Oximeter
    //---------------------------------------------------------------------------------------------------------------------------------

    public static final UUID pulseOximeterService = UUID
            .fromString("00001822-0000-1000-8000-00805F9B34FB");

    /**
     * plxContinuousMeasurement, plxFeatures and plxSpotCheckMeasurement hold 2a5f, 2a60 and 2a5e,
     * three distinct short values that no other field in the class shares.
     */
    public static final UUID plxContinuousMeasurement = UUID
            .fromString("00002a5f-0000-1000-8000-00805F9B34FB");

    public static final UUID plxFeatures = UUID
            .fromString("00002a60-0000-1000-8000-00805F9B34FB");

    public static final UUID plxSpotCheckMeasurement = UUID
            .fromString("00002a5e-0000-1000-8000-00805F9B34FB");

    /**
     * Declared in the pulse oximeter group but, like every base-UUID field, matched only by its
     * value 2a52; its place in the file does not tie it to that service.
     */
    public static final UUID recordAccessControlPoint = UUID
            .fromString("00002a52-0000-1000-8000-00805F9B34FB");

    /**
     * CSC 服务UUID. 统一编码
     */
    public static final UUID cscService = UUID
            .fromString("00001816-0000-1000-8000-00805F9B34FB");

    /**
     * CSC 计测 UUID
     */
    public static final UUID cscMeasurement = UUID
            .fromString("00002A5B-0000-1000-8000-00805F9B34FB");

    /**
     * CSC 特征 UUID
     */
    public static final UUID cscFeature = UUID
            .fromString("00002A5C-0000-1000-8000-00805F9B34FB");

    /**
     * Device Information
     */
    public static final UUID deviceInfoService = UUID
            .fromString("0000180A-0000-1000-8000-00805F9B34FB");

    /**
     * Model Number
     */
    public static final UUID modelNumber = UUID
            .fromString("00002A24-0000-1000-8000-00805F9B34FB");

    /**
     * serial number
     */
    public static final UUID serialNumber = UUID
            .fromString("00002A25-0000-1000-8000-00805F9B34FB");

    /**
     * firmware revision
     */
    public static final UUID firmwareRevision = UUID
            .fromString("00002A26-0000-1000-8000-00805F9B34FB");

    /**
     * hardware revision
     */
    public static final UUID hardwareRevision = UUID
            .fromString("00002A27-0000-1000-8000-00805F9B34FB");

    /**
     * software revision
     */
    public static final UUID softwareRevision = UUID
            .fromString("00002A28-0000-1000-8000-00805F9B34FB");

    /**
     * Manufacturer Name
     */
    public static final UUID manufacturerName = UUID
            .fromString("00002A29-0000-1000-8000-00805F9B34FB");

    /**
     * Battery Service
     */
    public static final UUID batteryService = UUID
            .fromString("0000180F-0000-1000-8000-00805F9B34FB");

    /**
     * Battery Level
     */
    public static final UUID batteryLevel = UUID
            .fromString("00002A19-0000-1000-8000-00805F9B34FB");

    /**
     * Extra Characteristic
     */
    public static final UUID extraCharacteristic = UUID
            .fromString("00002BED-0000-1000-8000-00805F9B34FB");

    //---------------------------------------------------------------------------------------------------------------------------------
    // Nordic UART Service (NUS)
    //---------------------------------------------------------------------------------------------------------------------------------

    /**
     * BLE串口，收发数据
     */
    public static final UUID uartService = UUID
            .fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");

    // 收发两个Characteristic uuid不能相同否则操作的是同一个
    /**
     * Characteristic 4
     */
    public static final UUID uartCharacteristic4 = UUID
            .fromString("6e400004-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * TX
     */
    public static final UUID uartTxCharacteristic = UUID
            .fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * RX
     */
    public static final UUID uartRxCharacteristic = UUID
            .fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * Characteristic 5
     */
    public static final UUID uartCharacteristic5 = UUID
            .fromString("6e400005-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * Characteristic 6
     */
    public static final UUID uartCharacteristic6 = UUID
            .fromString("6e400006-b5a3-f393-e0a9-e50e24dcca9e");

    //---------------------------------------------------------------------------------------------------------------------------------
    // Sensor Location
    //---------------------------------------------------------------------------------------------------------------------------------

    /**
     * Body Sensor Location Characteristic，心拍計の設置位置を取得するキャラクタリスティック
     */
    public static final UUID bodySensorLocation = UUID
            .fromString("00002A38-0000-1000-8000-00805F9B34FB");

    /**
     * Sensor Location
     */
    public static final UUID sensorLocation = UUID
            .fromString("00002A5D-0000-1000-8000-00805F9B34FB");

    //---------------------------------------------------------------------------------------------------------------------------------
    // Generic Access
    //---------------------------------------------------------------------------------------------------------------------------------

    /**
     * デバイスのBLEステータスや名前・外観等を提供する汎用アクセスサービスUUID
     */
    public static final UUID BLEAccessService = UUID
            .fromString("00001800-0000-1000-8000-00805F9B34FB");

    /**
     * 『device name』特性値: デバイス名を提供するUUID
     */
    public static final UUID deviceName = UUID
            .fromString("00002A00-0000-1000-8000-00805F9B34FB");

    /**
     * A base-UUID short value with no standard group around it; no other field holds 3958.
     */
    public static final UUID vendorService3958 = UUID
            .fromString("00003958-0000-1000-8000-00805F9B34FB");

    //---------------------------------------------------------------------------------------------------------------------------------
    // Hm
    //---------------------------------------------------------------------------------------------------------------------------------

    public static final UUID cscMeasurement_New = UUID
            .fromString("00002A5B-0000-1000-8000-00805F9B34FB");

    /**
     * Not equal to heartRateMeasurement, because this holds 2A59 and that one holds 2a37. By
     * contrast, cscMeasurement_New just above holds exactly cscMeasurement's string and equals it.
     */
    public static final UUID heartRateMeasurement_New = UUID
            .fromString("00002A59-0000-1000-8000-00805F9B34FB");

    /**
     * 2A56 here and 2A58 in onoffHeartRateMeasurement are distinct from each other and from every
     * other field, so each must be matched on its own.
     */
    public static final UUID MesureHeartRateMeasurement = UUID
            .fromString("00002A56-0000-1000-8000-00805F9B34FB");

    public static final UUID onoffHeartRateMeasurement = UUID
            .fromString("00002A58-0000-1000-8000-00805F9B34FB");

    /**
     * Holds the 6e400001 string of uartService, so it equals that service UUID rather than any
     * UART characteristic; hmCharacteristicNus_Rx2 and hmCharatisticNusTx hold it too.
     */
    public static final UUID hmCharacteristicNus = UUID
            .fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * Equals uartCharacteristic4 (6e400004), as does hmCharacteristicNus_Tx2.
     */
    public static final UUID hmCharacteristicNus_Tx = UUID
            .fromString("6e400004-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * Equals uartTxCharacteristic (6e400003), as do hmCharacteristicNus_Tx3 and
     * hmCharatisticNusTx3, so all three name the same characteristic whatever Rx or Tx their names
     * carry.
     */
    public static final UUID hmCharacteristicNus_Rx = UUID
            .fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * A third copy of the 6e400001 value.
     */
    public static final UUID hmCharacteristicNus_Rx2 = UUID
            .fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * A second copy of 6e400004.
     */
    public static final UUID hmCharacteristicNus_Tx2 = UUID
            .fromString("6e400004-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * Another copy of 6e400003.
     */
    public static final UUID hmCharacteristicNus_Tx3 = UUID
            .fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * The only field in this group that equals uartRxCharacteristic (6e400002).
     */
    public static final UUID hmCharatisticNusRx = UUID
            .fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");


    /**
     * Holds 6e400001, the uartService value.
     */
    public static final UUID hmCharatisticNusTx = UUID
            .fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Holds 6e400003, the uartTxCharacteristic value.
     */
    public static final UUID hmCharatisticNusTx3 = UUID
            .fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    //---------------------------------------------------------------------------------------------------------------------------------
    // Cycling Power Measurement(CPM)
    //---------------------------------------------------------------------------------------------------------------------------------

    public static final UUID cyclingPowerService = UUID
            .fromString("00001826-0000-1000-8000-00805F9B34FB");

    /**
     * From here through cyclingPowerWheelTime the fields take each short value from 2acc to 2ada
     * exactly once, in no set order, so none collides with another as a map key.
     */
    public static final UUID cpsControlPoint = UUID
            .fromString("00002ad9-0000-1000-8000-00805F9B34FB");

    public static final UUID cpsFeature = UUID
            .fromString("00002acc-0000-1000-8000-00805F9B34FB");

    public static final UUID cpsMeasurement = UUID
            .fromString("00002ada-0000-1000-8000-00805F9B34FB");

    public static final UUID cpsSensorLocation = UUID
            .fromString("00002ad3-0000-1000-8000-00805F9B34FB");

    public static final UUID cpsVector = UUID
            .fromString("00002acd-0000-1000-8000-00805F9B34FB");

    public static final UUID cpsWeightMeasurement = UUID
            .fromString("00002ace-0000-1000-8000-00805F9B34FB");

    public static final UUID cpsWeightScaleFeature = UUID
            .fromString("00002acf-0000-1000-8000-00805F9B34FB");

    /**
     * This field and the two fields after it whose names end in Service all sit inside that same
     * 2acc to 2ada run; only cyclingPowerService, at 1826, lies outside it.
     */
    public static final UUID cyclingPerformanceService = UUID
            .fromString("00002ad0-0000-1000-8000-00805F9B34FB");

    public static final UUID cpsExceptionsService = UUID
            .fromString("00002ad2-0000-1000-8000-00805F9B34FB");

    public static final UUID cpsMeasurementService = UUID
            .fromString("00002ad4-0000-1000-8000-00805F9B34FB");

    public static final UUID cyclingPowerTrainerForce = UUID
            .fromString("00002ad5-0000-1000-8000-00805F9B34FB");

    public static final UUID cyclingPowerTrainerTorque = UUID
            .fromString("00002ad6-0000-1000-8000-00805F9B34FB");

    public static final UUID cyclingPowerWheelSpeedMeasurement = UUID
            .fromString("00002ad1-0000-1000-8000-00805F9B34FB");

    public static final UUID cyclingPowerWheelRevs = UUID
            .fromString("00002ad8-0000-1000-8000-00805F9B34FB");

    public static final UUID cyclingPowerWheelTime = UUID
            .fromString("00002ad7-0000-1000-8000-00805F9B34FB");

    /**
     * The thermometer group uses 1818 for the service field and 2a63 to 2a66 for the four fields
     * below, each value unique in the class.
     */
    public static final UUID healthThermometerService = UUID
            .fromString("00001818-0000-1000-8000-00805F9B34FB");

    public static final UUID healthThermometer = UUID
            .fromString("00002a63-0000-1000-8000-00805F9B34FB");

    public static final UUID healthThermometerMeasurement = UUID
            .fromString("00002a64-0000-1000-8000-00805F9B34FB");

    public static final UUID healthThermometerTimeInterval = UUID
            .fromString("00002a65-0000-1000-8000-00805F9B34FB");

    public static final UUID healthThermometerType = UUID
            .fromString("00002a66-0000-1000-8000-00805F9B34FB");

    /**
     * Same value as hwGenericService, held in a separate UUID instance.
     */
    public static final UUID vendorServiceFd00 = UUID
            .fromString("0000fd00-0000-1000-8000-00805F9B34FB");
    /**
     * A full 128-bit value outside the base UUID; every group after the first matches
     * vendorCharacteristicC's, so only the first group, ADB425D4 against ADB401C0, tells them
     * apart.
     */
    public static final UUID vendorServiceX = UUID
            .fromString("ADB425D4-B1C6-11ED-AFA1-0242AC120002");

    /**
     * The Dd01 service and the three fields below share every group but the first, which steps
     * from 8CE5DD01 to 8CE5DD04.
     */
    public static final UUID vendorServiceDd01 = UUID
            .fromString("8CE5DD01-0A4D-11E9-AB14-D663BD873D93");
    public static final UUID vendorCharacteristicDd02 = UUID
            .fromString("8CE5DD02-0A4D-11E9-AB14-D663BD873D93");
    public static final UUID vendorCharacteristicDd03 = UUID
            .fromString("8CE5DD03-0A4D-11E9-AB14-D663BD873D93");
    public static final UUID vendorCharacteristicDd04 = UUID
            .fromString("8CE5DD04-0A4D-11E9-AB14-D663BD873D93");

    /**
     * The 3200 family follows the same scheme: 6A4E3200 for the service, and 6A4E3203 and 6A4E3201
     * for the two characteristic fields.
     */
    public static final UUID vendorService3200 = UUID
            .fromString("6A4E3200-667B-11E3-949A-0800200C9A66");
    public static final UUID vendorCharacteristic3203 = UUID
            .fromString("6A4E3203-667B-11E3-949A-0800200C9A66");
    public static final UUID vendorCharacteristic3201 = UUID
            .fromString("6A4E3201-667B-11E3-949A-0800200C9A66");

    /**
     * vendorServiceY, Z, A and B share no group with each other or with any other field; the
     * BLE_ANCS aliases at the end refer to them.
     */
    public static final UUID vendorServiceY = UUID
            .fromString("7905F431-B5CE-4E99-A40F-4B1E122D00D0");
    public static final UUID vendorServiceZ = UUID
            .fromString("9FBF120D-6301-42D9-8C58-25E699A21DBD");
    public static final UUID vendorServiceA = UUID
            .fromString("69D1D8F3-45E1-49A8-9821-9BBDFDAAD9D9");
    public static final UUID vendorServiceB = UUID
            .fromString("22EAC6E9-24D6-4BB5-BE44-B36ACE7C7BFB");
    public static final UUID vendorCharacteristicC = UUID
            .fromString("ADB401C0-B1C6-11ED-AFA1-0242AC120002");

    /**
     * In these four values the first and last groups step together, ADB40001 with ...120001 up to
     * ADB40004 with ...120004, so none equals vendorServiceX or vendorCharacteristicC despite the
     * shared middle groups.
     */
    public static final UUID vendorPrivateService = UUID
            .fromString("ADB40001-B1C6-11ED-AFA1-0242AC120001");
    public static final UUID vendorCharacteristicPrivate = UUID
            .fromString("ADB40002-B1C6-11ED-AFA1-0242AC120002");
    public static final UUID vendorCharatisticControlpoint = UUID
            .fromString("ADB40003-B1C6-11ED-AFA1-0242AC120003");
    public static final UUID vendorDataService = UUID
            .fromString("ADB40004-B1C6-11ED-AFA1-0242AC120004");

    //---------------------------------------------------------------------------------------------------------------------------------
    // The names that the GATT services and characteristics of app.ble and the xlink core use
    //---------------------------------------------------------------------------------------------------------------------------------

    public static final UUID BLE_HEART_RATE_SERVICE = heartRateService;
    /**
     * These aliases must stay below their source fields: static fields initialize in textual
     * order, and naming a field by simple name before its declaration is a compile error. Each
     * alias holds the same object as its source, so == between them is true.
     */
    public static final UUID BLE_HEART_RATE_MEASUREMENT = heartRateMeasurement;
    /**
     * The cadence aliases reuse the csc fields, so they also equal cscMeasurement_New, which
     * repeats cscMeasurement's string.
     */
    public static final UUID BLE_CADENCE_SERVICE = cscService;
    public static final UUID BLE_CADENCE_MEASUREMENT = cscMeasurement;
    public static final UUID BLE_CADENCE_CSC_FEATURE = cscFeature;
    /**
     * Only the device information and battery services get aliases; their characteristics, such as
     * batteryLevel or modelNumber, have no alias here.
     */
    public static final UUID BLE_DEVICE_INFORMATION_SERVICE = deviceInfoService;
    public static final UUID BLE_BATTERY_SERVICE = batteryService;
    /** The ANCS service that the app serves to a device. */
    public static final UUID BLE_ANCS_SERVICE = vendorServiceY;
    /**
     * The ANCS notification source, control point and data source aliases hold vendorServiceZ,
     * vendorServiceA and vendorServiceB in that order, the very same objects.
     */
    public static final UUID BLE_ANCS_NOTIFICATION_SOURCE = vendorServiceZ;
    public static final UUID BLE_ANCS_CONTROL_POINT = vendorServiceA;
    public static final UUID BLE_ANCS_DATA_SOURCE = vendorServiceB;
    /**
     * Holds vendorCharacteristicC, the value whose groups after the first match vendorServiceX.
     */
    public static final UUID BLE_REMOTE_SERVICE = vendorCharacteristicC;
    /** The XOSS data channel: the UART service's characteristics. */
    public static final UUID BLE_XOSS_CHAR_SENDER = uartRxCharacteristic;
    /**
     * Sender is the 6e400002 field and receiver the 6e400003 field, so the direction words here
     * run opposite to the Rx and Tx in the source names; pick by value.
     */
    public static final UUID BLE_XOSS_CHAR_RECEIVER = uartTxCharacteristic;
    /**
     * Command point, features and machine status take 6e400004, 6e400005 and 6e400006 in order,
     * all sharing uartService's groups after the first.
     */
    public static final UUID BLE_XOSS_CHAR_CMD_POINT = uartCharacteristic4;
    public static final UUID BLE_XOSS_CHAR_FEATURES = uartCharacteristic5;
    public static final UUID BLE_XOSS_CHAR_MACHINE_STATUS = uartCharacteristic6;
}
