package device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * The phone's identity for the app (app.identity.IdentityHelper's tokens): the current id is a random
 * id made once and kept in the app's preferences; the legacy id is the system's ANDROID_ID.
 */
public class DeviceIdentity {

    private static final String PREFS = "device_identity";
    private static final String KEY_ID = "id";

    public static synchronized String getId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    public static String getLegacyId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
