/*
 * Wraps a SharedPreferences file behind PreferenceStore and keeps a per-key map of objects read or
 * written through this instance. Typed getters return the default for an empty key, fill the map
 * from storage on a miss, and fall back to the default when the cached object has the wrong type.
 * setValue writes through with apply and then caches the object, and remove drops the key from
 * both places. After release both fields are null, so getters with a non-empty key, setValue,
 * commit, contains and remove then throw, while the listener methods check for null.
 */
package im.xingzhe.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.util.AppLog;

import java.util.HashMap;

/***
 * 基础的sharedpreference支持
 */

class BaseSharedPreference implements PreferenceStore {

    private static final String TAG = "BaseSharedPreference";
    private SharedPreferences preferences;
    /**
     * The map is never refreshed from storage, and a miss caches whatever the getter's default
     * produced. For example, getBoolean("k", true) on an absent key caches true, and a later
     * getBoolean("k", false) still returns true.
     */
    private HashMap<String, Object> cache;

    BaseSharedPreference(SharedPreferences sp) {
        this.preferences = sp;
        this.cache = new HashMap<>();
    }

    // 地图类型编号小于 999 视为有效
    private boolean isValidTileType(int type) {
        // Negative numbers also pass; only 999 and above fail.
        return type < 999;
    }

    protected void release(){
        preferences = null;
        if (cache != null){
            cache.clear();
            cache = null;
        }

    }

    @Override
    public void commit() {
        preferences.edit().commit();
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        Object value = cache.get(key);
        if (value == null) {
            value = preferences.getBoolean(key, defaultValue);
            cache.put(key, value);
        }

        try {
            // The cast fails when a different type is cached under the key. For example, after
            // setValue("k", 3) caches an Integer, getBoolean("k", false) lands in the catch and
            // returns false.
            return (Boolean) value;
        } catch (Exception e) {
            if (App.getContext().isDebugMode()) {
                AppLog.w(TAG, "getBoolean: get key [" + key + "] class is" + value.getClass());
                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    @Override
    public Enum getEnum(String key, Enum defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        Object value = cache.get(key);
        if (value == null) {
            // defaultValue must be non-null, because its name is read before any lookup, even on a
            // cache hit.
            value = preferences.getString(key, defaultValue.name());
            cache.put(key, value);
        }
        // The stored name, cached as getString reads it, is matched against the constants of the
        // default's enum class. This conversion runs outside the try below.
        value = value instanceof String ? Enum.valueOf(defaultValue.getClass(), (String) value) : value;
        try {
            // A cached String is converted again on every call, while an Enum cached by setValue
            // is returned directly.
            return (Enum) value;
        } catch (Exception e) {
            if (App.getContext().isDebugMode()) {
                AppLog.w(TAG, "getFloat: get key [" + key + "] class is" + value.getClass());
                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        Object value = cache.get(key);
        if (value == null) {
            value = preferences.getFloat(key, defaultValue);
            cache.put(key, value);
        }

        try {
            return (Float) value;
        } catch (Exception e) {
            if (App.getContext().isDebugMode()) {
                AppLog.w(TAG, "getFloat: get key [" + key + "] class is" + value.getClass());
                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        Object value = cache.get(key);
        if (value == null) {
            value = preferences.getInt(key, defaultValue);
            cache.put(key, value);
        }

        try {
            // Stored tile types of 999 or more read as 0; for example, 1200 gives 0 and 5 gives 5.
            if (key.equals("map_choose_tile") && !isValidTileType((Integer) value)) {
                return 0;
            }
            // This key reads as 1 whatever is stored, although a miss still caches the stored
            // value.
            if (key.equals("map_choose_type_")) {
                return 1;
            }
            return (Integer) value;
        } catch (Exception e) {
            if (App.getContext().isDebugMode()) {
                AppLog.w(TAG, "getInt: get key [" + key + "] class is" + value.getClass());
                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        Object value = cache.get(key);
        if (value == null) {
            value = preferences.getLong(key, defaultValue);
            cache.put(key, value);
        }

        try {
            return (Long) value;
        } catch (Exception e) {
            if (App.getContext().isDebugMode()) {
                AppLog.w(TAG, "getLong: get key [" + key + "] class is" + value.getClass());
                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        Object value = cache.get(key);
        if (value == null) {
            value = preferences.getString(key, defaultValue);
            cache.put(key, value);
        }

        // Storage returns null here only when the key is absent and the caller passed a null
        // default.
        if (value == null) {
            return defaultValue;
        }

        try {
            String s = (String) value;
            // An empty stored string counts as unset; for example, a stored "" with default "x"
            // returns "x".
            return s.isEmpty() ? defaultValue : s;
        } catch (Exception e) {
            if (App.getContext().isDebugMode()) {
                AppLog.w(TAG, "getString: get key [" + key + "] class is" + value.getClass());
                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (null != preferences) {
            preferences.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    @Override
    public void remove(String key) {
        // Removing the cache entry first makes the next read fall through to storage, which
        // already reflects the removal because apply updates the in-memory preferences at once.
        cache.remove(key);
        preferences.edit().remove(key).apply();
    }

    @Override
    public void setValue(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // A value of any other type, such as a Double or null, adds nothing to the editor. It is
        // still cached at the end, so this instance's getters see it: for example, after
        // setValue("k", 2.5d), getFloat("k", 1f) fails the cast and returns 1f.
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Enum) {
            Enum e = (Enum) value;
            editor.putString(key, e.name());
        }
        editor.apply();
        // The cache keeps the object as passed, so an Enum is cached as itself, not as the name
        // written to storage.
        cache.put(key, value);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (null != preferences) {
            preferences.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

}
