/*
 * Shows a bike's status screen with a lock switch, a battery bar, a connection indicator and a map
 * marker with a pop-up, and keeps it current by polling. onCreate injects views, registers for
 * event-bus posts and status broadcasts, sets up the map and posts MSG_REQUEST_INFO. That message
 * requests status and re-posts itself every 60 seconds until onDestroy removes it. A request goes
 * over the BLE command sender while bleConnected is true and over HTTP otherwise; the parsed HTTP
 * reply comes back through the event bus to onBiciStatus. The status broadcast and onBiciStatus
 * only write the state fields; those fields reach the views when MSG_UPDATE_UI runs on the
 * handler.
 */
package im.xingzhe.activity.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.squareup.otto.Subscribe;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.ble.BiciCommandSender;
import im.xingzhe.ble.BleService;
import im.xingzhe.ble.cmd.StatusCMD;
import im.xingzhe.devices.ble.model.BiciStatus;
import im.xingzhe.network.HttpClient;
import im.xingzhe.util.CoordinateUtil;
import im.xingzhe.util.EventBusHelper;
import im.xingzhe.util.LogUtil;
import im.xingzhe.view.BluetoothStatusView;
import im.xingzhe.view.IntensityProgressBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import org.json.JSONObject;

public class BiciInfoActivity extends BaseActivity{

    private static final int MSG_REQUEST_INFO = 1;
    private static final int MSG_UPDATE_UI = 2;
    /**
     * 60 * 1000 = 60000 ms, the gap between one MSG_REQUEST_INFO run and the next.
     */
    private static final int REQUEST_INTERVAL_MS = 60 * 1000;

    @InjectView(R.id.settingBtn)
    TextView mBtnSetting;
    @InjectView(R.id.mapView)
    MapView mMapView;
    @InjectView(R.id.bluetooth_status_view)
    BluetoothStatusView mBleStatusView;
    @InjectView(R.id.lock_switch)
    Switch mLockStatusView;
    @InjectView(R.id.battery_progress_bar)
    IntensityProgressBar mBatteryProgressBar;
    @InjectView(R.id.synchroniseView)
    RelativeLayout mSynchroniseView;

    /**
     * Starts true, so the first request goes over BLE. The disconnect and connect broadcasts flip
     * it, and requestBiciInfo uses it to choose between BLE and HTTP.
     */
    private boolean bleConnected = true;

    private boolean synchronising = true;
    private boolean connectedFlag = true;
    private boolean lockState = false;
    private boolean chargingState = false;
    private int batteryLevel = 0;
    /**
     * True only while MSG_UPDATE_UI calls setChecked, so onChecked can tell a change made in code
     * from one made by the user.
     */
    private boolean updatingLockSwitch = false;

    /**
     * MSG_UPDATE_UI treats both being 0.0 as having no position and skips the map update.
     */
    private double longitude = 0.0;
    private double latitude = 0.0;
    private double heading = 0.0F;

    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private TextView lastTimeView;
    private RelativeLayout lastLocationView;////地图上的最后位置点击弹出层的父控件

    private Handler handler = new MessageHandler(this);

    /**
     * Holds the activity weakly so queued or delayed messages do not keep a finished activity
     * reachable. Messages that arrive after it has been collected are dropped.
     */
    private static class MessageHandler extends Handler {

        private WeakReference<BiciInfoActivity> activityRef;

        MessageHandler(BiciInfoActivity activity) {

            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            BiciInfoActivity activity = activityRef.get();

            if (activity != null) {
                activity.handleHandlerMessage(msg);
            }
        }
    }

    private String bluetoothName;
    private boolean initialised = false;

