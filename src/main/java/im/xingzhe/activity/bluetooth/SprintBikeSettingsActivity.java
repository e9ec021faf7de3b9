/*
 * Supplies the bike-settings variant of the Sprint settings screen: a title string resource and a
 * SprintBikeSettingsFragment built from the inherited gpsType value.
 */
package im.xingzhe.activity.bluetooth;

import androidx.fragment.app.Fragment;

import im.xingzhe.R;
import im.xingzhe.mvp.view.fragment.SprintBikeSettingsFragment;

public class SprintBikeSettingsActivity extends SprintSettingsActivity {

    @Override
    protected int getTitleRes() {
        return R.string.device_sprint_settings_bike;
    }

    @Override
    protected Fragment createFragment() {
        return new SprintBikeSettingsFragment(gpsType);
    }

}
