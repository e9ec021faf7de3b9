/*
 * Settings screen for one bound device, whose address arrives in the EXTRA_DEVICE_ADDRESS extra.
 * It listens to global connection state changes, shows the connecting, connected or failed look
 * for this address only, and lets the user tap the failed status to reconnect. On each resume it
 * rebuilds a RadarSettingBean from stored preferences and the current battery, binds it into the
 * layout along with a RadarActionHandler, connects if needed and registers a battery receiver,
 * which onPause removes. Three numeric dialogs edit the speed, the alarm distance and the early
 * distance. The bean's setters refresh data binding and write each value back to AppPreferences.
 * The menu unbinds the device by deleting its stored record and disconnecting.
 */
package im.xingzhe.activity.bluetooth.radar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.databinding.ActivityRadarTaillightBinding;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Device;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.view.BiciAlertDialogBuilder;

public class RadarTaillightActivity extends BaseViewActivity implements ConnectionListener {

    /**
     * Address taken from the launching intent. It is the key for the stored Device and for the
     * preferences, and it filters both connection events and battery events.
     */
    private String deviceAddress;
    /**
     * Stored record for deviceAddress. When none is found, onCreate calls finish.
     */
    private Device device;

    /**
     * Set in onCreate and cleared in onDestroy, which is why each connect call checks it for null
     * first.
     */
    private DeviceManager deviceManager;

