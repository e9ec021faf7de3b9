/*
 * Shows one saved heart-rate sensor's name, live heart rate and battery level, and lets the user
 * forget it. onCreate loads the Device record by the address in the intent and closes the screen
 * if there is none. Battery level comes from a request broadcast sent 1600 ms after a connect or
 * resume, answered by an ACTION_BATTERY broadcast that batteryReceiver writes into the view. Heart
 * rate arrives through updateDisplayPoint from the base display activity. Connection events are
 * handled only while the listener is registered, which covers onCreate/onRestart through onStop.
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
import android.widget.TextView;

import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseDisplayActivity;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.model.database.Device;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.view.BiciAlertDialogBuilder;

import org.json.JSONObject;

public class HeartRateStatusActivity extends BaseDisplayActivity implements ConnectionListener {

    /**
     * Set in onCreate; when no record matches the address the activity finishes at once, so later
     * handlers use it without a null check.
     */
    private Device device;
    private TextView heartRateView;
    private TextView nameView;
    private TextView batteryView;
    private Button unbindButton;
    private Handler handler = new Handler();
    private long lastSeenTime;

    /**
     * Must run after setContentView, since it looks the views up under the given root.
     */
    private void bindView(View view) {
        heartRateView = (TextView) view.findViewById(R.id.heartrateView);
        nameView = (TextView) view.findViewById(R.id.nameView);
        batteryView = (TextView) view.findViewById(R.id.batteryView);
        unbindButton = (Button) view.findViewById(R.id.unbindBtn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_status);

        bindView(getWindow().getDecorView());
        setupActionBar(true);
        // Both registrations come before the device lookup, so the early finish() below still
        // leaves onDestroy with a listener and receiver to undo.
        DeviceHelper.registerConnectionStateListener(this);
        registerReceiver();

        device = Device.getByAddress(getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS"));
        if (device == null) {
            finish();
            return;
        }

        nameView.setText(device.getName());

        unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindDevice();
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // device type 3: heart rate sensor
        if (!DeviceHelper.isConnected(3)) {
            // No battery request here; onConnectionStateChanged sends one when this device reports
            // state 2.
            DeviceHelper.connect(device);
        } else {
            requestBattery();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop removes the listener and onRestart adds it back, so state changes while the
        // screen is hidden are not seen; onDestroy removes it again.
        DeviceHelper.unregisterConnectionStateListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DeviceHelper.registerConnectionStateListener(this);
    }

    @Override
    protected void onDestroy() {
        DeviceHelper.unregisterConnectionStateListener(this);
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        super.onDestroy();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_BATTERY");
        intentFilter.addAction("ACTION_HEARTRATE_DATAS");
        // From TIRAMISU on, the platform takes an explicit exported flag; older versions only have
        // the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(batteryReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, intentFilter);
        }
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ACTION_BATTERY": {
                    // A missing type reads as 0 and is ignored, as are battery replies for other
                    // device types.
                    int type = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0);
                    if (type == 3) {
                        // For example an EXTRA_BATTERY of 85 shows "85%"; a missing extra shows
                        // "0%".
                        int battery = intent.getIntExtra("EXTRA_BATTERY", 0);
                        batteryView.setText(battery + "%");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Delays the request by 1600 ms on the view's handler, then sends an ordered broadcast limited
     * by setPackage to this app; the answer comes back to batteryReceiver as ACTION_BATTERY.
     */
    private void requestBattery() {
        batteryView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_REQUEST_BATTERY");
                intent.putExtra("EXTRA_DEVICE_TYPE", 3);
                intent.setPackage(App.getContext().getPackageName());
                sendOrderedBroadcast(intent, null);
            }
        }, 1600);
    }

    @Override
    public void onConnectionStateChanged(SmartDevice smartDevice, int state, int error) {
        // Events from any other device address are ignored.
        if (smartDevice.getAddress().equals(device.getAddress())) {
            switch (state) {
                // State 2 asks for the battery level; state 4 closes the screen; other states do
                // nothing.
                case 2: {
                    requestBattery();
                    break;
                }
                case 4: {
                    finish();
                    break;
                }
            }
        }
    }

    private void unbindDevice() {
        showUnbindDialog();
    }

    private void showUnbindDialog() {
        new BiciAlertDialogBuilder(this)
                .setTitle(R.string.st_forget_sensor)
                .setMessage(R.string.st_are_you_sure_unbind)
                .setPositiveButton(R.string.mine_profile_dialog_btn_unbind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A device number above zero is the server id stored by uploadDeviceInfo;
                        // with 0 no server call is made, but the local record is still removed.
                        if (device.getDeviceNumber() > 0) {
                            BiciHttpClient.deleteDevice(device.getDeviceNumber());
                        }
                        String[] args = {device.getAddress(), String.valueOf(App.getContext().getUserId_2())};
                        // Deletes only the rows for this address that belong to the current user
                        // id.
                        SugarRecord.deleteAll(Device.class, "address = ? and user_id = ?", args);
                        App.getContext().disconnectDevice(3);
                        // Runs after the local delete and the disconnect, so the refreshed
                        // auto-connector no longer finds this sensor.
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

    /**
     * Uploads the device and stores the returned deviceServerId as its device number, the value
     * the unbind path checks; a bad or missing field is printed and leaves the record unchanged.
     */
    private void uploadDeviceInfo() {
        BiciHttpClient.uploadDevice(new BiCiCallback() {
            @Override
            public void onResponseString(String responseString) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    int id = obj.getInt("deviceServerId");
                    device.setDeviceNumber(id);
                    device.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, device);
    }

    @Override
    protected void updateDisplayPoint(DisplayPoint dp) {
        heartRateView.setText(String.valueOf(dp.getHeartrate(0)));
    }

}
