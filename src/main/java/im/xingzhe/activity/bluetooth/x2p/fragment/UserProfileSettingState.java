/*
 * Two states that tell whether the profile settings are being edited or not.
 */
package im.xingzhe.activity.bluetooth.x2p.fragment;

public enum UserProfileSettingState {
    IS_EDIT,
    NO_EDIT,
}
