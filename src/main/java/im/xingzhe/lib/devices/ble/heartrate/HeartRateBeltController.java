/*
 * Heart-rate belt alarm operations, implemented locally and behind a Binder in this package.
 */
package im.xingzhe.lib.devices.ble.heartrate;

/**
 * 心率带上的控制器
 */
public interface HeartRateBeltController {

    /**
     * 设置预警心率
     */
    boolean setWarnHr(int hr);

    boolean closeWarnHr();

    void initWarnHr();

}
