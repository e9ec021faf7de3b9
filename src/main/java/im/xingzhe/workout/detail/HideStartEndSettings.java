/*
 * Stores one boolean flag under KEY in the default SharedPreferences of App.getContext(). An unset
 * flag reads as false.
 */
package im.xingzhe.workout.detail;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kotlin.jvm.JvmStatic;

import im.xingzhe.App;

import org.jetbrains.annotations.NotNull;

public final class HideStartEndSettings {
    @NotNull
    public static final String KEY = "hide_workout_start_end_on_device";

    private HideStartEndSettings() { }

    @JvmStatic
    public static final boolean isEnabled() {
        return INSTANCE.getPreferences$app_XingZheRelease().getBoolean(KEY, false);
    }

    @JvmStatic
    public static final void setEnabled(boolean enabled) {
        // apply updates memory at once and writes to disk in the background.
        INSTANCE.getPreferences$app_XingZheRelease().edit().putBoolean(KEY, enabled).apply();
    }

    @NotNull
    public static final HideStartEndSettings INSTANCE = new HideStartEndSettings();

    /**
     * Looks up the preferences anew on each call.
     */
    public final SharedPreferences getPreferences$app_XingZheRelease() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }
}
