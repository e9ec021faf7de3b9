package co.lorvodex.xlink.core.model.data

/**
 * Nothing here scales or range-checks these values; the field notes give the units.
 */
data class IndoorBikeSimulationParameters(
    /**风速（m/s）*/
    @JvmField var windSpeed: Double,
    /** 坡度百分比（%）*/
    @JvmField var grade: Double,
    /** FTMS crr = 参数 * 0.0001  */
    @JvmField var crr: Double,
    /** FTMS Crw = 参数 * 0.01 kg/m^3 */
    @JvmField var crw: Double
)
