/*
 * Adapts a PersonalSettings object for data binding. Getters turn its raw codes into label
 * strings, booleans and formatted numbers. Setters write straight into that same object, record
 * whether the value differed, and notify bound views. Firmware version, the upgrade flag and the
 * two alert-disable flags live only in this model and never reach the settings object. Callers
 * read the edited object back through getPersonalSettings and can check hasChanged before saving.
 */
package im.xingzhe.databinding.sprint;

import android.content.Context;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.devices.sprint.entity.PersonalSettings;
import im.xingzhe.lib.devices.sprint.entity.SprintSettings;

import java.text.DecimalFormat;
import java.util.Locale;

public class SprintSettingsViewModel extends BaseObservable {

    private Boolean needUpgrade;
    private String firmwareVersion;
    /**
     * Every settings setter overwrites this flag, so it reflects only the latest call: setUnit(1)
     * over unit 0 sets it true, then setLanguage with the current language resets it to false.
     */
    private boolean changed;
    /**
     * Keeps at most one fraction digit and drops a trailing zero: 175.0 becomes "175" and 68.46
     * becomes "68.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("####.#");

    private SprintSettings sprintSettings;
    private PersonalSettings personalSettings;

    private boolean disableSpeedAlert;
    private boolean disableHeartRateAlert;

    public SprintSettingsViewModel(SprintSettings sprintSettings) {
        this.sprintSettings = sprintSettings;
        // Every getter dereferences personalSettings, so the supplied settings must carry non-null
        // personal settings.
        this.personalSettings = sprintSettings.getPersonalSettings();
    }

    /**
     * Leaves sprintSettings null; the getters and setters use only personalSettings.
     */
    public SprintSettingsViewModel(PersonalSettings personalSettings) {
        this.personalSettings = personalSettings;
    }

    /**
     * 获取单位文字
     */
    @Bindable
    public String getUnitText() {
        int unit = personalSettings.getUnit();
        Context context = App.getContext();
        // Only code 1 yields the British label; 0 and any other value fall back to metric.
        if (unit == 1) {
            return context.getString(R.string.device_sprint_settings_unit_british);
        } else {
            return context.getString(R.string.device_sprint_settings_unit_metric);
        }
    }

    @Bindable
    public Integer getUnit() {
        return personalSettings.getUnit();
    }

    @Bindable
    public Integer getLanguage() {
        return personalSettings.getLanguage();
    }

    @Bindable
    public String getLanguageText() {
        int unit = personalSettings.getLanguage();
        Context context = App.getContext();
        // Code 0 picks the Chinese label resource, and every other value shows English.
        if (unit == 0) {
            return context.getString(R.string.device_sprint_settings_language_chinese);
        } else {
            return context.getString(R.string.device_sprint_settings_language_english);
        }
    }

    @Bindable
    public String getBacklightText() {
        int mode = personalSettings.getBacklight();
        Context context = App.getContext();
        // Code 0 is automatic and 1 is always on; any other value is shown with the turn-off
        // label.
        switch (mode) {
            case 0:
                return context.getString(R.string.device_sprint_settings_backlight_auto);
            case 1:
                return context.getString(R.string.device_sprint_settings_backlight_always);
            default:
                return context.getString(R.string.device_sprint_settings_backlight_turn_off);

        }
    }

    @Bindable
    public Integer getBacklight() {
        return personalSettings.getBacklight();
    }


    @Bindable
    public Boolean getAutoPause() {
        return personalSettings.isAutoPause();
    }

    @Bindable
    public Boolean getAutoLap() {
        return personalSettings.isAutoLap();
    }

    @Bindable
    public Integer getBickNum() {
        return personalSettings.getBickNum();
    }

    @Bindable
    public Boolean getMetric() {
        // getMetric and getBritish test exact codes, so an unexpected unit code makes both false
        // while getUnitText still shows metric.
        return personalSettings.getUnit() == 0;
    }

    @Bindable
    public Boolean getBritish() {
        return personalSettings.getUnit() == 1;
    }

    @Bindable
    public Boolean getFileCover() {
        return personalSettings.isFileCover();
    }

