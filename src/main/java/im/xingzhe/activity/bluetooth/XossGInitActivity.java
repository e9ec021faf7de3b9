/*
 * Runs the first setup of a connected device: the rider's weight is picked with three digit
 * wheels, and backlight mode and key tone are chosen in bottom dialogs. onCreate reads the device
 * address from the intent, builds the presenter, shows a loading dialog and asks the device for
 * its settings; the presenter answers through refreshValues, which fills the wheels and status
 * texts from the device values. Both dialogs edit the presenter's PersonalSettings object in
 * place, and Next writes the picked weight into it before either syncing (answered by
 * settingSyncStatus) or opening the device screen directly. Leaving with Back or Home disconnects
 * the device.
 */
package im.xingzhe.activity.bluetooth;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.entity.PersonalSettings;
import im.xingzhe.lib.devices.sprint.entity.SprintDecimal;
import im.xingzhe.lib.devices.sprint.entity.SprintWeightVal;
import im.xingzhe.lib.devices.sprint.presenter.SprintSettingsPresenter;
import im.xingzhe.lib.devices.sprint.view.SprintSettingsView;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.User;
import im.xingzhe.mvp.presetner.SprintSettingsPresenterImpl;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.view.SprintDataFieldPicker;

/**
 * XOSS G 初始化设置：体重、液晶背光和操作提示音
 */
@Deprecated
public class XossGInitActivity extends BaseViewActivity implements SprintSettingsView {

    /**
     * Wheels for the hundreds, tens and ones digits of the weight, each with values 1 to 10 mapped
     * onto the digits array.
     */
    private SprintDataFieldPicker hundredsPicker;
    private SprintDataFieldPicker tensPicker;
    private SprintDataFieldPicker onesPicker;

    private TextView lightModeStatus;
    private LinearLayout lightModeLayout;
    private TextView soundStatus;
    private LinearLayout soundLayout;
    private Button nextButton;

    /**
     * Address read from the intent; it is passed to the presenter, used for disconnecting, and
     * forwarded to the device screen.
     */
    private String deviceAddress;

    private SprintSettingsPresenter presenter;

