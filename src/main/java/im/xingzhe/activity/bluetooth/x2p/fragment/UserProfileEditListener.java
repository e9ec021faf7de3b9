/*
 * Nine callbacks, one for each editable profile field plus reset, that a profile layout calls when
 * that field is chosen.
 */
package im.xingzhe.activity.bluetooth.x2p.fragment;

/**
 * 用户界面布局一些数据，监听事件
 */
public interface UserProfileEditListener {

    void editMaxHeartRate();

    void editLTHR();

    void editHeight();

    void editWeight();

    void editAlertHeartRate();

    void editGender();

    void editBirthDay();

    void editTimeZone();

    void reset();
}
