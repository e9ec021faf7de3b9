package im.xingzhe.activity.bluetooth;

import androidx.fragment.app.Fragment;

import im.xingzhe.R;
import im.xingzhe.mvp.view.fragment.SprintWatchfaceSettingsFragment;

public class SprintWatchfaceSettingsActivity extends SprintSettingsActivity {

    @Override
    protected int getTitleRes() {
        return R.string.device_sprint_settings_watchface;
    }

    @Override
    protected Fragment createFragment() {
        return new SprintWatchfaceSettingsFragment();
    }

}
