/*
 * Holds the observable state of a firmware update screen as separate boolean flags, a percentage
 * and two version strings. Each setter stores one value and notifies a single property id, so only
 * views bound to that value refresh. Nothing here keeps the flags mutually exclusive: setting one
 * leaves the others as they were, so the caller switching from upgrading to success or failure
 * clears the old flag itself. The version name is never handed out as null; the description may
 * be.
 */
package im.xingzhe.databinding.sprint;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import im.xingzhe.util.text.TextFormatUtils;

public class SprintFirmwareUpdateModel extends BaseObservable {

    /**
     * 电量太低
     */
    private boolean batterTooLower;

    /**
     * APP版本过低
     */
    private boolean appVersionTooLower;

    /**
     * 正在升级
     */
    private boolean upgrading;

    /**
     * 升级成功
     */
    private boolean upgradeSuccessful;

    /**
     * 升级失败
     */
    private boolean upgradeFailure;

    /**
     * 升级百分比
     */
    private int percentage;

    /**
     * 是否显示初始化布局
     */
    private boolean showInitLayout;

    /**
     * 版本描述
     */
    private String versionDesc;

    /**
     * 版本名称
     */
    private String versionName;

    @Bindable
    public int getPercentage() {
        return percentage;
    }

    @Bindable
    public String getVersionDesc() {
        return versionDesc;
    }

    @Bindable
    public String getVersionName() {
        // Null or empty becomes an empty string so bound text never receives null; getVersionDesc
        // has no such guard.
        return TextFormatUtils.isEmptyOrNull(versionName) ? "" : versionName;
    }

    @Bindable
    public boolean isAppVersionTooLower() {
        return appVersionTooLower;
    }

    @Bindable
    public boolean isBatterTooLower() {
        return batterTooLower;
    }

    @Bindable
    public boolean isShowInitLayout() {
        return showInitLayout;
    }

    @Bindable
    public boolean isUpgradeFailure() {
        return upgradeFailure;
    }

    @Bindable
    public boolean isUpgradeSuccessful() {
        return upgradeSuccessful;
    }

    @Bindable
    public boolean isUpgrading() {
        return upgrading;
    }

    public void setAppVersionTooLower(boolean appVersionTooLower) {
        this.appVersionTooLower = appVersionTooLower;
        notifyPropertyChanged(11);
    }

    public void setBatterTooLower(boolean batterTooLower) {
        this.batterTooLower = batterTooLower;
        notifyPropertyChanged(17);
    }

    /**
     * Stored as given, with no clamping to the 0 to 100 range.
     */
    public void setPercentage(int percentage) {
        this.percentage = percentage;
        notifyPropertyChanged(169);
    }

    public void setShowInitLayout(boolean showInitLayout) {
        this.showInitLayout = showInitLayout;
        notifyPropertyChanged(214);
    }

    public void setUpgradeFailure(boolean upgradeFailure) {
        this.upgradeFailure = upgradeFailure;
        notifyPropertyChanged(254);
    }

    public void setUpgradeSuccessful(boolean upgradeSuccessful) {
        this.upgradeSuccessful = upgradeSuccessful;
        notifyPropertyChanged(255);
    }

    /**
     * Does not touch the success or failure flags; each flag is its own bound property.
     */
    public void setUpgrading(boolean upgrading) {
        this.upgrading = upgrading;
        notifyPropertyChanged(256);
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
        notifyPropertyChanged(262);
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
        notifyPropertyChanged(263);
    }
}
