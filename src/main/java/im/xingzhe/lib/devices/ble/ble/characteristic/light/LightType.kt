/*
 * Maps a raw light-type code to an enum entry; codes 0x00 and 0x04 are reserved entries.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.light

/**
 * 灯的类型
 */
enum class LightType(val raw: Int) {

    /**
     * 预留
     */
    Reserved0(0x00),
    /**
     * 前灯
     */
    FrontLight(0x01),
    /**
     * 尾灯
     */
    TailLight(0x02),
    /**
     * 头盔灯
     */
    HeadLight(0x03),
    /**
     * 预留
     */
    Reserved1(0x04),

    ; // end flag


    companion object {
        /**
         * Searches the entries in order, and any code without an entry, such as 0x05, returns
         * null.
         */
        fun from(raw: Int): LightType? {
            return LightType.entries.firstOrNull {
                it.raw == raw
            }
        }
    }

}
