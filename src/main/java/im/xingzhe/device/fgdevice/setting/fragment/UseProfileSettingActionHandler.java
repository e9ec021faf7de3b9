/*
 * No-argument callbacks that each open an editor for one user-profile field, including heart-rate,
 * FTP and speed-alert values.
 */
package im.xingzhe.device.fgdevice.setting.fragment;

public interface UseProfileSettingActionHandler {

    void editGender();

    void editAge();

    void editHeight();

    void editWeight();

    void editMaxHeartRate();

    void editLTHR();

    void editAlertHeartRate();

    void editFTP();

    void editSpeedAlert();

}
