/*
 * Shows and edits the settings of one bike computer, named by the Bluetooth address passed in the
 * launching intent. onCreate binds every row to onSettingItemClick, creates a
 * SprintSettingsPresenterImpl with this activity as its view, and asks it to read settings from
 * the device; the presenter then calls refreshValues to fill the rows. Each editor dialog writes
 * the chosen value straight into the presenter's shared PersonalSettings object and updates its
 * row text. Leaving through finish pushes any changes with syncSettings, and the screen only
 * closes once settingSyncStatus reports success. The firmware row hands off to update screens, and
 * if the device is no longer connected when one returns, finish is called.
 */
package im.xingzhe.activity.bluetooth;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AlertDialog;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.entity.PersonalSettings;
import im.xingzhe.lib.devices.sprint.entity.SprintWeightVal;
import im.xingzhe.lib.devices.sprint.presenter.SprintSettingsPresenter;
import im.xingzhe.lib.devices.sprint.view.SprintSettingsView;
import im.xingzhe.lib.devices.utils.DeviceVersionHelper;
import im.xingzhe.mvp.presetner.SprintSettingsPresenterImpl;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.WheelSelectDialog;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@Deprecated
public class XossGSettingActivity extends BaseActivity implements SprintSettingsView {

    /**
     * Request code passed to startActivityForResult by startFirmwareUpdate and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_FIRMWARE_UPDATE = 4;

    private LinearLayout lightModeLayout;
    private LinearLayout soundLayout;
    private LinearLayout autoPauseLayout;
    private LinearLayout speedWarnLayout;
    private LinearLayout weightLayout;
    private LinearLayout dateLayout;
    private LinearLayout timeZoneLayout;
    private LinearLayout firmwareVersionLayout;
    private LinearLayout resetLayout;
    private LinearLayout aboutLayout;
    private View contactUsView;
    private View userInfoView;
    private View bikeInfoView;

    private TextView lightModeStatusView;
    private TextView soundStatusView;
    private TextView autoPauseStatusView;
    private TextView speedWarnStatusView;
    /**
     * Kept as text rather than a number because the speed dialog finds its preselected row by
     * comparing this string with list entries plus ".0".
     */
    private String speedWarnValue = "0.0";
    private TextView weightStatusView;
    /**
     * Text form of the weight, compared the same way by showWeightDialog to pick the initial wheel
     * row.
     */
    private String weightValue = "0.0";
    private TextView dateStatusView;
    private TextView timeZoneStatusView;
    private TextView firmwareVersionView;

    private SprintSettingsPresenter presenter;

    private String deviceAddress;

    private boolean needUpgrade;

    private String versionName;
    private String newestVersionName;
    private LinearLayout newVersionLayout;
    
    /**
     * Guards every editor that reads PersonalSettings from the presenter: while the presenter
     * still needs to request settings it shows a toast and returns false, so no popup opens.
     */
    private boolean isSettingsReady() {
        if (presenter.shouldRequestSettings()) {
            toast(R.string.device_sprint_settings_no_settings_obj);
            return false;
        }
        return true;
    }
    
    private void setupViews() {
        setupActionBar(true);
        setTitle(R.string.device_sprint_home_grid_settings);

        // Runs after onCreate has read versionName from the intent, so the firmware row shows the
        // passed version.
        firmwareVersionView.setText(this.getString(R.string.device_sprint_home_grid_firmware, this.versionName));
        // The new-version row is only shown or hidden when both versions are known; otherwise it
        // keeps its layout default.
        if(this.versionName != null && this.newestVersionName != null) {
            this.newVersionLayout.setVisibility(DeviceVersionHelper.isNeedUpdate(this.versionName, this.newestVersionName) ? View.VISIBLE : View.GONE);
        }
        aboutLayout.setVisibility(View.GONE);

    }

