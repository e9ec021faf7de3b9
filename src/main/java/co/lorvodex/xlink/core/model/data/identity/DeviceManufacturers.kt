/*
 * Maps numeric manufacturer ids to named entries.
 */
package co.lorvodex.xlink.core.model.data.identity

enum class DeviceManufacturers(@JvmField val id: Int) {
    UNKNOWN(0),
    GARMIN(1),
    SUUNTO(23),
    XPLOVA(45),
    ROCKBROS(106),
    IGPSPORT(115),
    THINKRIDER(116),
    POLAR(123),
    CHILEAF(131),
    CYCPLUS(132),
    COOSPO(135),
    ZWIFT(260),
    BRYTON(267),
    XOSS(292),
    ONELAP(307),
    ;

    companion object {

        @JvmStatic
        fun fromId(id: Int): DeviceManufacturers {
            // Any id not listed, for example 2, gives UNKNOWN rather than null.
            return entries.find { it.id == id } ?: UNKNOWN
        }
    }
}
