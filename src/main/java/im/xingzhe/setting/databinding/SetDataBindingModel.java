/*
 * Holds the status strings that the settings layout binds to. Each setter stores its value and
 * calls notifyPropertyChanged with its own id, so the binding rereads only that property. Every
 * value is null until the activity's first refresh.
 */
package im.xingzhe.setting.databinding;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

/**
 * What the sport settings screen (SettingActivity, layout activity_setting) shows: each switch's
 * status text (on when it equals R.string.sport_setting_open) and the voice broadcast's value.
 * A change is announced under the binding's property ids (the app's BR ids).
 */
public class SetDataBindingModel extends BaseObservable {

    private static final int BR_BATTERY_SAVE_STATUS = 23;
    private static final int BR_BIG_FONT_MODEL_STATUS = 31;
    private static final int BR_DASHBOARD_LIGHT_STATUS = 58;
    private static final int BR_LOCATION_SHARE_STATUS = 138;
    private static final int BR_NIGHT_MODEL_STATUS = 163;
    private static final int BR_T_TS_VALUE = 237;

    private String batterySaveStatus;
    private String bigFontModelStatus;
    private String dashboardLightStatus;
    private String locationShareStatus;
    private String nightModelStatus;
    /**
     * Holds the voice broadcast's value, which the activity fills with the same open-or-empty text
     * as the switches.
     */
    private String tTsValue;

    @Bindable
    public String getBatterySaveStatus() {
        return batterySaveStatus;
    }

    /**
     * Notifies even when the new value equals the old one, so every refresh re-notifies all six
     * properties.
     */
    public void setBatterySaveStatus(String batterySaveStatus) {
        this.batterySaveStatus = batterySaveStatus;
        notifyPropertyChanged(BR_BATTERY_SAVE_STATUS);
    }

    @Bindable
    public String getBigFontModelStatus() {
        return bigFontModelStatus;
    }

    public void setBigFontModelStatus(String bigFontModelStatus) {
        this.bigFontModelStatus = bigFontModelStatus;
        notifyPropertyChanged(BR_BIG_FONT_MODEL_STATUS);
    }

    @Bindable
    public String getDashboardLightStatus() {
        return dashboardLightStatus;
    }

    public void setDashboardLightStatus(String dashboardLightStatus) {
        this.dashboardLightStatus = dashboardLightStatus;
        notifyPropertyChanged(BR_DASHBOARD_LIGHT_STATUS);
    }

    @Bindable
    public String getLocationShareStatus() {
        return locationShareStatus;
    }

    public void setLocationShareStatus(String locationShareStatus) {
        this.locationShareStatus = locationShareStatus;
        notifyPropertyChanged(BR_LOCATION_SHARE_STATUS);
    }

    @Bindable
    public String getNightModelStatus() {
        return nightModelStatus;
    }

    public void setNightModelStatus(String nightModelStatus) {
        this.nightModelStatus = nightModelStatus;
        notifyPropertyChanged(BR_NIGHT_MODEL_STATUS);
    }

    @Bindable
    public String getTTsValue() {
        return tTsValue;
    }

    public void setTTsValue(String tTsValue) {
        this.tTsValue = tTsValue;
        notifyPropertyChanged(BR_T_TS_VALUE);
    }
}