    /**
     * Registered in onCreate and unregistered in onDestroy. It runs on the main thread, which is
     * why the connect and disconnect cases can change views directly.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            LogUtil.d(getClass() + " onReceive action = " + action);

            switch (action) {

                case "ACTION_BICI_COMMAND_STATUS":
                    // A missing extra leaves the state fields and views unchanged.
                    StatusCMD statusCMD = (StatusCMD) intent.getSerializableExtra("EXTRA_BICI_COMMAND");
                    if (statusCMD != null) {
                        handleStatusCmd(statusCMD);
                    }
                    break;
                case "ACTION_DISCONNECTED":
                    mBleStatusView.setEnabled(false);
                    mSynchroniseView.setEnabled(false);
                    bleConnected = false;
                    break;
                case "ACTION_BICI_CONNECTED":
                    mBleStatusView.setEnabled(true);
                    mSynchroniseView.setEnabled(true);
                    bleConnected = true;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bici_info);

        bluetoothName = getIntent().getStringExtra("bluetooth_name");

        ButterKnife.inject(this);
        // Registered before the first request is posted, so onBiciStatus can receive the replies.
        EventBusHelper.getInstance().register(this);

        initMap();
        // Starts the polling loop; each run of this message schedules the next one.
        handler.sendEmptyMessage(MSG_REQUEST_INFO);

        registerStatusReceiver();
    }

    @Override
    protected void onResume() {

        super.onResume();

        mMapView.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();

        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        EventBusHelper.getInstance().unregister(this);
        unregisterReceiver(statusReceiver);
        // Removing both message types stops the polling loop and any pending UI update after
        // teardown.
        handler.removeMessages(MSG_REQUEST_INFO);
        handler.removeMessages(MSG_UPDATE_UI);
        baiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }

    private void registerStatusReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_BICI_COMMAND_STATUS");
        filter.addAction("ACTION_BICI_CONNECTED");
        filter.addAction("ACTION_DISCONNECTED");

        registerReceiver(statusReceiver, filter);
    }

    private void initMap() {

        baiduMap = mMapView.getMap();
        baiduMap.setMyLocationEnabled(true);

        // FOLLOWING mode keeps the camera on the point set by updateLocation. true turns on the
        // direction display, and null keeps the default marker.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration
                .LocationMode.FOLLOWING, true, null));
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17));

        mBatteryProgressBar.init(IntensityProgressBar.TYPE_BATTERY);
    }

    private void updateLocation(LatLng latLng, float accuracy, float direction) {

        // The converted point is used for both the location marker and the pop-up, so the two stay
        // at the same coordinates.
        LatLng ll = CoordinateUtil.convert(latLng);

        MyLocationData locData = new MyLocationData.Builder()
                .latitude(ll.latitude)
                .longitude(ll.longitude)
                .accuracy(accuracy)
                .direction(direction).build();

        baiduMap.setMyLocationData(locData);
        showInfoWindow(ll);
    }

    private void initLastLocationView() {

        // Inflated once, on the first showInfoWindow call, and reused for every later pop-up.
        lastLocationView = (RelativeLayout) View.inflate(this, R.layout.last_location_pop_view,
                null);
        TextView locRefreshButton = (TextView) lastLocationView.findViewById(R.id
                .location_refresh_button);
        lastTimeView = (TextView) lastLocationView.findViewById(R.id.last_time_value);

        locRefreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Removing the pending message before sending a new one restarts the 60-second
                // cycle from now. Without it a second polling loop would run alongside the first.
                handler.removeMessages(MSG_REQUEST_INFO);
                handler.sendEmptyMessage(MSG_REQUEST_INFO);
            }
        });
    }

    private void showInfoWindow(LatLng latLng) {

        if (lastLocationView == null) {
            initLastLocationView();
        }

        // A new InfoWindow is built on every update, anchored at the converted point with a
        // vertical offset of -47.
        InfoWindow lastLocationPopView = new InfoWindow(lastLocationView, latLng, -47);
        baiduMap.showInfoWindow(lastLocationPopView);
    }

    private void initialised() {
        initialised = true;
    }

    private void requestBiciInfo() {

        LogUtil.d(BleService.TAG, "[BiciInfoActivity] requestBiciInfo, mIsBleConnected = " +
                bleConnected);

        // While BLE is up, all status values are requested over the link; otherwise they are
        // fetched over HTTP and the reply goes to responseCallback.
        if (bleConnected) {
            BiciCommandSender.getInstance().sendAllStatus();
        } else {
            HttpClient.fetchBiciInfo(responseCallback, 4);
        }
    }

    /**
     * Runs on OkHttp's background thread and touches no views; it only posts the parsed BiciStatus
     * to the event bus. The body is read before the status check, so it is logged for every
     * response. Responses with any code other than 200 are dropped, and errors while reading or
     * parsing are printed and ignored.
     */
    private final Callback responseCallback = new Callback() {

        @Override
        public void onResponse(Response response) throws IOException {

            try {
                String body = response.body().string();
                LogUtil.d("response", " response : " + response + " body : " + body);

                if (response.code() == 200) {
                    JSONObject json = new JSONObject(body);
                    BiciStatus biciStatus = new BiciStatus(json);
                    EventBusHelper.getInstance().post(biciStatus);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Request request, IOException e) {
            e.printStackTrace();
        }
    };

    @OnClick(R.id.synchroniseView)
    void synchroniseViewClick() {
    }

    /**
     * Only writes fields and posts MSG_UPDATE_UI, so the view work runs on the handler's thread
     * whichever thread delivers the event. batteryLevel is left as it was.
     */
    @Subscribe
    public void onBiciStatus(BiciStatus biciStatus) {

        LogUtil.d(BleService.TAG, "[BiciInfoActivity] onBiciStatus, status = " + biciStatus);

        // chargingState takes the alarm status. Each flag is true only when its value is exactly
        // 1.
        chargingState = biciStatus.getAlarmStatus() == 1;
        lockState = biciStatus.getLockStatus() == 1;

        handler.sendEmptyMessage(MSG_UPDATE_UI);
        initialised();
    }

    private void handleStatusCmd(StatusCMD statusCMD) {

        LogUtil.d(BleService.TAG, "[BiciInfoActivity] onStatusCmdEvent");

        // Each flag is true only for an exact 1, so 0, 2 or any other value reads as false.
        // batteryLevel is copied unchanged and shown on the next UI update.
        synchronising = statusCMD.getGps() == 1;
        connectedFlag = statusCMD.getGsm() == 1;
        lockState = statusCMD.getLock() == 1;
        chargingState = statusCMD.getAlarm() == 1;
        batteryLevel = statusCMD.getBattery();

        byte[] gpsData = statusCMD.getGpsData();
        ByteBuffer locationInfo = ByteBuffer.wrap(gpsData);

        handler.sendEmptyMessage(MSG_UPDATE_UI);
    }

    /**
     * Sends 1 when checked and 0 otherwise. setChecked in MSG_UPDATE_UI also lands here when the
     * value changes; that call is ignored, so a received state is not sent back as a command.
     */
    @OnCheckedChanged(R.id.lock_switch)
    public void onChecked(boolean isChecked) {

        if (updatingLockSwitch) {
            return;
        }
        if (isChecked) {
            BiciCommandSender.getInstance().sendLockControl((byte) 1);
        } else {
            BiciCommandSender.getInstance().sendLockControl((byte) 0);
        }
    }

    @OnClick({R.id.settingBtn})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.settingBtn:
                // Passes on the name read from the launch intent in onCreate; it is null if that
                // intent had no such extra.
                startActivity(new Intent(this, BiciSettingActivity.class).putExtra
                        ("bluetooth_name", bluetoothName));
                break;
        }
    }

    private void handleHandlerMessage(Message msg) {

        switch (msg.what) {

            case MSG_REQUEST_INFO:
                requestBiciInfo();
                // Re-posted after every request, so polling repeats every 60 seconds from when the
                // message was handled, until onDestroy removes it or the refresh button restarts
                // it.
                handler.sendEmptyMessageDelayed(MSG_REQUEST_INFO, REQUEST_INTERVAL_MS);
                break;

            case MSG_UPDATE_UI:
                // setChecked calls the listener synchronously, so setting the flag just before it
                // and clearing it just after is enough.
                updatingLockSwitch = true;
                mLockStatusView.setChecked(lockState);
                updatingLockSwitch = false;
                mBatteryProgressBar.setProgress(batteryLevel);
                mBleStatusView.setEnabled(bleConnected);

                // update location
                if (latitude != 0.0 || longitude != 0.0) {
                    LatLng latLng = new LatLng(latitude, longitude);
                    updateLocation(latLng, 0.0F, 0.0F);
                }

                break;
        }
    }
}
