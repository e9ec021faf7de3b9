package im.xingzhe.device.sgdevcie.setting.fragment;

/**
 * Click and edit actions for the entries of the SG settings screen (its binding calls them).
 */
public interface SGSettingEntryActionHandler {
    void aboutClick();
    void bikeProfileClick();
    void notificationClick();
    void resetAllClick();
    void userProfileClick();
    void editUnit();
    void editTurnIndicator();
    void editTemperature();
    void editAutoPause();
    void editAutoLap();
    void editBackLight();
    void editKeytone();
    void editLanguage();
    void resetAllSettingClick();
}
