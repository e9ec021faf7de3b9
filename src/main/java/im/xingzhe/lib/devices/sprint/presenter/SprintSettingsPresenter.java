/*
 * Presenter contract for a device settings screen. Settings are read from the device, edited
 * locally through personal, bike, display-profile and watch-face accessors, checked with
 * hasChanged and written back with saveValues. reset returns the values to the device's state.
 * Unit changes go through updateSettings so the shown values are converted between unit systems.
 */
package im.xingzhe.lib.devices.sprint.presenter;

import im.xingzhe.lib.devices.sprint.entity.BikeSettings;
import im.xingzhe.lib.devices.sprint.entity.DisplayProfile;
import im.xingzhe.lib.devices.sprint.entity.PersonalSettings;
import im.xingzhe.lib.devices.sprint.entity.SprintSettings;
import im.xingzhe.lib.devices.sprint.entity.Watchface;

import java.util.List;
import java.util.Map;

public interface SprintSettingsPresenter {

    /**
     * 恢复当前设置到设备端的状态
     */
    void reset();

    /**
     * 是否需要从设备端请求设置项
     * @return true if need request
     */
    boolean shouldRequestSettings();

    void syncSettings(int onActivityFirstCreated);

    /**
     * 返回表盘显示项数量
     */
    int getWatchfaceItemCount();

    void requestSettingsFromDevice();

    /**
     * The value is one of the PersonalSettings.UNIT constants, the same set used for the old and
     * new units in updateSettings.
     */
    @PersonalSettings.UNIT
    int getUnit();

    /**
     * 按照单位系统 更新界面显示的数据并保存到设备端
     */
    void updateSettings(@PersonalSettings.UNIT int oldUnit, @PersonalSettings.UNIT int newUnit);

    /**
     * 保存设置
     */
    void saveValues();

    /**
     * 获取数据是否已修改
     * @return true if the data has been modify
     */
    boolean hasChanged();

    void setDisplayProfiles(List<DisplayProfile> profiles);

    PersonalSettings getPersonalSettings();

    void setPersonalSettings(PersonalSettings settings);

    /**
     * @return 设置的版本
     */
    int getSettingsVersion();

    // 获取 当亮车轮/车把的id
    int getBikeIndex();

    void setBikeIndex(int index);

    BikeSettings getBikeSettings(int index);

    void setBikeSettings(int index, BikeSettings bikeSetting);

    List<BikeSettings> getBikeSettings();

    SprintSettings getSettings();

    /**
     * Language and backlight values are limited to the constants of their PersonalSettings
     * annotations.
     */
    void setLanguage(@PersonalSettings.LANGUAGE int language);

    void setBacklight(@PersonalSettings.BACKLIGHT int backlight);

    int getBattery();

    Map<String, Integer> getWatchfaceSettings();

    String getWatchfaceTitle(@Watchface.WatchfaceIndexKey String index);

    int getWathfaceItem(@Watchface.WatchfaceIndexKey String index);

    void setWatchfaceItem(String index, int position);

    void setAddress(String address);

    String getAddress();

    boolean isConnected();

    void destroy();
}
