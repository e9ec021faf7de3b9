/*
 * Shows the offline map settings from their XML and registers this fragment as the click listener
 * for the setting_map_baidu entry; the click handler returns false on every path, leaving the
 * click to default handling.
 */
package im.xingzhe.setting.fragment;

import android.os.Bundle;
import android.preference.Preference;

import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.fragment.BasePreferenceFragment;

public class SettingOfflineMapFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceClickListener {

    /**
     * Must match the key in fragment_setting_offline_map, since onCreate looks it up and
     * dereferences the result directly.
     */
    private static final String BAIDU_MAP_KEY = "setting_map_baidu";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.fragment_setting_offline_map);
        findPreference(BAIDU_MAP_KEY).setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (getActivity() == null) {
            return false;
        }
        switch (preference.getKey()) {
            case BAIDU_MAP_KEY:
        }
        return false;
    }
}
