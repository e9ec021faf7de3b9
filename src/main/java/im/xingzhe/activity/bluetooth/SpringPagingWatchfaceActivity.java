/*
 * Supplies SprintSettingsActivity with the watch-face title and a
 * SprintPagingWatchfaceSettingsFragment, which the base screen shows with this screen's intent
 * extras as its arguments.
 */
package im.xingzhe.activity.bluetooth;

import androidx.fragment.app.Fragment;

import im.xingzhe.R;
import im.xingzhe.mvp.view.fragment.SprintPagingWatchfaceSettingsFragment;

public class SpringPagingWatchfaceActivity extends SprintSettingsActivity {

    @Override
    protected int getTitleRes() {
        return R.string.device_sprint_settings_watchface;
    }

    @Override
    protected Fragment createFragment() {
        return new SprintPagingWatchfaceSettingsFragment();
    }

}
