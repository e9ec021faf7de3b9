/*
 * Shows the extra sport settings screen and keeps its values in RemoteSharedPreference. onCreate
 * migrates legacy keys, loads the XML, fills summaries and routes every change to
 * onPreferenceChange, which validates, stores and then applies per-key side effects. The two
 * navigation threshold lists start hidden and are put back only by typing 666666 into the altitude
 * adjust field. Turning the floating window on may first pass through a dialog,
 * PermissionDialogClickListener and PermissionResultCallback, which end in checkMiui to store and
 * apply the value.
 */
package im.xingzhe.setting.fragment;

import app.permission.BackgroundStartPermission;

import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.lzf.easyfloat.permission.rom.MiuiUtils;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.fragment.BasePreferenceFragment;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SystemSensorManager;
import im.xingzhe.util.GetuiPushHelper;
import im.xingzhe.util.RomDetector;
import im.xingzhe.view.BiciAlertDialogBuilder;

public class SettingMoreFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {
    /**
     * Held as fields so the 666666 code can re-add and enable these lists after onCreate has
     * removed them from the screen.
     */
    ListPreference naviDistancePref;
    ListPreference nebulaDistancePref;

    /**
     * Copies the old int altitude values into the v2 keys as strings, the form the list and text
     * preferences hold, and moves the message switch from AppPreferences into
     * RemoteSharedPreference; only the message key is removed afterwards, so the altitude copies
     * repeat on each onCreate while the old keys exist.
     */
    private void migrateLegacySettings() {
        RemoteSharedPreference instance = RemoteSharedPreference.getInstance();
        if (instance.contains("key_altitude_source")) {
            instance.setValue("key_altitude_source_v2", String.valueOf(instance.getInt("key_altitude_source", 0)));
        }
        if (instance.contains("key_manual_altitude_adjust_value")) {
            instance.setValue("key_manual_altitude_adjust_value_v2", String.valueOf(instance.getInt("key_manual_altitude_adjust_value", 0)));
        }
        if (AppPreferences.getInstance().contains("sport_message_enable")) {
            instance.setValue("sport_message_enable", AppPreferences.getInstance().getBoolean("sport_message_enable", false));
            AppPreferences.getInstance().remove("sport_message_enable");
        }
    }

    /**
     * Shows the entry label matching value, falling back to the first entry when value is absent:
     * with entry values 100 and 200 and value "300", findIndexOfValue gives -1 and entries[0] is
     * shown.
     */
    private void updateSummary(ListPreference preference, String value) {
        int index = preference.findIndexOfValue(value);
        preference.setSummary(preference.getEntries()[index < 0 ? 0 : index]);
    }

    // 检查miui权限
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void checkMiui(Object newValue) {
        // The permission callback can arrive after the fragment is gone; without this guard
        // getContext() below would be null.
        if (getContext() == null || !isAdded()) {
            return ;
        }
        // On MIUI without background start permission the value is not stored: the user is sent to
        // the MIUI permission page and the switch is left as it was.
        if (RomDetector.check("MIUI")  && !BackgroundStartPermission.canBackgroundStart(getContext().getApplicationContext())) {
            Toast.makeText(getContext(), "无法唤起示例应用，可在手机系统设置中开启【后台弹出界面】权限", Toast.LENGTH_SHORT).show();
            MiuiUtils.applyMiuiPermission(getContext().getApplicationContext());
        } else if (newValue instanceof Boolean) {
            if ((boolean) newValue) {
                RemoteSharedPreference.getInstance().setValue("sport_float_pip_enable", Boolean.TRUE);
                if (findPreference("sport_float_pip_enable") instanceof SwitchPreference) {
                    ((SwitchPreference) findPreference("sport_float_pip_enable")).setChecked(true);
                    ((BaseActivity) getContext()).sendMessage(R.id.sport_settings_pip_enable, Boolean.TRUE);
                }
            } else {
                RemoteSharedPreference.getInstance().setValue("sport_float_pip_enable", Boolean.FALSE);
                if (findPreference("sport_float_pip_enable") instanceof SwitchPreference) {
                    ((SwitchPreference) findPreference("sport_float_pip_enable")).setChecked(false);
                    ((BaseActivity) getContext()).sendMessage(R.id.sport_settings_pip_enable, Boolean.FALSE);
                }
            }
        }
    }

