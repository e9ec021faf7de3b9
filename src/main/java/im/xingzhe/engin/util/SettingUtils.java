/*
 * Copies a fixed set of user preferences between the app's preference stores (SharedManager and
 * SpForWorkout) and a Java Properties file, zx_settings.ini, in a given directory, read and
 * written as UTF-8. loadSetting reads the file, pushes each key into the stores with a default for
 * any absent key, then refreshes SharedManager. writeSetting reads the same keys from the stores
 * and saves them to the file. Key names must match in both methods for a round trip;
 * key_fw_test_mode is written but not loaded.
 */
package im.xingzhe.engin.util;

import android.text.TextUtils;

import im.xingzhe.manager.PreferenceStore;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.manager.SpForWorkout;
import im.xingzhe.util.Log;
import im.xingzhe.util.sound.TtsInterval;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;

public class SettingUtils {

    private static final String TAG = "SettingUtils";

    public static final String SETTING_FILE_NAME = "zx_settings.ini";

    private static final String CHARSET = "utf-8";

    /**
     * Returns false when the file is missing or unreadable, since FileNotFoundException is an
     * IOException, and in that case no preference has changed yet. Each value is applied as soon
     * as it is read. A bad number such as key_display_mode=abc throws an uncaught
     * NumberFormatException, leaving the keys before it already applied.
     */
    public static boolean loadSetting(String path) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(path, SETTING_FILE_NAME));
            Properties properties = new Properties();
            InputStreamReader isr = new InputStreamReader(fis, "utf-8");
            properties.load(isr);

            SharedManager sharedManager = SharedManager.getInstance();
            PreferenceStore spForWorkout = SpForWorkout.getInstance();
            // Defaults for absent keys: display mode 1, every boolean false, both TTS intervals
            // TtsInterval.No, altitude source, manual adjust and upload mode 0.
            sharedManager.setDisplayMode(Integer.valueOf(properties.getProperty("key_display_mode", "1")));
            sharedManager.setNightMode(toBoolean(properties.getProperty("key_night_mode", "false")));
            spForWorkout.setValue("key_upload_location", toBoolean(properties.getProperty("key_upload_location", "false")));
            spForWorkout.setValue("key_battery_saving_mode", toBoolean(properties.getProperty("key_battery_saving_mode", "false")));
            spForWorkout.setValue("key_gps_sound_enabled", toBoolean(properties.getProperty("key_gps_sound_enabled", "false")));

            // TTS intervals are kept as enum constant names and saved as raw strings; writeSetting
            // reads them back through getEnum with TtsInterval.No as the default.
            String ttsd = properties.getProperty("key_tts_distance", TtsInterval.No.name());
            String ttst = properties.getProperty("key_tts_duration", TtsInterval.No.name());
            spForWorkout.setValue("key_tts_distance", ttsd);
            spForWorkout.setValue("key_tts_duration", ttst);

            String ats = properties.getProperty("key_altitude_source", String.valueOf(0));
            String maj = properties.getProperty("key_manual_altitude_adjust_value", "0");
            spForWorkout.setValue("key_altitude_source", Integer.valueOf(ats));
            spForWorkout.setValue("key_manual_altitude_adjust_value", Integer.valueOf(maj));

            sharedManager.setSyncQQHealth(toBoolean(properties.getProperty("sync_qq_health", "false")));
            sharedManager.setAutoUploadMode(Integer.valueOf(properties.getProperty("auto_upload_mode", String.valueOf(0))));

            String af = properties.getProperty("key_app_auto_front", "false");
            SpForWorkout.getInstance().setValue("key_app_auto_front", toBoolean(af));

            // Closing the reader also closes fis; the finally block closes fis again for the error
            // path, where this line is skipped.
            isr.close();
        } catch (IOException e) {
            Log.w(TAG, e.getMessage());
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Reached only when the whole load succeeded.
        SharedManager.refresh();
        return true;
    }

    /**
     * Creates the directory and file if needed, and any existing content is replaced because
     * FileOutputStream truncates. Returns true only if every property was stored and the writer
     * closed; an IOException is logged and gives false. Properties.store adds the comment line and
     * a timestamp comment at the top.
     */
    public static boolean writeSetting(String path) {
        boolean success = false;
        File dir = new File(path);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, SETTING_FILE_NAME);
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos, CHARSET);
            Properties properties = new Properties();

            SharedManager sharedManager = SharedManager.getInstance();
            PreferenceStore spForWorkout = SpForWorkout.getInstance();
            properties.setProperty("key_display_mode", String.valueOf(sharedManager.getDisplayMode()));
            properties.setProperty("key_night_mode", String.valueOf(sharedManager.isNightMode()));
            properties.setProperty("key_upload_location", String.valueOf(spForWorkout.getBoolean("key_upload_location", false)));
            properties.setProperty("key_battery_saving_mode", String.valueOf(SpForWorkout.getInstance().getBoolean("key_battery_saving_mode", false)));
            properties.setProperty("key_gps_sound_enabled", String.valueOf(spForWorkout.getBoolean("key_gps_sound_enabled", false)));

            properties.setProperty("key_tts_distance", spForWorkout.getEnum("key_tts_distance", TtsInterval.No).name());
            properties.setProperty("key_tts_duration", spForWorkout.getEnum("key_tts_duration", TtsInterval.No).name());

            properties.setProperty("key_altitude_source", String.valueOf(spForWorkout.getInt("key_altitude_source", 0)));
            properties.setProperty("key_manual_altitude_adjust_value", String.valueOf(spForWorkout.getInt("key_manual_altitude_adjust_value", 0)));

            properties.setProperty("sync_qq_health", String.valueOf(sharedManager.isSyncQQHealth()));
            properties.setProperty("auto_upload_mode", String.valueOf(sharedManager.getAutoUploadMode()));

            properties.setProperty("key_app_auto_front", String.valueOf(SpForWorkout.getInstance().getBoolean("key_app_auto_front", false)));
            properties.setProperty("key_fw_test_mode", String.valueOf(sharedManager.isFwTestMode()));
            properties.store(osw, "xing-zhe application settings");
            osw.close();
            success = true;
        } catch (IOException e) {
            Log.w(TAG, e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return success;
    }

    /**
     * Null or empty gives false; otherwise only "true", in any letter case, gives true, as
     * Boolean.valueOf decides.
     */
    private static boolean toBoolean(String str) {
        return TextUtils.isEmpty(str) ? false : Boolean.valueOf(str);
    }
}
