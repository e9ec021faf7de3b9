/*
 * Lists nearby Bluetooth LE devices of one type, given in the launching intent, lets the user
 * connect to one, and shows the user's stored device of that type with its connection state. A
 * scan starts one second after creation. onLeScan filters each result by the type that
 * detectDeviceType derives from its name or scan record, then adds it to the list the adapter
 * shows; a one-second timer redraws that list. Types 11 and 12 connect through the device library,
 * and the rest through an ordered broadcast. Progress comes back through deviceStateListener or
 * deviceEventReceiver, and stopConnecting ends the waiting dialog and the 20-second timeout that
 * each connect starts.
 */
package im.xingzhe.activity.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.common.base.Strings;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.DeviceSettingsActivity;
import im.xingzhe.activity.MyProfileActivity;
import im.xingzhe.activity.PhoneBindActivity;
import im.xingzhe.ble.BleCons;
import im.xingzhe.ble.BleService;
import im.xingzhe.devices.ble.base.BleDeviceScanner;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.igps.IgpsActivity;
import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.utils.DeviceUtils;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.database.RemoteServiceMap;
import im.xingzhe.network.CouponApi;
import im.xingzhe.util.EventBusHelper;
import im.xingzhe.util.LogUtil;
import im.xingzhe.util.ProcessUtil;
import im.xingzhe.util.text.StringUtils;
import im.xingzhe.view.ActionPopupMenu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The activity is its own scan callback: onStartLeScan, onLeScan and onStopLeScan drive the list
 * and the search status text.
 */
public class DeviceListActiviy extends BaseActivity implements BleDeviceScanner.LeScanCallback {

    @InjectView(R.id.titleView)
    TextView titleView;

    @InjectView(R.id.nextBtn)
    ImageButton nextBtn;

    @InjectView(R.id.settingBtn)
    View settingBtn;

    @InjectView(R.id.listView)
    ListView listView;

    @InjectView(R.id.shop_layout)
    LinearLayout shopLayout;

    @InjectView(R.id.shop_btn)
    TextView shopBtn;

    @InjectView(R.id.imageView)
    ImageView imageView;

    @InjectView(R.id.nameView)
    TextView nameView;

    @InjectView(R.id.addressView)
    TextView addressView;

    @InjectView(R.id.searchStateView)
    TextView searchStateView;

    @InjectView(R.id.myDeviceView)
    LinearLayout myDeviceView;

    @InjectView(R.id.stateView)
    TextView stateView;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    private DeviceAdapter deviceAdapter;
    /**
     * Read from the intent's "type" extra, defaulting to 0 when absent. It selects the title,
     * images, scan filter, which results are listed and how a connect is made.
     */
    private int deviceType;
    /**
     * The adapter holds this same list object, so clearing it or adding to it here changes what
     * the list shows on its next redraw.
     */
    private List<Device> deviceList = new ArrayList<>();
    private Handler uiHandler = new Handler();
    private BleDeviceScanner bleScanner;
    /**
     * True from a scan start the scanner accepted until onStopLeScan runs; while it is set,
     * scanClick refuses to start another scan.
     */
    private boolean scanning = false;
    private long lastTime;
    private Device boundDevice;
    /**
     * Device whose connect is in progress. Disconnect events are matched against its address, and
     * the timeout disconnects its type.
     */
    private Device connectingDevice;
    /**
     * Fires every second from creation until onDestroy cancels it.
     */
    private Timer refreshTimer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // Must run before any use of the view fields, which stay null until inject fills them.
        ButterKnife.inject(this);
        EventBusHelper.getInstance().register(this);

        deviceType = getIntent().getIntExtra("type", 0);


        showSearchingState();
        setTitleForType(deviceType);
        setupShopButton();

