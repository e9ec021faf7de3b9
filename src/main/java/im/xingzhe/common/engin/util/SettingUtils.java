/*
 * Exports and imports a fixed set of user settings as a UTF-8 Java properties file named
 * zx_settings.ini. writeSetting reads the current values from the local AppPreferences and the
 * remote PreferenceStore and stores them in the file. loadSetting reads the file back, uses a
 * default for each missing key, writes each value into the store it came from, and then refreshes
 * the preference cache. The key strings must match between the two methods. key_fw_test_mode is
 * written but loadSetting does not read it.
 */
package im.xingzhe.common.engin.util;

import android.text.TextUtils;

import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.PreferenceStore;
import im.xingzhe.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;

public class SettingUtils {

    public static final String SETTING_FILE_NAME = "zx_settings.ini";
    private static final String CHARSET_NAME = "utf-8";
    private static final String TAG = "SettingUtils";

    /**
     * Empty or null gives false. Otherwise Boolean.valueOf is true only for "true" in any letter
     * case, so "yes" or "1" also give false.
     */
    private static boolean parseBooleanOrFalse(String real) {
        if (TextUtils.isEmpty(real)) {
            return false;
        }
        return Boolean.valueOf(real);
    }

    /**
     * Returns false without changing any setting when the file cannot be opened or read; a missing
     * file surfaces as FileNotFoundException, which is an IOException. The cache is refreshed only
     * after every value has been applied.
     */
    public static boolean loadSetting(String settingDirPath) {
        try {
            File file = new File(settingDirPath, SETTING_FILE_NAME);
            FileInputStream fis = new FileInputStream(file);
            Properties properties = new Properties();
            InputStreamReader isr = null;
            try {
                isr = new InputStreamReader(fis, CHARSET_NAME);
                properties.load(isr);
            } finally {
                // Closes the input stream as soon as loading is done; the parsed values remain in
                // properties.
                fis.close();
            }

            // 本地设置
            AppPreferences local = AppPreferences.getInstance();
            // 远程设置
            PreferenceStore remote = RemoteSharedPreference.getInstance();

            // Integer.valueOf throws NumberFormatException on a non-numeric value. That is not an
            // IOException, so it escapes the catch below.
            local.setDisplayMode(Integer.valueOf(properties.getProperty("key_display_mode", "1")));
            local.setNightMode(parseBooleanOrFalse(properties.getProperty("key_night_mode", String.valueOf(false))));
            local.setBigFontMode(parseBooleanOrFalse(properties.getProperty("key_big_font_mode", String.valueOf(false))));
            remote.setValue("key_upload_location", parseBooleanOrFalse(properties.getProperty("key_upload_location", String.valueOf(false))));
            remote.setValue("key_battery_saving_mode", parseBooleanOrFalse(properties.getProperty("key_battery_saving_mode", String.valueOf(false))));
            // Unlike the other flags, GPS sound defaults to true when the key is absent.
            remote.setValue("key_gps_sound_enabled_v2", parseBooleanOrFalse(properties.getProperty("key_gps_sound_enabled_v2", "true")));
            // TTS values are copied as strings without validation. Absent keys give KM1 and M5.
            String ttsDistance = properties.getProperty("key_tts_distance", "KM1");
            String ttsDuration = properties.getProperty("key_tts_duration", "M5");
            remote.setValue("key_tts_distance", ttsDistance);
            remote.setValue("key_tts_duration", ttsDuration);
            String altitudeSourcePropertyKey = "key_altitude_source_v2";
            // Altitude source and altitude adjustment are stored as strings, and both default to
            // "0".
            String altitudeSource = properties.getProperty(altitudeSourcePropertyKey, String.valueOf(0));
            String altitudeAdjustValuePropertyKey = "key_manual_altitude_adjust_value_v2";
            String altitudeAdjustValue = properties.getProperty(altitudeAdjustValuePropertyKey, "0");
            remote.setValue(altitudeSourcePropertyKey, altitudeSource);
            remote.setValue(altitudeAdjustValuePropertyKey, altitudeAdjustValue);
            local.setSyncQQHealth(parseBooleanOrFalse(properties.getProperty("sync_qq_health", String.valueOf(false))));
            // As with display mode, a non-numeric value throws past the catch, after the settings
            // above have already been applied.
            local.setAutoUploadMode(Integer.valueOf(properties.getProperty("auto_upload_mode", String.valueOf(0))));
            remote.setValue("key_app_auto_front", parseBooleanOrFalse(properties.getProperty("key_app_auto_front", String.valueOf(false))));
            isr.close();
        } catch (IOException e) {
            AppLog.w(TAG, e.getMessage());
            return false;
        }
        // 刷新缓存
        AppPreferences.refresh();
        return true;
    }

