package co.lorvodex.xlink.core.model.data.identity

/**
 * Each model is a serial code; matching ignores case, so the mixed casing below does not affect
 * lookup. locationSource is the Workout.LOCATION_SOURCE_* of the model, null where Workout has
 * none. productID is the id that the model advertises (0: not known here) and fitProductID its
 * FIT product id (null: not known here).
 */
enum class DeviceSerial(
    @JvmField val model: String,
    @JvmField val locationSource: Int? = null,
    @JvmField val productID: Int = 0,
    @JvmField val fitProductID: Int? = null,
) {
    XOSS_G_N1("n1", 14),
    XOSS_G_N2("n2", 14),
    XOSS_G_N3("n3", 14),
    XOSS_G_N4("n4", 14),
    XOSS_G_N5("n5", 15),
    XOSS_G_N6("n6", 16),
    XOSS_G_N7("n7", 17),
    XOSS_G_N8("n8", 18),
    XOSS_G_N11("n11", 27),
    XOSS_G_N12("n12", 28),
    XOSS_G_N13("n13", 29),
    XOSS_G_N14("n14", 30),

    XOSS_NAV_A1("A1", 20),
    XOSS_NAV_A2("A2", 21),
    XOSS_NAV_A3("A3", 22),

    XOSS_NAV_C1("C1", 31),
    XOSS_NAV_C1i("C1i", 31),
    XOSS_NAV_C3("C3", 31),
    XOSS_NAV_C3i("C3i", 31),

    QARVYX_500T_CY1("CY1"),

    XOSS_VORTEX_V1("V1"),
    XOSS_VORTEX_V2("V2"),

    X_LAB_N9("n9", 23),
    X_LAB_N15("n15", 23),

    CYZODA_TX700("tx700"),
    CYZODA_TX850("tx850"),

    UNKNOWN("");

    companion object {
        /**
         * Null, blank or unmatched input gives UNKNOWN; " N1 " resolves to XOSS_G_N1 after
         * trimming.
         */
        fun from(serial: String?): DeviceSerial {
            return if (serial?.trim().isNullOrEmpty()) UNKNOWN
            else {
                entries.firstOrNull { it.model.equals(serial?.trim(), true) } ?: UNKNOWN
            }
        }

        /**
         * Model codes are unique across device types, so the type does not change the result.
         */
        @JvmStatic
        fun from(deviceType: DeviceType?, serial: String?): DeviceSerial = from(serial)

        /**
         * Model codes are unique across manufacturers, so the manufacturer does not change the
         * result.
         */
        @JvmStatic
        fun from(manufacturer: String?, model: String?): DeviceSerial = from(model)

        /**
         * A numeric model (the one-code pass) is the id that the model advertises: matched on
         * productID; 0, null or an unknown id gives UNKNOWN.
         */
        @JvmStatic
        fun from(manufacturer: String?, model: Int?): DeviceSerial =
            entries.firstOrNull { model != null && model != 0 && it.productID == model } ?: UNKNOWN
    }
}
