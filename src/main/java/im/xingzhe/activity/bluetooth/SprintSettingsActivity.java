package im.xingzhe.activity.bluetooth;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;

/**
 * Host of one Sprint settings page: the fragment that createFragment() gives runs with this
 * screen's intent extras (EXTRA_DEVICE_ADDRESS, versionName ...) as its arguments.
 */
public abstract class SprintSettingsActivity extends BaseActivity {

    /**
     * True when the page serves the XOSS G ("type" extra "G"), false for the Sprint.
     */
    protected boolean gpsType;

    protected abstract int getTitleRes();

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sprint_settings);
        setupActionBar(true);
        setTitle(getTitleRes());
        gpsType = "G".equals(getIntent().getStringExtra("type"));
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }
}
