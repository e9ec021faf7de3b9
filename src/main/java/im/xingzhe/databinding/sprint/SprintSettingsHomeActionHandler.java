/*
 * Callbacks for the settings home entries, one method per entry; the three selection methods
 * receive the View involved, while the other six take no arguments.
 */
package im.xingzhe.databinding.sprint;

import android.view.View;

public interface SprintSettingsHomeActionHandler {

    // 时区同步
    void syncTimeZone();

    // 选择背光模式
    void selectBacklightMode(View view);

    // 选择语言
    void selectLanguage(View view);

    // 选择公英制
    void selectUnit(View view);

    // 恢复出厂设置
    void reset();

    // 个人信息配置
    void personalSettings();

    // 车辆信息
    void bikeInfoSettings();

    // 固件升级
    void firmwareUpgrade();

    // 表盘设置
    void watchfaceSettings();

}
