/*
 * Shows the push notification switches as list preferences and keeps them in step with the
 * presenter. onCreate creates the presenter, adds the settings fragment unless one was restored,
 * and asks for the switch states. When the answer comes, onRefreshValues makes the fragment copy
 * the presenter's values into its preferences. A user's change goes from the fragment straight to
 * presenter.setSwitchStatus as an int.
 */
package im.xingzhe.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import im.xingzhe.R;
import im.xingzhe.fragment.BasePreferenceFragment;
import im.xingzhe.mvp.model.i.NotificationSwitchModel;
import im.xingzhe.mvp.presetner.NotificationSettingsPresenterImpl;
import im.xingzhe.mvp.presetner.i.NotificationSettingsPresenter;
import im.xingzhe.mvp.view.i.NotificationSettingsView;

/**
 * Push notification settings (the message screen's "setting" item): one choice a kind of message,
 * NOTIFICATION_TYPE_RECEIVE, _SHOW_MESSAGE_COUNT or _BLOCK_MESSAGE. The preferences share the
 * "notification_settings" file that NotificationSwitchModelImpl keeps; a change is uploaded through
 * the presenter, and the server's values are shown once requestSwitchStatus answers.
 */
public class NotificationSettingsActivity extends BaseActivity implements NotificationSettingsView {

    /**
     * These six keys must each exist in R.xml.notification_settings, because the fragment sets a
     * listener on findPreference(key) with no null check.
     */
    private static final String[] KEYS = {
            NotificationSwitchModel.KEY_WORKOUT_SWITCH_STATUS,
            NotificationSwitchModel.KEY_CLUB_SWITCH_STATUS,
            NotificationSwitchModel.KEY_ROUTE_BOOK_SWITCH_STATUS,
            NotificationSwitchModel.KEY_FOLLOWER_SWITCH_STATUS,
            NotificationSwitchModel.KEY_TOPIC_SWITCH_STATUS,
            NotificationSwitchModel.KEY_SHOP_SWITCH_STATUS,
    };

    private NotificationSettingsPresenter presenter;
    private SettingsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        setupActionBar(true);
        presenter = new NotificationSettingsPresenterImpl(this, this);

        // getFragmentManager is the platform manager that preference fragments use. A fragment
        // restored with the screen is reused instead of adding a second one.
        fragment = (SettingsFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = new SettingsFragment();
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
        // This runs on every create, restored or not, and the answer comes back through
        // onRefreshValues.
        presenter.requestSwitchStatus();
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onRefreshValues() {
        fragment.refresh();
    }

    public static class SettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The file name is set before addPreferencesFromResource, so the preferences read and
            // write notification_settings rather than the default preferences file.
            getPreferenceManager().setSharedPreferencesName("notification_settings");
            addPreferencesFromResource(R.xml.notification_settings);
            for (String key : KEYS) {
                findPreference(key).setOnPreferenceChangeListener(this);
            }
            refresh();
        }

        void refresh() {
            NotificationSettingsPresenter presenter = ((NotificationSettingsActivity) getActivity()).presenter;
            // The fragment's onCreate can run while the activity's presenter is still unset, and
            // onRefreshValues can come before the preferences are loaded. In either case refresh
            // does nothing.
            if (presenter == null || findPreference(KEYS[0]) == null) {
                return;
            }
            // ListPreference keeps its value as text, so each int status becomes its decimal
            // string; for example, 1 is set as "1".
            for (String key : KEYS) {
                ((ListPreference) findPreference(key)).setValue(String.valueOf(presenter.getSwitchStatus(key)));
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            ((NotificationSettingsActivity) getActivity()).presenter
                    .setSwitchStatus(preference.getKey(), Integer.parseInt((String) newValue));
            // The new value is the chosen entry's value as text, and parseInt turns it back into
            // the int the presenter takes. Returning true lets the preference store it as well.
            return true;
        }
    }
}
