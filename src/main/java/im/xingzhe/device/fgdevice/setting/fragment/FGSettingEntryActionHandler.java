/*
 * No-argument callbacks for a settings entry screen: opening the user and bike profiles, editing
 * device options, and the two reset actions.
 */
package im.xingzhe.device.fgdevice.setting.fragment;

public interface FGSettingEntryActionHandler {
    void userProfileClick();

    void bikeProfileClick();

    void editKeytone();

    void editBackLight();

    void editTimeZone();

    void editAutoPause();

    void editLanguage();

    void editUnit();

    void resetAllClick();

    void resetAllSettingClick();
}
