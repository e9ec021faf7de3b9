package co.lorvodex.xlink.core.model.data.identity

/**
 * Each model is a serial code; matching ignores case, so the mixed casing below does not affect
 * lookup.
 */
enum class DeviceSerial(
    @JvmField val model: String
) {
    XOSS_G_N1("n1"),
    XOSS_G_N2("n2"),
    XOSS_G_N3("n3"),
    XOSS_G_N4("n4"),
    XOSS_G_N5("n5"),
    XOSS_G_N6("n6"),
    XOSS_G_N7("n7"),
    XOSS_G_N8("n8"),
    XOSS_G_N11("n11"),
    XOSS_G_N12("n12"),
    XOSS_G_N13("n13"),
    XOSS_G_N14("n14"),

    XOSS_NAV_A1("A1"),
    XOSS_NAV_A2("A2"),
    XOSS_NAV_A3("A3"),

    XOSS_NAV_C1("C1"),

    XOSS_VORTEX_V1("V1"),
    XOSS_VORTEX_V2("V2"),

    X_LAB_N9("n9"),
    X_LAB_N15("n15"),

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
    }
}
