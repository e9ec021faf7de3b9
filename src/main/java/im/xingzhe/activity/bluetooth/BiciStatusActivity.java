/*
 * Shows a single bound smart-lock bike's status (name, color image, Bluetooth link, GPS, battery,
 * lock, alarm, firmware upgrade and pending sync files) and lets the user lock, unlock, locate,
 * open settings, sync or reconnect. Over Bluetooth, a status request comes back through onPackage
 * as a StatusCMD, which then requests the "con" file, whose arrival requests the file list, whose
 * arrival fills the sync row. Without Bluetooth, status and lock commands go over HTTP instead.
 * Bus events (BiciStatus, DeviceInfoEvent) and controller callbacks only write cached fields and
 * send MSG_REFRESH_INFO_UI, so every view is redrawn from that shared state in handleMessage on
 * the handler's thread.
 */
package im.xingzhe.activity.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.devices.utils.XZDeviceHelper;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.bici.BICIDevice;
import im.xingzhe.lib.devices.bici.BiCiFileManager;
import im.xingzhe.lib.devices.bici.BiciController;
import im.xingzhe.lib.devices.bici.cmd.StatusCMD;
import im.xingzhe.lib.devices.bici.model.BiciDeviceInfo;
import im.xingzhe.lib.devices.bici.model.BiciFile;
import im.xingzhe.lib.devices.bici.model.BiciStatus;
import im.xingzhe.lib.devices.core.sync.SyncHelper;
import im.xingzhe.manager.BiciDetailInfoManager;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.event.DeviceInfoEvent;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.Log;
import im.xingzhe.view.SyncButton;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Registered as a controller listener in onCreate and removed in onDestroy, so the BiciListener
 * callbacks below only arrive between those two points.
 */
public class BiciStatusActivity extends BaseActivity implements BiciController.BiciListener {

    private RelativeLayout mBiciStatusLayout;
    private TextView mBiciNickname;
    private ImageButton mBiciImage;
    private ImageView mBleStatusIcon;
    private ImageView mGpsStatusIcon;
    private ImageView mBatteryIcon;
    private TextView mBatteryInfo;
    private ImageView mLocationIcon;
    private TextView mLocationText;
    private ImageView mInfoIcon;
    private TextView mInfoText;
    private ImageView mLockStatusIcon;
    private TextView mLockStatusText;
    private LinearLayout mSyncLayout;
    private SyncButton mSyncIcon;
    private TextView mSyncText;

    /**
     * Color codes taken from Device.getDeviceColor(); refreshBiciImage falls back to the black
     * image for any other value.
     */
    private static final int BICI_COLOR_BLACK = 0;
    private static final int BICI_COLOR_WHITE = 1;
    private static final int BICI_COLOR_GREEN = 2;
    private static final int BICI_COLOR_BLUE = 3;
    private static final int BICI_COLOR_RED = 4;

    /**
     * Status codes from the device; refreshGpsStatus leaves the current icon unchanged for any
     * code outside these three.
     */
    private static final int GPS_STATUS_OFF = 0;
    private static final int GPS_STATUS_ON = 1;
    private static final int GPS_STATUS_EXCEPTION = 2;

    /**
     * Icon steps produced by toBetteryLevel from the raw battery value and mapped one-to-one to
     * drawables in refreshBattery.
     */
    private static final int BATTERY_LEVEL_0 = 0;
    private static final int BATTERY_LEVEL_1 = 1;
    private static final int BATTERY_LEVEL_2 = 2;
    private static final int BATTERY_LEVEL_3 = 3;
    private static final int BATTERY_LEVEL_4 = 4;
    private static final int BATTERY_LEVEL_5 = 5;
    private static final int BATTERY_LEVEL_6 = 6;

    /**
     * Delay in milliseconds before re-reading status after a Bluetooth lock or unlock command.
     */
    private static final int REQUEST_AFTER_CONTROL_INTERVAL = 1 * 1000;
    private static final int REQUEST_AUTO_INTERVAL = 5 * 60 * 1000;
    private static final int REQUEST_CODE_SYNC_WORKOUT = 111;

    /**
     * What codes handled by handleMessage; both are removed in onDestroy.
     */
    private static final int MSG_REQUEST_BICI_STATUS = 1;
    private static final int MSG_REFRESH_INFO_UI = 2;