    /**
     * Rebuilt on every onResume, so values are read from preferences again each time the screen
     * returns. The battery receiver writes into it.
     */
    private RadarSettingBean settingBean;
    /**
     * Layout binding. Its handler and settingBean variables are set in onResume.
     */
    ActivityRadarTaillightBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_radar_taillight);
        setContentView(binding.getRoot());

        setupActionBar(true);
        setTitle(R.string.device_radar_title);

        deviceAddress = getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS");
        device = Device.getByAddress(deviceAddress);
        if (device == null) {
            finish();
        }

        // The listener registered just below is removed only in onDestroy, so state changes keep
        // arriving while the screen is paused.
        deviceManager = DeviceContext.getDeviceManager();
        // 注册连接状态监听器
        DeviceHelper.registerConnectionStateListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the unbind item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_unbind, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceHelper.unregisterConnectionStateListener(this);
        deviceManager = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the unbind item is acted on here. Every item, this one included, still goes on to
        // the base class.
        if (item.getItemId() == R.id.menu_item_unbind) {
            new BiciAlertDialogBuilder(this)
                    .setTitle(R.string.xoss_g_unbind_dialog_title)
                    .setMessage(R.string.xoss_g_unbind_dialog_message)
                    .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The record is removed and the connection dropped first, so the auto
                            // connector is restarted only after the device is unbound.
                            unbindDevice();

                            DeviceContext.startAndRefreshAutoConnector();

                            finish();
                        }
                    })
                    .setNegativeButton(R.string.dialog_btn_cancel, null)
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes the stored Device if there is one, asks the app to disconnect code 18, and closes
     * the screen.
     */
    private void unbindDevice() {
        if (device != null) {
            device.delete();
        }
        App.getContext().disconnectDevice(18);
        finish();
    }

    /**
     * Registers batteryReceiver for the ACTION_BATTERY action. It is called from onResume and
     * undone in onPause, so it is live only while the screen is in front.
     */
    private void registerBatteryReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("ACTION_BATTERY");
        // From Android 13 (TIRAMISU) on, a receiver registered at runtime must declare whether it
        // is exported. Older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(batteryReceiver, mFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, mFilter);
        }
    }

    /**
     * Copies battery levels into settingBean, which refreshes the bound view. Only broadcasts
     * whose type is 18 and whose address equals deviceAddress are applied.
     */
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("ACTION_BATTERY")) {
                // A missing type extra defaults to 18, so a broadcast without it is accepted on
                // the address check alone.
                int deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 18);

                // A missing battery extra reads as 0 and is shown as such.
                int battery = intent.getIntExtra("EXTRA_BATTERY", 0);
                String address = intent.getStringExtra("EXTRA_DEVICE_ADDRESS");
                if (deviceType == 18 && address != null && address.equals(deviceAddress)) {
                    if (settingBean != null) {
                        settingBean.setBattery(battery);
                    }
                }
            }
        }
    };


    /**
     * 监听雷达的连接状态
     * @param newState 连接后的状态
     */
    @Override
    public void onConnectionStateChanged(SmartDevice device, int newState, int reason) {
        // Only states of this screen's device are shown; the reason is not checked here.
        if (device != null && TextUtils.equals(device.getAddress(), deviceAddress)) {
            updateConnectionUi(newState);
        }
    }

    /**
     * Maps a state number to the status icon, text and colour. A 1 shows connecting in blue, a 2
     * shows connected in green, and a 4 shows the not-connected icon, a failure toast and a
     * tap-to-connect label. Any other value keeps the previous look but still loses the tap
     * listener.
     */
    private void updateConnectionUi(int connectState) {
        // Clears any earlier tap-to-reconnect listener, so only the failed state leaves the status
        // clickable.
        binding.tvConnectStatus.setOnClickListener(null);
        switch (connectState) {
            case 1:
                Drawable connectingIcon = getResources().getDrawable(R.drawable.ic_xoss_g_connecting);
                binding.tvConnectStatus.setCompoundDrawablesWithIntrinsicBounds(connectingIcon, null, null, null);
                binding.tvConnectStatus.setText(R.string.mine_device_label_connecting);
                binding.tvConnectStatus.setTextColor(getResources().getColor(R.color.blue_11aefa));
                break;

            case 2:
                Drawable drawable = getResources().getDrawable(R.drawable.ic_xoss_g_connected);
                binding.tvConnectStatus.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                binding.tvConnectStatus.setText(R.string.mine_device_label_connected);
                binding.tvConnectStatus.setTextColor(getResources().getColor(R.color.color_21d352));
                break;

            case 4:
                // 连接失败后变成未连接的样式
                Drawable connectFailedIcon = getResources().getDrawable(R.drawable.ic_xoss_g_motion);
                binding.tvConnectStatus.setCompoundDrawablesWithIntrinsicBounds(connectFailedIcon, null, null, null);
                toast(R.string.mine_device_toast_connect_failed);
                // The text colour is not set in this branch, so it keeps whatever colour the
                // previous state applied.
                binding.tvConnectStatus.setText(R.string.device_radar_click_to_connect);
                binding.tvConnectStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (deviceManager != null) {
                            // Reconnects the same stored device. The states that follow come back
                            // through onConnectionStateChanged.
                            deviceManager.connect(device);
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh bean is read on each resume. The handler methods below read this field when
        // clicked, so they always use the current instance.
        settingBean = RadarSettingBean.getInstance(deviceAddress);
        binding.setHandler(new RadarActionHandler() {
            @Override
            public void setSpeedWarning() {
                // Each dialog is seeded with the bean's current value, so that an unchanged entry
                // can be detected and skipped.
                showSpeedSettingDialog(settingBean.warningSpeed);
            }

            @Override
            public void setDistanceWarning() {
                showDistanceSettingDialog(settingBean.warningDistance);
            }

            @Override
            public void setEarlyDistanceWarning() {
                showEarlyDistanceSettingDialog(settingBean.warningEarlyDistance);
            }

            @Override
            public void setShakeWarning() {

            }

            @Override
            public void productManual() {

            }

            @Override
            public void contactBR() {

            }
        });
        binding.setSettingBean(settingBean);
        // When the device is already connected, no state change will arrive, so the connected look
        // is set directly. Otherwise a connection is started, and its states arrive through the
        // listener.
        if (DeviceFacade.isConnected(device.getAddress())) {
            updateConnectionUi(2);
        } else {
            if (deviceManager != null) {
                deviceManager.connect(device);
            }
        }

        // Paired with unregisterReceiver in onPause, so the receiver is registered once per
        // resume.
        registerBatteryReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(batteryReceiver);
    }


    /**
     * Actions the layout calls through its bound handler. onResume supplies the implementation
     * each time.
     */
    public interface RadarActionHandler {

        void setSpeedWarning();

        void setDistanceWarning();

        void setEarlyDistanceWarning();

        void setShakeWarning();

        void productManual();

        void contactBR();

    }

    /**
     * Shows a one-line numeric dialog for the alarm distance. On OK, empty text or a value equal
     * to the old one just cancels the dialog. Otherwise the absolute value is saved, so entering
     * -30 stores 30. The soft keyboard is hidden on either button.
     */
    public void showDistanceSettingDialog(final int distance) {
        final View view = LayoutInflater.from(this).inflate(R.layout.edittext_view, null);
        final EditText input = (EditText) view.findViewById(R.id.editText);
        // Signed input allows a leading minus sign, which Math.abs drops on save.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        input.setMaxLines(1);
        input.setText(String.valueOf(distance));

        AlertDialog.Builder builder = new BiciAlertDialogBuilder(this)
                .setView(view)
                .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString();
                        try {
                            // Text that is not an int, such as a lone "-" or a number past the int
                            // range, throws NumberFormatException, and the catch turns that into a
                            // cancel.
                            if (TextUtils.isEmpty(value) || Integer.valueOf(value) == distance) {
                                dialog.cancel();
                            } else {
                                // With an old value of 50, typing -50 does not equal 50, so 50 is
                                // written again. The setter refreshes the bound view and persists
                                // the value under this address.
                                settingBean.setWarningDistance(Math.abs(Integer.parseInt(value)));
                            }
                        } catch (NumberFormatException e) {
                            dialog.cancel();
                        }
                        InputHelper.hideSoftInput(input);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputHelper.hideSoftInput(input);
                    }
                });
        builder.setTitle(R.string.mine_section_setting_dialog_input);
        builder.show();
        InputHelper.showSoftInput(input);
    }

    /**
     * Same flow as showDistanceSettingDialog, but the value is saved through
     * setWarningEarlyDistance.
     */
    public void showEarlyDistanceSettingDialog(final int distance) {
        final View view = LayoutInflater.from(this).inflate(R.layout.edittext_view, null);
        final EditText input = (EditText) view.findViewById(R.id.editText);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        input.setMaxLines(1);
        input.setText(String.valueOf(distance));

        AlertDialog.Builder builder = new BiciAlertDialogBuilder(this)
                .setView(view)
                .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString();
                        try {
                            if (TextUtils.isEmpty(value) || Integer.valueOf(value) == distance) {
                                dialog.cancel();
                            } else {
                                // Persisted with setRadarWarningDistance, the same key that
                                // getInstance reads with getRadarWarningDistance to fill
                                // warningEarlyDistance.
                                settingBean.setWarningEarlyDistance(Math.abs(Integer.parseInt(value)));
                            }
                        } catch (NumberFormatException e) {
                            dialog.cancel();
                        }
                        InputHelper.hideSoftInput(input);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputHelper.hideSoftInput(input);
                    }
                });
        builder.setTitle(R.string.mine_section_setting_dialog_input);
        builder.show();
        InputHelper.showSoftInput(input);
    }

    /**
     * Same flow for the warning speed. With an old value of 25, typing 30 saves 30, while typing
     * 25 or leaving the field blank just cancels.
     */
    public void showSpeedSettingDialog(final int speed) {
        final View view = LayoutInflater.from(this).inflate(R.layout.edittext_view, null);
        final EditText input = (EditText) view.findViewById(R.id.editText);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        input.setMaxLines(1);
        input.setText(String.valueOf(speed));

        AlertDialog.Builder builder = new BiciAlertDialogBuilder(this)
                .setView(view)
                .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString();
                        try {
                            if (TextUtils.isEmpty(value) || Integer.valueOf(value) == speed) {
                                dialog.cancel();
                            } else {
                                // Persisted with setRadarWarningSpeed, the key that getInstance
                                // reads back for warningSpeed.
                                settingBean.setWarningSpeed(Math.abs(Integer.parseInt(value)));
                            }
                        } catch (NumberFormatException e) {
                            dialog.cancel();
                        }
                        InputHelper.hideSoftInput(input);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputHelper.hideSoftInput(input);
                    }
                });
        builder.setTitle(R.string.mine_section_setting_dialog_input);
        builder.show();
        InputHelper.showSoftInput(input);
    }

    public static class RadarSettingBean extends BaseObservable {

        /**
         * Key used for every preference read and write in this bean.
         */
        private String address;
        private int battery;
        private int warningSpeed;
        private int warningDistance;
        private int warningEarlyDistance;
        private Boolean warningSound;
        private Boolean warningVibrator;

        /**
         * Private, so instances come only from getInstance.
         */
        private RadarSettingBean(String address, int battery, int warningSpeed, int warningDistance, int warningEarlyDistance, Boolean warningSound, Boolean warningVibrator) {
            this.address = address;
            this.battery = battery;
            this.warningSpeed = warningSpeed;
            this.warningDistance = warningDistance;
            this.warningEarlyDistance = warningEarlyDistance;
            this.warningSound = warningSound;
            this.warningVibrator = warningVibrator;
        }

        /**
         * Builds a new bean on each call, with the battery from DeviceFacade and the rest from
         * AppPreferences. warningDistance comes from getRadarAlarmDistance and
         * warningEarlyDistance from getRadarWarningDistance. Nothing is cached, so two calls give
         * separate objects that do not notify each other.
         */
        public static RadarSettingBean getInstance(String address) {
            return new RadarSettingBean(address,
                    DeviceFacade.getBattery(address),
                    AppPreferences.getInstance().getRadarWarningSpeed(address),
                    AppPreferences.getInstance().getRadarAlarmDistance(address),
                    AppPreferences.getInstance().getRadarWarningDistance(address),
                    AppPreferences.getInstance().getRadarWarningSound(address),
                    AppPreferences.getInstance().getRadarWarningVibrator(address));
        }

        @Bindable
        public int getBattery() {
            return battery;
        }

        @Bindable
        public int getWarningDistance() {
            return warningDistance;
        }

        @Bindable
        public int getWarningEarlyDistance() {
            return warningEarlyDistance;
        }

        @Bindable
        public Boolean getWarningSound() {
            return warningSound;
        }

        @Bindable
        public int getWarningSpeed() {
            return warningSpeed;
        }

        @Bindable
        public Boolean getWarningVibrator() {
            return warningVibrator;
        }

        /**
         * The battery level is only displayed, never persisted. It comes from DeviceFacade at
         * creation and from battery broadcasts afterwards.
         */
        public void setBattery(int battery) {
            this.battery = battery;
            // BR.battery
            notifyPropertyChanged(18);
        }

        /**
         * Keeps the field, the bound view and the stored alarm distance in step.
         */
        public void setWarningDistance(int warningDistance) {
            this.warningDistance = warningDistance;
            // BR.warningDistance
            notifyPropertyChanged(269);
            AppPreferences.getInstance().setRadarAlarmDistance(address, warningDistance);
        }

        public void setWarningEarlyDistance(int warningEarlyDistance) {
            this.warningEarlyDistance = warningEarlyDistance;
            // BR.warningEarlyDistance
            notifyPropertyChanged(270);
            AppPreferences.getInstance().setRadarWarningDistance(address, warningEarlyDistance);
        }

        /**
         * Stores the Boolean exactly as given, under this address.
         */
        public void setWarningSound(Boolean warningSound) {
            this.warningSound = warningSound;
            // BR.warningSound
            notifyPropertyChanged(271);
            AppPreferences.getInstance().setRadarWarningSound(address, warningSound);
        }

        public void setWarningSpeed(int warningSpeed) {
            this.warningSpeed = warningSpeed;
            // BR.warningSpeed
            notifyPropertyChanged(272);
            AppPreferences.getInstance().setRadarWarningSpeed(address, warningSpeed);
        }

        /**
         * Stores the Boolean exactly as given, under this address.
         */
        public void setWarningVibrator(Boolean warningVibrator) {
            this.warningVibrator = warningVibrator;
            // BR.warningVibrator
            notifyPropertyChanged(273);
            AppPreferences.getInstance().setRadarWarningVibrator(address, warningVibrator);
        }

    }

}
