package im.xingzhe.activity.bluetooth;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.lib.devices.sprint.presenter.SprintSettingsPresenter;
import im.xingzhe.lib.devices.sprint.view.SprintSettingsView;
import im.xingzhe.mvp.presetner.SprintSettingsPresenterImpl;

/**
 * Host of one Sprint settings page: the fragment that createFragment() gives runs with this
 * screen's intent extras (EXTRA_DEVICE_ADDRESS, versionName ...) as its arguments.
 */
public abstract class SprintSettingsActivity extends BaseActivity {

    /**
     * True when the page serves the XOSS G ("type" extra "G"), false for the Sprint.
     */
    protected boolean gpsType;

    /**
     * The page's settings presenter on the device of EXTRA_DEVICE_ADDRESS; it hands itself to the
     * fragment, which reads the settings the device screen has already fetched.
     */
    private SprintSettingsPresenter presenter;

    private SprintSettingsView page;

    protected abstract int getTitleRes();

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sprint_settings);
        setupActionBar(true);
        setTitle(getTitleRes());
        gpsType = "G".equals(getIntent().getStringExtra("type"));
        Fragment fragment = savedInstanceState == null ? null
                : getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = createFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
        page = (SprintSettingsView) fragment;
        presenter = new SprintSettingsPresenterImpl(this, getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS"), page);
    }

    /**
     * The page's edits go into the shared settings as it closes; the device's settings screen
     * sends them to the device when it closes in turn.
     */
    @Override
    public void finish() {
        if (page != null && presenter.getSettings() != null) {
            page.saveValues();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
