/*
 * Callbacks for resetting the user profile and for editing each of its fields, one method per
 * field.
 */
package im.xingzhe.activity.bluetooth.display;

/**
 * 用户信息模块，编辑监听器
 */
public interface UserProfileEditListener {
    void reset();
    void editHeight();
    void editMaxHeartRate();
    void editLTHR();
    void editAlertHeartRate();
    void editTimeZone();
    void editWeight();
    void editGender();
    void editBirthDay();
}
