/*
 * Shows the voice broadcast settings. onCreate migrates legacy keys, loads the XML into
 * multi_process_sp and routes changes to onPreferenceChange: most keys are stored in
 * RemoteSharedPreference directly, while the heart rate and speed alarm switches and limits go
 * through SportSettingSync and are never accepted by the preference itself. Their on-screen state
 * comes from refreshWarningPrefs, which runs in onCreate, in onResume and whenever
 * RemoteSharedPreference reports a change to one of those four keys. onResume builds the
 * WorkoutVoiceSettings helper and registers the change listener; onPause undoes both, so they
 * exist only while resumed.
 */
package im.xingzhe.setting.fragment;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;

import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.fragment.BasePreferenceFragment;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SPChangedListener;
import im.xingzhe.mvvm.sportsetting.SportSettingSync;

public class SettingTTsFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {
    private SwitchPreference ttsEnabledPref;
    private EditTextPreference speedLimitPref;
    private EditTextPreference heartRateLimitPref;
    private SwitchPreference speedEnablePref;
    private SwitchPreference heartRateEnablePref;
    private ListPreference distancePref;
    private ListPreference durationPref;
    private PreferenceGroup alertsGroup;
    private WorkoutVoiceSettings voiceSettings;

    private final SPChangedListener spChangeListener;

    public SettingTTsFragment() {
        // Built once in the constructor so onResume and onPause register and unregister the same
        // instance.
        spChangeListener = ((key, value) -> {
            if ("key_heart_rate_warning_value".equals(key)
                    || "key_speed_warning_value".equals(key)
                    || "key_heart_rate_warning_enable_v2".equals(key)
                    || "key_speed_warning_enable_v2".equals(key)) {
                if (getView() != null) {
                    // The refresh is posted to the view's queue and rechecks isResumed when it
                    // runs, since the fragment may pause in between; with no view the change is
                    // dropped.
                    getView().post(() -> {
                        if (isResumed()) {
                            refreshWarningPrefs();
                        }
                    });
                }
            }
        });
    }

    /**
     * Moves the heart rate switch and value from AppPreferences into RemoteSharedPreference, the
     * value as a string under its new key; each legacy key is removed afterwards, so each move
     * happens once.
     */
    private void migrateLegacyKeys() {
        if (AppPreferences.getInstance().contains("key_heart_rate_warning_enable_v2")) {
            boolean enabled = AppPreferences.getInstance().getBoolean("key_heart_rate_warning_enable_v2", false);
            RemoteSharedPreference.getInstance().setValue("key_heart_rate_warning_enable_v2", enabled);
            AppPreferences.getInstance().remove("key_heart_rate_warning_enable_v2");
        }
        if (AppPreferences.getInstance().contains("heartrate_warning_value")) {
            int heartRateValue = AppPreferences.getInstance().getInt("heartrate_warning_value", 0);
            RemoteSharedPreference.getInstance().setValue("key_heart_rate_warning_value", String.valueOf(heartRateValue));
            AppPreferences.getInstance().remove("heartrate_warning_value");
        }
    }

    private void setPreferenceVisible(Preference preference, boolean visible) {
        // Checks membership first so repeated calls are harmless: showing an already present
        // preference, or hiding an absent one, does nothing.
        boolean present = alertsGroup.findPreference(preference.getKey()) != null;
        if (visible && !present) {
            alertsGroup.addPreference(preference);
        } else if (!visible && present) {
            alertsGroup.removePreference(preference);
        }
    }

    private void refreshWarningPrefs() {
        String heartRateValue = String.valueOf(RemoteSharedPreference.getInstance().getHeartRateWarningValue());
        String speedValue = String.valueOf(RemoteSharedPreference.getInstance().getSpeedWarningValue());

        heartRateEnablePref.setChecked(RemoteSharedPreference.getInstance()
                .getBoolean("key_heart_rate_warning_enable_v2", false));
        speedEnablePref.setChecked(RemoteSharedPreference.getInstance()
                .getBoolean("key_speed_warning_enable_v2", false));

        // Text is only rewritten when it differs from what the field already holds.
        if (!heartRateValue.equals(heartRateLimitPref.getText())) {
            heartRateLimitPref.setText(heartRateValue);
        }
        if (!speedValue.equals(speedLimitPref.getText())) {
            speedLimitPref.setText(speedValue);
        }

        heartRateLimitPref.setSummary(getString(R.string.sport_setting_tts_heart_limit_value_unit, heartRateValue));
        speedLimitPref.setSummary(getString(R.string.sport_setting_tts_speed_limit_value_unit, speedValue));

        // Each limit field is shown only while its alarm switch is checked.
        setPreferenceVisible(heartRateLimitPref, heartRateEnablePref.isChecked());
        setPreferenceVisible(speedLimitPref, speedEnablePref.isChecked());
    }

