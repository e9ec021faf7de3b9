/*
 * Shows the status of one paired heart-rate device, found by the address in the launching intent:
 * its name, live heart rate, battery level, a title and image chosen from body location or name,
 * and a heart-rate warning threshold. On resume it connects the device or, if it is already
 * connected, schedules a battery request and warning initialisation; when the connection listener
 * sees state 2 it schedules the same two requests. Replies arrive as broadcasts caught by
 * statusReceiver, which updates the views and may send a one-time body-location request. The
 * warning switch and picker dialog drive the controller fetched from DeviceFacade, and the unbind
 * dialog deletes the device record and refreshes auto-connect.
 */
package im.xingzhe.activity.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseDisplayActivity;
import im.xingzhe.activity.HeartrateSectionSettingActivity;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.ble.heartrate.HeartRateBeltController;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.model.database.Device;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.shape.ShapeFactory;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.HeartRateSelectDialog;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 心跳带 &amp; 手表 状态
 *
 */
public class HeartRateBeltStatusActivity extends BaseDisplayActivity implements ConnectionListener {

    private static final String TAG = "HeartRateBeltStatusActivity";

    /**
     * Lower-cased substrings matched against the device name to choose the image; a name
     * containing HRM_PRO_NAME skips the body-location request.
     */
    private static final String HRM_PRO_NAME = "xingzhe hrmpro";
    private static final String X1_NAME = "xoss_x1";
    private static final String X2_NAME = "xoss_x2";

    private Device device;
    private String address;
    private TextView nameView;
    private ImageView deviceImage;
    private TextView heartRateView;
    private TextView batteryView;
    private TextView warnHeartRateView;
    private Button unbindButton;
    private Switch warningSwitch;
    private RelativeLayout warnHeartRateLayout;
    private RelativeLayout heartRateSectionLayout;
    private RelativeLayout statusLayout;
    /**
     * Set in onCreate when the lower-cased name contains "xoss"; it makes outgoing requests use
     * device type 3 instead of 16, and makes unbinding also disconnect type 16.
     */
    private boolean xossDevice = false;//XOSS设备

