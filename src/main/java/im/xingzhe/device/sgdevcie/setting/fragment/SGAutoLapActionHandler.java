package im.xingzhe.device.sgdevcie.setting.fragment;

/**
 * Actions of the auto lap screen: lap mode on or off, lap type (distance or time) and its value.
 */
public interface SGAutoLapActionHandler {
    void switchLapModeClick();
    void switchLapTypeClick();
    void switchLapValueClick();
}
