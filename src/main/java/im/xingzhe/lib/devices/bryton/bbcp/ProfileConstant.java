/*
 * Public constants only: two-letter string keys that, by their comments, name device fields (ID,
 * bind key, module name, image version, capability) and user settings (unit, age, height, gender,
 * weight, UTC time, server and its expiry). The class has no behavior.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

public class ProfileConstant {
    // 设备ID
    public static final String DEIVCE_UUID = "UD";
    // 设备绑定ID
    public static final String DEIVCE_BIND_KEY = "BK";
    // 设备模块名
    public static final String DEIVCE_MODULE_NAME = "MN";
    // 设备映像版本
    public static final String DEIVCE_IMAGE_VESION = "IV";
    // 单位
    public static final String UNIT_FORMAT = "UF";
    // 年龄
    public static final String AGE = "PA";
    // 身高
    public static final String HEIGHT = "PH";
    // 性别
    public static final String GENDER = "PG";
    // 体重
    public static final String WEIGHT = "PW";
    // UTC时间
    public static final String UTC_TIME = "UT";
    // 服务器
    public static final String SERVEREE = "SE";
    // 服务器到期时间
    public static final String SERVEREE_EXPIRE_DATE = "SD";
    // 设备能力信息
    public static final String DEIVCE_CAPABILITY = "CP";
}
