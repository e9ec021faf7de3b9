/*
 * Wraps a SharedPreferences file and keeps one wrapper per file name in a static map. getInstance
 * finds or creates the wrapper under the class lock, and the constructor opens the file through
 * ContextHolder's Context.
 */
package app.ble2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public final class DeviceStorage {
    /**
     * 按名称缓存的实例.
     */
    public static final HashMap<String, DeviceStorage> instances = new HashMap<>();
    public final SharedPreferences preferences;

    public DeviceStorage(String name) {
        // ContextHolder.contextRef must already hold a live Context.
        this.preferences = ContextHolder.contextRef.get().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously and returns a success flag, which is ignored here.
     */
    public final void putString2(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public static DeviceStorage getInstance() {
        //指定存储的 key
        String name = "xlink_device_storage";
        //名称前 20 个字符全为空白时使用默认名称
        boolean blank = true;
        // The fixed name starts with a non-space, so the loop exits at index 0 and the name is
        // kept.
        for (int index = 0; index < 20; index++) {
            if (!Character.isWhitespace(name.charAt(index))) {
                blank = false;
                break;
            }
        }
        if (blank) {
            name = "spUtils";
        }
        // The first lookup runs without the lock; the second runs under the class lock, which
        // keeps two threads from each creating an instance for the same name.
        DeviceStorage instance = instances.get(name);
        if (instance == null) {
            synchronized (DeviceStorage.class) {
                instance = instances.get(name);
                if (instance == null) {
                    DeviceStorage deviceStorage = new DeviceStorage(name);
                    instances.put(name, deviceStorage);
                    return deviceStorage;
                }
            }
        }
        return instance;
    }
}