    /**
     * Wheel value v displays digits[v - 1], so values 1 to 9 show "1" to "9" and value 10 shows
     * "0".
     */
    private String[] digits = new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};

    /**
     * 体重用三个选择器表示，每个选择器为 1-9, 0；
     * 默认取登录用户的体重
     */
    private void initPickers() {
        setupActionBar(true);
        setTitle("");
        // Value 10 shows "0", so every wheel starts at zero before the user's weight is applied.
        setPickerValue(this.hundredsPicker, 10);
        setPickerValue(this.tensPicker, 10);
        setPickerValue(this.onesPicker, 10);
        SprintDataFieldPicker[] selects = new SprintDataFieldPicker[]{this.onesPicker, this.tensPicker,this.hundredsPicker};

        User user = App.getContext().getSigninUser();
        if (user != null) {
            // The integer weight is reversed so index 0 is the ones digit, matching the order of
            // selects; for 68.5 kg the cast gives 68, the string "86" sets ones to "8" and tens to
            // "6", and hundreds stays at "0".
            String weight = new StringBuilder(String.valueOf((int) user.getWeight())).reverse().toString();
            for (int i = 0; i < weight.length(); i++) {
                setPickerValue(selects[i], digitToValue(String.valueOf(weight.charAt(i))));
            }
        }
    }

    /**
     * 通过数字值，获取选择器位置
     */
    private int digitToValue(String number) {
        // Returns the wheel value for a digit string, for example "7" gives 7 and "0" gives 10; a
        // string not in digits gives 0.
        for (int i = 0; i < this.digits.length; i++) {
            if (this.digits[i].equals(number)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * 设置选择器的值
     */
    private void setPickerValue(SprintDataFieldPicker picker, int defaultValue) {
        // The range, labels and wrapping are set again on every call, so any wheel can be reset
        // with a single call.
        picker.setMinValue(1);
        picker.setMaxValue(this.digits.length);
        picker.setDisplayedValues(this.digits);
        picker.setWrapSelectorWheel(true);
        picker.setValue(defaultValue);
    }

    private void onViewClicked(View view) {
        // 液晶背光
        int id = view.getId();
        if (id == R.id.ll_light_mode) {
            // Both menus read the presenter's settings, so they open only after the device
            // settings have arrived; otherwise checkSettingsLoaded shows a toast.
            if (checkSettingsLoaded()) {
                showBacklightPopupMenu();
            }
        // 操作提示音
        } else if (id == R.id.ll_sound) {
            if (checkSettingsLoaded()) {
                showSoundPopupMenu();
            }
        // 保存设置
        } else if (id == R.id.btn_next) {
            if (this.presenter != null) {
                // The weight is written into the settings first, so hasChanged also sees a changed
                // weight and not only changed dialog choices.
                saveWeight();
                if (presenter.hasChanged()) {
                    // A successful request ends in settingSyncStatus, which moves on to the device
                    // screen.
                    this.presenter.syncSettings(17);
                } else {
                    goToDevice();
                }
            }
        }
    }


    /**
     * 弹出液晶背光
     */
    public void showBacklightPopupMenu(){
        // The dialog is placed at the bottom of the window, full width and as tall as its content.
        final Dialog dialog =new Dialog(this, R.style.AppTheme_SprintSettingsSelector);
        dialog.setContentView(R.layout.dialog_sprint_settings_backlight);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height =ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        PersonalSettings settings = this.presenter.getPersonalSettings();
        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.rg_settings_items);

        int backlight = settings.getBacklight();
        // Backlight codes: 0 is auto, 1 always on and 2 off; any other code leaves no button
        // checked.
        switch (backlight) {
            case 0:
                radioGroup.check(R.id.rb_sprint_settings_item_backlight_auto);
                break;
            case 1:
                radioGroup.check(R.id.rb_sprint_settings_item_backlight_always);
                break;
            case 2:
                radioGroup.check(R.id.rb_sprint_settings_item_backlight_turn_off);
                break;
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                int value;
                switch (checkedId) {
                    case R.id.rb_sprint_settings_item_backlight_always:
                        value = 1;
                        break;
                    case R.id.rb_sprint_settings_item_backlight_auto:
                        value = 0;
                        break;
                    case R.id.rb_sprint_settings_item_backlight_turn_off:
                        value = 2;
                        break;
                    default:
                        value = 0;
                        break;
                }
                // The settings object and the status text change only when the choice differs, and
                // the dialog closes on any selection.
                if (settings.getBacklight() != value) {
                    settings.setBacklight(value);
                    updateBacklightStatus(value);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 设置界面背光的值
     */
    private void updateBacklightStatus(int value) {
        String statusText;
        switch (value) {
            case 0:
                statusText = getString(R.string.device_sprint_settings_backlight_auto);
                break;
            case 1:
                statusText = getString(R.string.device_sprint_settings_backlight_always);
                break;
            case 2:
                statusText = getString(R.string.device_sprint_settings_backlight_turn_off);
                break;
            default:
                // An unknown code is shown as auto, the same fallback the dialog listener uses.
                statusText = getString(R.string.device_sprint_settings_backlight_auto);
        }
        this.lightModeStatus.setText(statusText);
    }

    /**
     * 操作音弹框
     */
    public void showSoundPopupMenu(){
        final Dialog dialog =new Dialog(this, R.style.AppTheme_SprintSettingsSelector);
        dialog.setContentView(R.layout.dialog_sprint_settings_switch);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height =ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        final PersonalSettings settings = this.presenter.getPersonalSettings();
        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.rg_settings_items);
        // The key tone is a boolean, so exactly one of the two buttons is checked when the dialog
        // opens.
        if (settings.isKeyTone()) {
            radioGroup.check(R.id.tv_sprint_settings_item_on);
        } else {
            radioGroup.check(R.id.tv_sprint_settings_item_off);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                boolean value;
                // Any checked id other than the "on" button counts as off.
                if (checkedId == R.id.tv_sprint_settings_item_on) {
                    value = true;
                } else {
                    value = false;
                }
                if (settings.isKeyTone() != value) {
                    settings.setKeyTone(value);
                    soundStatus.setText(value ? R.string.device_switch_on : R.string.device_switch_off);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Disconnecting before the activity finishes means leaving setup does not keep the device
        // connected.
        DeviceHelper.disconnect(this.deviceAddress);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xoss_ginit);
        bindView(getWindow().getDecorView());
        this.deviceAddress = getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS");
        this.presenter = new SprintSettingsPresenterImpl(this, this.deviceAddress, this);
        // The loading dialog stays up until refreshValues dismisses it once the presenter answers.
        showLoadingDialog(R.string.device_config_acquisition, false);
        this.presenter.requestSettingsFromDevice();
        // The wheels show the signed-in user's weight until refreshValues replaces it with the
        // weight read from the device.
        initPickers();
    }

    private void bindView(View source) {
        this.hundredsPicker = source.findViewById(R.id.wheel_select1);
        this.tensPicker = source.findViewById(R.id.wheel_select2);
        this.onesPicker = source.findViewById(R.id.wheel_select3);
        this.lightModeStatus = source.findViewById(R.id.tv_light_mode_status);
        this.lightModeLayout = source.findViewById(R.id.ll_light_mode);
        this.soundStatus = source.findViewById(R.id.tv_sound_status);
        this.soundLayout = source.findViewById(R.id.ll_sound);
        this.nextButton = source.findViewById(R.id.btn_next);

        this.lightModeLayout.setOnClickListener(this::onViewClicked);
        this.soundLayout.setOnClickListener(this::onViewClicked);
        this.nextButton.setOnClickListener(this::onViewClicked);
    }

    @Override
    protected boolean onHomeBack() {
        // The Home button in the action bar disconnects the same way as Back.
        DeviceHelper.disconnect(this.deviceAddress);
        return super.onHomeBack();
    }

    @Override
    public void refreshValues() {
        // The loading dialog is dismissed in every case, but the views are filled only once the
        // presenter holds settings.
        dismissLoadingDialog();
        if (!this.presenter.shouldRequestSettings()) {
            PersonalSettings settings = this.presenter.getPersonalSettings();
            updateBacklightStatus(settings.getBacklight());
            this.soundStatus.setText(settings.isKeyTone() ? R.string.device_switch_on : R.string.device_switch_off);
            // 设置体重值的显示
            int weight = settings.getWeight().toIntValue(0, false);
            SprintDataFieldPicker[] selects = new SprintDataFieldPicker[]{this.onesPicker, this.tensPicker,this.hundredsPicker};

            // Same reversal as initPickers: the ones digit comes first. Every picker starts at "0"
            // so that digits the device weight lacks do not keep earlier values.
            for (SprintDataFieldPicker select : selects) {
                setPickerValue(select, 10);
            }
            String weightStr = new StringBuilder(String.valueOf(weight)).reverse().toString();
            for (int i = 0; i < weightStr.length(); i++) {
                setPickerValue(selects[i], digitToValue(String.valueOf(weightStr.charAt(i))));
            }

        }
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
     * The device screen opens whether or not the sync succeeded.
     */
    @Override
    public void settingSyncStatus(boolean succeed) {
        goToDevice();
    }

    private boolean checkSettingsLoaded() {
        // Settings count as loaded once the presenter no longer needs to request them from the
        // device.
        if (this.presenter.shouldRequestSettings()) {
            toast(R.string.device_sprint_settings_no_settings_obj);
            return false;
        } else {
            return true;
        }
    }

    private void saveWeight() {
        String first = digitForIndex(this.hundredsPicker.getValue());
        String second = digitForIndex(this.tensPicker.getValue());
        String third = digitForIndex(this.onesPicker.getValue());
        // Digits are joined from hundreds to ones, so wheels showing 0, 6 and 8 give "068".
        String inputWeight = first + second + third;
        PersonalSettings settings = this.presenter.getPersonalSettings();
        if (settings != null) {
            int unit = settings.getUnit();
            // The weight string is combined with the unit already stored in the device settings,
            // so only the number comes from the wheels.
            SprintDecimal weightVal = TextUtils.isEmpty(inputWeight)
                    ? settings.getWeight()
                    : new SprintWeightVal(inputWeight, unit, false, false);
            settings.setWeight(weightVal);
        }
    }

    /**
     * Inverse of digitToValue: values 1 to 9 give "1" to "9", 10 gives "0", and 0 or less also
     * gives "0".
     */
    private String digitForIndex(int index) {
        if (index > 0) {
            if (index == 10) {
                return this.digits[this.digits.length - 1];
            } else {
                return this.digits[index - 1];
            }
        }
        return "0";
    }

    private void goToDevice() {
        // The guide flag is stored as true in the preferences, then the device screen opens with
        // the same address, and finishing removes setup from the back stack.
        AppPreferences.getInstance().setValue("xoss_g_guide", Boolean.TRUE);
        startActivity(new Intent(this, XossGDeviceActivity.class).putExtra("EXTRA_DEVICE_ADDRESS", this.deviceAddress));
        finish();
    }
}