        deviceAdapter = new DeviceAdapter(deviceList);
        listView.setAdapter(deviceAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes deviceList directly, which works because the adapter shows
                // the same list.
                final Device device = deviceList.get(position);
                // An address that is already connected only gets a message, so no second connect
                // and no timeout start.
                if (RemoteServiceMap.isDeviceConnected(device.getAddress())) {
                    App.getInstance().showMessage("设备已连接");
                    return;
                }
                // Stops the running scan before connecting. bleScanner stays null until the first
                // startScan creates it.
                if (bleScanner != null) {
                    bleScanner.stop();
                }
                connectDevice(device);
            }
        });

        // BleService is started only when it is not already running, and Bluetooth is turned on
        // only when it is off.
        if (!ProcessUtil.isServiceRunning(this, BleService.class.getName())) {
            startService(new Intent(this, BleService.class));
        }
        if (!App.getInstance().checkBluetoothEnable()) {
            App.getInstance().openBluetooth();
        }
        registerActionReceiver();

        // The first scan runs one second after creation rather than inside onCreate.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        }, 1000);

        // addOrUpdateDevice never notifies the adapter, so new rows and changed RSSI values appear
        // on this timer's next tick. Timer tasks run off the UI thread, hence runOnUiThread.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deviceAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Registers every action deviceEventReceiver switches on, including some it ignores; onDestroy
     * unregisters the receiver.
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SCAN_DEVICE");
        filter.addAction("ACTION_CONNECTING");
        filter.addAction("ACTION_CONNECTED");
        filter.addAction("ACTION_DISCONNECTED");
        filter.addAction("ACTION_SERVICE_DISCOVERED");
        filter.addAction("ACTION_BICI_CONNECTED");
        filter.addAction("ACTION_BINDING");
        filter.addAction("ACTION_BICI_COMMAND_USER_CONNECT");
        filter.addAction("ACTION_BICI_BIND_RESULT");

        registerReceiver(deviceEventReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so a device bound or removed elsewhere is reflected.
        refreshDeviceState();
    }

    /**
     * Looks up the stored device for this type itself rather than using the boundDevice field. If
     * one exists, its card replaces the shop panel; if not, the card is hidden and the shop panel
     * shown.
     */
    private void refreshDeviceState() {
        Device boundDevice = Device.getByType(deviceType);
        if (boundDevice != null) {
            myDeviceView.setVisibility(View.VISIBLE);
            bindDeviceView(boundDevice);
            hideShopLayout();
        } else {
            myDeviceView.setVisibility(View.GONE);
            showShopLayout();
        }
        updateConnectionState();
    }

    /**
     * Undoes onCreate: the scanner, receiver, event bus registration, timers and connection
     * listener are released. A type 1 connection is dropped unless a type 1 device is bound, and
     * BleService stops when no device of any type is bound.
     */
    @Override
    protected void onDestroy() {
        if (bleScanner != null) {
            bleScanner.release();
        }
        if (deviceEventReceiver != null) {
            unregisterReceiver(deviceEventReceiver);
        }
        EventBusHelper.getInstance().unregister(this);
        if (!Device.isDeviceBound(1)) {
            App.getInstance().disconnectDevice(1);
        }
        if (!Device.hasBoundedDevices()) {
            App.getInstance().stopRemoteService(BleService.class);
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // Cancelling a pending connect timeout keeps onFinish from running after the activity is
        // gone.
        connectTimeoutTimer.cancel();
        DeviceHelper.unregisterConnectionStateListener(deviceStateListener);
        super.onDestroy();
    }

    /**
     * Only types 2, 3 and 6 reveal the settings button. Any other type, including an unknown one,
     * leaves the title and button as the layout sets them.
     */
    private void setTitleForType(int type) {
        switch (type) {
            case 1:
                titleView.setText("基本概念智能自行车");
                break;
            case 2:
                titleView.setText("速度踏频");
                settingBtn.setVisibility(View.VISIBLE);
                break;
            case 3:
                titleView.setText("心率");
                settingBtn.setVisibility(View.VISIBLE);
                break;
            case 5:
                titleView.setText("行者表头");
                break;
            case 6:
                titleView.setText("鳍");
                settingBtn.setVisibility(View.VISIBLE);
                break;

            case 11:
                titleView.setText("iGPSport码表");
                break;
            default:
                break;
        }
    }

    private void showSearchingState() {
        searchStateView.setText("正在搜索...");
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * A type without a branch here keeps whatever image the layout gives imageView.
     */
    private void bindDeviceView(final Device device) {
        if (this.deviceType == 2) {
            imageView.setImageResource(R.drawable.equip_02);
        } else if (this.deviceType == 3) {
            imageView.setImageResource(R.drawable.equip_03);
        }
        else if (this.deviceType == 11) {
            imageView.setImageResource(R.drawable.equip_igps);
        }
        else if (this.deviceType == 5) {
            imageView.setImageResource(R.drawable.equip_xingzhe_x1);
        }
        else if (this.deviceType == 6) {
            imageView.setImageResource(R.drawable.equip_xingzhe_qi);
        }

        nameView.setText(device.getName() == null ? "" : device.getName());
        addressView.setText(device.getDescription() == null ? "" : device.getDescription());

        myDeviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Type 11 always connects again on tap. For other types, a live connection opens
                // the status screen for type 3, 2 or 6, and a connected device of any other type
                // does nothing.
                if (deviceType != 11 && RemoteServiceMap.isDeviceConnected(deviceType)) {
                    if (deviceType == 3) {
                        intent = new Intent(DeviceListActiviy.this, HeartRateStatusActivity.class);
                        startActivity(intent);
                    }
                    if (deviceType == 2) {
                        intent = new Intent(DeviceListActiviy.this, CadenceStatusActivity.class);
                        startActivity(intent);
                    }

                    if (deviceType == 6) {
                        intent = new Intent(DeviceListActiviy.this, SmartAssistDeviceActivity.class);
                        startActivity(intent);
                    }

                } else {
                    connectDevice(device);
                }
            }
        });

        // Whichever popup item is picked, the device is deleted.
        myDeviceView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActionPopupMenu popupMenu = new ActionPopupMenu(DeviceListActiviy.this, v);
                popupMenu.inflate(R.menu.device_delete);
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new ActionPopupMenu.PopupMenuItemListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        deleteDevice(device);
                        return true;
                    }
                });

                return true;
            }
        });
    }

    /**
     * Deletes on the server only when the device has a positive number. It then removes all local
     * rows of the device's type for the current user, drops the connection and redraws the card
     * and the shop panel.
     */
    private void deleteDevice(Device device) {
        if (device.getDeviceNumber() > 0) {
            CouponApi.deleteDevice(device.getDeviceNumber());
        }
        Device.deleteAll(Device.class, "type = ? and user_id = ?", String.valueOf(device.getType()), String.valueOf(App.getInstance().getUserId()));
        App.getInstance().disconnectDevice(device.getType());
        refreshDeviceState();
    }


    /**
     * Every path first shows the waiting dialog and starts the 20-second timeout. The outcome
     * arrives later through deviceStateListener or deviceEventReceiver and ends in stopConnecting
     * or in the timeout.
     */
    private void connectDevice(Device device) {
        showWaitingDialog("正在连接...");
        connectTimeoutTimer.start();
        connectingDevice = device;

        if(this.deviceType == 12)
        {
            DeviceHelper.unregisterConnectionStateListener(deviceStateListener);
            DeviceHelper.registerConnectionStateListener(deviceStateListener);
            DeviceFacade.connect(device);
        }
        else if(this.deviceType == 11)
        {
            DeviceHelper.unregisterConnectionStateListener(deviceStateListener);
            DeviceHelper.registerConnectionStateListener(deviceStateListener);
            DeviceFacade.connect(device);
        }
        else
        {
            // Other types go out as an ordered broadcast carrying the device; deviceEventReceiver
            // handles the connect, bind and disconnect actions that follow.
            Intent intent = new Intent("ACTION_ACTION_CONNECT");
            intent.putExtra("EXTRA_DEVICE", device);
            sendOrderedBroadcast(intent, null);
        }
    }

    /**
     * The iGPS and Bryton computers connect through the device library: state 8 (services
     * discovered) opens the device's screen, state 4 (disconnected) ends the connecting.
     */
    private final ConnectionListener deviceStateListener = new ConnectionListener() {
        @Override
        public void onConnectionStateChanged(SmartDevice device, int state, int status) {
            if (state == 8) {
                // Type 12 opens its own screen; type 11, or any other type that reaches this
                // listener, opens the IgpsActivity screen.
                startActivity(new Intent(DeviceListActiviy.this, deviceType == 12 ? BrytonActivity.class : IgpsActivity.class));
                onConnectSuccess();
            } else if (state == 4) {
                onDeviceDisconnected(device.getAddress(), status);
            }
        }
    };

    /**
     * Types 1, 2, 3, 6 and 11 each open their own web page through a system ACTION_VIEW intent; a
     * tap for any other type does nothing.
     */
    private void setupShopButton() {
        if (shopBtn != null) {
            shopBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = null;
                    switch (deviceType) {
                        case 1:
                            url = "http://bike-vendor.example";
                            break;

                        case 11:
                            url = "https://shop.example/item/gps-computer";
                            break;
                        case 2:
                            url = "https://shop.example/item/speed-cadence";
                            break;

                        case 3:
                            url = "https://store.example/";
                            break;

                        case 6:
                            url = "https://shop.example/item/smart-assist";
                            break;

                        default:
                            break;
                    }
                    if (url != null) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
            });
        }
    }


    private void showShopLayout() {
        if (shopLayout != null) {
            shopLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideShopLayout() {
        if (shopLayout != null) {
            shopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The scanner is made once and reused; each call only restarts scanning with a service filter
     * and a 60000 ms limit.
     */
    private void startScan() {
        UUID[] servicesUuid = null;

        if (bleScanner == null) {
            bleScanner = new BleDeviceScanner(getApplicationContext());
            bleScanner.setLeScanCallback(this);
        }

        // Only speed/cadence, heart rate and smart assist devices are filtered by service
        UUID serviceUuid = null;
        switch (deviceType) {
            case 2:
                serviceUuid = UUID.fromString(BleCons.BLE_SERVICE_CADENCE);
                break;

            case 3:
                serviceUuid = UUID.fromString(BleCons.BLE_SERVICE_HEART_RATE);
                break;

            // Type 6 filters on the same cadence service as type 2, so either list can also
            // receive the other kind until onLeScan's type check drops it.
            case 6:
                serviceUuid = UUID.fromString(BleCons.BLE_SERVICE_CADENCE);
                break;

            default:
                break;
        }

        // Other types pass null rather than an empty array.
        servicesUuid = serviceUuid != null ? new UUID[] {serviceUuid} : null;
        // The scanner's return value sets scanning, so a scan that fails to start leaves the
        // button free to try again.
        scanning = bleScanner.scan(servicesUuid, 60000);
    }

    @OnClick(R.id.nextBtn)
    void scanClick() {
        if (scanning) {
            App.getInstance().showMessage("正在搜索中...");
        } else {
            startScan();
        }
    }

    @OnClick(R.id.settingBtn)
    void settings() {
        Intent intent = new Intent(this, DeviceSettingsActivity.class);
        startActivity(intent);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Bluetooth actions
    ///////////////////////////////////////////////////////////////////////////
    private CountDownTimer connectTimeoutTimer = new CountDownTimer(20 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        // Runs when 20 seconds pass without stopConnecting. The dialog closes and the connecting
        // device's type is disconnected, or type 1 when no device was recorded.
        @Override
        public void onFinish() {
            stopConnecting();
            App.getInstance().showMessage("绑定失败。");
            App.getInstance().disconnectDevice(connectingDevice != null ? connectingDevice.getType() : 1);
        }
    };

    private final String deviceTag = "xingzhe_qi";

    /**
     * Registered without a handler, so onReceive runs on the main thread and can update views
     * directly.
     */
    private BroadcastReceiver deviceEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.print(this.getClass() + " onReceive action = " + action);
            switch (action) {
                case "ACTION_BINDING":
                    showWaitingDialog("绑定中....");
                    break;

                case "ACTION_BICI_CONNECTED":
                    // Acts only once a type 1 device is stored as bound, which markBindSuccess
                    // does after a successful bind.
                    if (Device.isDeviceBound(1)) {
                        stopConnecting();
                        startActivity(new Intent(DeviceListActiviy.this, BiciStatusActivity.class));
                        finish();
                    }
                    break;

                case "ACTION_BICI_BIND_RESULT":
                    stopConnecting();
                    // -1 marks a missing result; it falls to onBindResult's default branch, which
                    // does nothing.
                    int bindResult = intent.getIntExtra("EXTRA_BICI_BIND_RESULT", -1);
                    int extract = intent.getIntExtra("ACTION_ACTION_SEND_CMD", 0);
                    // When this int extra is 1, the user is sent to bind a phone first, with
                    // request code 76, and the bind result is not processed.
                    if (extract == 1) {
                        startActivityForResult(new Intent(context, PhoneBindActivity.class).putExtra("user_id",
                                App.getInstance().getUserId()), 76);
                        App.getInstance().showMessage("请先绑定手机");
                        break;
                    }

                    Device device = intent.getParcelableExtra("EXTRA_DEVICE");

                    onBindResult(bindResult, device);
                    break;

                case "ACTION_CONNECTING":
                    break;

                case "ACTION_CONNECTED":
                    break;

                case "ACTION_DISCONNECTED":
                    updateConnectionState();
                    final String deviceAddr = intent.getStringExtra("EXTRA_DEVICE_ADDRESS");
                    // The same extra key as in the bind case, read here as the disconnect status
                    // with -1 when absent. Any nonzero value makes onDeviceDisconnected show a
                    // failure message.
                    final int state = intent.getIntExtra("ACTION_ACTION_SEND_CMD", -1);
                    onDeviceDisconnected(deviceAddr, state);
                    break;

                case "ACTION_SERVICE_DISCOVERED":
                    updateConnectionState();


                    // This local reads the type from the broadcast and hides the activity's own
                    // deviceType, so the screen that opens follows the device that connected.
                    int deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0);
                    if(deviceType == 3)
                    {
                        startActivity(new Intent(DeviceListActiviy.this, HeartRateStatusActivity.class));
                        onConnectSuccess();

                    }
                    if (deviceType == 2)
                    {
                        startActivity(new Intent(DeviceListActiviy.this, CadenceStatusActivity.class));
                        onConnectSuccess();
                    }
                    if (deviceType == 5)
                    {
                        startActivity(new Intent(DeviceListActiviy.this, XingzheX1Activity.class));
                        onConnectSuccess();
                    }
                    if (deviceType == 6)
                    {
                        startActivity(new Intent(DeviceListActiviy.this, SmartAssistDeviceActivity.class));
                        onConnectSuccess();
                    }
                    // Types other than 3, 2, 5, 6 and 12 match no branch here, so the waiting
                    // dialog and timeout keep running.
                    if (deviceType == 12) {
                        startActivity(new Intent(DeviceListActiviy.this, BrytonActivity.class));

                        onConnectSuccess();
                    }
                    break;

            }

        }
    };

    /**
     * Ignores a disconnect for any address other than the device being connected. Status 0 ends
     * the connect quietly; any other status also shows a failure message.
     */
    private void onDeviceDisconnected(String deviceAddr, int state) {
        if (connectingDevice != null && deviceAddr.equals(connectingDevice.getAddress())) {
            if (state != 0) {
                App.getInstance().showMessage("蓝牙连接失败");
            }
            stopConnecting();
        }
    }

    private void onConnectSuccess() {
        stopConnecting();
        App.getInstance().showMessage("蓝牙连接成功");
    }

    /**
     * Ends a connect that showed "正在连接...": its waiting dialog closes and its timeout stops.
     */
    private void stopConnecting() {
        connectTimeoutTimer.cancel();
        closeWaitingDialog();
    }

    /**
     * Only types 3, 2 and 6 show a state text. When connected, connectingDevice becomes the stored
     * device, so a later disconnect broadcast for its address is matched by onDeviceDisconnected.
     */
    private void updateConnectionState() {
        if (deviceType == 3 || deviceType == 2 || deviceType == 6)
        {
            if (RemoteServiceMap.isDeviceConnected(deviceType)) {
                stateView.setText("已连接");
                stateView.setTextColor(Color.parseColor("#007ac2"));
                connectingDevice = Device.getByType(deviceType);
            } else {
                stateView.setText("未连接");
                stateView.setTextColor(Color.parseColor("#9e9e9e"));
            }
        }
    }

    /**
     * 22 counts as success: the device info is uploaded, the device is stored as type 1, and the
     * status screen replaces this one. 23 and 24 show a failure message, and other codes are
     * ignored.
     */
    private void onBindResult(int bindResult, Device device) {
        LogUtil.log(BleService.TAG, "onBindResult, bindResult = " + bindResult);
        switch (bindResult) {
            case 22:
                App.getInstance().showMessage("蓝牙绑定成功");
                uploadDeviceInfo(device);
                markBindSuccess(device);
                startActivity(new Intent(this, BiciStatusActivity.class));
                finish();
                break;

            case 23:
            case 24:
                App.getInstance().showMessage("BiCi绑定失败");
                break;

            default:
                break;
        }
    }

    /**
     * Asynchronous. Only an HTTP 200 marks the device's info as uploaded, saves the device and
     * posts profile event 4; a failure is only printed.
     */
    private void uploadDeviceInfo(final Device device) {
        CouponApi.uploadDeviceInfo(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // The body is read before the status code is checked, so it is logged for
                    // every response.
                    String body = response.body().string();
                    LogUtil.log("response", " response : " + response + " body : " + body);
                    if (response.code() == 200) {
                        device.setIsInfoUpload(true);
                        device.save();
                        MyProfileActivity.postMyProfileEvent(4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, device);
    }

    /**
     * Stores the bound device under type 1 whatever this screen's deviceType is.
     */
    private void markBindSuccess(Device device) {
        Device.storeDevice(1, device);
    }

    /**
     * Duplicates are found through Device.equals. A new device takes this screen's deviceType, so
     * a type 0 result in a type 3 list is stored and drawn as type 3. A repeat only has its stored
     * RSSI updated.
     */
    private void addOrUpdateDevice(Device device) {
        if (!deviceList.contains(device)) {
            device.setType(deviceType);
            deviceList.add(device);
        } else {
            for (Device item : deviceList) {
                if (item.equals(device)) {
                    item.setRssi(device.getRssi());
                }
            }
        }
    }

    /**
     * Each scan starts from an empty list, so devices no longer in range drop out of the previous
     * results.
     */
    @Override
    public void onStartLeScan() {
        showSearchingState();
        deviceList.clear();
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStopLeScan() {
        // Clearing scanning lets scanClick start a new scan.
        searchStateView.setText("搜索已停止");
        progressBar.setVisibility(View.GONE);
        scanning = false;
    }

    @Override
    public void onLeScan(BluetoothDevice bdevice, int rssi, byte[] scanRecord) {
        String name = bdevice.getName();


        // Results without a name are skipped before detectDeviceType, which reads and lowercases
        // the name.
        if ( StringUtils.isEmpty(name)) {
            return;
        }

        int type = detectDeviceType(bdevice,scanRecord);
        // With deviceType 3, a type 0 result is added and a type 6 result is dropped. With
        // deviceType 5, a type 0 result passes this check, but needAdd stays false.
        if (type == 0 || deviceType == type) {

            boolean needAdd = false;

            // Speed/cadence and heart rate lists also show devices of unknown type
            if ( (deviceType == 2 || deviceType == 3) && (type== 0)) {

                needAdd = true;
            }
            else
            {
                needAdd = (deviceType == type);
            }

            if (needAdd) {
                Device device = new Device();
                device.setName(name);
                device.setAddress(bdevice.getAddress());
                device.setRssi(rssi);
                device.setType(type);
                addOrUpdateDevice(device);
            }
        }
    }


    /**
     * Tests run in order and the first match wins: the library's name test gives 6, a name
     * starting with "xingzhe" and containing "x1" gives 5, "igs" gives 11 and "rider" gives 12.
     * For example, "Rider 20" becomes "rider 20" and gives 12. Only when no name test matches is
     * the scan record read.
     */
    private int detectDeviceType(BluetoothDevice bdevice,byte[] scanRecord)
    {
        int type = 0;

        String name = bdevice.getName().toLowerCase().trim();
        if(DeviceUtils.isXingZheQi(name))
        {
            type = 6;
        }
        else if(name.startsWith("xingzhe")&&name.contains("x1"))
        {
            type = 5;
        }
        else if(name.contains("igs"))
        {
            type = 11;
        }
        else if(name.contains("rider"))
        {
            type = 12;
        }
        else
        {
            // BiCi devices carry "bc" at offset 11 of the scan record
            String flag = "bc";


            byte[] bcBytes = new byte[flag.length()];

            // Takes the two bytes at offsets 11 and 12 of the raw scan record, turns them into a
            // string with the platform charset, lowercases it and compares it with the flag. A
            // match gives type 1; otherwise the type stays 0.
            System.arraycopy(scanRecord,11,bcBytes,0,bcBytes.length);
            String scanStr = "";
            scanStr = new String(bcBytes);
            if (scanStr.toLowerCase().equals(flag)) {
                type = 1;
            }
        }


        return type;
    }

    /**
     * Shows the activity's deviceList; the refresh timer and onStartLeScan trigger its redraws.
     */
    class DeviceAdapter extends BaseAdapter {
        private List<Device> items;

        public DeviceAdapter(List<Device> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, which shift whenever a new scan clears the list.
            return position;
        }

        /**
         * Rows are recycled through the holder kept in each view's tag, so injection runs once per
         * inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ble_device_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Device device = items.get(position);
            viewHolder.nameView.setText(Strings.isNullOrEmpty(device.getName()) ? "" : device.getName());
            viewHolder.addressView.setText(device.getDescription());
            // Any type without a case here, such as 12, falls back to the equip_00 image.
            switch (device.getType()) {
                case 1:
                    viewHolder.imageView.setImageResource(R.drawable.equip_01);
                    break;

                case 2:
                    viewHolder.imageView.setImageResource(R.drawable.equip_02);
                    break;

                case 3:
                    viewHolder.imageView.setImageResource(R.drawable.equip_03);
                    break;

                case 5:
                    viewHolder.imageView.setImageResource(R.drawable.equip_xingzhe_x1);
                    break;

                case 6:
                    viewHolder.imageView.setImageResource(R.drawable.equip_xingzhe_qi);
                    break;

                case 11:
                    viewHolder.imageView.setImageResource(R.drawable.equip_igps);
                    break;

                default:
                    viewHolder.imageView.setImageResource(R.drawable.equip_00);
                    break;
            }

            // The RSSI is shown as a plain number and changes on screen when the timer next
            // redraws the list.
            viewHolder.rssiView.setText("" + (device.getRssi()));

            return convertView;
        }

        public class ViewHolder {
            @InjectView(R.id.imageView)
            ImageView imageView;
            @InjectView(R.id.nameView)
            TextView nameView;
            @InjectView(R.id.addressView)
            TextView addressView;
            @InjectView(R.id.rssiView)
            TextView rssiView;

            public View itemView;

            /**
             * Binds the four row views through the generated injector, with itemView as the
             * source.
             */
            public ViewHolder(View itemView) {
                this.itemView = itemView;
                ButterKnife.inject(this, this.itemView);
            }
        }

        public List<Device> getItems() {
            return items;
        }
    }
}