    /**
     * Cached device state; callbacks set these and then send MSG_REFRESH_INFO_UI so all views are
     * redrawn together from them.
     */
    private String mBluetoothName;
    private boolean mIsBleConnected = false;
    private int mBiciColor = BICI_COLOR_BLACK;
    private int mGpsStatus = GPS_STATUS_OFF;
    private boolean mIsBiciLocked = false;
    private boolean mIsBiciAlarming = false;
    private boolean mNeedFwUpgrade = false;
    private int mBiciBattery = 0;
    private double mLongitude = 0;
    private double mLatitude = 0;
    private double mAltitude = 0;

    /**
     * Set in onCreate, where a null device finishes the activity, and replaced by each non-null
     * DeviceInfoEvent; later methods read its address without a null check.
     */
    private Device mCurDevice = null;

    private BiciController mBiciController;

    /**
     * Created during construction, so it is bound to that thread's looper; all UI redraws and
     * delayed status requests go through it.
     */
    private Handler mHandler = new HandlerClass(this);

    /**
     * Used only when Bluetooth is not connected; the response body is logged and does not change
     * any cached field or view.
     */
    private final Callback mBiciStatusCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                // Reading the body consumes it; any failure while reading is caught and printed
                // rather than thrown.
                String respBody = response.body().string();
                Log.d("response", " response : " + response + " body : "+ respBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
        }
    };

    /**
     * Callback for HTTP lock and unlock; it closes the progress dialog opened in controlLock
     * whether the call succeeds or fails.
     */
    private final Callback mBiciControlCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Dismissal is posted through the handler so it runs on the handler's thread, and it
            // is queued before the body is read so a read error cannot skip it.
            mHandler.post(() -> dismissLoadingDialog());
            try {
                String respBody = response.body().string();
                Log.d("response", " response : " + response + " body : "+ respBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.post(() -> dismissLoadingDialog());
            e.printStackTrace();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a controller nothing on this screen can work, so the activity finishes before
        // inflating any layout.
        mBiciController = XZDeviceHelper.getBiciController();
        if (mBiciController == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_bici_status);
        // bindView must run before initUI and any refresh method, since they dereference the view
        // fields it fills.
        bindView(getWindow().getDecorView());
        setupActionBar(true);

        // The same type code 1 is used for isConnected here, isDeviceBound in onResume and the
        // filter in onConnectionStateChanged.
        mCurDevice = Device.getByType(1);
        if (mCurDevice == null || mBiciController == null) {
            finish();
            return;
        }

        mBluetoothName = mCurDevice.getName();
        // This flag decides whether status and lock requests use the controller or the HTTP
        // client.
        mIsBleConnected = XZDeviceHelper.isConnected(1);

        initUI();

        // The first status request is delayed 200 ms; its reply drives the rest of the Bluetooth
        // request chain.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestBiciStatus();
            }
        }, 200);
        mBiciController.registerBiciListener(this);

        // If a sync for this address is already running, the sync row is shown in its syncing
        // state straight away.
        if (SyncHelper.isSynchronising(mCurDevice.getAddress())) {
            refreshSyncView(new SyncState(SyncState.STATUS_SYNCING, "正在同步"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so the @Subscribe methods receive no events
        // while the activity is stopped.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes as soon as the screen returns and the device is no longer bound.
        if (!Device.isDeviceBound(1)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed first so no controller callback reaches the activity while it is
        // being torn down.
        if (mBiciController != null) {
            mBiciController.unregisterBiciListener(this);
        }

        super.onDestroy();

        if (mHandler != null) {
            // Drops queued status requests and redraws that were sent by these message codes.
            mHandler.removeMessages(MSG_REQUEST_BICI_STATUS);
            mHandler.removeMessages(MSG_REFRESH_INFO_UI);
        }
    }

    /**
     * Only the name and link icon are drawn here; the other views keep their layout defaults until
     * the first MSG_REFRESH_INFO_UI.
     */
    private void initUI() {
        refreshBleName(mBluetoothName);
        refreshBleStatus(mIsBleConnected);
    }

    /**
     * Dispatches on the file name only; a path whose name is neither "con" nor "filelist" is
     * ignored, as is a null or empty path.
     */
    private void loadBiCiFile(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String fileName = new File(path).getName();
        if (fileName.equals("con")) {
            BiciDeviceInfo deviceInfo = BiCiFileManager.getInstance().getBiCiInfo();
            // The parsed device info is handed to the detail-info manager, and the sync-list
            // request follows so the chain continues to the file list.
            BiciDetailInfoManager.getInstance().onBiciInfo(deviceInfo);

            requestBiCiSyncList();
        } else if (fileName.equals("filelist")) {
            List<BiciFile> files = BiCiFileManager.getInstance().getSyncFiles();
            if (files != null) {
                // Three files, for example, set syncCount to 3 and show the row in the prepared
                // state with text starting with 3.
                syncCount = files.size();
                refreshSyncView(new SyncState(SyncState.STATUS_PREPARED, syncCount + "条待同步"));
            } else {
                // A null list hides the sync row and clears its text.
                refreshSyncView(new SyncState(SyncState.STATUS_NONE, ""));
            }
        }
    }

    private void refreshBleName(String bleName) {
        // An empty or null name keeps whatever text the view already shows.
        if (!TextUtils.isEmpty(bleName)) {
            mBiciNickname.setText(bleName);
        }
    }

    private void refreshBiciImage(int color) {
        switch (color) {
            case BICI_COLOR_BLACK:
                mBiciImage.setImageResource(R.drawable.bici_status_image_black);
                break;
            case BICI_COLOR_WHITE:
                mBiciImage.setImageResource(R.drawable.bici_status_image_white);
                break;
            case BICI_COLOR_GREEN:
                mBiciImage.setImageResource(R.drawable.bici_status_image_green);
                break;
            case BICI_COLOR_BLUE:
                mBiciImage.setImageResource(R.drawable.bici_status_image_blue);
                break;
            case BICI_COLOR_RED:
                mBiciImage.setImageResource(R.drawable.bici_status_image_red);
                break;
            default:
                mBiciImage.setImageResource(R.drawable.bici_status_image_black);
                break;
        }
    }

    /**
     * Maps a raw battery reading to an icon step; for 35 the first three tests fail and 30 < 35 <=
     * 37 gives level 3, anything up to 10 (including negatives) gives 0, and anything above 48
     * gives 6.
     */
    private int toBetteryLevel(int value) {
        int level = BATTERY_LEVEL_0;
        if (value <= 10) {
            level = BATTERY_LEVEL_0;
        } else if (value > 10 && value <= 20) {
            level = BATTERY_LEVEL_1;
        } else if (value > 20 && value <= 30) {
            level = BATTERY_LEVEL_2;
        } else if (value > 30 && value <= 37) {
            level = BATTERY_LEVEL_3;
        } else if (value > 37 && value <= 41) {
            level = BATTERY_LEVEL_4;
        } else if (value > 41 && value <= 48) {
            level = BATTERY_LEVEL_5;
        } else if (value > 48) {
            level = BATTERY_LEVEL_6;
        }

        return level;
    }

    private void refreshBattery(int val) {
        int betteryLevel = toBetteryLevel(val);
        switch (betteryLevel) {
            case BATTERY_LEVEL_0:
                mBatteryIcon.setImageResource(R.drawable.bici_status_battery_0);
                break;
            case BATTERY_LEVEL_1:
                mBatteryIcon.setImageResource(R.drawable.bici_status_battery_1);
                break;
            case BATTERY_LEVEL_2:
                mBatteryIcon.setImageResource(R.drawable.bici_status_battery_2);
                break;
            case BATTERY_LEVEL_3:
                mBatteryIcon.setImageResource(R.drawable.bici_status_battery_3);
                break;
            case BATTERY_LEVEL_4:
                mBatteryIcon.setImageResource(R.drawable.bici_status_battery_4);
                break;
            case BATTERY_LEVEL_5:
                mBatteryIcon.setImageResource(R.drawable.bici_status_battery_5);
                break;
            case BATTERY_LEVEL_6:
                mBatteryIcon.setImageResource(R.drawable.bici_status_battery_6);
                break;
            default:
                mBatteryIcon.setImageResource(R.drawable.bici_status_battery_0);
                break;
        }

        if (App.getContext().isSuperVersion()) {
            // 显示电池电压
            float voltage = (float) ((val + 200) * 16.5 / 1024.0);
            // With val 40, voltage is (40 + 200) * 16.5 / 1024 = 3.867..., so the text reads "40,
            // 3.87".
            mBatteryInfo.setText(String.format("%d, %.2f", val, voltage));
            mBatteryInfo.setVisibility(View.VISIBLE);
        }
    }

    private void refreshBleStatus(boolean isConnected) {
        mBleStatusIcon.setImageResource(
                isConnected ? R.drawable.bici_status_bt_on : R.drawable.bici_status_bt_off);
    }

    private void refreshGpsStatus(int status) {
        // A code outside the three known ones hits the empty default and keeps the previous icon.
        switch (status) {
            case GPS_STATUS_OFF:
                mGpsStatusIcon.setImageResource(R.drawable.bici_status_gps_off);
                break;
            case GPS_STATUS_ON:
                mGpsStatusIcon.setImageResource(R.drawable.bici_status_gps_on);
                break;
            case GPS_STATUS_EXCEPTION:
                mGpsStatusIcon.setImageResource(R.drawable.bici_status_gps_exception);
                break;
            default:
                break;
        }
    }

    private void refreshAlarmStatus(boolean isAlarm) {
        // Alarm switches icon, label and text color together; without it the location label and
        // black text return.
        mLocationIcon.setImageResource(
                isAlarm ? R.drawable.bici_status_warning : R.drawable.bici_status_location);
        mLocationText.setText(
                isAlarm ?
                        R.string.device_bici_status_label_location_warning
                        : R.string.device_bici_status_label_location);
        mLocationText.setTextColor(
                isAlarm ?
                        getResources().getColor(R.color.md_orange_900)
                        : getResources().getColor(R.color.black));
    }

    private void refreshInfoStatus(boolean needUpgrade) {
        // The upgrade flag swaps icon, label and text color as one set, blue when an upgrade is
        // due.
        mInfoIcon.setImageResource(needUpgrade ? R.drawable.bici_status_fw_update : R.drawable.bici_status_info);
        mInfoText.setText(
                needUpgrade ? R.string.device_bici_status_label_fw_upgrade : R.string.device_bici_status_label_info);
        mInfoText.setTextColor(
                needUpgrade ?
                        getResources().getColor(R.color.global_blue_color)
                        : getResources().getColor(R.color.black));
    }

    private void refreshLockStatus(boolean isLocked) {
        mLockStatusIcon.setImageResource(isLocked ? R.drawable.bici_status_locked : R.drawable.bici_status_unlocked);
        mLockStatusText.setText(isLocked ? R.string.device_bici_status_label_status_lock : R.string.device_bici_status_label_status_unlock);
    }

    private void refreshSyncView(final SyncState state) {
        // Every branch resets the sync button; only PREPARED and SYNCING show the row, and the
        // text is set from info in every case.
        switch (state.status) {
            case SyncState.STATUS_NONE:
                mSyncLayout.setVisibility(View.GONE);
                mSyncIcon.reset();
                break;
            case SyncState.STATUS_PREPARED:
                mSyncLayout.setVisibility(View.VISIBLE);
                mSyncIcon.reset();
                break;
            case SyncState.STATUS_SYNCING:
                mSyncLayout.setVisibility(View.VISIBLE);
                mSyncIcon.reset();
                break;
            default:
                mSyncLayout.setVisibility(View.GONE);
                mSyncIcon.reset();
        }
        mSyncText.setText(state.info);
    }

    private boolean needUpgrade(int biciFwVersion, int xzFwVersion) {
        // True only when the versions differ, Bluetooth is connected and the firmware file exists
        // locally. Device 3 with server 4 and the file present gives true; equal versions give
        // false; a server version lower than the device's also counts, since only inequality is
        // tested.
        boolean bNeed = !(xzFwVersion == biciFwVersion) && mIsBleConnected && isFirmwareDownloaded();
        Log.d(BICIDevice.TAG, "[BiciStatusActivity] needUpgrade, serverFwVersion = " + xzFwVersion
                + ", biciFwVersion = " + biciFwVersion + ", bNeed = " + bNeed);
        return bNeed;
    }

    private boolean isFirmwareDownloaded() {
        // No device or no recorded path means no local firmware, so needUpgrade stays false.
        if (mCurDevice == null) {
            return false;
        }
        String fwPath = mCurDevice.getLocalFwFilePath();
        if (fwPath == null) {
            return false;
        }

        return new File(fwPath).exists();
    }

    private void requestBiciStatus() {
        // mIsPaused comes from the base activity; no request is made while paused or while a sync
        // is running for this device's address.
        if (mIsPaused || SyncHelper.isSynchronising(mCurDevice.getAddress())) {
            return;
        }
        Log.d(BICIDevice.TAG, "[BiciStatusActivity] requestBiciStatus, mIsBleConnected = " + mIsBleConnected);
        if (mIsBleConnected) {
            // The reply arrives as a package in onPackage, not as a return value.
            mBiciController.getStatus();
        } else {
            // Over HTTP the response is only logged by mBiciStatusCallback, so the cached state
            // and views stay as they were.
            BiciHttpClient.getBiciInfo(mBiciStatusCallback, 4);
        }
    }

    private void requestBiciDetailInfo() {
        if (mIsPaused) {
            return;
        }

        Log.d(BICIDevice.TAG, "[BiciStatusActivity] requestBiciDetailInfo, mIsBleConnected = " + mIsBleConnected);
        // Only over Bluetooth; the requested "con" file comes back through onGetFile into
        // loadBiCiFile.
        if (mIsBleConnected) {
            mBiciController.getFile("con");
        }
    }

    private void requestBiCiSyncList() {
        // The row is hidden and the count cleared before asking, so a stale count never stays
        // visible while the new list is fetched.
        refreshSyncView(new SyncState(SyncState.STATUS_NONE, ""));
        syncCount = 0;
        mBiciController.getFileList();
    }

    private void controlLock(boolean isClosed) {
        Log.d(BICIDevice.TAG, "[BiciStatusActivity] controlLock, bLock = " + isClosed);
        // Over Bluetooth the dialog is left to a later BiciStatus, device-info or connection
        // callback to dismiss; over HTTP mBiciControlCallback dismisses it.
        showMyProgressDialog(R.string.dialog_setting);
        if (mIsBleConnected) {
            if (isClosed) {
                mBiciController.lock();
            } else {
                mBiciController.unlock();
            }
            // Removing first keeps a single pending re-read, so rapid repeated taps still produce
            // one status request 1000 ms after the last command.
            mHandler.removeMessages(MSG_REQUEST_BICI_STATUS);
            mHandler.sendEmptyMessageDelayed(MSG_REQUEST_BICI_STATUS, REQUEST_AFTER_CONTROL_INTERVAL);
        } else {
            BiciHttpClient.controlLock(mBiciControlCallback, isClosed);
        }
    }

    /**
     * Bus delivery from the status source; a code of 1 means alarming or locked, any other value
     * means not.
     */
    @Subscribe
    public void onBiciStatus(BiciStatus bciCmd) {
        Log.d(BICIDevice.TAG, "[BiciStatusActivity] onBiciStatus, status = " + bciCmd);
        mGpsStatus = bciCmd.getGpsStatus();
        mIsBiciAlarming = (bciCmd.getAlarmStatus() == 1);
        mIsBiciLocked = (bciCmd.getLockStatus() == 1);
        mBiciBattery = bciCmd.getBatteryStatus();

        // The redraw goes through the handler so the views are touched on its thread regardless of
        // the poster's thread.
        mHandler.sendEmptyMessage(MSG_REFRESH_INFO_UI);
        dismissLoadingDialog();
    }

    /**
     * Same fields as onBiciStatus but parsed from a Bluetooth package; the redraw is queued even
     * while paused, but the follow-up "con" request is not.
     */
    private void onStatusCmdEvent(StatusCMD statusCMD) {
        Log.d(BICIDevice.TAG, "[BiciStatusActivity] onStatusCmdEvent");

        mGpsStatus = statusCMD.getGps();
        mIsBiciLocked = (statusCMD.getLock() == 1);
        mIsBiciAlarming = (statusCMD.getAlarm() == 1);
        mBiciBattery = statusCMD.getBattery();

        mHandler.sendEmptyMessage(MSG_REFRESH_INFO_UI);

        if (mIsPaused) {
            return;
        }
        requestBiciDetailInfo();
    }

    @Subscribe
    public void onDeviceInfoEvent(DeviceInfoEvent event) {
        Log.d(BICIDevice.TAG, "[BiciStatusActivity] onDeviceInfoEvent, event = " + event);
        // Events received while paused are dropped entirely, so name, color and upgrade flag stay
        // stale until another event arrives.
        if (mIsPaused) {
            return;
        }

        Device device = event.getDevice();
        if (device == null) {
            return;
        }

        mCurDevice = device;
        mBluetoothName = mCurDevice.getName();
        mBiciColor = mCurDevice.getDeviceColor();
        // Uses the connection flag at this moment; a disconnect later clears mNeedFwUpgrade in
        // onConnectionStateChanged.
        mNeedFwUpgrade = needUpgrade(mCurDevice.getDeviceFwVersion(), mCurDevice.getServerFwVersion());

        mHandler.sendEmptyMessage(MSG_REFRESH_INFO_UI);
        dismissLoadingDialog();
    }

    private void onClick(View view) {
        // Each bound view routes here from bindView; the two detail screens receive the current
        // cached values as extras.
        switch (view.getId()) {
            case R.id.location_icon:
                startActivity(new Intent(this, BiciLocationActivity.class)
                        .putExtra("bluetooth_name", mBluetoothName)
                        .putExtra("is_bici_alarming", mIsBiciAlarming)
                        .putExtra("is_bici_locked", mIsBiciLocked));
                break;
            case R.id.info_icon:
                startActivity(new Intent(this, BiciSettingActivity.class)
                        .putExtra("bluetooth_name", mBluetoothName)
                        .putExtra("need_fw_upgrade", mNeedFwUpgrade)
                        .putExtra("bici_battery", mBiciBattery));
                break;
            case R.id.lock_status_icon:
                // Sends the opposite of the cached lock state, so a locked bike is unlocked and
                // vice versa.
                controlLock(!mIsBiciLocked);
                break;
            case R.id.sync_icon:
                GenericSyncActivity.startActivityForBici(this, mCurDevice.getAddress());
                break;
            case R.id.bici_image:
                // Tapping the image re-reads status when connected; otherwise it starts a
                // connection and shows a dialog that onConnectionStateChanged closes.
                if (XZDeviceHelper.isConnected(1)) {
                    requestBiciStatus();
                } else {
                    XZDeviceHelper.connect(mCurDevice);
                    showMyProgressDialog(R.string.dialog_connecting);
                }
                break;
        }
    }

    private void handleMessage(Message message) {
        // MSG_REFRESH_INFO_UI redraws every status view from the cached fields in one pass, so
        // callers never touch views directly.
        switch (message.what) {
            case MSG_REQUEST_BICI_STATUS:
                requestBiciStatus();
                break;
            case MSG_REFRESH_INFO_UI:
                refreshBleName(mBluetoothName);
                refreshBiciImage(mBiciColor);
                refreshBleStatus(mIsBleConnected);
                refreshGpsStatus(mGpsStatus);
                refreshBattery(mBiciBattery);
                refreshLockStatus(mIsBiciLocked);
                refreshAlarmStatus(mIsBiciAlarming);
                refreshInfoStatus(mNeedFwUpgrade);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code; a still-running sync keeps the syncing row,
        // otherwise the pending list is fetched again.
        if (SyncHelper.isSynchronising(mCurDevice.getAddress())) {
            refreshSyncView(new SyncState(SyncState.STATUS_SYNCING, "正在同步"));
        } else {
            requestBiCiSyncList();
        }
    }

    @Override
    public void onConnectionStateChanged(SmartDevice deviceAddress, int newState, int status) {
        // Events for any other device type are ignored.
        if (deviceAddress.getType() != 1) {
            return;
        }

        switch (newState) {
            case 2: // connected
                // On connect the link icon is redrawn and a fresh status request starts the
                // Bluetooth request chain.
                mIsBleConnected = true;
                mHandler.sendEmptyMessage(MSG_REFRESH_INFO_UI);
                requestBiciStatus();
                dismissLoadingDialog();
                break;
            case 4: // disconnected
                mIsBleConnected = false;
                // Clearing the upgrade flag and battery makes the redraw show the plain info icon
                // and battery level 0.
                mNeedFwUpgrade = false;
                mBiciBattery = 0;
                mHandler.sendEmptyMessage(MSG_REFRESH_INFO_UI);
                refreshSyncView(new SyncState(SyncState.STATUS_NONE, ""));
                // A nonzero status on disconnect is treated as a failed connection and shown as a
                // toast.
                if (status != 0) {
                    App.getContext().showMessage(R.string.device_bici_status_toast_connect_failed);
                }
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPackage(int cmdId, byte[] data) {
        // Only command 0x06 is parsed into a StatusCMD; every other package is ignored here.
        if (cmdId == 0x06) {
            StatusCMD statusCMD = new StatusCMD(data);
            onStatusCmdEvent(statusCMD);
        }
    }

    @Override
    public void onGetFile(final String filePath) {
        // Both "con" and "filelist" replies from the controller arrive through this path.
        loadBiCiFile(filePath);
    }

    @Override
    public void onCmdStatus(int cmdId, int status) {

    }

    @Override
    public void onProgressUpdate(int totalPackages, int finishedPackages) {

    }

    /**
     * Looks up every view once from the decor view and routes the five clickable ones to onClick.
     */
    private void bindView(View root) {
        mBiciStatusLayout = (RelativeLayout) root.findViewById(R.id.bici_status_layout);
        mBiciNickname = (TextView) root.findViewById(R.id.bici_nickname);
        mBiciImage = (ImageButton) root.findViewById(R.id.bici_image);
        mBleStatusIcon = (ImageView) root.findViewById(R.id.ble_status_icon);
        mGpsStatusIcon = (ImageView) root.findViewById(R.id.gps_status_icon);
        mBatteryIcon = (ImageView) root.findViewById(R.id.battery_icon);
        mBatteryInfo = root.findViewById(R.id.battery_info);
        mLocationIcon = (ImageView) root.findViewById(R.id.location_icon);
        mLocationText = (TextView) root.findViewById(R.id.location_text);
        mInfoIcon = (ImageView) root.findViewById(R.id.info_icon);
        mInfoText = (TextView) root.findViewById(R.id.info_text);
        mLockStatusIcon = (ImageView) root.findViewById(R.id.lock_status_icon);
        mLockStatusText = (TextView) root.findViewById(R.id.lock_status_text);
        mSyncLayout = (LinearLayout) root.findViewById(R.id.sync_layout);
        mSyncIcon = (SyncButton) root.findViewById(R.id.sync_icon);
        mSyncText = (TextView) root.findViewById(R.id.sync_text);

        mLocationIcon.setOnClickListener(view -> {
            onClick(view);
        });
        mInfoIcon.setOnClickListener(view -> {
            onClick(view);
        });
        mLockStatusIcon.setOnClickListener(view -> {
            onClick(view);
        });
        mSyncIcon.setOnClickListener(view -> {
            onClick(view);
        });
        mBiciImage.setOnClickListener(view -> {
            onClick(view);
        });
    }

    /**
     * Value passed to refreshSyncView: status picks visibility and info becomes the row text;
     * hasError is not read there.
     */
    private class SyncState {
        private static final int STATUS_NONE = 0;
        private static final int STATUS_PREPARED = 1;
        private static final int STATUS_SYNCING = 2;
        private static final int STATUS_FINISHED = 3;
        private boolean hasError = false;
        private int status;
        private String info;

        public SyncState(int status, String info) {
            this.status = status;
            this.info = info;
        }

        public SyncState(int status, String info, boolean error) {
            this.status = status;
            this.info = info;
            this.hasError = error;
        }
    }

    /**
     * Set from the file list size in loadBiCiFile and reset to 0 whenever the list is requested
     * again.
     */
    private int syncCount = 0;

    /**
     * Holds the activity weakly so queued messages do not keep it alive; a message arriving after
     * it is collected is dropped.
     */
    static class HandlerClass extends Handler {
        private WeakReference<BiciStatusActivity> mActivity;

        HandlerClass(BiciStatusActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BiciStatusActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
