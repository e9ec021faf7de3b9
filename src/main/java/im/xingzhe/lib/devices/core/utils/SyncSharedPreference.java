/*
 * Reads and writes one boolean, whether the sync service runs in the foreground, in a private
 * SharedPreferences file.
 */
package im.xingzhe.lib.devices.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SyncSharedPreference {

    private static final String PREFS_NAME = "sync_shared_preference";
    private static final String KEY_SYNC_SERVICE_FOREGROUND = "key_sync_service_foreground";

    public static boolean getSyncMode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns true when nothing has been saved yet.
        return preferences.getBoolean(KEY_SYNC_SERVICE_FOREGROUND, true);

    }

    public static void saveSyncMode(Context context, boolean isForeground) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_SYNC_SERVICE_FOREGROUND, isForeground);
        // commit writes to disk synchronously on the calling thread, unlike apply.
        editor.commit();
    }
}
