/*
 * Lists, as fixed enums, the producers, device kinds and products offered when adding a device.
 * Each ProductEnum entry points to its producer and device kind by the plain int codes in
 * ProducerEnum.type and DeviceTypeEnum.type, so those ints are what tie the three enums together.
 * fromProducerType turns a product's producerType back into its producer. For entries with a
 * string resource, the shown name comes from the application context when uiName is read.
 */
package im.xingzhe.devicelist.data

import co.lorvodex.xlink.core.model.data.identity.DeviceSerial
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import im.xingzhe.R
import im.xingzhe.lib.base.BaseApplication

/**
 * The catalogue of the "add a device" screens: the producers, the kinds of device, and each product
 * with the device type it pairs as, its picture, and the name keys (the same keys the device
 * library classifies advertised names by) that its search looks for, normal and in DFU mode.
 */
class DeviceListIndicator {

    /**
     * type is the code held in ProductEnum.producerType. The codes 1 to 7 are distinct, so each
     * code maps back to exactly one entry.
     */
    enum class ProducerEnum(val type: Int, val producerName: String) {
        Xoss(1, "XOSS"),
        CycPlus(2, "CYCPLUS"),
        CYZODA(3, "CYZODA"),
        Xds(4, "XDS"),
        RockBros(5, "ROCKBROS"),
        Batch(6, "BATCH"),
        MagicShine(7, "MAGICSHINE");

        companion object {
            /**
             * Scans entries in declaration order and returns the match, or null for an unknown
             * code such as 0 or 8; CYZODA_TX has producerType 3 and so yields CYZODA.
             */
            fun fromProducerType(type: Int): ProducerEnum? = entries.firstOrNull { it.type == type }
        }
    }

    /**
     * type is the code held in ProductEnum.deviceType; for example XOSS_RADAR, XOSS_CBL,
     * XOSS_NEBULA and SEEMEE_R300 all carry 3.
     */
    enum class DeviceTypeEnum(val type: Int) {
        TypeSelriRel(1),
        TypeSensor(2),
        TypeLight(3),
        TypeGlass(4),
        TypeSmartBike(5)
    }