    /**
     * Falls back to the first entry label when the value is not in the list.
     */
    private void updateSummary(ListPreference preference, String value) {
        int index = preference.findIndexOfValue(value);
        preference.setSummary(preference.getEntries()[index < 0 ? 0 : index]);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        migrateLegacyKeys();
        // Must precede addPreferencesFromResource so the preferences bind to multi_process_sp.
        getPreferenceManager().setSharedPreferencesName("multi_process_sp");
        addPreferencesFromResource(R.xml.fragment_setting_tts);

        ttsEnabledPref = (SwitchPreference) findPreference("key_tts_sound_enabled_v2");
        SwitchPreference gpsEnabledPref = (SwitchPreference) findPreference("key_gps_sound_enabled_v2");
        heartRateEnablePref = (SwitchPreference) findPreference("key_heart_rate_warning_enable_v2");
        speedEnablePref = (SwitchPreference) findPreference("key_speed_warning_enable_v2");
        distancePref = (ListPreference) findPreference("key_tts_distance");
        durationPref = (ListPreference) findPreference("key_tts_duration");
        heartRateLimitPref = (EditTextPreference) findPreference("key_heart_rate_warning_value");
        speedLimitPref = (EditTextPreference) findPreference("key_speed_warning_value");
        // alertsGroup has to be found before refreshWarningPrefs, which uses it to add or remove
        // the limit fields.
        alertsGroup = (PreferenceGroup) findPreference("voice_alerts");

        updateSummary(distancePref, distancePref.getValue());
        updateSummary(durationPref, durationPref.getValue());
        refreshWarningPrefs();

        ttsEnabledPref.setOnPreferenceChangeListener(this);
        durationPref.setOnPreferenceChangeListener(this);
        distancePref.setOnPreferenceChangeListener(this);
        gpsEnabledPref.setOnPreferenceChangeListener(this);
        heartRateEnablePref.setOnPreferenceChangeListener(this);
        heartRateLimitPref.setOnPreferenceChangeListener(this);
        speedEnablePref.setOnPreferenceChangeListener(this);
        speedLimitPref.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        // Turning reports on is refused while voiceSettings is absent, that is outside onResume to
        // onPause, or when it disallows reports; turning them off passes this check.
        if ("key_tts_sound_enabled_v2".equals(key)
                && Boolean.TRUE.equals(newValue)
                && (voiceSettings == null
                || !voiceSettings.getCanEnableReports())) {
            return false;
        }

        // Alarm switches return false so the preference keeps its old state; it changes only when
        // refreshWarningPrefs re-reads the key from RemoteSharedPreference.
        if ("key_heart_rate_warning_enable_v2".equals(key)
                || "key_speed_warning_enable_v2".equals(key)) {
            SportSettingSync.setAlarmEnabled(key, Boolean.TRUE.equals(newValue));
            return false;
        }
        if ("key_heart_rate_warning_value".equals(key)
                || "key_speed_warning_value".equals(key)) {
            // Only positive integers are sent on; "0", "-5" or "abc" are dropped silently, and
            // false is returned either way.
            try {
                int value = Integer.parseInt(newValue.toString());
                if (value > 0) {
                    SportSettingSync.setAlarm(key, value);
                }
            } catch (NumberFormatException ignored) {
            }
            return false;
        }

        // Remaining keys, such as the TTS and GPS sound switches, are stored directly and
        // accepted.
        RemoteSharedPreference.getInstance().setValue(key, newValue);
        if ("key_tts_distance".equals(key) || "key_tts_duration".equals(key)) {
            updateSummary((ListPreference) preference, newValue.toString());
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new helper is made on each resume and is given ttsEnabledPref to drive; it is closed
        // and cleared in onPause.
        voiceSettings = new WorkoutVoiceSettings(
                getActivity(),
                findPreference("voice_selector"),
                (VoiceOptionPreference) findPreference("voice_timbre_selector"),
                findPreference("voice_preview"),
                ttsEnabledPref
        );
        voiceSettings.start();
        RemoteSharedPreference.getInstance().registerSPChangedListener(spChangeListener);
        // Refreshing here picks up alarm changes made while paused, when the listener was not
        // registered.
        refreshWarningPrefs();
        SportSettingSync.refresh();
    }

    @Override
    public void onPause() {
        RemoteSharedPreference.getInstance().unregisterSPChangedListener(spChangeListener);
        voiceSettings.close();
        // Clearing voiceSettings makes onPreferenceChange refuse enabling reports until the next
        // onResume.
        voiceSettings = null;
        super.onPause();
    }
}
