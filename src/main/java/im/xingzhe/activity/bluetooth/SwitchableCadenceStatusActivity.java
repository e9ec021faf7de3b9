/*
 * Shows the live state of one stored switchable speed/cadence sensor and lets the user switch its
 * mode, set the wheel length or unbind it. onCreate loads the Device by the address in the
 * launching intent and registers a broadcast receiver and a connection listener. onResume either
 * connects the sensor or redraws the mode controls, then schedules a one-time device-information
 * read. Replies arrive as broadcasts in deviceInfoReceiver, which fills the battery, version,
 * model and manufacturer views and calls checkFirmware to look up a newer firmware. Changing the
 * radio selection asks the switchable cadence controller to change mode, waits three seconds, then
 * deletes the record and closes, or blocks further switching if it failed.
 */
package im.xingzhe.activity.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseDisplayActivity;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.utils.CadenceUtils;
import im.xingzhe.lib.devices.utils.DeviceVersionHelper;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.model.database.Device;
import im.xingzhe.mvp.model.VortexFirmwareModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.debug.TransLogger;
import im.xingzhe.util.ui.BadgeView;
import im.xingzhe.util.ui.BatteryIndicator;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.text.DecimalFormat;
import java.util.Map;

import rx.Subscriber;

/**
 * Registers itself as a connection listener in onCreate and removes itself in onDestroy, so
 * connection events for the shown address can schedule battery reads or close the screen.
 */
public class SwitchableCadenceStatusActivity extends BaseDisplayActivity implements ConnectionListener {

    /**
     * Set from the launching intent's address and reloaded from storage by refreshControls, so it
     * can be replaced while delayed tasks are pending; several methods check it for null before
     * use.
     */
    private Device device;
    private TextView speedView;
    private TextView cadenceView;
    private BatteryIndicator batteryIndicator;
    private RelativeLayout wheelSettingLayout;
    private TextView wheelLengthView;
    private TextView unbindButton;
    private LinearLayout speedLayout, cadenceLayout;
    private RadioButton speedRadio, cadenceRadio;
    private RadioGroup radioGroup;
    private ImageView logoView;

    /**
     * Always two decimals for the speed readout, e.g. 5.5 m/s times 3.6 is shown as "19.80".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private TextView versionNameView;
    private TextView modelNameView;
    private TextView manufactureNameView;
    /**
     * Created anew in checkFirmware each time usable version and model values arrive; its
     * subscriber compares the remote version name with the local one.
     */
    private VortexFirmwareModel firmwareModel;
    /**
     * Used only by onResume to delay the wheel-length refresh.
     */
    private Handler handler = new Handler();
    /**
     * Guards requestDeviceInfo. Nothing shown resets it, so the request goes out at most once per
     * activity instance.
     */
    private boolean deviceInfoRequested = false;
    /**
     * Guards readDeviceInfo in the same once-per-instance way.
     */
    private  boolean infoReadRequested = false;
    /**
     * Kept in a field so onStop can cancel a pending mode-switch result.
     */
    private CountDownTimer countDownTimer;

