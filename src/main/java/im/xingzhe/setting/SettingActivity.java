/*
 * Shows the ride's settings through a data-bound layout and answers each row's click through the
 * SetDataBindingHandle callbacks. onResume and each switch handler call refresh, which reads every
 * stored setting again and writes its status text into the model, so each row shows what is saved.
 * Switch values are kept in RemoteSharedPreference or SharedManager. The voice broadcast and more
 * settings open as fragments over the content, while smart devices and offline maps open as
 * activities.
 */
package im.xingzhe.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.mvp.view.activity.SmartDeviceActivity;
import im.xingzhe.activity.map.OfflineMapManageActivity;
import im.xingzhe.databinding.ActivitySettingBinding;
import im.xingzhe.manager.CadenceTrainingManager;
import im.xingzhe.manager.PreferenceKeys;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.manager.SpForWorkout;
import im.xingzhe.setting.databinding.SetDataBindingHandle;
import im.xingzhe.setting.databinding.SetDataBindingModel;
import im.xingzhe.setting.fragment.SettingMoreFragment;
import im.xingzhe.setting.fragment.SettingTTsFragment;

/**
 * The settings of a ride, opened from the sport map: switches for sharing the location, keeping
 * the screen on, night mode, battery saving, big font and the floating window, the cadence
 * helper, and the ways to the voice broadcast, smart devices, offline maps and more settings.
 * A switch changes its setting at once; the sport screens hear the screen and night mode
 * changes as messages.
 */
public class SettingActivity extends BaseActivity implements SetDataBindingHandle {

    /**
     * Bound to the layout in onCreate and filled by refresh. Its setters notify the binding, so
     * the rows update without touching any views.
     */
    private SetDataBindingModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySettingBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        model = new SetDataBindingModel();
        binding.setModel(model);
        binding.setHandle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up settings changed while this screen was hidden, for
        // example in an activity it started.
        refresh();
    }

    /**
     * An on switch shows the open text and an off switch shows an empty string, so a row carries a
     * label only when it is on.
     */
    private String status(boolean open) {
        return open ? getString(R.string.sport_setting_open) : "";
    }

    private void refresh() {
        RemoteSharedPreference remote = RemoteSharedPreference.getInstance();
        SharedManager shared = SharedManager.getInstance();
        // Each stored flag defaults to false when it is absent, so a setting that was never set
        // shows as off.
        model.setLocationShareStatus(status(remote.getBoolean(SpForWorkout.KEY_UPLOAD_LOCATION, false)));
        model.setDashboardLightStatus(status(remote.getBoolean(PreferenceKeys.KEY_DASHBOARD_LIGHT_ALWAYS, false)));
        model.setNightModelStatus(status(shared.isNightMode()));
        model.setBatterySaveStatus(status(remote.getBoolean(SpForWorkout.KEY_BATTERY_SAVING_MODE, false)));
        model.setBigFontModelStatus(status(shared.isBigFontMode()));
        model.setTTsValue(status(remote.getTTSSoundEnable()));
    }

    /**
     * Flips the stored boolean and returns the new value for callers that pass it on. An absent
     * key counts as false, so the first toggle stores true.
     */
    private boolean toggle(String key) {
        RemoteSharedPreference remote = RemoteSharedPreference.getInstance();
        boolean value = !remote.getBoolean(key, false);
        remote.setValue(key, value);
        return value;
    }

    @Override
    public void onLocationShareClick() {
        toggle(SpForWorkout.KEY_UPLOAD_LOCATION);
        refresh();
    }

    @Override
    public void onVoiceBroadCastClick() {
        // Replaces the whole content view with the fragment and adds the change to the back stack,
        // so Back returns to the settings list.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingTTsFragment())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onFloatPipClick() {
        toggle(PreferenceKeys.KEY_SPORT_FLOAT_PIP_ENABLE);
        refresh();
    }

    @Override
    public void onScreenAlwaysLightClick() {
        boolean on = toggle(PreferenceKeys.KEY_DASHBOARD_LIGHT_ALWAYS);
        // The new value is sent after it is stored, so the sport screens can change the screen-on
        // behaviour while they are open.
        App.getContext().getMessageSender().sendMessage(R.id.msg_sport_setting_screen_on_changed, on);
        refresh();
    }

    @Override
    public void onCadenceHelperClick() {
        // Stops a running cadence session, or starts one at the rider's saved personal cadence.
        // Nothing is stored or refreshed here.
        if (CadenceTrainingManager.isTraining()) {
            CadenceTrainingManager.getInstance().stop();
        } else {
            CadenceTrainingManager.getInstance().start(this, SharedManager.getInstance().getPersonalCadence());
        }
    }

    @Override
    public void onSmartDeviceClick() {
        startActivity(new Intent(this, SmartDeviceActivity.class));
    }

    @Override
    public void onNightModeClick() {
        SharedManager shared = SharedManager.getInstance();
        // Night mode lives in SharedManager rather than in the remote preferences, so it is
        // flipped there and then broadcast with its new value.
        boolean night = !shared.isNightMode();
        shared.setNightMode(night);
        App.getContext().getMessageSender().sendMessage(R.id.msg_sport_setting_day_night_changed, night);
        refresh();
    }

    @Override
    public void onBatterySavingModelClick() {
        toggle(SpForWorkout.KEY_BATTERY_SAVING_MODE);
        refresh();
    }

    @Override
    public void onOffLineMapClick() {
        startActivity(new Intent(this, OfflineMapManageActivity.class));
    }

    @Override
    public void onBigFontModeClick() {
        SharedManager shared = SharedManager.getInstance();
        shared.setBigFontMode(!shared.isBigFontMode());
        refresh();
    }

    @Override
    public void onMoreClick() {
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingMoreFragment())
                .addToBackStack(null)
                .commit();
    }
}
