package im.xingzhe.lib.devices.ble.ble.characteristic.light

/**
 * Light modes
 */
enum class LightMode(val raw: Int) {
    /**
     * OFF
     */
    Off(0x00),
    /**
     * Steady on, intensity 81-100%
     */
    Intensity81_100(0x01),
    /**
     * Steady on, intensity 61-80%
     */
    Intensity61_80(0x02),
    /**
     * Steady on, intensity 41-60%
     */
    Intensity41_60(0x03),
    /**
     * Steady on, intensity 21-40%
     */
    Intensity21_40(0x04),
    /**
     * Steady on, intensity 20%
     */
    Intensity20(0x05),

    /**
     * Slow flashing
     */
    SlowFlash(0x06),
    /**
     * Fast flashing
     */
    FastFlash(0x07),

    /**
     * Random flashing
     */
    RandomFlash(0x08),

    /**
     * Automatic mode
     */
    Auto(0x09),

    /**
     * Left signal light, temporary
     */
    LeftSignalOnTemp(0x0A),
    /**
     * Left signal on
     */
    LeftSignalOn(0x0B),
    /**
     * Right signal light, temporary
     */
    RightSignalOnTemp(0x0C),
    /**
     * Right signal on
     */
    RightSignalOn(0x0D),
    /**
     * Double flash
     */
    DoubleFlash(0x0E),
    /**
     * Light on
     */
    LightOn(0x0F),
    /**
     * Fall detection
     */
    FallDetection(0x10),
    /**
     * SOS flashing
     */
    SOSFlash(0x11),

    /**
     * Flashing 3Hz
     */
    Flash3Hz(0x12),
    /**
     * Warning light flashing
     */
    WarningFlash(0x13),
    /**
     * Fall warning light flashing
     */
    FallWarningFlash(0x14),
    /**
     * Dynamic light flashing
     */
    DynamicFlash(0x15),
    /**
     * Dynamic color flashing
     */
    DynamicColor(0x16),

    /**
     * charging
     */
    Charging(0x17),
    /**
     * Charge complete
     */
    ChargeDone(0x18)
    /**
     * The semicolon ends the entry list and is required before the companion object.
     */
    ; // end flag

    companion object {
        /**
         * Returns null for any raw value without an entry, such as 0x19 or a negative number. Raw
         * values are distinct, so at most one entry matches.
         */
        fun from(raw: Int): LightMode? {
            return LightMode.entries.firstOrNull {
                it.raw == raw
            }
        }
    }
}