    /**
     * Starts a remote firmware lookup only when version and model are both non-empty, neither is
     * the literal text "- -", and the device name does not contain xoss_arena. Empty or null
     * inputs skip the lookup. The log lines only record whether the name matched.
     */
    private void checkFirmware(String version, String model) {
        if (device.getName().toLowerCase().contains("xoss_arena")){
            Log.e("checkFirmware","is contains");
        }else{
            Log.e("checkFirmware","is  not contains");
        }
        Log.e("name",device.getName().toLowerCase());
        if (version != null && model != null && !version.isEmpty()
                && !model.isEmpty() && !version.equals("- -") && !model.equals("- -") && !device.getName().toLowerCase().contains("xoss_arena")) {
            firmwareModel = new VortexFirmwareModel(model);
            firmwareModel.subscribeFirmware(new Subscriber<Map<String, String>>() {
                @Override
                public void onCompleted() {

                }
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Map<String, String> stringStringMap) {
                    // 固件检查
                    if (firmwareModel!=null&&device.getName().toLowerCase().contains("xoss_v")) {

                        String firmwareRemote =  firmwareModel.getFirmwareVersionName();
                        // isNeedUpdate compares the version read from the sensor with the remote
                        // version name; when it returns true the version text gets a badge and
                        // becomes clickable.
                        if(DeviceVersionHelper.isNeedUpdate(version,firmwareRemote)){
                                        new BadgeView(getActivity()).setAutoHide(true)
                                                .setHideOnNull(false)
                                                .setOnHideListener(new BadgeView.OnHideListener() {
                                                    @Override
                                                    public void onHide() {

                                                    }
                                                })
                                                .toTargetView(versionNameView);
                                        // Tapping the badged version opens the firmware update
                                        // screen in online mode for this device's address and
                                        // type.
                                        versionNameView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //存在新版本
                                                Intent intent = new Intent(getActivity(), SprintFirmwareUpdateActivity.class);
                                                intent.putExtra("extra_is_offline_mode", false);
                                                intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
                                                intent.putExtra("EXTRA_DEVICE_TYPE", device.getType());
                                                startActivity(intent);
                                            }
                                        });
                        }
                    }

                }
            });
            // The request is issued after the subscriber above is attached; results come back
            // through onNext.
            firmwareModel.requestFirmwareVersion(getActivity());
        }
    }

    /**
     * Reloads the device and shows either the speed or the cadence panel according to the
     * capabilities its flags report, then reattaches the mode-switch listener. The listener is
     * removed first so that the setChecked calls below do not trigger a real mode switch. Only
     * type 0x13 devices whose names contain xoss_v or xoss_arena change the layout; other devices
     * keep the current panels.
     */
    private void refreshControls() {
        // Reload so flags saved since the screen opened decide which panel is shown.
        device = Device.getByAddress(device.getAddress());
        radioGroup.setOnCheckedChangeListener(null);
        // 0x13 equals 19, the same type value sent and checked in the broadcasts below.
        if (device.getType() == 0x13) {
            if (device.getName().toLowerCase().contains("xoss_v")){
                // Wheel revolution is tested first, so flags that report both wheel and crank data
                // are shown in speed mode with the wheel-length row visible.
                if (CadenceUtils.hasWheelRevolution(device.getFlags())) {
                    speedLayout.setVisibility(View.VISIBLE);
                    cadenceLayout.setVisibility(View.GONE);
                    speedRadio.setChecked(true);
                    wheelSettingLayout.setVisibility(View.VISIBLE);
                    logoView.setBackgroundResource(R.drawable.ic_vortex_speed);
                } else if (CadenceUtils.hasCrankRevolution(device.getFlags())) {
                    cadenceLayout.setVisibility(View.VISIBLE);
                    speedLayout.setVisibility(View.GONE);
                    cadenceRadio.setChecked(true);
                    wheelSettingLayout.setVisibility(View.GONE);
                    logoView.setBackgroundResource(R.drawable.ic_vortex_cadence);
                }
            }else if (device.getName().toLowerCase().contains("xoss_arena")){
                if (CadenceUtils.hasWheelRevolution(device.getFlags())) {
                    speedLayout.setVisibility(View.VISIBLE);
                    cadenceLayout.setVisibility(View.GONE);
                    speedRadio.setChecked(true);
                    wheelSettingLayout.setVisibility(View.VISIBLE);
                    // Arena devices use the same logo for both modes, unlike the xoss_v branch.
                    logoView.setBackgroundResource(R.drawable.ic_device_v2);
                } else if (CadenceUtils.hasCrankRevolution(device.getFlags())) {
                    cadenceLayout.setVisibility(View.VISIBLE);
                    speedLayout.setVisibility(View.GONE);
                    cadenceRadio.setChecked(true);
                    wheelSettingLayout.setVisibility(View.GONE);
                    logoView.setBackgroundResource(R.drawable.ic_device_v2);
                }
            }

        }
        // Selecting the speed radio asks for mode 0 and the cadence radio for mode 1. switched
        // stays false when no controller is available or switchTo refuses, and the result is only
        // acted on once the timer ends.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean switched = false;
                if (checkedId == speedRadio.getId()) {
                    if (DeviceFacade.getSwitchableCadenceController() != null) {
                        switched = DeviceFacade.getSwitchableCadenceController().switchTo(0);
                    }
                } else if (checkedId == cadenceRadio.getId()) {
                    if (DeviceFacade.getSwitchableCadenceController() != null) {
                        switched = DeviceFacade.getSwitchableCadenceController().switchTo(1);
                    }
                }
                // The message tells the user that the sensor must be reconnected by hand after the
                // switch.
                showLoadingDialog("切换模式中，切换完成后需再次手动连接",false);
                // Copied to a final local because the anonymous timer below can only capture
                // effectively final variables.
                boolean finalSwitched = switched;
                // Total time and interval are both 3000 ms and onTick does nothing, so only the
                // single onFinish after three seconds matters.
                countDownTimer = new CountDownTimer(3000,3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // On success the stored record is deleted, so the sensor must be bound
                        // again as the toast asks, and the screen closes 500 ms later, after the
                        // toast has appeared.
                        if (finalSwitched){
                            dismissLoadingDialog();
                            toast("切换成功，请重新连接设备");
                            device.delete();
                            radioGroup.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },500);
                        }else {
                            // On failure the listener is replaced, so any later tap on a radio
                            // button only repeats the failure toast and closes the screen instead
                            // of sending another switch.
                            toast("切换失败,请返回重试");
                            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    toast("切换失败,请返回重试");
                                    finish();
                                }
                            });
                            dismissLoadingDialog();
                        }
                    }
                };
                countDownTimer.start();
            }
        });
    }

    /**
     * Item 0 opens WheelLengthSetting with auto set to false; any other index, here item 1, passes
     * auto as true.
     */
    private void showWheelSettingDialog() {
        String[] items = new String[]{
                getString(R.string.mine_wheel_setting_dialog_item_custom),
                getString(R.string.mine_wheel_setting_dialog_item_check_table)
        };
        new BiciAlertDialogBuilder(this)
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SwitchableCadenceStatusActivity.this, WheelLengthSetting.class);
                        if (which == 0) {
                            intent.putExtra("auto", false);
                        } else {
                            intent.putExtra("auto", true);
                        }
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Confirming unbinds in this order: the server record is deleted when there is one, then the
     * local record, then the connection to the address is dropped and the auto-connector is
     * refreshed before the screen closes. Cancel and touching outside only close the dialog.
     */
    private void showUnbindDialog() {
        new BiciAlertDialogBuilder(this)
                .setTitle(R.string.st_forget_sensor)
                .setMessage(R.string.st_are_you_sure_unbind)
                .setPositiveButton(R.string.mine_profile_dialog_btn_unbind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only a positive device number triggers the server delete; zero or a
                        // negative number goes straight to local cleanup.
                        if (device.getDeviceNumber() > 0) {
                            BiciHttpClient.deleteDevice(device.getDeviceNumber());
                        }
                        device.delete();
                        DeviceContext.getDeviceManager().disconnect(device.getAddress());
                        DeviceContext.startAndRefreshAutoConnector();
                        finish();
                    }
                })
                .setNegativeButton(R.string.str_sync_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show()
                .setCanceledOnTouchOutside(true);
    }

    private void handleMissingDeviceNumber() {
    }

    /**
     * Must run after setContentView because it looks views up in the inflated layout. Every later
     * UI method assumes these fields are set.
     */
    private void bindView(View decorView) {
        speedView = (TextView) decorView.findViewById(R.id.speedView);
        cadenceView = (TextView) decorView.findViewById(R.id.cadenceView);
        batteryIndicator = (BatteryIndicator) decorView.findViewById(R.id.battery_indicator);
        wheelSettingLayout = (RelativeLayout) decorView.findViewById(R.id.wheelSettingView);
        wheelLengthView = (TextView) decorView.findViewById(R.id.wheelLengthView);
        unbindButton = (TextView) decorView.findViewById(R.id.unbindBtn);
        speedLayout = (LinearLayout) decorView.findViewById(R.id.ll_speed);
        cadenceLayout = (LinearLayout) decorView.findViewById(R.id.ll_cadence);
        speedRadio = (RadioButton) decorView.findViewById(R.id.radio_speed);
        cadenceRadio = (RadioButton) decorView.findViewById(R.id.radio_cadence);
        radioGroup = (RadioGroup) decorView.findViewById(R.id.radio_group);
        logoView = (ImageView) decorView.findViewById(R.id.logo);
        versionNameView =  decorView.findViewById(R.id.versionName);
        modelNameView =  decorView.findViewById(R.id.modelName);
        manufactureNameView =  decorView.findViewById(R.id.manufactureName);
    }

    /**
     * Sends one read-information request three seconds after the first call. The flag is set
     * before the delay, so later onResume calls, whether during or after that window, queue
     * nothing more. Replies are handled by the ACTION_READ_DEVICE_INFORMATION_RESULT branch of the
     * receiver.
     */
    private void readDeviceInfo() {
        if (device == null || device.getAddress() == null) {
            return;
        }
        if (infoReadRequested) {
            return;
        }
        infoReadRequested = true;
        batteryIndicator.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because refreshControls can reassign device during the
                // three-second delay.
                if (device == null || device.getAddress() == null) {
                    return;
                }
                infoReadRequested = true;
                Intent intent = new Intent("ACTION_READ_DEVICE_INFORMATION");
                intent.putExtra("EXTRA_DEVICE_TYPE", 19);
                intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
                intent.setPackage(App.getContext().getPackageName());
                // The intent is limited to this app's package, so only receivers inside the app
                // get the ordered broadcast.
                sendOrderedBroadcast(intent,null);
                Log.d(device.getName(), "send broadcast ACTION_READ_DEVICE_INFORMATION "+"386");

            }
        }, 3000);
    }

    /**
     * Accepts information and battery broadcasts only for device type 19; a missing type defaults
     * to 0 and never matches. The cadence and pressure actions are registered but do nothing here.
     */
    private BroadcastReceiver deviceInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(BroadcastReceiver.class.getSimpleName(), this.getClass()+" onReceive action = "+action);
            switch (action) {
                case "ACTION_CADENCE_DATAS":
                    break;
                case "ACTION_PRESSURE_DATAS":
                    break;
                case "ACTION_DEVICE_INFORMATION":
                    if (intent.getIntExtra("EXTRA_DEVICE_TYPE", 0) == 19) {
                        String version = intent.getStringExtra("EXTRA_DEVICE_INFORMATION");
                        if (version != null) {
                            setUIVersion(version);
                        }
                        String model = intent.getStringExtra("EXTRA_MODEL");
                        if (model != null) {
                            setUIModel(model);
                            //存储设备版本号
                            if (device!=null)
                                DeviceVersionHelper.setModelVersion(context,device.getAddress(),model);
                        }
                        String manufacture = intent.getStringExtra("EXTRA_EXTRA_MANUFACTURE");
                        if (manufacture != null) {
                            setUIManufacture(manufacture);
                        }
                        String versionInfo = intent.getStringExtra("EXTRA_DEVICE_INFORMATION");
                        if (versionInfo != null) {
                            setUIVersion(versionInfo);
                        }
                        // The firmware check reads the text views back instead of the extras, so a
                        // version or model shown by an earlier broadcast is reused when this one
                        // omits it.
                        checkFirmware(versionNameView.getText().toString()
                                ,modelNameView.getText().toString());
                        // -1 is the default for a missing extra; any other value, including 0,
                        // reloads the device and redraws the mode controls.
                        int cscFuture = intent.getIntExtra("EXTRA_CSC_FUTURE", -1);
                        if (cscFuture != -1) {
                            refreshControls();
                        }
                    }
                    break;
                case "ACTION_BATTERY":
                    if (intent.getIntExtra("EXTRA_DEVICE_TYPE", 0) == 19) {
                        int battery = intent.getIntExtra("EXTRA_BATTERY", 0);
                        setUIBattery(battery);
                    }
                    break;
                case "ACTION_READ_DEVICE_INFORMATION_RESULT":
                    // The result carries all fields at once, so it does not check the device type.
                    String manufacture = intent.getStringExtra("EXTRA_EXTRA_MANUFACTURE");
                    String info = intent.getStringExtra("EXTRA_DEVICE_INFORMATION");
                    String model = intent.getStringExtra("EXTRA_MODEL");
                    int battery = intent.getIntExtra("EXTRA_BATTERY", 0);
                    // Any missing or empty field triggers the fallback requestDeviceInfo, which
                    // sends at most once; the fields that are present are still displayed below.
                    if (manufacture == null || info == null || model == null ||
                            manufacture.isEmpty() || info.isEmpty() || model.isEmpty()) {
                        Log.d(device.getName(), "send broadcast ACTION_READ_DEVICE_INFORMATION"+"139");
                       requestDeviceInfo();
                    }
                    // A battery of 0 counts as unknown, whether absent or actually reported, and
                    // schedules a separate battery request instead of showing 0.
                    if (battery == 0) {
                        requestBattery();
                    } else {
                        setUIBattery(battery);
                    }
                    if (manufacture != null) {
                        setUIManufacture(manufacture);
                    }
                    if (info != null) {
                        setUIVersion(info);
                    }
                    if (model != null) {
                        setUIModel(model);
                    }
                    // Passes the raw extras, so a null or empty version or model here skips the
                    // lookup.
                    checkFirmware(info,model);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * At API level TIRAMISU and above the receiver is registered as not exported, so broadcasts
     * from other apps cannot reach it; older levels use the plain overload.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_BATTERY");
        filter.addAction("ACTION_DEVICE_INFORMATION");
        filter.addAction("ACTION_CADENCE_DATAS");
        filter.addAction("ACTION_PRESSURE_DATAS");
        filter.addAction("ACTION_READ_DEVICE_INFORMATION_RESULT");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(deviceInfoReceiver, filter, RECEIVER_NOT_EXPORTED);
        }else {
            registerReceiver(deviceInfoReceiver, filter);
        }
    }

    /**
     * Schedules a battery request 2.1 seconds later. Unlike the information requests it has no
     * once-only flag, so every connect event or zero battery reading schedules another.
     */
    private void requestBattery() {
        if (device == null || device.getAddress() == null) {
            return;
        }
        batteryIndicator.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_REQUEST_BATTERY");
                intent.putExtra("EXTRA_DEVICE_TYPE", 19);
                intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
                intent.setPackage(App.getContext().getPackageName());
                sendOrderedBroadcast(intent,null);
            }
        }, 2100);
    }

    /**
     * Sent immediately, unlike readDeviceInfo, and at most once per activity instance because of
     * its flag.
     */
    private void requestDeviceInfo() {
        if (device == null || device.getAddress() == null) {
            return;
        }
        if (deviceInfoRequested) {
            return;
        }
        deviceInfoRequested = true;
        Intent intent = new Intent("ACTION_REQUEST_DEVICE_INFORMATION");
        intent.putExtra("EXTRA_DEVICE_TYPE", 19);
        intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
        intent.setPackage(App.getContext().getPackageName());
        sendOrderedBroadcast(intent,null);
    }

    /**
     * Reacts only to type-19 devices whose address matches this screen's device. State 2 schedules
     * a battery read, state 4 closes the screen, and other states are ignored.
     */
    @Override
    public void onConnectionStateChanged(SmartDevice smartDevice, int newState, int error) {
        if (smartDevice.getType() == 19 && device != null &&
                smartDevice.getAddress().equals(device.getAddress())) {
            switch (newState) {
                case 2:
                    requestBattery();
                    break;
                case 4:
                    finish();
                    break;
            }
        }

    }

    @Override
    protected void updateDisplayPoint(DisplayPoint displayPoint) {
        cadenceView.setText(String.valueOf(displayPoint.getCadence(0)));
        // Multiplying by 3.6 converts metres per second to kilometres per hour, e.g. 10 becomes
        // "36.00".
        speedView.setText(decimalFormat.format(displayPoint.getSpeed(0.0) * 3.6));
    }

    /**
     * The listener and receiver are registered before the device lookup, so even when the address
     * has no stored device and the screen finishes at once, the unregister calls in onDestroy
     * still have matching registrations.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_switchable_cadence_status);
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        DeviceHelper.registerConnectionStateListener(this);
        registerReceiver();
        String address = getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS");
        device = Device.getByAddress(address);
        if (device == null) {
            finish();
            return;
        }
        setTitle(device.getName());
        wheelSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWheelSettingDialog();
            }
        });
        unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnbindDialog();
            }
        });
        // A device number of 0 also means the unbind dialog will skip the server delete.
        if (device.getDeviceNumber() == 0) {
            handleMissingDeviceNumber();
        }
    }

    /**
     * Both registrations are removed before the superclass teardown. The receiver field is set
     * when the object is created, so the null check always passes.
     */
    @Override
    protected void onDestroy() {
        if (deviceInfoReceiver != null) {
            this.unregisterReceiver(deviceInfoReceiver);
        }
        DeviceHelper.unregisterConnectionStateListener(this);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // When no length is stored, the default 2.171 is shown as "2171 mm".
                float wheelLength = RemoteSharedPreference.getInstance().getFloat("key_wheel_length", 2.171f);
                // Metres are shown as whole millimetres, rounded. For example, 2.5 gives
                // "2500 mm".
                wheelLengthView.setText(Math.round(wheelLength * 1000) + " mm");
                // The badge appears only until the user first dismisses it; hiding it records that
                // it has been seen.
                if (BadgeView.shouldShowByFirstTime(wheelLengthView)) {
                    new BadgeView(getActivity()).setAutoHide(true)
                            .setBadgeMargin(0, 0, 15, 0)
                            .setHideOnNull(false)
                            .setOnHideListener(new BadgeView.OnHideListener() {

                                @Override
                                public void onHide() {
                                    BadgeView.setNotFirst(wheelLengthView);
                                }
                            }).toTargetView(wheelLengthView);
                }

            }
        }, 200);
        // If no type-19 device is connected and this address is not already connecting, a
        // connection is started; the mode controls are then drawn later, when a device-information
        // broadcast carries EXTRA_CSC_FUTURE. Otherwise the controls are redrawn at once. Both
        // paths schedule the information read.
        if (device != null) {
            if (!DeviceFacade.isConnected(19)
                    && !DeviceFacade.isConnecting(device.getAddress())) {
                DeviceFacade.connect(device);
                TransLogger.Companion.getInstance().log("SW-Activity","connect");
            } else {
                refreshControls();
            }
            readDeviceInfo();
        }

    }
    /**
     * Cancelling the timer drops any pending switch result, so the record is not deleted and no
     * toast or finish follows while the screen is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dismissLoadingDialog();
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
    }
    /**
     * The indicator stays hidden until the first battery value arrives and is made visible here.
     */
    public void setUIBattery(int battery) {
        batteryIndicator.setVisibility(View.VISIBLE);
        batteryIndicator.setBattery(battery, false);
    }

    public void setUIManufacture(String manufacture) {
        manufactureNameView.setText(manufacture);
    }

    public void setUIModel(String model) {
        modelNameView.setText(model);

    }

    /**
     * The text written here is what the receiver later reads back and passes to checkFirmware as
     * the local version.
     */
    public void setUIVersion(String versionInfo) {
        versionNameView.setText(versionInfo);
    }
}