    /**
     * Every row shares this handler and is told apart by view id. Light mode, sound, auto pause,
     * time zone, reset, user info and bike info check isSettingsReady first; speed warning,
     * weight, firmware, about and contact run without that check.
     */
    private void onSettingItemClick(View v) {
        if (v.getId() == R.id.ll_light_mode) {
            if (isSettingsReady()) {
                showBacklightPopupMenu();
            }
        } else if (v.getId() == R.id.ll_sound) {
            if (isSettingsReady()) {
                showSoundPopupMenu();
            }
        } else if (v.getId() == R.id.ll_auto_pause) {
            if (isSettingsReady()) {
                showAutoPausePopupMenu();
            }
        } else if (v.getId() == R.id.ll_speed_warn) {
            showSpeedWarnDialog();
        } else if (v.getId() == R.id.ll_weight) {
            showWeightDialog();
        } else if (v.getId() == R.id.ll_date) {
            // The date item has no action
        } else if (v.getId() == R.id.ll_time_zone) {
            if (isSettingsReady()) {
                // Confirming replaces the stored time zone with the phone's current offset;
                // cancelling changes nothing.
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.device_sprint_settings_message_sync_timezone_with_phone)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The offset includes any daylight saving in effect now. It is kept in
                                // fractional hours, so UTC+5:30 (19800000 ms) becomes 5.5 and
                                // UTC-3:30 becomes -3.5.
                                float timeZoneOfPhone = TimeUnit.MILLISECONDS.toMinutes(TimeZone.getDefault().getOffset(System.currentTimeMillis())) / 60F;
                                PersonalSettings personalSettings = presenter.getPersonalSettings();
                                // Writes into the presenter's settings object, so the change is
                                // only sent to the device later, when finish calls syncSettings.
                                personalSettings.setTimeZone(1.0F * timeZoneOfPhone);
                                updateTimeZoneText(1.0F * timeZoneOfPhone);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        } else if (v.getId() == R.id.ll_firmware_version) {
            startFirmwareUpdate();
        } else if (v.getId() == R.id.ll_reset) {
            if (isSettingsReady()) {
                // The reset itself is left to the presenter and only starts after the user
                // confirms.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.device_sprint_settings_reset_alert)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.reset();
                            }
                        })
                        .show();
            }
        } else if (v.getId() == R.id.ll_about) {
            Intent intent = new Intent(this, AboutSprintActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_contact_us) {
            new BiciAlertDialogBuilder(this)
                    .setMessage(R.string.device_sprint_home_message_contact_us)
                    .show();
        } else if (v.getId() == R.id.ll_user_info) {
            if (isSettingsReady()) {
                Intent intent = new Intent(this, SprintPersonalSettingsActivity.class);
                // Both settings sub-screens get the same device address this screen was opened
                // with.
                intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.ll_bike_info) {
            if (isSettingsReady()) {
                Intent intent = new Intent(this, SprintBikeSettingsActivity.class);
                intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress);
                // The bike settings screen also receives a "type" extra of "G".
                intent.putExtra("type", "G");
                startActivity(intent);
            }
        }
    }

    /**
     * Backlight codes are 0, 1 and 2, the same codes the backlight popup writes; 0 and any other
     * value show the auto label.
     */
    private void updateBacklightText(int backlightMode) {
        String backlightText;
        switch (backlightMode) {
            case 1:
                backlightText = getString(R.string.device_sprint_settings_backlight_always);
                break;
            case 2:
                backlightText = getString(R.string.device_sprint_settings_backlight_turn_off);
                break;
            case 0:
            default:
                backlightText = getString(R.string.device_sprint_settings_backlight_auto);
                break;
        }
        lightModeStatusView.setText(backlightText);
    }

    /**
     * Turns the speed text into a SprintWeightVal in the settings' current unit; an empty string
     * keeps the existing value.
     */
    private void writeSpeedWarnSetting() {
        PersonalSettings personalSettings = presenter.getPersonalSettings();
        int unit = personalSettings.getUnit();
        personalSettings.setAlaSpeed(
                TextUtils.isEmpty(speedWarnValue) ? personalSettings.getAlaSpeed() :
                        new SprintWeightVal(speedWarnValue, unit, false, false));
    }

    private void updateTimeZoneText(float timezone) {
        // The pattern forces a sign and one decimal, so 5.5 shows as "+5.5", -3.5 as "-3.5" and 0
        // as "+0.0".
        final String timeZoneText = String.format(Locale.getDefault(), "%1$+-2.1f", timezone);
        timeZoneStatusView.setText(timeZoneText);
    }

    /**
     * Same as writeSpeedWarnSetting, but for the weight: empty text keeps the stored weight.
     */
    private void writeWeightSetting() {
        PersonalSettings personalSettings = presenter.getPersonalSettings();
        int unit = personalSettings.getUnit();
        personalSettings.setWeight(
                TextUtils.isEmpty(weightValue) ? personalSettings.getWeight() :
                        new SprintWeightVal(weightValue, unit, false, false));
    }


    private void showSpeedWarnDialog() {

        // Index 0 holds the label used when the warning is off, and indexes 1 to 61 hold i + 19,
        // so 1 gives "20" and 61 gives "80".
        final String[] data = new String[62];

        for (int i = 0; i < 62; i++) {
            if (i == 0) {
                data[i] = "已关闭";
            } else {
                data[i] = String.valueOf(i + 19);
            }
        }


        // Stays at 1 when the warning is off or the stored value matches no entry.
        int currentPosition = 1;
        if (!speedWarnValue.equals("0.0") && !speedWarnValue.equals("已关闭")) {
            for (int j = 1; j < 62; j++) {
                // A stored value such as "25.0" matches data[6], which is "25", so currentPosition
                // becomes 7.
                if (speedWarnValue.equals(data[j] + ".0")) {
                    currentPosition = j + 1;
                }
            }
        }


        WheelSelectDialog wheelSelectDialog = new WheelSelectDialog(this);
        wheelSelectDialog.setCanceledOnTouchOutside(true);
        wheelSelectDialog.setSelectValues(data);
        wheelSelectDialog.setSelectIndex(currentPosition);
        wheelSelectDialog.setWrapSelectorWheel(false);
        wheelSelectDialog.setSelectTitle(getString(R.string.setting_speed_warn_title));
        wheelSelectDialog.setOnConfirmClickListener(new WheelSelectDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String value, int index) {

                //点击确定时将选择的值赋值

                Log.d("onConfirmClick", "onConfirmClick: " + value + "-----" + index);
                // The index-0 label is mapped back to "0.0" so that Float.valueOf below parses a
                // number and not the label.
                speedWarnValue = value.equals("已关闭") ? "0.0" : value;

                float realVal = Float.valueOf(speedWarnValue);

                // A parsed value of 0 shows the off label; any other value shows the chosen text
                // with "km/h" appended, so "25" shows as "25km/h".
                speedWarnStatusView.setText(realVal == 0 ? "已关闭" : speedWarnValue + "km/h");

                // Runs after speedWarnValue has been set, because writeSpeedWarnSetting reads that
                // field.
                writeSpeedWarnSetting();
            }
        });
        wheelSelectDialog.show();
    }

    private void showWeightDialog() {
        // 91 entries, each i + 30, covering 30 to 120; a stored "75.0" matches data[45] and sets
        // currentPosition to 46.
        final String[] data = new String[91];

        int currentPosition = 1;
        for (int i = 0; i < 91; i++) {


            data[i] = String.valueOf(i + 30);
            if (weightValue.equals(data[i] + ".0")) {
                currentPosition = i + 1;
            }

        }

        WheelSelectDialog wheelSelectDialog = new WheelSelectDialog(this);

        wheelSelectDialog.setCanceledOnTouchOutside(true);
        wheelSelectDialog.setSelectValues(data);
        wheelSelectDialog.setSelectIndex(currentPosition);
        wheelSelectDialog.setWrapSelectorWheel(false);
        wheelSelectDialog.setSelectTitle(getString(R.string.setting_weight_title));
        wheelSelectDialog.setOnConfirmClickListener(new WheelSelectDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String value, int index) {

                //点击确定时将选择的值赋值

                Log.d("onConfirmClick", "onConfirmClick: " + value + "-----" + index);
                weightValue = value;
                // The field is set first because writeWeightSetting reads it.
                weightStatusView.setText(weightValue + "kg");

                writeWeightSetting();
            }
        });
        wheelSelectDialog.show();
    }

    /**
     * Looks every row up in the given root view and sends all their clicks to onSettingItemClick;
     * it must run after setContentView so the ids can be found.
     */
    private void bindView(View view) {
        lightModeStatusView = (TextView) view.findViewById(R.id.tv_light_mode_status);
        lightModeLayout = (LinearLayout) view.findViewById(R.id.ll_light_mode);
        soundStatusView = (TextView) view.findViewById(R.id.tv_sound_status);
        soundLayout = (LinearLayout) view.findViewById(R.id.ll_sound);
        autoPauseStatusView = (TextView) view.findViewById(R.id.tv_auto_pause_status);
        autoPauseLayout = (LinearLayout) view.findViewById(R.id.ll_auto_pause);

        speedWarnStatusView = (TextView) view.findViewById(R.id.tv_speed_warn_status);
        speedWarnLayout = (LinearLayout) view.findViewById(R.id.ll_speed_warn);
        weightStatusView = (TextView) view.findViewById(R.id.tv_weight_status);
        weightLayout = (LinearLayout) view.findViewById(R.id.ll_weight);
        dateStatusView = (TextView) view.findViewById(R.id.tv_date_status);
        dateLayout = (LinearLayout) view.findViewById(R.id.ll_date);
        timeZoneStatusView = (TextView) view.findViewById(R.id.tv_time_zone_status);
        timeZoneLayout = (LinearLayout) view.findViewById(R.id.ll_time_zone);
        firmwareVersionView = (TextView) view.findViewById(R.id.tv_firmware_version);
        newVersionLayout = (LinearLayout) view.findViewById(R.id.ll_new_version);
        firmwareVersionLayout = (LinearLayout) view.findViewById(R.id.ll_firmware_version);
        resetLayout = (LinearLayout) view.findViewById(R.id.ll_reset);
        aboutLayout = (LinearLayout) view.findViewById(R.id.ll_about);
        contactUsView = view.findViewById(R.id.ll_contact_us);
        userInfoView = view.findViewById(R.id.ll_user_info);
        bikeInfoView = view.findViewById(R.id.ll_bike_info);

        lightModeLayout.setOnClickListener(v -> XossGSettingActivity.this.onSettingItemClick(v));
        soundLayout.setOnClickListener(v -> XossGSettingActivity.this.onSettingItemClick(v));
        autoPauseLayout.setOnClickListener(v -> XossGSettingActivity.this.onSettingItemClick(v));
        speedWarnLayout.setOnClickListener(v -> XossGSettingActivity.this.onSettingItemClick(v));
        weightLayout.setOnClickListener(v -> XossGSettingActivity.this.onSettingItemClick(v));

        dateLayout.setOnClickListener(v -> XossGSettingActivity.this.onSettingItemClick(v));
        timeZoneLayout.setOnClickListener(v -> XossGSettingActivity.this.onSettingItemClick(v));
        firmwareVersionLayout.setOnClickListener(v -> XossGSettingActivity.this.onSettingItemClick(v));
        resetLayout.setOnClickListener(v -> XossGSettingActivity.this.onSettingItemClick(v));
        aboutLayout.setOnClickListener(v -> XossGSettingActivity.this.onSettingItemClick(v));
        contactUsView.setOnClickListener(v -> XossGSettingActivity.this.onSettingItemClick(v));
        userInfoView.setOnClickListener(v -> XossGSettingActivity.this.onSettingItemClick(v));
        bikeInfoView.setOnClickListener(v -> XossGSettingActivity.this.onSettingItemClick(v));
    }

    /**
     * Reads the battery level before checking whether the device is connected; with no connection
     * only a toast is shown.
     */
    private void startFirmwareUpdate() {
        int battery = this.presenter.getBattery();
        if (DeviceHelper.isConnected(this.presenter.getAddress())) {
            Intent intent;

            // Below 30 the warning screen opens with the low-battery flag instead of the update
            // screen; otherwise the update screen gets the device address. Both are flagged with
            // "is_xoss_g".
            if (battery < 30) {
                intent = new Intent(this, SprintFirmwareUpdateWarningActivity.class);
                intent.putExtra("extra_batter_is_too_lower", true);
            } else {
                intent = new Intent(this, XossFirmwareUpdateActivity.class);
                intent.putExtra("EXTRA_DEVICE_ADDRESS", presenter.getAddress());
            }
            intent.putExtra("is_xoss_g", true);
            startActivityForResult(intent, REQUEST_FIRMWARE_UPDATE);

        } else {
            this.toast(R.string.device_sprint_home_toast_connect_to_g_first);
        }
    }

    /**
     * Closing goes through here: with unsaved changes it starts a sync and stays open, and
     * settingSyncStatus finishes later on success. The null check covers calls made after
     * onDestroy has cleared presenter.
     */
    @Override
    public void finish() {
        if (presenter != null && presenter.hasChanged()) {
            presenter.syncSettings(17);
        } else {
            super.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only results from the firmware screens are handled here; other request codes are
        // ignored.
        if (requestCode == REQUEST_FIRMWARE_UPDATE) {
            // A firmware update can leave the device disconnected, and then this screen is closed
            // instead of showing stale settings.
            if (!presenter.isConnected()) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xoss_g_setting);

        // The decor view holds the content just set, so bindView can find all row ids inside it.
        bindView(getWindow().getDecorView());

        Intent intent = getIntent();
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS");
        needUpgrade = intent.getBooleanExtra("isNeedUpgrade", false);

        // The presenter takes this activity as its view, and its results come back through
        // refreshValues and settingSyncStatus.
        presenter = new SprintSettingsPresenterImpl(this, deviceAddress, this);
        // This loading dialog stays up until refreshValues dismisses it.
        showLoadingDialog("配置获取中", true);
        presenter.requestSettingsFromDevice();

        // Both version extras are optional; if one is missing its field stays null and setupViews
        // leaves the new-version row alone.
        if(getIntent().hasExtra("versionName")) {
            this.versionName = getIntent().getStringExtra("versionName");
        }
        if(getIntent().hasExtra("newestVersionName")) {
            this.newestVersionName = getIntent().getStringExtra("newestVersionName");
        }

        // Must come after the version fields are read, since setupViews formats versionName into
        // the firmware row.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference after releasing the presenter so a later finish call skips the sync
        // and finishes directly.
        presenter.destroy();
        presenter = null;
    }

    @Override
    public void refreshValues() {
        // The loading dialog is dismissed even when the read failed, and then the early return
        // below leaves every row unchanged.
        dismissLoadingDialog();
        if (presenter.shouldRequestSettings()) {
            return;
        }
        final PersonalSettings personalSettings = presenter.getPersonalSettings();
        updateBacklightText(personalSettings.getBacklight());
        updateTimeZoneText(personalSettings.getTimeZone());

        // The weight and speed strings are taken in the settings' own unit and kept in the fields,
        // so the wheel dialogs can preselect from them.
        weightValue = personalSettings.getWeight().getValue(personalSettings.getUnit(), false);
        weightStatusView.setText(weightValue + "kg");
        autoPauseStatusView.setText(personalSettings.isAutoPause() ? R.string.device_switch_on : R.string.device_switch_off);
        soundStatusView.setText(personalSettings.isKeyTone() ? R.string.device_switch_on : R.string.device_switch_off);

        speedWarnValue = personalSettings.getAlaSpeed().getValue(personalSettings.getUnit(), false);
        // The speed row shows the off label when the parsed value is 0, the same rule the speed
        // dialog applies on confirm.
        float realVal = Float.valueOf(speedWarnValue);
        speedWarnStatusView.setText(realVal == 0 ? "已关闭" : speedWarnValue + "km/h");
    }

    @Override
    public void saveValues() {

    }

    @Override
    public void setPresenter(SprintSettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    /**
     * Answers the sync started in finish. Calling super.finish goes around the override, which
     * would otherwise start another sync; on failure the screen stays open.
     */
    @Override
    public void settingSyncStatus(boolean isSuccess) {
        if (isSuccess) {
            super.finish();
        }
    }

    public void showAutoPausePopupMenu() {
        // Both switch popups and the backlight popup use this setup: a themed dialog pinned to the
        // bottom of the window at full width and content height.
        final Dialog dialog = new Dialog(this, R.style.AppTheme_SprintSettingsSelector);
        dialog.setContentView(R.layout.dialog_sprint_settings_switch);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        final PersonalSettings personalSettings = presenter.getPersonalSettings();

        RadioGroup rg = dialog.findViewById(R.id.rg_settings_items);
        // The current state is checked before the listener is set, so this first check does not
        // write settings or dismiss the dialog.
        if (personalSettings.isAutoPause()) {
            rg.check(R.id.tv_sprint_settings_item_on);
        } else {
            rg.check(R.id.tv_sprint_settings_item_off);
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                boolean isOn = checkedId == R.id.tv_sprint_settings_item_on;
                // Picking the state that is already stored leaves settings and row text untouched;
                // either way the dialog closes.
                if (personalSettings.isAutoPause() != isOn) {
                    personalSettings.setAutoPause(isOn);
                    autoPauseStatusView.setText(isOn ? R.string.device_switch_on : R.string.device_switch_off);
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showBacklightPopupMenu() {
        final Dialog dialog = new Dialog(this, R.style.AppTheme_SprintSettingsSelector);
        dialog.setContentView(R.layout.dialog_sprint_settings_backlight);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        final PersonalSettings personalSettings = presenter.getPersonalSettings();

        RadioGroup rg = dialog.findViewById(R.id.rg_settings_items);
        // A stored value outside 0 to 2 leaves no button checked.
        switch (personalSettings.getBacklight()) {
            case 0:
                rg.check(R.id.rb_sprint_settings_item_backlight_auto);
                break;
            case 1:
                rg.check(R.id.rb_sprint_settings_item_backlight_always);
                break;
            case 2:
                rg.check(R.id.rb_sprint_settings_item_backlight_turn_off);
                break;
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                int backlight;
                if (checkedId == R.id.rb_sprint_settings_item_backlight_always) {
                    backlight = 1;
                } else if (checkedId == R.id.rb_sprint_settings_item_backlight_turn_off) {
                    backlight = 2;
                } else {
                    // Any id other than the two named ones, the auto button included, maps to code
                    // 0.
                    backlight = 0;
                }
                if (personalSettings.getBacklight() != backlight) {
                    personalSettings.setBacklight(backlight);
                    updateBacklightText(backlight);
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showSoundPopupMenu() {
        final Dialog dialog = new Dialog(this, R.style.AppTheme_SprintSettingsSelector);
        dialog.setContentView(R.layout.dialog_sprint_settings_switch);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        final PersonalSettings personalSettings = presenter.getPersonalSettings();
        RadioGroup rg = dialog.findViewById(R.id.rg_settings_items);
        // Same flow as the auto-pause popup, but reads and writes the key-tone flag and the sound
        // row.
        if (personalSettings.isKeyTone()) {
            rg.check(R.id.tv_sprint_settings_item_on);
        } else {
            rg.check(R.id.tv_sprint_settings_item_off);
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                boolean isOn = checkedId == R.id.tv_sprint_settings_item_on;
                if (personalSettings.isKeyTone() != isOn) {
                    personalSettings.setKeyTone(isOn);
                    soundStatusView.setText(isOn ? R.string.device_switch_on : R.string.device_switch_off);
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
