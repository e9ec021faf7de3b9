/*
 * Holds fixed boolean switches for NavPro promotion placements; two of them are also exposed as
 * instance methods, reached through the single shared INSTANCE because the constructor is private.
 */
package im.xingzhe.common.config;

public final class NavProPromotionConfig {

    public static final NavProPromotionConfig INSTANCE = new NavProPromotionConfig();

    private NavProPromotionConfig() {}

    /**
     * NavPro 推广总开关
     */
    public static final boolean ENABLED = true;

    /**
     * NavPro 推广：lordevio 无设备 banner。
     */
    public static final boolean LORDEVIO_NO_DEVICE_BANNER_ENABLED = true;

    /**
     * NavPro 推广：首页设备连接 G 系列。
     */
    public static final boolean G_SERIES_DEVICE_HOME_POPUP_ENABLED = true;

    /**
     * Both getters return compile-time constants, so the result cannot change without rebuilding.
     */
    public final boolean isLordevioNoDeviceBannerEnabled() {
        return LORDEVIO_NO_DEVICE_BANNER_ENABLED;
    }

    public final boolean isGSeriesDeviceHomePopupEnabled() {
        return G_SERIES_DEVICE_HOME_POPUP_ENABLED;
    }
}
