package co.lorvodex.xlink.core.model.data

/**
 * XOSS错误码枚举
 *
 * 使用方式：
 * ```
 * val errorType = XOSSErrorType.from(code)
 * if (errorType != XOSSErrorType.Unknown) {
 *     println("错误: ${errorType.code} - ${errorType.name}")
 * } else {
 *     println("未知错误码: $code")
 * }
 * ```
 */
enum class XOSSErrorType(@JvmField val code: Int) {

    /**
     * 系统级错误
     *
     * ### 错误码：257 (0x0101)
     */
    SystemError(257),

    /**
     * 配置文件损坏
     *
     * ### 错误码：258 (0x0102)
     */
    ConfigurationCorrupted(258),

    /**
     * 存储器读取失败
     *
     * ### 错误码：513 (0x0201)
     */
    StorageReadFailure(513),

    /**
     * 存储器写入失败
     *
     * ### 错误码：514 (0x0202)
     */
    StorageWriteFailure(514),

    /**
     * 存储器满
     *
     * ### 错误码：515 (0x0203)
     */
    StorageFull(515),

    /**
     * GNSS模块错误
     *
     * ### 错误码：769 (0x0301)
     */
    GNSSModuleFailure(769),

    /**
     * 气压传感器错误
     *
     * ### 错误码：770 (0x0302)
     */
    BarometerFailure(770),

    /**
     * 温度传感器错误
     *
     * ### 错误码：771 (0x0303)
     */
    TemperatureSensorFailure(771),

    /**
     * BLE模块错误
     *
     * ### 错误码：1025 (0x0401)
     */
    BLEModuleFailure(1025),

    /**
     * ANT+模块错误
     *
     * ### 错误码：1026 (0x0402)
     */
    ANTPLusModuleFailure(1026),

    /**
     * 未知错误
     *
     * ### 错误码：65535 (0xFFFF)
     */
    Unknown(0xFFFF);

    /**
     * Codes group by high byte: 0x01xx system, 0x02xx storage, 0x03xx sensors, 0x04xx radio
     * modules. For example, 770 = 0x0302.
     */
    companion object {
        /**
         * 根据错误码获取对应的错误类型
         *
         * @param code 错误码整数值
         * @return 对应的XOSSErrorType，如果未找到则返回Unknown
         */
        @JvmStatic
        fun from(code: Int): XOSSErrorType {
            // A linear scan over the entries. Any unmatched code maps to Unknown. 65535 does too,
            // so callers can't tell it apart from an unlisted code.
            return XOSSErrorType.entries.find { it.code == code } ?: Unknown
        }
    }
}
