package im.xingzhe.device.sgdevcie.setting.fragment;

/**
 * Edit actions for the SG user profile fields, one per setting row.
 */
public interface UseProfileSettingActionHandler {
    void editAlertHeartRate();
    void editBirthDay();
    void editFTP();
    void editGender();
    void editHeight();
    void editLTHR();
    void editMaxHeartRate();
    void editSpeedAlert();
    void editTimeZone();
    void editWeight();
    void eidtUserName();
}