    /**
     * searchableName may hold two keys as "a|b"; smartDeviceType 0 marks an entry that only opens
     * a help page. xLink products pair through the XLink flow (serial picks the intro screen).
     */
    enum class ProductEnum(
        private val label: String,
        private val nameRes: Int,
        val resId: Int,
        val smartDeviceType: Int,
        val searchableName: String,
        val dfuName: String,
        val producerType: Int,
        val deviceType: Int,
        val discontinued: Boolean = false,
        val xLinkDevice: Boolean = false,
        val serial: DeviceSerial? = null
    ) {
        /**
         * Arguments are positional up to deviceType, in this order: label, nameRes, picture,
         * smartDeviceType, search key, DFU key, producer code, device-kind code. The two NAV Pro
         * entries share type, keys and picture, and differ only in name resource and serial.
         */
        XOSS_NAV_PRO("", R.string.st_device_nav_pro_name, R.drawable.ic_xoss_nav_logo_connected, DeviceType.XOSS_NAV_PRO.id,
            "nav", "dfu_nav", 1, 1, xLinkDevice = true, serial = DeviceSerial.XOSS_NAV_C1),
        XOSS_NAV_PRO_C3("", R.string.st_device_nav_pro_c3_name, R.drawable.ic_xoss_nav_logo_connected, DeviceType.XOSS_NAV_PRO.id,
            "nav", "dfu_nav", 1, 1, xLinkDevice = true, serial = DeviceSerial.XOSS_NAV_C3),
        XOSS_NAV("XOSS NAV", 0, R.drawable.ic_xoss_nav_logo_connected, 28, "nav", "dfu_nav", 1, 1),
        XOSS_G("XOSS G", 0, R.drawable.ic_xoss_g2_n6, 17, "xoss g", "dfu_g", 1, 1),
        XOSS_SPRINT("XOSS Sprint", 0, R.drawable.ic_sprint_home_logo, 9, "sprint", "sprint", 1, 1),
        /**
         * BLUETOOTH_BC and BICI are the two entries with smartDeviceType 0 and blank keys. Like
         * every entry here, they leave discontinued at false.
         */
        BLUETOOTH_BC("", R.string.st_device_bluetooth_bc, R.drawable.ic_device_logo, 0, "", "", 1, 1),
        XOSS_X2_PRO("XOSS X2 Pro", 0, R.drawable.ic_device_hr_x2, 30, "xoss_x2p", "dfu_x2p", 1, 2),
        XOSS_BBP("XOSS BBP", 0, R.drawable.ic_sensor_logo_heart_rate, 34, "xoss_bbp", "dfu_bbp", 1, 2),
        /**
         * XOSS_VORTEX, CYZODA_TX and BATCH_R1 are the entries with two search keys, while each of
         * them keeps a single DFU key.
         */
        XOSS_VORTEX("XOSS Vortex", 0, R.drawable.ic_vortex, 19, "xoss_v|xoss_arena", "dfu_v", 1, 2),
        XOSS_RADAR("", R.string.st_device_radar_taillight, R.drawable.ic_smart_radar_small, 18, "sr1", "sr1", 1, 3),
        XOSS_CBL("XOSS CBL", 0, R.drawable.ic_cbl1600x, 31, "cbl", "cbl", 1, 3),
        XOSS_NEBULA("XOSS Nebula", 0, R.drawable.ic_nebula_small_logo, 35, "nebula", "dfu_nebula", 1, 3),
        XOSS_XLENS("", R.string.st_device_xlens, R.drawable.ic_device_xlens, 37, "xlens", "xlens", 1, 4),
        BICI("", R.string.st_device_bici, R.drawable.ic_device_logo, 0, "", "", 1, 5),
        CYCPLUS_M1("CYCPLUS M1", 0, R.drawable.ic_cycle_plus, 29, "m1", "dfu_m1", 2, 1),
        CYCPLUS_M2("CYCPLUS M2", 0, R.drawable.ic_home_cycle_plus_m2, 26, "m2", "dfu_m2", 2, 1),
        CYZODA_TX("CYZODA TX", 0, R.drawable.ic_device_tx850, 40, "tx700|tx850", "tx850", 3, 1),
        /**
         * XDS_X_LAB and XDS share smartDeviceType 32 and producer 4; only their keys and pictures
         * differ.
         */
        XDS_X_LAB("X-LAB", 0, R.drawable.ic_xoss_x_lab, 32, "x-lab", "dfu_x-lab", 4, 1),
        XDS("XDS", 0, R.drawable.ic_xoss_xds, 32, "xds-", "dfu_xds_", 4, 1),
        ROCKBROS_R1("ROCKBROS R1", 0, R.drawable.ic_rock_bros_r1, 33, "rockbros", "dfu_rockbros", 5, 1),
        BATCH_R1("BATCH R1", 0, R.drawable.ic_device_batch_r1_large, 38, "batch r1|sciwil", "dfu_r1_", 6, 1),
        BATCH_ROAD("BATCH ROAD", 0, R.drawable.ic_device_batch_road_large, 39, "batch road-", "dfu_road_", 6, 1),
        SEEMEE_R300("SEEMEE R300", 0, R.drawable.ic_light_on, 36, "seemee", "seemee", 7, 3);

        /**
         * Resolved on every read: a nonzero nameRes is looked up as a string through
         * BaseApplication, otherwise label is returned. So XOSS_NAV gives "XOSS NAV" and
         * XOSS_RADAR gives its resource text.
         */
        val uiName: String
            get() = if (nameRes != 0) BaseApplication.get().getString(nameRes) else label
    }
}
