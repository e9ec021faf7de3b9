/*
 * Declares eleven no-argument click callbacks, one per option; whatever implements it receives
 * each tap and decides what that option does.
 */
package im.xingzhe.setting.databinding;

public interface SetDataBindingHandle {
    void onLocationShareClick();

    void onVoiceBroadCastClick();

    void onFloatPipClick();

    void onScreenAlwaysLightClick();

    void onCadenceHelperClick();

    void onSmartDeviceClick();

    void onNightModeClick();

    void onBatterySavingModelClick();

    void onOffLineMapClick();

    void onBigFontModeClick();

    void onMoreClick();
}
