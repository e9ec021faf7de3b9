package im.xingzhe.manager;

import android.content.SharedPreferences;

/**
 * A store of settings by key, over one SharedPreferences file (BaseSharedPreference and its
 * subclasses).
 */
public interface PreferenceStore {

    void commit();

    boolean contains(String key);

    boolean getBoolean(String key, boolean defaultValue);

    Enum getEnum(String key, Enum defaultValue);

    float getFloat(String key, float defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    void remove(String key);

    void setValue(String key, Object value);

    void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener);
}