    /**
     * Removes a preference from the pre_sc screen; the object survives in its field so
     * showListPreference can add it back.
     */
    public void hideListPreference(Preference listPreference) {
        ((PreferenceScreen)findPreference("pre_sc")).removePreference(listPreference);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        migrateLegacySettings();
        // The file name must be set before addPreferencesFromResource so the inflated preferences
        // read from and persist to multi_process_sp.
        getPreferenceManager().setSharedPreferencesName("multi_process_sp");

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.fragment_setting_more);

        ListPreference altitudeSourcePref = (ListPreference) findPreference("key_altitude_source_v2");
        naviDistancePref = (ListPreference) findPreference("key_navi_distance_threshold");
        nebulaDistancePref = (ListPreference) findPreference("key_nebula_distance_threshold");

        Preference altitudeAdjustPref = (EditTextPreference) findPreference("key_manual_altitude_adjust_value_v2");

        Preference messageEnablePref = (SwitchPreference) findPreference("sport_message_enable");
        SwitchPreference floatPipPref = (SwitchPreference) findPreference("sport_float_pip_enable");

        // Summaries are filled even though both lists are then disabled and removed, so they show
        // the right text if the 666666 code reveals them.
        int naviDistanceThreshold = AppPreferences.getInstance().getNaviDistanceThreshold();
        updateSummary(naviDistancePref, "" + naviDistanceThreshold);
        int nebulaNaviDistanceThreshold = AppPreferences.getInstance().getNebulaNaviDistanceThreshold();
        updateSummary(nebulaDistancePref, "" + nebulaNaviDistanceThreshold);
        naviDistancePref.setEnabled(false);
        nebulaDistancePref.setEnabled(false);
        this.hideListPreference(naviDistancePref);
        this.hideListPreference(nebulaDistancePref);


        // 手机不具备气压传感器功能时，海拔来源只保留第一个选项
        if (!SystemSensorManager.getInstance().isPressureWork()) {
            // Keeps only index 0 of both arrays so labels and values stay aligned; a stored source
            // pointing past it then finds no index and gets a null summary below.
            altitudeSourcePref.setEntries(new CharSequence[]{altitudeSourcePref.getEntries()[0]});
            altitudeSourcePref.setEntryValues(new CharSequence[]{altitudeSourcePref.getEntryValues()[0]});
        }

        int index = altitudeSourcePref.findIndexOfValue(String.valueOf(
            RemoteSharedPreference.getInstance().getAltitudeSource()));
        // Null summary when the stored source is not among the entry values, unlike updateSummary,
        // which falls back to the first entry.
        altitudeSourcePref.setSummary(index >= 0 ? altitudeSourcePref.getEntries()[index] : null);
        altitudeAdjustPref.setSummary(String.valueOf(RemoteSharedPreference.getInstance().getAltitudeAdjustValue()));

        messageEnablePref.setDefaultValue(RemoteSharedPreference.getInstance().getBoolean(
                "sport_message_enable", false));
        floatPipPref.setDefaultValue(RemoteSharedPreference.getInstance().isFloatPipEnable());
        // setChecked makes the switch show the stored state directly.
        floatPipPref.setChecked(RemoteSharedPreference.getInstance().isFloatPipEnable());

        // All six preferences share one listener, which branches on the key.
        altitudeSourcePref.setOnPreferenceChangeListener(this);
        naviDistancePref.setOnPreferenceChangeListener(this);
        nebulaDistancePref.setOnPreferenceChangeListener(this);
        altitudeAdjustPref.setOnPreferenceChangeListener(this);
        messageEnablePref.setOnPreferenceChangeListener(this);
        floatPipPref.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Rejects non-integer input such as "12a" by returning false, so it is neither stored nor
        // shown.
        if ("key_manual_altitude_adjust_value_v2".equals(preference.getKey())) {
            try {
                Integer.parseInt(String.valueOf(newValue));
            } catch (NumberFormatException e) {
                return false;
            }
        }

