/*
 * Shows a paired bike's lock state, alarm state and position on a Baidu map, and lets the user
 * toggle the lock and silence the alarm. Status reaches the screen in two ways: while Bluetooth is
 * connected, through the controller's package callback; otherwise over HTTP, where the JSON reply
 * becomes a BiciStatus posted on the Otto bus to onBiciStatus. Both paths write the shared lock,
 * alarm and coordinate fields and then send MSG_REFRESH_INFO_UI, so status-driven view updates go
 * through the activity's handler. Each control action sends a command and schedules a status
 * request one second later to read back the result. SharedManager keeps the last bike position and
 * its update time, so the map has a point before any fresh status arrives and the "last updated"
 * text can be redrawn every second.
 */
package im.xingzhe.activity.bluetooth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.squareup.otto.Subscribe;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.devices.utils.XZDeviceHelper;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.bici.BICIDevice;
import im.xingzhe.lib.devices.bici.BiciController;
import im.xingzhe.lib.devices.bici.cmd.StatusCMD;
import im.xingzhe.lib.devices.bici.model.BiciStatus;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.Log;
import im.xingzhe.util.RelativeDateFormatUtil;
import im.xingzhe.view.MapZoomView;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BiciListener so Bluetooth packets and connection-state changes reach this screen, but
 * only between onStart and onStop, where the listener is registered and removed.
 */
public class BiciLocationActivity extends BaseActivity implements BiciController.BiciListener{

    /**
     * Message codes dispatched by handleMessage, which HandlerClass forwards to this activity.
     */
    private static final int MSG_REQUEST_BICI_STATUS = 1;
    private static final int MSG_REFRESH_INFO_UI = 2;
    private static final int MSG_REFRESH_LAST_TIME = 3;

    /**
     * Used by both the Bluetooth and the HTTP control paths before reading the status back.
     */
    private static final int REQUEST_AFTER_CONTROL_INTERVAL = 1000;//控制指令发出1秒之后去查询设备状态（锁、震动）
    private static final int REFRESH_LAST_TIME_INTERVAL = 1000;//每隔1秒刷新一次界面的更新时间

    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private MapZoomView mZoomView;

    private TextView mBikeNameView;
    private TextView mBikeTimeView;

    private TextView mDescriptionText;


    private ImageView mLockControlIcon;
    private TextView mLockControlText;
    private ImageView mAlarmControlIcon;
    private TextView mAlarmControlText;
    private LinearLayout mAlarmControlLayout;
    private View mLockControlLayout;

    private BiciController mController;
    private String mBluetoothName;
    /**
     * Chooses Bluetooth or HTTP for every status, location and control request. It is seeded from
     * XZDeviceHelper.isConnected(1) and then kept current by onConnectionStateChanged.
     */
    private boolean mIsBleConnected = false;
    private boolean mIsBiciAlarming = false;
    private boolean mIsBiciLocked = false;
    /**
     * Coordinates in degrees. When both are zero, MSG_REFRESH_INFO_UI treats them as "no position"
     * and leaves the map unchanged.
     */
    private double mLongitude = 0;
    private double mLatitude = 0;
    private double mAltitude = 0;
    /**
     * Server time of the last BiciStatus. It is stored as the update time only when the reported
     * point is valid.
     */
    private long mLocationTime = 0;


    /**
     * Inflated once and reused as the content of each info window.
     */
    private RelativeLayout mPopWindowView;
    private Toolbar toolbar;

    /**
     * HandlerClass holds the activity weakly, so delayed messages cannot keep a destroyed activity
     * alive. onDestroy also removes all three message codes.
     */
    private Handler mHandler = new HandlerClass(this);

    private GeoCoder mGeoCoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a controller the screen cannot work, so it finishes before inflating a layout.
        // The later lifecycle methods null-check mController and mMapView to cover this early
        // exit.
        mController = XZDeviceHelper.getBiciController();
        if (mController == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_bici_location);