    @Bindable
    public Boolean getInitBit() {
        return personalSettings.isInitBit();
    }

    @Bindable
    public Integer getGender() {
        return personalSettings.getGender();
    }

    @Bindable
    public Integer getAge() {
        return personalSettings.getAge();
    }

    @Bindable
    public String getStature() {
        // The value is converted with toFloatValue for the current unit code before formatting, so
        // setUnit changes what this returns.
        return decimalFormat.format(personalSettings.getStature().toFloatValue(personalSettings.getUnit()));
    }

    @Bindable
    public String getWeight() {
        return decimalFormat.format(personalSettings.getWeight().toFloatValue(personalSettings.getUnit()));
    }

    @Bindable
    public Integer getFtp() {
        return personalSettings.getFtp();
    }

    @Bindable
    public Integer getMhr() {
        return personalSettings.getMhr();
    }

    @Bindable
    public Integer getLthr() {
        return personalSettings.getLthr();
    }

    @Bindable
    public String getAlaSpeed() {
        return decimalFormat.format(personalSettings.getAlaSpeed().toFloatValue(personalSettings.getUnit()));

    }

    @Bindable
    public Integer getAlaHr() {
        return personalSettings.getAlaHr();
    }

    @Bindable
    public String getTimeZone() {
        // Forces a sign and one decimal, left-justified in width 2: 8 gives "+8.0" and -5.5 gives
        // "-5.5". The default locale decides the decimal separator.
        return String.format(Locale.getDefault(), "%1$+-2.1f", personalSettings.getTimeZone());
    }

    @Bindable
    public boolean getDisableSpeedAlert() {
        return disableSpeedAlert;
    }

    @Bindable
    public boolean getDisableHeartRateAlert() {
        return disableHeartRateAlert;
    }

    @Bindable
    public Boolean getNeedUpgrade() {
        // Stays null until setNeedUpgrade is called, because the field is a boxed Boolean.
        return needUpgrade;
    }

    @Bindable
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public boolean hasChanged() {
        return changed;
    }

    @Bindable
    public float getIntAlaSpeed() {
        // Returns an unformatted float in the current unit, unlike getAlaSpeed, which returns the
        // formatted string.
        return personalSettings.getAlaSpeed().toFloatValue(personalSettings.getUnit());
    }

    public PersonalSettings getPersonalSettings() {
        // Returns the same object the setters mutate, so the caller sees every edit made through
        // this model.
        return personalSettings;
    }

    public void setBacklight(int backlight) {
        // The comparison must run before the write; after it the values would always match and the
        // flag could never become true.
        changed = personalSettings.getBacklight() != backlight;
        personalSettings.setBacklight(backlight);
        notifyPropertyChanged(16);
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        notifyPropertyChanged(74);
    }

    public void setUnit(int unit) {
        changed = personalSettings.getUnit() != unit;
        personalSettings.setUnit(unit);
        notifyPropertyChanged(250);
    }

    public void setLanguage(int language) {
        changed = personalSettings.getLanguage() != language;
        personalSettings.setLanguage(language);
        notifyPropertyChanged(129);
    }

    public void setGender(int gender) {
        changed = personalSettings.getGender() != gender;
        personalSettings.setGender(gender);
        notifyPropertyChanged(77);
    }

    public void setDisableSpeedAlert(boolean disableSpeedAlert) {
        // View-only flag: it is not written to personalSettings and it leaves changed untouched.
        this.disableSpeedAlert = disableSpeedAlert;
        notifyPropertyChanged(68);
    }

    public void setDisableHeartRateAlert(boolean disableHeartRateAlert) {
        this.disableHeartRateAlert = disableHeartRateAlert;
        notifyPropertyChanged(67);
    }

    public void setTimezone(float timezone) {
        // Uses exact float comparison, so any difference, even from rounding, counts as a change.
        changed = timezone != personalSettings.getTimeZone();
        personalSettings.setTimeZone(timezone);
        notifyPropertyChanged(241);
    }

    public void setNeedUpgrade(Boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
        notifyPropertyChanged(157);
    }
}
