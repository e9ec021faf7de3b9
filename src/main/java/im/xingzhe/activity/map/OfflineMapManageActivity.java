/*
 * Shows the offline map settings fragment in this screen's container.
 */
package im.xingzhe.activity.map;

import android.os.Bundle;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.setting.fragment.SettingOfflineMapFragment;

public class OfflineMapManageActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_map_manage);
        setupActionBar(true);

        // On recreation the fragment manager restores the fragment, so adding another would
        // duplicate it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new SettingOfflineMapFragment()).commit();
        }
    }
}