    /**
     * Null until the delayed task in scheduleWarnHrInit fetches it; while it is null the switch
     * undoes its own toggle and the warning dialog does not open.
     */
    private HeartRateBeltController heartRateController;
    /**
     * Last threshold confirmed in the picker, redisplayed when a set-status broadcast arrives,
     * because that broadcast carries only a boolean.
     */
    private String warnHrValue;

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "ACTION_BATTERY":
                    // Only battery replies of type 16 or 3 are handled, and a missing extra reads
                    // as 0 and is ignored. After the level is shown, a device whose name lacks
                    // HRM_PRO_NAME gets a body-location request, so the title and image are
                    // settled after the battery reply.
                    int deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0);
                    if(deviceType == 16 || deviceType == 3){
                        int battery = intent.getIntExtra("EXTRA_BATTERY",0);
                        batteryView.setText(battery+"%");
                        final String name = device.getName().toLowerCase(Locale.ROOT);
                        if(name.contains(HRM_PRO_NAME)){
                            deviceImage.setImageResource(R.drawable.ic_smart_device_heartrate);
                        }else {
                            triggerBodyLocationRequest();//发送获取位置命令
                        }
                    }
                    break;
                case "ACTION_HEARTRATE_BODY_LOCATION_RESULT":
                    // Type 4 sets the belt title and image; type 1 sets the heart-rate title and
                    // picks an image by name; -1 (extra missing) or any other value changes
                    // nothing.
                    int type = intent.getIntExtra("DATA_HEARTRATE_BODY", -1);
                    if (type == 4) {
                        setTitle(R.string.device_heartrate_belt_title);
                        deviceImage.setImageResource(R.drawable.heart_rate_belt);
                    } else if (type == 1) {
                        setTitle(R.string.device_heartrate_title);
                        if (device.getName().toLowerCase(Locale.ROOT).contains(X2_NAME)) {
                            deviceImage.setImageResource(R.drawable.device_hr_x2);
                        } else if(device.getName().toLowerCase(Locale.ROOT).contains(X1_NAME)) {
                            deviceImage.setImageResource(R.drawable.xoss_hr_x1);
                        }
                    }
                    break;
                case "ACTION_HEARTRATE_DATAS":
                    break;
                // Carries the device's current threshold and switch state; a value of "150" is
                // shown as "150bpm", the form showWarnHrDialog strips again to preselect the
                // picker.
                case "ACTION_HERATRATE_BELT_WARN":
                    heartRateSectionLayout.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    String warning = intent.getStringExtra("EXTRA_HERATRATE_BELT_WARN");
                    boolean warningStatus = intent.getBooleanExtra("EXTRA_HERATRATE_BELT_WARN_STATUS", false);
                    // setChecked also fires the checked-change listener set in onCreate, so the
                    // threshold row appears or hides with it.
                    warningSwitch.setChecked(warningStatus);
                    warnHeartRateView.setText(warning+"bpm");
                    break;
                case "ACTION_HERATRATE_BELT_WARN_SET_STATUS":
                    heartRateSectionLayout.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    // The reply holds only the switch state, so the text comes from warnHrValue;
                    // before any value is confirmed the text stays as it was.
                    boolean status = intent.getBooleanExtra("EXTRA_HERATRATE_BELT_WARN_SET_STATUS", false);
                    warningSwitch.setChecked(status);
                    if(warnHrValue!=null){//打个补丁为了显示心率
                        warnHeartRateView.setText(warnHrValue+"bpm");
                    }
                    break;
                case "ACTION_HERATRATE_BELT_WARN_CLOSE_STATUS":
                    heartRateSectionLayout.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    // Only a true close status unchecks the switch; false leaves it unchanged.
                    boolean closeStatus = intent.getBooleanExtra("EXTRA_HERATRATE_BELT_WARN_CLOSE_STATUS",false);
                    if(closeStatus){
                        warningSwitch.setChecked(false);
                    }
                    break;
            }
        }
    };

    @Override
    public void onConnectionStateChanged(SmartDevice smartDevice, int state, int error) {
        // Events for any other device address are ignored.
        if (!smartDevice.getAddress().equals(device.getAddress())) {
            return;
        }

        switch (state) {
            case 2:
                // For state 2 both requests are posted 600 ms later, and each adds its own delay
                // (1600 ms and 1800 ms), so the battery request goes out about 2.2 s and warning
                // init about 2.4 s after the event.
                heartRateView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        triggerRequestBattery();//发送命令获取电量
                        triggerInitWarnHr();//初始化心率预警
                    }
                }, 600);//所有BLE连接好之后延迟发送
                break;
            case 4:
                // State 4 closes the screen.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_heart_rate_belt_status);
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        // The listener and receiver are registered before the lookup below; onDestroy unregisters
        // both, and it also runs after the early finish when no device is found.
        DeviceHelper.registerConnectionStateListener(this);

        registerReceiver();

        // An unknown or missing address gives null and the screen closes at once.
        device =  Device.getByAddress(getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS"));
        if (device == null) {
            finish();
            return;
        }

        nameView.setText(device.getName());
        // Substring test on the lower-cased name, so any name containing "xoss" counts.
        if(device.getName().toLowerCase(Locale.ROOT).contains("xoss")){//是否为xoss设备
            xossDevice = true;
        }

        //红色边框
        ShapeFactory
                .shape(this)
                .line(2, R.color.color_fe4545)
                .radius(4.0F)
                .into(unbindButton);

        // The click listener runs after the switch has toggled itself, so isChecked is already the
        // new state: unchecked closes the warning, checked opens the picker. With no controller
        // yet, the toggle is reverted so the switch keeps showing the old state.
        warningSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(heartRateController==null){
                    warningSwitch.setChecked(!warningSwitch.isChecked());//如果设备未连接恢复开关
                    return;
                }
                if(!warningSwitch.isChecked()){
                    heartRateController.closeWarnHr();
                }else {
                    triggerWarnSelect();
                }
            }
        });
        // Fires for user toggles and for setChecked calls from the receiver, keeping the threshold
        // row visible only while the warning is on.
        warningSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                warnHeartRateLayout.setVisibility(isChecked?View.VISIBLE:View.GONE);
            }
        });

    }

    @Override
    protected void onDestroy() {
        DeviceHelper.unregisterConnectionStateListener(this);
        if (statusReceiver != null) unregisterReceiver(statusReceiver);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The image is chosen from the name here too, so X1 and X2 models show their picture
        // before any body-location reply.
        if(device.getName().toLowerCase(Locale.ROOT).contains(X2_NAME)){
            deviceImage.setImageResource(R.drawable.device_hr_x2);
        } else if(device.getName().toLowerCase(Locale.ROOT).contains(X1_NAME)) {
            deviceImage.setImageResource(R.drawable.xoss_hr_x1);
        }
        // If not connected, it connects and leaves the requests to onConnectionStateChanged; if
        // connected, it schedules them now, 1600 ms and 1800 ms ahead.
        if(!DeviceHelper.isConnected(device.getAddress())){
            DeviceHelper.connect(device);
        }else {
            requestBattery();
            scheduleWarnHrInit();
        }
    }

    @Override
    protected void updateDisplayPoint(DisplayPoint displayPoint) {
        //更新心率
        int hr = displayPoint.getHeartrate(0);
        heartRateView.setText(String.valueOf(hr));
    }

    private void triggerBodyLocationRequest() {
        sendBodyLocationRequest();
    }
    /**
     * Makes the body-location request go out once per activity instance, although every matching
     * battery reply calls it.
     */
    private boolean batteryLocationRequested = false;

    private void sendBodyLocationRequest() {
        if (batteryLocationRequested) return;
        batteryLocationRequested = true;

        // Ordered broadcast limited to this app's package, carrying the same type and address
        // extras that requestBattery uses.
        Intent intent = new Intent("ACTION_HEARTRATE_BODY_LOCATION");
        intent.putExtra("EXTRA_DEVICE_TYPE", xossDevice ? 3 : 16);
        intent.putExtra("extra_address", device.getAddress());
        intent.setPackage(App.getContext().getPackageName());
        sendOrderedBroadcast(intent, null);
    }


    private void triggerInitWarnHr() {
       scheduleWarnHrInit();
    }
    /**
     * Fetches the controller 1800 ms after the call and asks it to initialise the warning; the
     * field is reassigned on each run, and a null result leaves it null and skips init.
     */
    private void scheduleWarnHrInit() {
        heartRateView.postDelayed(new Runnable() {
            @Override
            public void run() {
                heartRateController = DeviceFacade.getHeartRateController();
                if(heartRateController==null){
                    Log.d("HRBeltStatusActivity","heartRateBeltController null");
                    return;
                }
                heartRateController.initWarnHr();
                Log.d("HRBeltStatusActivity","initWarnHr()");
            }
        }, 1800);
    }

    private void triggerRequestBattery() {//发送命令获取电量
        requestBattery();
    }

    /**
     * Posted 1600 ms ahead on heartRateView's handler; the broadcast is ordered and restricted to
     * this app's package.
     */
    private void requestBattery() {
        heartRateView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_REQUEST_BATTERY");
                intent.putExtra("EXTRA_DEVICE_TYPE", xossDevice ? 3 : 16);
                intent.putExtra("extra_address", device.getAddress());
                intent.setPackage(App.getContext().getPackageName());
                sendOrderedBroadcast(intent, null);
            }
        }, 1600);
    }

    private void bindView(View view) {
        unbindButton = (Button) view.findViewById(R.id.btn_unbind);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        deviceImage = (ImageView) view.findViewById(R.id.img);
        heartRateView = (TextView) view.findViewById(R.id.ftv_heart_rate);
        batteryView = (TextView) view.findViewById(R.id.ftv_battery);
        warnHeartRateView = (TextView) view.findViewById(R.id.tv_warn_heart_rate);
        warningSwitch = (Switch) view.findViewById(R.id.warningSwitch);
        warnHeartRateLayout = (RelativeLayout) view.findViewById(R.id.rl_warn_heart_rate);
        heartRateSectionLayout = (RelativeLayout) view.findViewById(R.id.rl_heart_rate_section);
        statusLayout = (RelativeLayout) view.findViewById(R.id.rl_status_heart_rate);

        // All three clickable views go to onClick, which dispatches on the view id.
        unbindButton.setOnClickListener(v -> onClick(v));
        warnHeartRateLayout.setOnClickListener(v -> onClick(v));
        heartRateSectionLayout.setOnClickListener(v -> onClick(v));
    }

    private void onClick(View v) {
        if (v.getId() == R.id.rl_warn_heart_rate) {
             triggerWarnSelect();
        }else if (v.getId()==R.id.rl_heart_rate_section){
            startActivity(new Intent(HeartRateBeltStatusActivity.this, HeartrateSectionSettingActivity.class));
        }else if (v.getId() == R.id.btn_unbind) {
            showUnbindDialog();
        }
    }

    private void triggerWarnSelect() {//选择弹框
        showWarnHrDialog();
    }

    private void showWarnHrDialog() {
        if(heartRateController==null) return;
        // The 181 entries cover 60 to 240 bpm, with index i holding i + 60. The shown threshold
        // without "bpm" is compared to each entry; a match at i = 90 (150 bpm) gives currentIndex
        // 91, and with no match the default 50 is kept.
        String[] heartRateArr = new String[181];
        int currentIndex = 50;
        for (int i = 0; i < heartRateArr.length; i++) {
            heartRateArr[i] = "" + (i + 60);
            if(warnHeartRateView.getText().toString().replace("bpm","").equals(heartRateArr[i])){
                currentIndex = i+1;
            }
        }

        HeartRateSelectDialog dialog = new HeartRateSelectDialog(this, heartRateArr);
        dialog.setCanceledOnTouchOutside(false);
        int finalCurrentIndex = currentIndex;
        dialog.select(finalCurrentIndex);
        dialog.show();
        // The confirm button is looked up after show(); it sends the selected value to the
        // controller as an int, keeps the same string in warnHrValue, and closes the dialog.
        dialog.findViewById(R.id.tv_sprint_watchface_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller is checked again because the field can be reassigned, even to
                // null, by a later scheduleWarnHrInit run while the dialog is open.
                if(heartRateController==null){
                    return;
                }
                heartRateController.setWarnHr(Integer.parseInt(dialog.getSelectHR()));//设置预警心率
                warnHrValue = dialog.getSelectHR();//保存这个心率值
                dialog.dismiss();
            }
        });
    }

    private void showUnbindDialog() {
        BiciAlertDialogBuilder builder = new BiciAlertDialogBuilder(this);
        builder
                .setTitle(R.string.st_forget_sensor)
                .setMessage(R.string.st_are_you_sure_unbind)
                .setPositiveButton(R.string.mine_profile_dialog_btn_unbind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The server record is deleted only when a number above 0 was assigned;
                        // the local row for this address and the current user is removed either
                        // way.
                        if (device.getDeviceNumber() > 0) {
                            BiciHttpClient.deleteDevice(device.getDeviceNumber());
                        }
                        String addr = device.getAddress();
                        SugarRecord.deleteAll(Device.class, "address = ? and user_id = ?", new String[]{addr, String.valueOf(App.getContext().getUserId_2())});

                        // When xossDevice is set, type 16 is also disconnected through the app,
                        // before auto-connect is refreshed and the screen closes.
                        if (xossDevice) {
                            App.getContext().disconnectDevice(16);
                        }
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
     * the unbind dialog checks; a response that fails to parse is only printed.
     */
    private void uploadDeviceToServer() {
        BiciHttpClient.uploadDevice(new BiCiCallback() {
            @Override
            public void onResponseString(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int id = jsonObject.getInt("deviceServerId");
                    device.setDeviceNumber(id);
                    device.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, device);
    }


    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_BATTERY");
        filter.addAction("ACTION_HEARTRATE_DATAS");
        filter.addAction("ACTION_HERATRATE_BELT_WARN");
        filter.addAction("ACTION_HERATRATE_BELT_WARN_SET_STATUS");
        filter.addAction("ACTION_HERATRATE_BELT_WARN_CLOSE_STATUS");
        filter.addAction("ACTION_HEARTRATE_BODY_LOCATION_RESULT");
        // From API 33 a runtime receiver must declare an export flag, so RECEIVER_EXPORTED is
        // passed there and older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(statusReceiver, filter);
        }
    }

}