    /**
     * Creates the directory if needed, then overwrites zx_settings.ini, since FileOutputStream
     * truncates an existing file. Returns false on any I/O error, in which case the file may be
     * left empty or partly written.
     */
    public static boolean writeSetting(String settingDirPath) {
        File dir = new File(settingDirPath);
        if (!dir.exists()) {
            // If mkdirs fails, the createNewFile call below throws, and the method returns false.
            dir.mkdirs();
        }

        File settings = new File(dir, SETTING_FILE_NAME);

        try {
            if (!settings.exists()) {
                settings.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(settings);
            OutputStreamWriter osw = new OutputStreamWriter(fos, CHARSET_NAME);
            // Properties is hash-based, so key order in the file is not fixed. loadSetting looks
            // keys up by name, so the order does not matter.
            Properties properties = new Properties();

            // 本地设置
            AppPreferences local = AppPreferences.getInstance();
            // 远程设置
            PreferenceStore remote = RemoteSharedPreference.getInstance();

            properties.setProperty("key_display_mode", String.valueOf(local.getDisplayMode()));
            properties.setProperty("key_night_mode", String.valueOf(local.isNightMode()));
            properties.setProperty("key_big_font_mode", String.valueOf(local.isBigFontMode()));
            properties.setProperty("key_upload_location", String.valueOf(remote.getBoolean("key_upload_location", false)));
            // The remaining remote values are read from RemoteSharedPreference directly. GPS
            // sound, altitude source and altitude adjustment use its typed getters instead of raw
            // keys.
            properties.setProperty("key_battery_saving_mode", String.valueOf(RemoteSharedPreference.getInstance().getBoolean("key_battery_saving_mode", false)));
            properties.setProperty("key_gps_sound_enabled_v2", String.valueOf(RemoteSharedPreference.getInstance().getGPSSoundEnable()));
            properties.setProperty("key_tts_distance", RemoteSharedPreference.getInstance().getString("key_tts_distance", "KM1"));
            properties.setProperty("key_tts_duration", RemoteSharedPreference.getInstance().getString("key_tts_duration", "M5"));
            properties.setProperty("key_altitude_source_v2", String.valueOf(RemoteSharedPreference.getInstance().getAltitudeSource()));
            properties.setProperty("key_manual_altitude_adjust_value_v2", String.valueOf(RemoteSharedPreference.getInstance().getAltitudeAdjustValue()));
            properties.setProperty("sync_qq_health", String.valueOf(local.isSyncQQHealth()));
            properties.setProperty("auto_upload_mode", String.valueOf(local.getAutoUploadMode()));
            properties.setProperty("key_app_auto_front", String.valueOf(RemoteSharedPreference.getInstance().getBoolean("key_app_auto_front", false)));
            properties.setProperty("key_fw_test_mode", String.valueOf(local.isFwTestMode()));

            try {
                // store writes the comment line, a date line and escaped key=value lines. osw is
                // closed inside the try, so fos is still closed in finally if store throws.
                properties.store(osw, "xing-zhe application settings");

                osw.close();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            AppLog.w(TAG, e.getMessage());
            return false;
        }

        return true;
    }
}
