package im.xingzhe.lib.devices.bici;

/**
 * Devices特征值.
 *
 */

public class BiciAttributes {

    /**
     * Service: 密码服务.
     */
    public static String BLE_PASSWORD_SERVICE = "0000ffc0-0000-1000-8000-00805f9b34fb";

    /**
     * 密码特征值(应用->BiCi)
     */
    public static String BLE_PASSWORD_WRITER = "0000ffc1-0000-1000-8000-00805f9b34fb";

    /**
     * 密码特征值(BiCi->应用)
     */
    public static String BLE_PASSWORD_READER = "0000ffc2-0000-1000-8000-00805f9b34fb";

    /**
     * Service: 盾服务
     */
    public static String BLE_SHIELD_SERVICE_NOTIFY = "0000ffe0-0000-1000-8000-00805f9b34fb";

    /**
     * Service: 盾服务(写)
     */
    public static String BLE_SHIELD_SERVICE_WRITER = "0000ffe5-0000-1000-8000-00805f9b34fb";

    /**
     * 盾特征值(应用->BiCi)
     */
    public static String BLE_SHIELD_WRITER = "0000ffe9-0000-1000-8000-00805f9b34fb";

    /**
     * 盾特征值(BiCi->应用)
     */
    public static String BLE_SHIELD_NOTIFY = "0000ffe4-0000-1000-8000-00805f9b34fb";

}
