/*
 * Classifies a peripheral into a DeviceType through one fixed, ordered series of checks. The first
 * overload collects the name, appearance value, advertised product ID and service UUIDs from an
 * IPeripheralDevice and hands them to the second overload, which does all the matching. A positive
 * product ID decides the result by itself. Otherwise the lowercased name is tested for substrings,
 * combined with the appearance value and the advertised services, and the first check that matches
 * wins, so reordering checks changes results.
 */
package co.lorvodex.xlink.core.model.data.identity

import android.os.ParcelUuid
import app.ble2.BleUuids
import app.ble2.UuidUtils
import co.lorvodex.xlink.core.model.interfaces.IPeripheralDevice
import co.lorvodex.xlink.core.model.interfaces.XLinkAdvertisingData
import java.util.UUID

object DeviceIdentification {

    @JvmStatic
    fun identify(peripheralDevice: IPeripheralDevice): DeviceType {
        val peripheralDeviceName: String = peripheralDevice.getDeviceName()
        var appearanceValue: Int? = peripheralDevice.getAppearanceValue()
        val advertisingData: XLinkAdvertisingData? = peripheralDevice.getXLinkAdvertisingData()
        val productID: Int? = advertisingData?.prodID
        var serviceUuids: ArrayList<UUID>? = null
        val peripheralServiceUuids: List<ParcelUuid>? = peripheralDevice.getServiceUuids()
        if (peripheralServiceUuids != null) {
            // ParcelUuid values are unwrapped to plain UUIDs; when the device reports no list,
            // serviceUuids stays null and is passed on as null.
            val parcelUuidArrayList = ArrayList<UUID>(peripheralServiceUuids.size)
            val iterator = peripheralServiceUuids.iterator()

            while (iterator.hasNext()) {
                val parcelUuid = iterator.next()
                parcelUuidArrayList.add(parcelUuid.uuid)
            }
            serviceUuids = parcelUuidArrayList
        }

        return identify(peripheralDeviceName, appearanceValue, productID, serviceUuids)
    }

