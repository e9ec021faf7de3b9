package im.xingzhe.common.config

/**
 * Single shared instance. The switches are compile-time constants, so changing a switch needs a
 * rebuild.
 */
object NavProPromotionConfig {

    /**
     * NavPro 推广总开关
     */
    const val ENABLED = true

    /**
     * NavPro 推广：lordevio 无设备 banner。
     */
    const val LORDEVIO_NO_DEVICE_BANNER_ENABLED = true

    /**
     * NavPro 推广：首页设备连接 G 系列。
     */
    const val G_SERIES_DEVICE_HOME_POPUP_ENABLED = true

    val isLordevioNoDeviceBannerEnabled: Boolean
        get() = LORDEVIO_NO_DEVICE_BANNER_ENABLED

    @JvmStatic
    fun isGSeriesDeviceHomePopupEnabled(): Boolean = G_SERIES_DEVICE_HOME_POPUP_ENABLED
}
