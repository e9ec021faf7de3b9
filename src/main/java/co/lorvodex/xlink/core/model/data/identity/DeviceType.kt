package co.lorvodex.xlink.core.model.data.identity

/**
 * Device types that DeviceIdentification reports. id is the type id stored with a device; where
 * SmartDevice has a TYPE_* constant for the type the id is that constant, the others take free
 * ids from 42 on (51 is SmartDevice.TYPE_SENSOR_HEART_RATE).
 */
enum class DeviceType(@JvmField val id: Int, @JvmField val category: DeviceCategory) {
    UNKNOWN(0, DeviceCategory.UNKNOWN),
    BIKE_BICI(1, DeviceCategory.BIKE),
    CADENCE(2, DeviceCategory.CADENCE_SENSOR),
    HEART_RATE(3, DeviceCategory.HEART_RATE),
    XINGZHE_X1(5, DeviceCategory.BIKE_COMPUTER),
    XINGZHE_Q1(6, DeviceCategory.BIKE_COMPUTER),
    IGPS(11, DeviceCategory.BIKE_COMPUTER),
    BRYTON(12, DeviceCategory.BIKE_COMPUTER),
    DISCOVERY(14, DeviceCategory.BIKE_COMPUTER),
    XOSS_G(17, DeviceCategory.BIKE_COMPUTER),
    CYCLE_PLUS_M2(26, DeviceCategory.BIKE_COMPUTER),
    MENCETH_600(27, DeviceCategory.BIKE_COMPUTER),
    XOSS_NAV(28, DeviceCategory.BIKE_COMPUTER),
    CYCLE_PLUS_M1(29, DeviceCategory.BIKE_COMPUTER),
    HR_X2_PRO(30, DeviceCategory.HEART_RATE),
    LIGHT_CBL_1600X(31, DeviceCategory.LIGHT),
    X_LAB(32, DeviceCategory.BIKE_COMPUTER),
    ROCK_BROS_R1(33, DeviceCategory.BIKE_COMPUTER),
    HR_X2_PRO_PLX(34, DeviceCategory.HEART_RATE),
    LIGHT_NEBULA(35, DeviceCategory.LIGHT),
    LIGHT_SEEMEE_R300(36, DeviceCategory.LIGHT),
    GLASS_DEVICE(37, DeviceCategory.GLASS),
    BATCH_R1(38, DeviceCategory.BIKE_COMPUTER),
    BATCH_ROAD(39, DeviceCategory.BIKE_COMPUTER),
    CYZODA_TX(40, DeviceCategory.BIKE_COMPUTER),
    XOSS_NAV_PRO(42, DeviceCategory.BIKE_COMPUTER),
    QARVYX_500T(43, DeviceCategory.BIKE_COMPUTER),
    XINGZHE_SPRINT(44, DeviceCategory.BIKE_COMPUTER),
    XDS(45, DeviceCategory.BIKE_COMPUTER),
    COOSPO_BC_102(46, DeviceCategory.BIKE_COMPUTER),
    COOSPO_BC_200(47, DeviceCategory.BIKE_COMPUTER),
    XOSS_ARENA(48, DeviceCategory.FITNESS_MACHINE),
    VORTEX_CADENCE(49, DeviceCategory.SPEED_OR_CADENCE_SENSOR),
    RADAR_SR(50, DeviceCategory.RADAR),
    SPEED_METTER(52, DeviceCategory.SPEED_METER_SENSOR),
    POWER_METTER(53, DeviceCategory.POWER_METER_SENSOR),
    ;

    companion object {

        /**
         * An id with no entry gives UNKNOWN, never null.
         */
        @JvmStatic
        fun fromId(id: Int): DeviceType = entries.find { it.id == id } ?: UNKNOWN

        /**
         * The bike computers, which the app drives as SelriRel devices.
         */
        @JvmStatic
        fun bikeComputers(): List<DeviceType> = entries.filter { it.category == DeviceCategory.BIKE_COMPUTER }

        /**
         * Bike computers are bonded before they are connected.
         */
        @JvmStatic
        fun selriRelRequiredBond(): List<DeviceType> = bikeComputers()

        @JvmStatic
        fun isSelriRelDevice(deviceType: DeviceType): Boolean = deviceType in bikeComputers()

        @JvmStatic
        fun isSelriRelNeedBond(deviceType: DeviceType): Boolean = deviceType in selriRelRequiredBond()
    }
}