    @JvmStatic
    fun identify(
        deviceName: String,
        appearanceValue: Int? = null,
        productID: Int? = null,
        serviceUuids: List<UUID>? = null,
    ): DeviceType {
        // The name is lowercased once here, which makes every lowercase literal below a
        // case-insensitive match.
        var deviceName = deviceName.lowercase().trim()
        // For names with "cbl", the first token like "m1 " and then one like "m2-ab " are removed,
        // e.g. "cbl m2-ab x" becomes "cbl x", keeping that token out of the later "m1"/"m2" tests.
        if (deviceName.contains("cbl")) {
            deviceName = deviceName.replaceFirst("m[0-9a-z]\\s".toRegex(), "")
            deviceName = deviceName.replaceFirst("m[0-9a-z]-[0-9a-z]{2}\\s".toRegex(), "")
        }

        // Any positive product ID ends matching here: the listed IDs map to two types and every
        // other positive ID gives UNKNOWN even if the name would match; null or a value of 0 or
        // less falls through to the name checks.
        if (productID != null && productID > 0) {
            if (productID in arrayOf(
                    DeviceSerial.XOSS_NAV_C1.productID,
                    DeviceSerial.XOSS_NAV_C1i.productID,
                    DeviceSerial.XOSS_NAV_C3.productID,
                    DeviceSerial.XOSS_NAV_C3i.productID
                )
            ) {
                return DeviceType.XOSS_NAV_PRO
            }
            if (productID in arrayOf(DeviceSerial.QARVYX_500T_CY1.productID)) {
                return DeviceType.QARVYX_500T
            }
            return DeviceType.UNKNOWN
        }
        // Tested before the broader "xingzhe" rule, so a name starting "xingzhe_qi" is Q1 even if
        // it also contains "x1".
        if (deviceName.startsWith("xingzhe_qi")) {
            return DeviceType.XINGZHE_Q1
        }
        if (deviceName.startsWith("xingzhe") && deviceName.contains("x1")) {
            return DeviceType.XINGZHE_X1
        }
        if (deviceName.contains("igps")) {
            return DeviceType.IGPS
        }
        // "rider" anywhere in the name is enough, with no appearance or service test.
        if (deviceName.contains("rider")) {
            return DeviceType.BRYTON
        }
        if (deviceName.contains("xoss_arena")) {
            return DeviceType.XOSS_ARENA
        }
        if (deviceName.contains("xoss_v") || deviceName.contains("dfu_v")) {
            return DeviceType.VORTEX_CADENCE
        }
        // These two rules need the bike computer appearance; with a null appearance, a name like
        // "xoss g" falls through to the later checks.
        if (appearanceValue != null && appearanceValue == DeviceAppearances.BIKE_COMPUTER.id) {
            if (deviceName.contains("xoss g") || deviceName.contains("dfu_g")) {
                return DeviceType.XOSS_G
            }
            if (deviceName.contains("nav") || deviceName.contains("dfu_nav")) {
                return DeviceType.XOSS_NAV
            }
        }
        // DFU names are matched whatever the appearance
        if ((appearanceValue != null && appearanceValue == DeviceAppearances.BIKE_COMPUTER.id
                    && (deviceName.contains("m1") || deviceName.contains("m1b")))
            || deviceName.contains("dfu_m1") || deviceName.contains("dfu_m1b")
        ) {
            return DeviceType.CYCLE_PLUS_M1
        }
        // Names still containing "cbl" are excluded here, so a name carrying an m2 token next to
        // "cbl" is not classed CYCLE_PLUS_M2 by this rule.
        if (appearanceValue != null && appearanceValue == DeviceAppearances.BIKE_COMPUTER.id
            && (deviceName.contains("m2") || deviceName.contains("dfu_m2")) && !deviceName.contains("cbl")
        ) {
            return DeviceType.CYCLE_PLUS_M2
        }
        if (deviceName.contains("xoss_x2p") || deviceName.contains("dfu_x2p")) {
            return DeviceType.HR_X2_PRO
        }
        if (deviceName.contains("xoss_bbp") || deviceName.contains("dfu_bbp")) {
            return DeviceType.HR_X2_PRO_PLX
        }
        // "sr1" matches anywhere in the name and needs no appearance value.
        if (deviceName.contains("sr1")) {
            return DeviceType.RADAR_SR
        }
        // The heart rate service gives HEART_RATE at once only for names without "xoss" or
        // "xingzhe_hrm"; such names first meet the cadence test, e.g. "xoss_hrm" advertising both
        // services becomes CADENCE, and with heart rate only it becomes HEART_RATE two checks
        // later.
        if (UuidUtils.containsUuid(serviceUuids, BleUuids.BLE_HEART_RATE_SERVICE)
            && !deviceName.contains("xoss") && !deviceName.contains("xingzhe_hrm")
        ) {
            return DeviceType.HEART_RATE
        }
        if (UuidUtils.containsUuid(serviceUuids, BleUuids.BLE_CADENCE_SERVICE)) {
            return DeviceType.CADENCE
        }
        if (UuidUtils.containsUuid(serviceUuids, BleUuids.BLE_HEART_RATE_SERVICE)) {
            return DeviceType.HEART_RATE
        }
        // A "nebula" name needs the light-fixtures appearance, but "dfu_nebula" matches with any
        // appearance.
        if ((appearanceValue != null && appearanceValue == DeviceAppearances.GENERIC_LIGHT_FIXTURES.id
                    && deviceName.contains("nebula"))
            || deviceName.contains("dfu_nebula")
        ) {
            return DeviceType.LIGHT_NEBULA
        }
        if (deviceName.contains("seemee") && deviceName.contains("r300")) {
            return DeviceType.LIGHT_SEEMEE_R300
        }
        // Every other light-fixtures appearance becomes LIGHT_CBL_1600X, so this must stay after
        // the nebula and seemee checks.
        if (appearanceValue != null && appearanceValue == DeviceAppearances.GENERIC_LIGHT_FIXTURES.id) {
            return DeviceType.LIGHT_CBL_1600X
        }
        if (appearanceValue != null && appearanceValue == DeviceAppearances.BIKE_COMPUTER.id) {
            if (deviceName.contains("x-lab") || deviceName.contains("dfu_x-lab")) {
                return DeviceType.X_LAB
            }
            if (deviceName.contains("xds-") || deviceName.contains("dfu_xds_")) {
                return DeviceType.XDS
            }
        }
        // The remaining rules are mostly name substrings; GLASS_DEVICE is also reached by the
        // eye-glasses appearance or the remote service, "sprint" must be a prefix, and anything
        // unmatched is UNKNOWN.
        return if (deviceName.contains("rockbros") || deviceName.contains("dfu_rockbros")) {
            DeviceType.ROCK_BROS_R1
        } else if (deviceName.contains("batch road-") || deviceName.contains("dfu_road_") || deviceName.contains(
                "dfu_r1_"
            )
        ) {
            DeviceType.BATCH_ROAD
        } else if (deviceName.contains("tx850") || deviceName.contains("tx700")) {
            DeviceType.CYZODA_TX
        } else if (deviceName.contains("batch r1") || deviceName.contains("sciwil")) {
            DeviceType.BATCH_R1
        } else if (deviceName.contains("xlens")) {
            DeviceType.GLASS_DEVICE
        } else if (appearanceValue != null && appearanceValue == DeviceAppearances.GENERIC_EYE_GLASSES.id) {
            DeviceType.GLASS_DEVICE
        } else if (UuidUtils.containsUuid(
                serviceUuids,
                BleUuids.BLE_REMOTE_SERVICE
            )
        ) {
            DeviceType.GLASS_DEVICE
        } else if (deviceName.startsWith("sprint")) {
            DeviceType.XINGZHE_SPRINT
        } else {
            DeviceType.UNKNOWN
        }
    }
}