        // Written for every key that reaches this point, including the threshold keys and the
        // adjust value, except the 666666 code and a pip switch-on still waiting for overlay
        // permission.
        boolean isRevealCode = "key_manual_altitude_adjust_value_v2".equals(preference.getKey()) && "666666".equals(newValue);
        // True only when switching the floating window on while the fragment is attached and
        // overlay drawing is not yet allowed.
        boolean awaitsOverlayPermission = "sport_float_pip_enable".equals(preference.getKey()) && Boolean.TRUE.equals(newValue)
                && getContext() != null && isAdded() && !Settings.canDrawOverlays(getContext());
        if (!isRevealCode && !awaitsOverlayPermission) {
            RemoteSharedPreference.getInstance().setValue(preference.getKey(), newValue);
        }
        switch (preference.getKey()) {
            case "key_nebula_distance_threshold":
                // The summary shows the raw value string rather than its entry label, and the
                // value is parsed as an int for AppPreferences.
                String distance = newValue.toString();
                ((ListPreference) preference).findIndexOfValue(distance);
                preference.setSummary(distance);
                AppPreferences.getInstance().setNebulaNaviDistanceThreshold(Integer.parseInt(distance));
                break;
            case "key_navi_distance_threshold":
                distance = newValue.toString();
                ((ListPreference) preference).findIndexOfValue(distance);
                preference.setSummary(distance);
                AppPreferences.getInstance().setNaviDistanceThreshold(Integer.parseInt(distance));
                break;
            case "sport_message_enable":
                // Push channels are toggled only during an active sport; otherwise only the stored
                // value changes.
                if (RemoteServiceManager.getInstance().isSporting()) {
                    boolean enable = (boolean) newValue;
                    GetuiPushHelper.triggerGetui(enable);
                    GetuiPushHelper.triggerHuanXin(enable);
                }
                break;
            // 选择海拔来源
            case "key_altitude_source_v2":
                String sourceType = newValue.toString();
                ListPreference typePreference = (ListPreference) preference;
                int typeIndex = typePreference.findIndexOfValue(sourceType);
                preference.setSummary(typeIndex >= 0 ? typePreference.getEntries()[typeIndex] : null);
                break;
            case "sport_float_pip_enable":
                // 开启悬浮窗需要弹窗权限
                if (getContext() != null && isAdded() && !Settings.canDrawOverlays(getContext())) {
                    // Without overlay permission a dialog explains the request; its confirm button
                    // starts PermissionDialogClickListener with newValue.
                    new BiciAlertDialogBuilder(getContext())
                            .setMessage("示例应用申请开启悬浮窗权限，开启悬浮窗可大大提高运动稳定性。也可在手机系统设置中开启。")
                            .setPositiveButton("好的", new PermissionDialogClickListener(this, newValue)).show();
                    // Switching on returns false so the switch stays off until checkMiui sets it
                    // after permission is granted. Switching off falls through: the dialog still
                    // appears, but false was already stored above and true is returned.
                    if (awaitsOverlayPermission) {
                        return false;
                    }
                } else if (newValue instanceof Boolean) {
                    if ((boolean) newValue) {
                        RemoteSharedPreference.getInstance().setValue("sport_float_pip_enable", Boolean.TRUE);
                        if (findPreference("sport_float_pip_enable") instanceof SwitchPreference) {
                            ((SwitchPreference) findPreference("sport_float_pip_enable")).setChecked(true);
                            if (getContext() != null && isAdded()) {
                                ((BaseActivity) getContext()).sendMessage(R.id.sport_settings_pip_enable, Boolean.TRUE);
                            }
                        }
                    } else {
                        RemoteSharedPreference.getInstance().setValue("sport_float_pip_enable", Boolean.FALSE);
                        if (findPreference("sport_float_pip_enable") instanceof SwitchPreference) {
                            ((SwitchPreference) findPreference("sport_float_pip_enable")).setChecked(false);
                            if (getContext() != null && isAdded()) {
                                ((BaseActivity) getContext()).sendMessage(R.id.sport_settings_pip_enable, Boolean.FALSE);
                            }
                        }
                    }
                }

                break;
            case "key_manual_altitude_adjust_value_v2":
                String adjustValue = newValue.toString();
                // 输入666666时显示导航距离阈值设置项
                if (newValue.equals("666666")) {

                    // Puts both threshold lists back on the screen and enables them; returning
                    // false keeps 666666 from being stored or shown, and the summary is reset to
                    // the stored adjust value.
                    showListPreference(naviDistancePref);
                    showListPreference(nebulaDistancePref);
                    naviDistancePref.setEnabled(true);
                    nebulaDistancePref.setEnabled(true);
                    preference.setSummary(String.valueOf(RemoteSharedPreference.getInstance().getAltitudeAdjustValue()));
                    return false;
                }
                // Any other integer reaches here already stored above; the summary shows it as
                // typed.
                preference.setSummary(adjustValue);
                break;
        }
        return true;
    }

    // 显示某个设置项
    public void showListPreference(Preference listPreference) {
        ((PreferenceScreen)findPreference("pre_sc")).addPreference(listPreference);
    }
}
