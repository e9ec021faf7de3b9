package im.xingzhe.device.sgdevcie.setting.fragment;

/**
 * Whether the auto lap screen is being edited or only viewed.
 */
public enum LapProfileSettingState {
    IS_EDIT,
    NO_EDIT
}
