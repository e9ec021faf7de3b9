/*
 * Supplies SprintSettingsActivity with the personal-settings title and a
 * SprintPersonalSettingsFragment, which the base screen shows with this screen's intent extras as
 * its arguments.
 */
package im.xingzhe.activity.bluetooth;

import androidx.fragment.app.Fragment;

import im.xingzhe.R;
import im.xingzhe.mvp.view.fragment.SprintPersonalSettingsFragment;

public class SprintPersonalSettingsActivity extends SprintSettingsActivity {

    @Override
    protected int getTitleRes() {
        return R.string.device_sprint_settings_personal;
    }

    @Override
    protected Fragment createFragment() {
        return new SprintPersonalSettingsFragment();
    }

}
