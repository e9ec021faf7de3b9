/*
 * Supplies the device library with app-side settings: feature flags read from preferences, a
 * folder for each device type's files, a ready heart-rate alert, and whether the code runs in the
 * background process. The process name is read once at construction, and every later process check
 * uses that cached value. Most other getters query their source again on each call, so a changed
 * preference takes effect without rebuilding this object.
 */
package im.xingzhe.devices.config;

import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.notify.HeartRateAlert;
import im.xingzhe.lib.devices.base.DeviceConfiguration;
import im.xingzhe.lib.devices.utils.IHeartRateAlert;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.ProcessUtil;

public class AppDeviceConfiguration implements DeviceConfiguration {

    /**
     * Set once in the constructor. If it is null or empty, isRunningInHostProcess reports false.
     */
    private String processName;

    public AppDeviceConfiguration() {
        processName = ProcessUtil.getProcessName();
    }

    @Override
    public boolean isHeartAlertEnable() {
        // Returns false when the key has never been written.
        return RemoteSharedPreference.getInstance().getBoolean("key_heart_rate_warning_enable_v2", false);
    }

    @Override
    public boolean isBiciDebuggable() {
        return App.getContext().isSuperVersion();
    }

    @Override
    public boolean isDfuDebuggable() {
        return AppPreferences.getInstance().isFwTestMode();
    }

    @Override
    public boolean isAntPlusEnabled() {
        // ANT+ support is reported as enabled unconditionally, with no setting behind it.
        return true;
    }

    @Override
    public boolean isBiciAutoConnection() {
        return AppPreferences.getInstance().isBiCiAutoConnectWithMP();
    }

    // 按设备类型编号返回文件目录, 类型 0 为设备根目录
    @Override
    public String getRootDir(int deviceType) {
        // Each listed type maps to a path built from "peripheral", a per-type folder and "fit";
        // type 0 gets no "fit" segment. For example, 17 gives the ".xoss-g" fit path. The cases
        // are not in numeric order, so check the whole switch for a clash before adding a type.
        switch (deviceType) {
            case 0:
                return FileUtils2.buildExternalDirectoryPath("peripheral", ".devices");
            case 1:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".bici","fit");
            case 9:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".sprint","fit");
            case 14:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".discovery","fit");
            case 17:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".xoss-g","fit");
            case 28:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".xoss-nav","fit");
            case 29:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".cycplusm1files","fit");
            case 39:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".batchRoadFiles","fit");
            case 19:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".vortex","fit");
            case 11:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".igps","fit");
            case 12:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".bryten","fit");
            case 41:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".app-phoneFiles","fit");
            case 27:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".chileaf","fit");
            case 26:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".cycplusm2files","fit");
            case 30:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".x2ProPLXHrfiles","fit");
            case 31:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".lightFiles","fit");
            case 32:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".xLabFiles","fit");
            case 33:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".xRockBrosR1Files","fit");
            case 34:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".x2ProBbpFiles","fit");
            case 35:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".lightNebulaFiles","fit");
            case 36:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".lightSeemeeR300Files","fit");
            case 37:
                return FileUtils2.buildExternalDirectoryPath("peripheral",".glassDeviceFiles","fit");
        }
        // Any type that is not listed, such as 2, gets null, so callers must handle a missing
        // directory.
        return null;
    }

    @Override
    public IHeartRateAlert getHeartrateAlert() {
        // A new alert is built on every call with the bundled beep sound and the threshold current
        // at that moment. A later change to the threshold needs a fresh call.
        HeartRateAlert alert = new HeartRateAlert(App.getContext(), R.raw.beep);
        alert.setAlertValue(RemoteSharedPreference.getInstance().getHeartRateWarningValue());
        // The alert object is always enabled here. Whether heart-rate warnings are wanted at all
        // is the separate isHeartAlertEnable check.
        alert.setEnabled(true);
        return alert;
    }

    @Override
    public boolean isRunningInHostProcess() {
        // True only when the cached name ends with ":bg". For example, "app:bg" gives true, while
        // the main process name "app" gives false.
        return !TextUtils.isEmpty(processName) && processName.endsWith(":bg");
    }
}
