package co.lorvodex.xlink.core.model.data

/**
 * Bits 0 to 4 mark which optional fields follow, and higher bits are ignored; for example, raw
 * 0x05 means Fast values and measurement status are present.
 */
data class HeartRatePLXContinuousMeasurementFlags(
    @JvmField val raw: Int
) {
    /**
     * SpO2PR-Fast and PR-Slow not present.
     * SpO2PR-Fast field present, SpO2PR-Slow not present.
     * SpO2PR-Slow field present, SpO2PR-Fast not present.
     * Both SpO2PR-Fast and PR-Slow fields present.
     */
    @JvmField val spO2PRFast = ((raw shr 0) and 1) == 1

    /**
     * SpO2PR-Fast and PR-Slow not present.
     * SpO2PR-Fast field present, SpO2PR-Slow not present.
     * SpO2PR-Slow field present, SpO2PR-Fast not present.
     * Both SpO2PR-Fast and PR-Slow fields present.
     */
    @JvmField val spO2PRSlow = ((raw shr 1) and 1) == 1

    /**
     * Measurement status field present or not present.
     */
    @JvmField val measurementStatus = ((raw shr 2) and 1) == 1

    /**
     * Device and Sensor status field present or not present.
     */
    @JvmField val deviceAndSensorStatus = ((raw shr 3) and 1) == 1

    /**
     * Pulse amplitude index field present or not present.
     */
    @JvmField val pulseAmplitudeIndex = ((raw shr 4) and 1) == 1
}
