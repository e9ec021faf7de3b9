/*
 * Shows the live state of one paired sensor, found by the address passed in the launch intent:
 * cadence, speed, pressure, temperature and altitude readings, a battery level, the firmware
 * version and a product logo picked from that version. Readings arrive through updateDisplayPoint,
 * while battery and firmware replies come back as app-local broadcasts to the inner receiver,
 * answering the requests sent from onCreate. The screen also opens wheel-length setup, unbinds the
 * sensor, and drives a firmware upgrade through a lazily created DfuContext whose progress and
 * result callbacks update a shared progress dialog. The receiver is registered between onStart and
 * onStop, and the DFU context is released in onDestroy.
 */
package im.xingzhe.activity.bluetooth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseDisplayActivity;
import im.xingzhe.calc.calculator.PTAltitudeCalc;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.ble.dfu.DfuContext;
import im.xingzhe.lib.devices.ble.dfu.IDfuProgressCallback;
import im.xingzhe.lib.devices.utils.DeviceVersionHelper;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.model.database.Device;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SmartAssistDeviceActivity extends BaseDisplayActivity implements IDfuProgressCallback {

    private TextView rpmText;
    private TextView speedText;
    private TextView temperatureText;
    private TextView altitudeText;
    private TextView pressureText;
    private TextView wheelLengthText;
    private ImageView batteryIcon;
    private View upgradeButton;
    private ImageView qiLogo;
    private TextView firmwareVersionText;
    private TextView deviceNameText;
    private View wheelLayout;
    private View unbindView;
    private View upgradeArea;

    /**
     * Shown in every metric field until the first display point arrives.
     */
    private final String emptyValue = "--";

    private DecimalFormat twoDecimalFormat;
    private DecimalFormat oneDecimalFormat;
    private PTAltitudeCalc altitudeCalc;
    private Device device;
    /**
     * Created on the first upgrade attempt and then reused by retries, so it stays null unless the
     * user starts an upgrade.
     */
    private DfuContext dfuContext;
    /**
     * Created on the first progress message and kept after dismissal, so later messages reuse the
     * same dialog.
     */
    private ProgressDialog progressDialog;
    private BroadcastReceiver sensorReceiver;
    /**
     * Seven levels, empty to full; updateBattery maps a percentage to an index from 0 to 6, and a
     * null intent selects the last, full icon.
     */
    @DrawableRes
    private int[] batteryIcons = new int[]{R.drawable.bici_status_battery_0, R.drawable.bici_status_battery_1, R.drawable.bici_status_battery_2,
            R.drawable.bici_status_battery_3, R.drawable.bici_status_battery_4, R.drawable.bici_status_battery_5,R.drawable.bici_status_battery_6};

    /**
     * Every id must exist in the content layout, because the listeners below are attached without
     * null checks.
     */
    private void bindView(View view) {
        rpmText = view.findViewById(R.id.tv_rpm);
        speedText = view.findViewById(R.id.tv_distance);
        pressureText = view.findViewById(R.id.tv_pressure);
        altitudeText = view.findViewById(R.id.tv_elevation);
        temperatureText = view.findViewById(R.id.tv_temperature);
        batteryIcon = view.findViewById(R.id.tv_battery);
        qiLogo = view.findViewById(R.id.iv_qi_logo);
        firmwareVersionText = view.findViewById(R.id.firmware_version);
        upgradeButton = view.findViewById(R.id.ib_upgrade_firmware);
        wheelLengthText = view.findViewById(R.id.cadenceWheelView);
        deviceNameText = view.findViewById(R.id.tv_device_name);
        wheelLayout = view.findViewById(R.id.cadenceWheelLayout);
        unbindView = view.findViewById(R.id.tv_unbind_device);
        upgradeArea = view.findViewById(R.id.ib_upgrade_firmware);
        wheelLayout.setOnClickListener(v -> onWheelLayoutClick());
        unbindView.setOnClickListener(v -> showUnbindDialog());
        upgradeArea.setOnClickListener(v -> showUpgradeConfirm());
    }

    private void onWheelLayoutClick() {
        showWheelLengthDialog();
    }

    @SuppressWarnings("unused")
    private void resetState() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or unknown address leaves device null; the activity finishes before inflating
        // the layout, so none of the views are used.
        device = Device.getByAddress(getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS"));
        if (device == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_smart_assist_device);
        bindView(getWindow().getDecorView());

        setupActionBar(true);
        setTitle(getString(R.string.device_qi_title));
        twoDecimalFormat = new DecimalFormat("#.##");
        oneDecimalFormat = new DecimalFormat("#.#");
        float wheelLength = RemoteSharedPreference.getInstance().getFloat("key_wheel_length", 2.171f);
        // Stored in metres and shown in whole millimetres, rounded, so the default 2.171 shows
        // "2171 mm" and 2.0999 shows "2100 mm".
        wheelLengthText.setText(Math.round(wheelLength * 1000) + " mm");

        // Registered here as well as in onStart so replies to the requests sent just below are not
        // missed; the null guard in registerSensorReceiver keeps onStart from registering a second
        // time.
        registerSensorReceiver();

        // Starts from a full battery icon and dashes until the sensor answers.
        updateBattery(null);
        updateMetrics(null);
        requestBattery();
        requestDeviceInfo();
        // A device number of 0 means no server id is known yet for this device.
        if (device.getDeviceNumber() == 0) {
            fetchDeviceServerId();
        }
        // Passing null makes the logo use the last cached firmware version until the device
        // reports a fresh one.
        updateQiLogo(null);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the DFU session so it does not outlive the activity; null means no upgrade was
        // started.
        if (dfuContext != null) {
            dfuContext.release();
            dfuContext = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the DFU context first, since it may have started an activity of its own,
        // and then are checked for the wheel-length request.
        if (dfuContext != null) {
            dfuContext.parseDfuFile(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            // 76 is the request code used by showWheelLengthDialog. If the result has no length
            // extra, the stored preference is shown instead, with the same millimetre rounding as
            // in onCreate.
            if (requestCode == 76 && data != null) {
                float wheelLength = RemoteSharedPreference.getInstance().getFloat("key_wheel_length", 2.171f);
                wheelLength = data.getFloatExtra("wheelDiameterLength", wheelLength);
                wheelLengthText.setText(Math.round(wheelLength * 1000) + " mm");
            }
        }
    }

    /**
     * Formats the value into the unit string and enlarges only the value's characters to
     * textSizeDp density-independent pixels. The formatted text must contain String.valueOf(value)
     * verbatim; if it did not, start would be -1 and setSpan would reject the range. For instance,
     * if the text came out as "18 km/h" with value "18", the span would cover characters 0 to 2.
     */
    private CharSequence formatValueSpan(Object value, @StringRes int resId, int textSizeDp) {
        String unit = getString(resId);
        String valueStr = String.valueOf(value);
        String text = String.format(unit, value);
        int start = text.indexOf(valueStr);
        int end = start + valueStr.length();
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSizeDp, true);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    private void updateMetrics(DisplayPoint p) {

        CharSequence rpmValue;
        CharSequence speedValue;
        CharSequence altitudeValue;
        CharSequence pressureValue;
        CharSequence temperatureValue;

        if (p != null) {
            int rpm = p.getCadence(0);
            // Speed arrives in metres per second and is shown in km/h: 5 m/s × 3.6 = 18.0, which
            // "#.#" formats as "18", and 5.55 m/s gives 19.98, which becomes "20".
            double speed = p.getSpeed(0) * 3.6;
            float pressure = p.getPressure();
            float temperature = p.getTemperature(0f);
            double altitude = p.getAltitude(0);

            rpmValue = formatValueSpan(rpm, R.string.str_fm_unit_rpm, 30);
            speedValue = formatValueSpan(oneDecimalFormat.format(speed), R.string.str_fm_unit_km_h, 30);
            // Pre-formatted to at most two decimals so the string searched for in formatValueSpan
            // matches what the format inserts.
            String pressureStr = twoDecimalFormat.format(pressure);
            String temperatureStr = twoDecimalFormat.format(temperature);
            String altitudeStr = twoDecimalFormat.format(altitude);
            pressureValue = formatValueSpan(pressureStr, R.string.str_fm_unit_hPa_with_space, 18);
            temperatureValue = formatValueSpan(temperatureStr, R.string.str_fm_unit_c_with_space, 18);
            altitudeValue = formatValueSpan(altitudeStr, R.string.str_fm_unit_m_with_space, 18);
        } else {
            rpmValue = emptyValue;
            speedValue = emptyValue;
            altitudeValue = emptyValue;
            pressureValue = emptyValue;
            temperatureValue = emptyValue;
        }

        rpmText.setText(rpmValue);
        speedText.setText(speedValue);
        pressureText.setText(pressureValue);
        temperatureText.setText(temperatureValue);
        altitudeText.setText(altitudeValue);
    }


    @Override
    protected void updateDisplayPoint(DisplayPoint p) {
        updateMetrics(p);
    }

    /**
     * Maps a percentage to an icon in steps of 15: 50 falls in 45 to 59 and gives index 3, 14
     * gives 0, and anything from 90 up, including values above 100, gives the full icon. A missing
     * extra reads as 0, the empty icon.
     */
    private void updateBattery(Intent intent) {
        if (intent == null) {
            batteryIcon.setImageResource(batteryIcons[batteryIcons.length - 1]);
        } else {
            int index;
            int battery = intent.getIntExtra("EXTRA_BATTERY", 0);
            if (battery < 15) {
                index = 0;
            } else if (battery < 30) {
                index = 1;
            } else if (battery < 45) {
                index = 2;
            } else if (battery < 60) {
                index = 3;
            } else if (battery < 75) {
                index = 4;
            } else if (battery < 90) {
                index = 5;
            } else {
                index = batteryIcons.length - 1;
            }
            batteryIcon.setImageResource(batteryIcons[index]);
        }
    }

    private void handleDeviceInfo(Intent intent) {
        String fwVersion = intent.getStringExtra("EXTRA_DEVICE_INFORMATION");
        // Empty or missing versions are ignored, so the label stays hidden and nothing is saved.
        if (!TextUtils.isEmpty(fwVersion)) {

            updateQiLogo(fwVersion);

            // The version is both cached for updateQiLogo and saved on the device record.
            DeviceVersionHelper.setLocalVersion(getApplicationContext(), device.getAddress(), fwVersion);
            device.setDeviceFwName(fwVersion);
            device.save();
            firmwareVersionText.setVisibility(View.VISIBLE);
            firmwareVersionText.setText(getString(R.string.device_qi_label_fw_ver, fwVersion));

            // The upgrade button's visibility is only set for firmware that is not version two;
            // for version two it keeps whatever state it already had.
            if (!isVersionTwo(fwVersion)) {
                upgradeButton.setVisibility(device.isNeedUpgrade() ? View.VISIBLE : View.GONE);
            }
        }
    }


    /**
     * Matches the whole string, so it must begin with "2." and contain a second dot later: "2.1.0"
     * matches, while "2.1" and "12.1.0" do not. Null returns false.
     */
    private boolean isVersionTwo(String fwVersion) {
        if (fwVersion == null) {
            return false;
        }

        Pattern pattern = Pattern.compile("2\\..*\\..*");
        return pattern.matcher(fwVersion).matches();
    }

    /**
     * A null argument falls back to the version cached for this device address; if nothing is
     * cached either, the non-pro logo is shown.
     */
    private void updateQiLogo(String overrideFwVersion) {
        String fwVersion = overrideFwVersion;
        if (fwVersion == null) {
            fwVersion = DeviceVersionHelper.getLocalVersion(getApplicationContext(), device.getAddress());
        }
        boolean v2 = isVersionTwo(fwVersion);
        if (v2) {
            qiLogo.setImageResource(R.drawable.ic_qi_pro_logo);
        } else {
            qiLogo.setImageResource(R.drawable.fengxingzhe_pointer);
        }
    }


    /**
     * The null check makes repeated calls harmless. Registering as not exported means only
     * broadcasts from inside the app are delivered.
     */
    private void registerSensorReceiver() {
        if (sensorReceiver != null) {
            return;
        }
        sensorReceiver = new SensorBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CADENCE_DATAS");
        intentFilter.addAction("ACTION_BATTERY");
        intentFilter.addAction("ACTION_PRESSURE_DATAS");
        intentFilter.addAction("ACTION_DEVICE_INFORMATION");

        ContextCompat.registerReceiver(this, sensorReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerSensorReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onStart, so no battery or device-info updates are handled while the activity
        // is stopped; unregisterSensorReceiver nulls the field so the next onStart can register
        // again.
        unregisterSensorReceiver();
    }

    private void unregisterSensorReceiver() {
        if (sensorReceiver != null) {
            unregisterReceiver(sensorReceiver);
            sensorReceiver = null;
        }
    }

    private void requestBattery() {
        // Sent one second after the views are set up instead of at once. The ordered broadcast is
        // limited to this app's own package.
        batteryIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_REQUEST_BATTERY");
                intent.putExtra("EXTRA_DEVICE_TYPE", 6);
                intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
                intent.setPackage(App.getContext().getPackageName());
                sendOrderedBroadcast(intent, null);
            }
        }, 1000);
    }

    /**
     * The reply comes back as ACTION_DEVICE_INFORMATION and is handled by handleDeviceInfo through
     * the receiver.
     */
    private void requestDeviceInfo() {
        Intent intent = new Intent("ACTION_REQUEST_DEVICE_INFORMATION");
        intent.putExtra("EXTRA_DEVICE_TYPE", 6);
        intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
        intent.setPackage(App.getContext().getPackageName());
        sendOrderedBroadcast(intent, null);
    }

    @Override
    public void onDfuProcessMessage(String mesg) {
        showProgressDialog(mesg);
    }

    @Override
    public void onError(int error, int errorType, String message) {

    }


    @Override
    public void onUpgradeStarted() {

    }

    @Override
    public void onProgressChanged(int progress) {
        // Each progress update replaces the message in the same dialog rather than opening a new
        // one.
        showProgressDialog(getString(R.string.message_upgrade_fw_in_progress, progress));
    }

    /**
     * Success closes the activity once the user confirms, and the dialog cannot be dismissed any
     * other way.
     */
    @Override
    public void onUpgradeCompleted() {
        dismissProgressDialog();
        new AlertDialog.Builder(this)
                .setMessage(R.string.message_upgrade_fw_on_success)
                .setPositiveButton(R.string.str_sync_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show()
                .setCanceledOnTouchOutside(false);
    }

    @Override
    public void onUpgradeFail(String mesg) {
        dismissProgressDialog();
        new AlertDialog.Builder(this)
                .setMessage(R.string.message_upgrade_fw_fail)
                .setPositiveButton(R.string.str_sync_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startUpgradeDfu(SmartAssistDeviceActivity.this);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new AlertDialog.Builder(SmartAssistDeviceActivity.this)
                                .setMessage(R.string.message_upgrade_fw_exit)
                                .setPositiveButton(R.string.str_sync_confirm, null)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                })
                                .show();
                    }
                })
                .setCancelable(false)
                .show()
                .setCanceledOnTouchOutside(false);
    }

    /**
     * The first call creates the dialog; later calls update its text and show it again, which also
     * brings back a dialog hidden by dismissProgressDialog.
     */
    public void showProgressDialog(CharSequence msg) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, msg, true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dfuContext.abort();
                }
            });
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        } else {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showWheelLengthDialog() {
        // Item 0 opens the custom entry mode ("auto" false), and item 1 opens the table lookup
        // ("auto" true); both return through onActivityResult with request code 76.
        String[] items = new String[]{getString(R.string.mine_wheel_setting_dialog_item_custom), getString(R.string.mine_wheel_setting_dialog_item_check_table)};
        new BiciAlertDialogBuilder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SmartAssistDeviceActivity.this, WheelLengthSetting.class);
                        if (which == 0) {
                            intent.putExtra("auto", false);
                        } else {
                            intent.putExtra("auto", true);
                        }
                        startActivityForResult(intent, 76);
                    }
                })
                .show();

    }

    private void showUpgradeConfirm() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.message_upgrade_fw_confirm, device.getName()))
                .setPositiveButton(R.string.str_sync_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startUpgradeDfu(SmartAssistDeviceActivity.this);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The DFU context takes the firmware file path stored on the device and this activity as its
     * progress callback. enterDfuMode is called on every attempt, including retries after a
     * failure.
     */
    private void startDfu() {
        if (dfuContext == null) {
            dfuContext = new DfuContext(
                    this,
                    device,
                    device.getLocalFwFilePath(),
                    this
            );
        }
        dfuContext.enterDfuMode();
    }

    private void showUnbindDialog() {
        new BiciAlertDialogBuilder(this)
                .setTitle(R.string.st_forget_sensor)
                .setMessage(R.string.st_are_you_sure_unbind)
                .setPositiveButton(R.string.mine_profile_dialog_btn_unbind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The server copy is deleted only when a server id is known.
                        if (device.getDeviceNumber() > 0) {
                            BiciHttpClient.deleteDevice(device.getDeviceNumber());
                        }
                        // Deletes every locally stored device of type 6 for the current user, not
                        // only the row at this address, before disconnecting that type and
                        // refreshing the auto-connector.
                        SugarRecord.deleteAll(Device.class, "type = ? and user_id = ?", String.valueOf(6), String.valueOf(App.getContext().getUserId_2()));

                        App.getContext().disconnectDevice(6);
                        DeviceContext.startAndRefreshAutoConnector();

                        finish();
                    }
                })
                .setNegativeButton(R.string.str_sync_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show()
                .setCanceledOnTouchOutside(true);
    }

    /**
     * Gives the dialog listeners one entry point to the upgrade; the static helpers below do the
     * same for the receiver.
     */
    private static void startUpgradeDfu(SmartAssistDeviceActivity activity) {
        activity.startDfu();
    }

    private static void dispatchDeviceInfo(SmartAssistDeviceActivity activity, Intent intent) {
        activity.handleDeviceInfo(intent);
    }

    private static void handleBatteryIntent(SmartAssistDeviceActivity activity, Intent intent) {
        activity.updateBattery(intent);
    }

    /**
     * A non-static inner class so it can reach the activity instance. It handles only battery and
     * device-information broadcasts, and only when the device type extra is 6; other actions and
     * types are ignored.
     */
    class SensorBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_BATTERY")) {
                int deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0);
                if (deviceType == 6) {
                    handleBatteryIntent(SmartAssistDeviceActivity.this, intent);
                }
            } else if (action.equals("ACTION_DEVICE_INFORMATION")) {
                int deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0);
                if (deviceType == 6) {
                    dispatchDeviceInfo(SmartAssistDeviceActivity.this, intent);
                }
            }
        }
    }


    // The callback is never passed to a request and the looked-up device is not used.
    private void fetchDeviceServerId() {
        BiCiCallback callback = new BiCiCallback() {
            @Override
            public void onResponseString(String response) {
                // Reads deviceServerId from the JSON reply and saves it on the activity's device
                // field; a malformed reply or a missing key is caught and only printed.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int deviceServerId = jsonObject.getInt("deviceServerId");
                    device.setDeviceNumber(deviceServerId);
                    device.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Device device = Select.from(Device.class).where(Condition.prop("address").eq(this.device.getAddress())).first();

    }

}