        // Views and the toolbar must exist before initUI, because refreshAlarmStatus colours the
        // toolbar and sets the state of the control views.
        bindView(getWindow().getDecorView());
        toolbar = this.setupActionBar(true);

        // Registering here lets onBiciStatus receive BiciStatus posts, including the one posted
        // below when the screen is opened from a push message.
        BusProvider.getInstance().register(this);
        mIsBleConnected = XZDeviceHelper.isConnected(1);
        mBluetoothName = getIntent().getStringExtra("bluetooth_name");
        mIsBiciLocked = getIntent().getBooleanExtra("is_bici_locked", false);
        mIsBiciAlarming = getIntent().getBooleanExtra("is_bici_alarming", false);

        // The geocoder is created before initUI, whose first refreshLocationData starts a reverse
        // geocode. That lookup is skipped if mGeoCoder is still null.
        initGeoCoder();
        initUI();

        // A push launch carries status JSON, which is posted as a BiciStatus instead of requesting
        // one. If the JSON is malformed it is only logged, and the screen keeps showing the cached
        // position.
        String pushMsg = getIntent().getStringExtra("umeng_push_msg");
        Log.d(BICIDevice.TAG, "[BiciLocationActivity] onCreate" +
                ", msg = " + pushMsg);
        if (pushMsg != null) {
            try {
                JSONObject msg = new JSONObject(pushMsg);
                BusProvider.getInstance().post(new BiciStatus(msg));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            requestBiciStatus();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is registered only while the screen is visible, so onPackage and
        // onConnectionStateChanged are not delivered while it is stopped.
        if (mController != null) {
            mController.registerBiciListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs these lifecycle calls forwarded. It is null after onDestroy or when
        // onCreate finished early.
        if (mMapView != null) {
            mMapView.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mController != null) {
            mController.unregisterBiciListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing the messages stops the self-rescheduling time refresh and any pending delayed
        // status request.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_REQUEST_BICI_STATUS);
            mHandler.removeMessages(MSG_REFRESH_INFO_UI);
            mHandler.removeMessages(MSG_REFRESH_LAST_TIME);
        }
        if (mController != null) {
            // This uses the same controller condition as onCreate, which returns before
            // registering on the bus when the controller is null.
            BusProvider.getInstance().unregister(this);
        }
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        // The location layer is turned off before the map view is destroyed. The field is then
        // nulled so the onResume and onPause guards skip it.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bici_location, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refreshes only the position. With Bluetooth this means the phone's current location;
        // otherwise it is the same HTTP info request used for status.
        if (item.getItemId() == R.id.action_update_location) {
            requestBiciLocation();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initUI() {
        // A disabled view does not perform clicks. refreshAlarmStatus re-enables this layout only
        // while the alarm is on, so the alarm button responds only when there is an alarm to
        // silence.
        mAlarmControlLayout.setEnabled(false);

        if (mBluetoothName != null) {
            mBikeNameView.setText(mBluetoothName);
        }

        // The initial states come from the intent extras and are replaced once a status arrives.
        refreshLockStatus(mIsBiciLocked);
        refreshAlarmStatus(mIsBiciAlarming);

        mBaiduMap = mMapView.getMap();

        mMapView.showZoomControls(false);
        mZoomView.setBaiduMap(mBaiduMap);
        mBaiduMap.setMyLocationEnabled(true);
        // FOLLOWING mode keeps the map centred on whatever location data refreshLocationData sets,
        // shown at zoom level 17.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17));

        // The cached last position is drawn right away. The first MSG_REFRESH_LAST_TIME starts the
        // once-per-second loop that keeps the "last updated" text current.
        LatLng latLng = SharedManager.getInstance().getLastBiciLocation();
        refreshLocationData(latLng, 0, 0);
        mHandler.sendEmptyMessage(MSG_REFRESH_LAST_TIME);
    }

    /**
     * The icon and label show the current lock state, in darker grey when locked and lighter grey
     * when unlocked.
     */
    private void refreshLockStatus(boolean isLocked) {
        if (isLocked) {
            mLockControlIcon.setImageResource(R.drawable.control_locked);
            mLockControlText.setText(R.string.device_bici_location_label_lock);
            mLockControlText.setTextColor(getResources().getColor(R.color.md_grey_700));
        } else {
            mLockControlIcon.setImageResource(R.drawable.control_unlocked);
            mLockControlText.setText(R.string.device_bici_location_label_unlock);
            mLockControlText.setTextColor(getResources().getColor(R.color.md_grey_400));
        }
    }

    /**
     * The toolbar turns deep orange while the bike is alarming, and the alarm button is enabled
     * only in that state.
     */
    private void refreshAlarmStatus(boolean isAlarming) {
        toolbar.setBackgroundColor(isAlarming
                ? getResources().getColor(R.color.md_deep_orange_800)
                : getResources().getColor(R.color.nav_background_black));
        mAlarmControlLayout.setEnabled(isAlarming);
        if (isAlarming) {
            mAlarmControlIcon.setImageResource(R.drawable.control_alarm_on);
            mAlarmControlText.setText(R.string.device_bici_location_label_alarm_off);
            mAlarmControlText.setTextColor(getResources().getColor(R.color.md_deep_orange_800));
        } else {
            mAlarmControlIcon.setImageResource(R.drawable.control_alarm_off);
            mAlarmControlText.setText(R.string.device_bici_location_label_alarm_on);
            mAlarmControlText.setTextColor(getResources().getColor(R.color.md_grey_400));
        }
    }

    /**
     * Input is in earth coordinates and is converted once with earth2Baidu. The converted point
     * drives the location dot, the info window and the reverse geocode, so all three match. Every
     * caller passes zero radius and direction.
     */
    private void refreshLocationData(LatLng latLng, float radius, float direction) {
        Log.d(BICIDevice.TAG, "[BiciLocationActivity] refreshLocationData" +
                ", latLng = " + latLng);
        LatLng sourLatLng = BiCiCoorConverter.earth2Baidu(latLng);
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(sourLatLng.latitude)
                .longitude(sourLatLng.longitude)
                .accuracy(radius)
                .direction(direction)
                .build();
        mBaiduMap.setMyLocationData(locData);

        showPopWindow(sourLatLng);
        reverseGeoCode(sourLatLng);
    }

    /**
     * Computes the stored update time minus now. For example, a point saved 90 seconds ago gives
     * -90000 ms, which RelativeDateFormatUtil.format turns into the displayed text.
     */
    private void refreshLastTimeView() {
        if (mBikeTimeView != null) {
            long todayStartTime = SharedManager.getInstance().getLastBiciLocationUpdateTime();

            long diffS = todayStartTime - System.currentTimeMillis();
            String lastTimeDesc = RelativeDateFormatUtil.format(diffS);

            mBikeTimeView.setText(lastTimeDesc);
        }
    }

    private void showPopWindow(LatLng latLng) {
        if (mPopWindowView == null) {
            mPopWindowView = (RelativeLayout) View.inflate(this, R.layout.bici_pop_view, null);
        }

        // The same pop view is anchored at the converted point, with a y offset of -47.
        InfoWindow infoWindow = new InfoWindow(mPopWindowView, latLng, -47);
        mBaiduMap.showInfoWindow(infoWindow);
    }


    /**
     * 请求单车状态，蓝牙已连接时通过蓝牙，否则通过网络
     */
    private void requestBiciStatus() {
        Log.d(BICIDevice.TAG, "[BiciLocationActivity] requestBiciStatus" +
                ", mIsBleConnected = " + mIsBleConnected);
        // On Bluetooth, the lock and alarm answer arrives later through onPackage as command 6,
        // and the position is taken from the phone. Over HTTP, the reply goes to
        // mBiciStatusCallback.
        if (mIsBleConnected) {
            mController.getStatus();
            getLocationOfPhone();
        } else {
            BiciHttpClient.getBiciInfo(mBiciStatusCallback, 4);
        }
    }

    /**
     * 请求单车位置，蓝牙已连接时使用手机位置，否则通过网络
     */
    private void requestBiciLocation() {
        Log.d(BICIDevice.TAG, "[BiciLocationActivity] requestBiciLocation" +
                ", mIsBleConnected = " + mIsBleConnected);
        if (mIsBleConnected) {
            getLocationOfPhone();
        } else {
            // This is the same request as requestBiciStatus uses, because the HTTP reply carries
            // lock, alarm and position together.
            BiciHttpClient.getBiciInfo(mBiciStatusCallback, 4);
        }
    }


    private void controlLock(boolean isLock) {
        Log.d(BICIDevice.TAG, "[BiciLocationActivity] controlLock" +
                ", bLock = " + isLock);
        // The dialog is dismissed when a status arrives in onBiciStatus or onStatusCmdEvent, or
        // when the HTTP control call completes or fails.
        showMyProgressDialog("正在设置...");
        if (mIsBleConnected) {
            if (isLock) {
                mController.lock();
            } else {
                mController.unlock();
            }
            // Removing the message before resending keeps a single pending readback, so several
            // quick taps produce one status request, one second after the last tap.
            mHandler.removeMessages(MSG_REQUEST_BICI_STATUS);
            mHandler.sendEmptyMessageDelayed(MSG_REQUEST_BICI_STATUS, REQUEST_AFTER_CONTROL_INTERVAL);
        } else {
            BiciHttpClient.controlLock(mBiciControlCallback, isLock);
        }
    }

    private void controlAlarm(boolean alarm) {
        Log.d(BICIDevice.TAG, "[BiciLocationActivity] controlAlarm" +
                ", bAlarm = " + alarm);
        showMyProgressDialog(R.string.dialog_setting);
        if (mIsBleConnected) {
            // On Bluetooth a command is sent only when turning the alarm off. Either way a status
            // readback is scheduled.
            if (!alarm) {
                mController.disableAlert();
            }
            mHandler.removeMessages(MSG_REQUEST_BICI_STATUS);
            mHandler.sendEmptyMessageDelayed(MSG_REQUEST_BICI_STATUS, REQUEST_AFTER_CONTROL_INTERVAL);
        } else {
            BiciHttpClient.controlAlarm(mBiciControlCallback, alarm);
        }

    }


    /**
     * Runs for messages sent through mHandler. HandlerClass calls it only while the activity is
     * still reachable.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REQUEST_BICI_STATUS:
                requestBiciStatus();
                break;
            case MSG_REFRESH_INFO_UI:
                refreshLockStatus(mIsBiciLocked);
                refreshAlarmStatus(mIsBiciAlarming);
                // A zero pair means no known position. Lock and alarm views are still refreshed in
                // that case.
                if (mLatitude == 0 && mLongitude == 0) {
                    //do nothing;
                } else {
                    LatLng latLng = new LatLng(mLatitude, mLongitude);
                    refreshLocationData(latLng, 0, 0);
                }
                break;
            case MSG_REFRESH_LAST_TIME:
                refreshLastTimeView();
                // Removing the pending tick before scheduling the next keeps exactly one in the
                // queue, even if the message was also sent from elsewhere.
                mHandler.removeMessages(MSG_REFRESH_LAST_TIME);
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LAST_TIME, REFRESH_LAST_TIME_INTERVAL);
                break;
        }
    }

    private void initGeoCoder() {
        mGeoCoder = GeoCoder.newInstance();
        // Forward geocode results are only logged. The reverse result is posted through the
        // handler before it touches the description view.
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                Log.d(BICIDevice.TAG, "GeoCodeResult : " + result.getAddress() + " , " + result.toString());
            }

            @Override
            public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
                Log.d(BICIDevice.TAG, "ReverseGeoCodeResult : " + result.getAddress() + " , " + result.getAddressDetail() + " , " + result.toString());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The description view may be null if binding found no such view.
                        if (mDescriptionText != null) {
                            mDescriptionText.setText(result.getAddress());
                        }
                    }
                });

            }
        });
    }

    private void reverseGeoCode(LatLng latLng) {
        if (mGeoCoder != null) {
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            reverseGeoCodeOption.location(latLng);
            mGeoCoder.reverseGeoCode(reverseGeoCodeOption);
        }
    }


    private void getLocationOfPhone() {
        // While Bluetooth is connected, the phone's current position is taken as the bike's. It is
        // cached with the current time, an upload of it is requested from App, and the map is
        // redrawn directly rather than through a message.
        LatLng latLng = SharedManager.getInstance().getCurLatLngWithMP();
        mLongitude = latLng.longitude;
        mLatitude = latLng.latitude;
        SharedManager.getInstance().setLastBiciLocation(new LatLng(mLatitude, mLongitude));
        SharedManager.getInstance().setLastBiciLocationUpdateTime(System.currentTimeMillis());
        App.getContext().uploadBiciLocationWithPhone(true);

        refreshLocationData(latLng, 0, 0);
    }
    /*****************************************************************************************
     * 事件
     ******************************************************************************************/

    private final Callback mBiciStatusCallback = new Callback() {

        // A failed status request is only logged. No dialog is shown or dismissed, and the
        // previous state remains on screen.
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                // Only a 200 reply is parsed and posted to onBiciStatus through the bus. Any other
                // code, or a parse error, leaves the state unchanged.
                String body = response.body().string();
                Log.d("response", " response : " + response + " body : " + body);
                if (response.code() == 200) {
                    JSONObject json = new JSONObject(body);
                    BusProvider.getInstance().post(new BiciStatus(json));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private final Callback mBiciControlCallback = new Callback() {

        // Reports a failed control call. The dialog and toast are handled on the handler's thread
        // because OkHttp delivers enqueued callbacks on a background thread.
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            mHandler.post(() -> {
                dismissLoadingDialog();
                Toast.makeText(BiciLocationActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read only for logging. Whatever the status code, the dialog is dismissed
            // and the real state is read back afterwards.
            try {
                String body = response.body().string();
                Log.d("response", " response : " + response + " body : " + body);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandler.post(() -> dismissLoadingDialog());
            // This mirrors the Bluetooth control path: one pending readback, one second later.
            mHandler.removeMessages(MSG_REQUEST_BICI_STATUS);
            mHandler.sendEmptyMessageDelayed(MSG_REQUEST_BICI_STATUS, REQUEST_AFTER_CONTROL_INTERVAL);
        }
    };

    @Subscribe
    public void onBiciStatus(BiciStatus biciStatus) {
        Log.d(BICIDevice.TAG, "[BiciLocationActivity] onBiciStatus" +
                ", status = " + biciStatus);

        mIsBiciAlarming = biciStatus.getAlarmStatus() == 1;
        mIsBiciLocked = biciStatus.getLockStatus() == 1;
        mLongitude = biciStatus.getLongitude() * 1.0 / 1000000;
        mLatitude = biciStatus.getLatitude() * 1.0 / 1000000;
        mAltitude = biciStatus.getAltitude() * 1.0 / 1000000;
        mLocationTime = biciStatus.getServerTime();

        // If CommonUtil.isPointValid rejects the reported point, the cached position is shown and
        // the cache keeps its old time. Otherwise the new point is cached along with the server
        // time.
        if (!CommonUtil.isPointValid(mLatitude, mLongitude)) {
            LatLng latLng = SharedManager.getInstance().getLastBiciLocation();
            mLongitude = latLng.longitude;
            mLatitude = latLng.latitude;
        } else {
            SharedManager.getInstance().setLastBiciLocation(new LatLng(mLatitude, mLongitude));
            SharedManager.getInstance().setLastBiciLocationUpdateTime(mLocationTime);
        }

        // Views are updated through the handler, which redraws lock, alarm and map from the fields
        // set above.
        mHandler.sendEmptyMessage(MSG_REFRESH_INFO_UI);
        this.dismissLoadingDialog();
    }

    /**
     * A StatusCMD carries only lock and alarm, so the refresh reuses the last known mLatitude and
     * mLongitude.
     */
    private void onStatusCmdEvent(StatusCMD statusCMD) {
        Log.d(BICIDevice.TAG, "[BiciLocationActivity] onStatusCmdEvent");
        mIsBiciAlarming = statusCMD.getAlarm() == 1;
        mIsBiciLocked = statusCMD.getLock() == 1;

        mHandler.sendEmptyMessage(MSG_REFRESH_INFO_UI);
        this.dismissLoadingDialog();
    }


    /**
     * Each tap requests the opposite of the last known state. The real state is confirmed by the
     * readback, not assumed.
     */
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.lock_control_layout:
                controlLock(!mIsBiciLocked);
                break;
            case R.id.alarm_control_layout:
                controlAlarm(!mIsBiciAlarming);
                break;
        }
    }

    /*****************************************************************************************
     * Bluetooth 回调
     ******************************************************************************************/
    @Override
    public void onCmdStatus(int cmd, int status) {

    }

    @Override
    public void onProgressUpdate(int cmd, int progress) {

    }

    @Override
    public void onGetFile(String filePath) {

    }

    @Override
    public void onPackage(int cmd, final byte[] data) {
        // Only command 6 is handled here. Packages for other commands are ignored by this screen.
        switch (cmd) {
            case 6: // status command
                onStatusCmdEvent(new StatusCMD(data));
                break;
        }
    }

    @Override
    public void onConnectionStateChanged(SmartDevice device, int state, int errorCode) {
        // Only states 2 and 4 change the flag; any other state leaves it as it is. The next
        // request then follows the updated path.
        switch (state) {
            case 2: // connected
                mIsBleConnected = true;
                break;
            case 4: // disconnected
                mIsBleConnected = false;
                break;
        }
    }


    /**
     * Looks up every view by id from the decor view. Both control layouts send taps to onClick.
     */
    private void bindView(View parentView) {


        mMapView = (TextureMapView) parentView.findViewById(R.id.mapView);

        mBikeNameView = (TextView) parentView.findViewById(R.id.bike_name);
        mDescriptionText = (TextView) parentView.findViewById(R.id.description);
        mBikeTimeView = (TextView) parentView.findViewById(R.id.bike_time);

        mLockControlIcon = (ImageView) parentView.findViewById(R.id.lock_control_icon);
        mLockControlText = (TextView) parentView.findViewById(R.id.lock_control_text);
        mAlarmControlLayout = (LinearLayout) parentView.findViewById(R.id.alarm_control_layout);
        mAlarmControlIcon = (ImageView) parentView.findViewById(R.id.alarm_control_icon);
        mAlarmControlText = (TextView) parentView.findViewById(R.id.alarm_control_text);

        mZoomView = (MapZoomView) parentView.findViewById(R.id.zoomView);

        mLockControlLayout = parentView.findViewById(R.id.lock_control_layout);
        mLockControlLayout.setOnClickListener(v -> onClick(v));
        mAlarmControlLayout.setOnClickListener(v -> onClick(v));
    }

    /**
     * Forwards messages to the activity only while the weak reference still resolves, and silently
     * drops them after the activity has been collected.
     */
    static class HandlerClass extends Handler {

        private WeakReference<BiciLocationActivity> mActivity;

        HandlerClass(BiciLocationActivity activity) {
            mActivity = new WeakReference<BiciLocationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BiciLocationActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
