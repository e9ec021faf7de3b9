package im.xingzhe.lib.devices.ble.heartrate;

/**
 * Contract for switching heart-rate status and setting the warning heart rate.
 */
public interface HeartRateController {

    /**
     * 设置心率状态
     * @param status 心率状态
     */
    void setHrStatus(boolean status);

    /**
     * 设置告警心率
     */
    void setWarnHr(int hr);

}
