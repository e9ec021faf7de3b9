/*
 * Shows one paired sensor, looked up by the address passed in the intent, and keeps its battery,
 * pressure, temperature, altitude, speed and cadence readings on screen. Readings arrive three
 * ways: broadcasts for battery and pressure data, the display-point callback for speed and
 * cadence, and connection-state callbacks that close the screen or trigger a battery request. The
 * connection listener and broadcast receiver are registered in onCreate before the device lookup,
 * and both are released in onDestroy. The screen also opens the wheel-length setting and can
 * unbind the sensor both on the server and locally.
 */
package im.xingzhe.activity.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseDisplayActivity;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.model.database.Device;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.ui.BatteryIndicator;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class CadenceStatusActivity extends BaseDisplayActivity implements ConnectionListener {

    private TextView nameView;
    private TextView batteryView;
    private RelativeLayout wheelSettingView;
    private TextView wheelLengthView;
    private Button unbindButton;
    private LinearLayout pressureLayout;
    private TextView pressureView;
    private TextView temperatureView;
    private TextView altitudeView;

    private TextView speedView;
    private TextView cadenceView;
    private BatteryIndicator batteryIndicator;

    /**
     * Stored record for the shown sensor, loaded in onCreate; when no record matches the address
     * the activity finishes at once, so callbacks check it for null.
     */
    private Device device;
    /**
     * Always shows two decimals, so 18 km/h appears as "18.00".
     */
    private DecimalFormat speedFormat = new DecimalFormat("0.00");

    /**
     * Main-thread handler used for the delayed battery request and the delayed wheel-length
     * refresh.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadence_status);
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        DeviceHelper.registerConnectionStateListener(this);
        registerReceiver();

        Intent intent = getIntent();
        String address = intent.getStringExtra("EXTRA_DEVICE_ADDRESS");
        device = Device.getByAddress(address);

        // A missing or unknown address leaves no record, and nothing below can run without one.
        if (device == null) {
            finish();
            return;
        }

        nameView.setText(device.getName());

        wheelSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWheelLengthChoices();
            }
        });

        unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnbindDialog();
            }
        });
    }

    /**
     * Offers two ways of setting the wheel length and opens WheelLengthSetting with "auto" set to
     * false for the first item (custom) and true for the second (table lookup).
     */
    private void showWheelLengthChoices() {
        final String[] items = new String[]{
                getString(R.string.mine_wheel_setting_dialog_item_custom),
                getString(R.string.mine_wheel_setting_dialog_item_check_table)
        };
        new BiciAlertDialogBuilder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CadenceStatusActivity.this, WheelLengthSetting.class);
                if (which == 0) {
                    intent.putExtra("auto", false);
                } else {
                    intent.putExtra("auto", true);
                }
                startActivity(intent);
            }
        }).show();
    }

    /**
     * Asks for confirmation, then removes the sensor in order: server record, local rows, live
     * connection, auto-connect list. Cancel and an outside touch only close the dialog.
     */
    private void showUnbindDialog() {

        new BiciAlertDialogBuilder(this)
                .setTitle(R.string.st_forget_sensor)
                .setMessage(R.string.st_are_you_sure_unbind)
                .setPositiveButton(R.string.mine_profile_dialog_btn_unbind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // delete device from server firstly
                        if (device.getDeviceNumber() > 0) {
                            BiciHttpClient.deleteDevice(device.getDeviceNumber());
                        }

                        // 清除数据库中的缓存
                        String address = device.getAddress();
                        String userId = String.valueOf(App.getContext().getUserId_2());
                        // Deletes only rows matching both this address and the signed-in user id,
                        // leaving other accounts' pairings of the same sensor untouched.
                        SugarRecord.deleteAll(Device.class, "address = ? and user_id = ?",
                                new String[]{address, userId});
                        DeviceFacade.disconnect(device.getAddress());
                        // Refreshed after the rows are deleted so the auto-connector no longer
                        // picks up the removed sensor.
                        DeviceContext.startAndRefreshAutoConnector();
                        finish();
                    }
                })
                .setNegativeButton(R.string.str_sync_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show().setCanceledOnTouchOutside(true);
    }

    /**
     * Sends the device to the server and stores the returned "deviceServerId" as the device number
     * on the record found again by address. Any parse error, missing key or failed lookup is
     * caught and only printed.
     */
    private void uploadDeviceToServer() {
        BiciHttpClient.uploadDevice(new BiCiCallback() {
            @Override
            public void onResponseString(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int id = jsonObject.getInt("deviceServerId");
                    if (device != null) {
                        Device byAddress = Device.getByAddress(device.getAddress());
                        byAddress.setDeviceNumber(id);
                        byAddress.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, device);
    }

    private void bindView(View view) {

        speedView = (TextView) view.findViewById(R.id.speedView);
        cadenceView = (TextView) view.findViewById(R.id.cadenceView);

        nameView = (TextView) view.findViewById(R.id.nameView);
        batteryView = (TextView) view.findViewById(R.id.batteryView);
        wheelSettingView = (RelativeLayout) view.findViewById(R.id.wheelSettingView);
        wheelLengthView = (TextView) view.findViewById(R.id.wheelLengthView);
        unbindButton = (Button) view.findViewById(R.id.unbindBtn);
        pressureLayout = (LinearLayout) view.findViewById(R.id.pressureLayout);
        pressureView = (TextView) view.findViewById(R.id.pressureView);
        temperatureView = (TextView) view.findViewById(R.id.temperatureView);
        altitudeView = (TextView) view.findViewById(R.id.altitudeView);
        batteryIndicator = (BatteryIndicator) view.findViewById(R.id.battery_indicator);

    }

    /**
     * Listens for battery, cadence and pressure broadcasts. Android 13 and later require an
     * explicit export flag when a receiver is registered at runtime, which the older two-argument
     * call cannot supply.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_BATTERY");
        filter.addAction("ACTION_CADENCE_DATAS");
        filter.addAction("ACTION_PRESSURE_DATAS");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * After a 2100 ms delay, sends an ordered request for the battery level of this address with
     * device type 2. setPackage limits delivery to this app's receivers, and the answer comes back
     * as ACTION_BATTERY to the receiver below.
     */
    private void requestBattery() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLog.d("request-battery", "send bc");
                Intent batteryI = new Intent("ACTION_REQUEST_BATTERY");
                batteryI.putExtra("EXTRA_DEVICE_TYPE", 2);
                // Read when the runnable runs, not when it is posted, so it uses the device held
                // at that time.
                batteryI.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
                batteryI.setPackage(App.getContext().getPackageName());
                sendOrderedBroadcast(batteryI, null);
            }
        }, 2100L);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.d(getClass() + " onReceive action = " + action);
            // Only battery and pressure actions change the UI; any other action falls through the
            // switch.
            switch (action) {
                case "ACTION_BATTERY":
                    String address = intent.getStringExtra("EXTRA_DEVICE_ADDRESS");
                    // Battery broadcasts may concern other sensors, so one without an address or
                    // with a different address is ignored.
                    if (address == null || !address.equals(device.getAddress())) {
                        break;
                    }
                    int battery = intent.getIntExtra("EXTRA_BATTERY", 0);
                    setUIBattery(battery);
                    break;
                case "ACTION_PRESSURE_DATAS":
                    // The pressure block stays hidden until the first pressure broadcast arrives.
                    // Extras that are missing are shown as 0.
                    if (!pressureLayout.isShown()) {
                        pressureLayout.setVisibility(View.VISIBLE);
                    }
                    float pressure = intent.getFloatExtra("EXTRA_PRESSURE", 0);
                    float temperature = intent.getFloatExtra("EXTRA_TEMPERATURE", 0);
                    float altitude = intent.getFloatExtra("EXTRA_ALTITUDE", 0);
                    pressureView.setText(String.format("气压：%.2f hPa", pressure));
                    temperatureView.setText(String.format("温度：%.2f ℃", temperature));
                    altitudeView.setText(String.format("海拔：%.2f m", altitude));
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver call in onCreate, which runs even when the activity
        // finishes for a missing device.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        DeviceHelper.unregisterConnectionStateListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wheel length is stored in metres and shown rounded to whole millimetres. The
        // default 2.171 shows as "2171 mm", and 2.0999 as "2100 mm".
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 200 ms delay lets the preference value be read after the screen has resumed.
                float wheelLength = RemoteSharedPreference.getInstance().getFloat("key_wheel_length", 2.171f);
                wheelLengthView.setText(Math.round(wheelLength * 1000) + " mm");
            }
        }, 200L);
        // Connects when no type-2 device is connected. Otherwise the link already exists, so only
        // the battery level is requested.
        if (!DeviceFacade.isConnected(2)) {
            DeviceFacade.connect(device);
        } else {
            requestBattery();
        }
    }

    @Override
    public void onConnectionStateChanged(SmartDevice smartDevice, int state, int error) {
        if (smartDevice.getType() == 2
                && device != null
                && smartDevice.getAddress().equals(device.getAddress())) {
            switch (state) {
                case 4:
                    finish();
                    break;

                case 2:
                    requestBattery();
                    break;
            }
        }
    }

    /**
     * The indicator stays hidden until the first valid battery reading.
     */
    public void setUIBattery(int battery) {
        batteryIndicator.setVisibility(View.VISIBLE);
        batteryIndicator.setBattery(battery, false);
    }

    @Override
    protected void updateDisplayPoint(DisplayPoint dp) {
        cadenceView.setText(String.valueOf(dp.getCadence(0)));
        // The speed value is multiplied by 3.6 before formatting: 5.0 becomes "18.00".
        speedView.setText(speedFormat.format(dp.getSpeed(0.0) * 3.6));
    }
}
