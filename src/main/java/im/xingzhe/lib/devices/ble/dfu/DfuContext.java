/*
 * Drives a firmware update for one BLE device with the Nordic DFU library and forwards every step
 * to an IDfuProgressCallback. enterDfuMode either uses the stored firmware file or, in debuggable
 * mode, opens a zip picker whose result comes back through parseDfuFile. In offline mode the
 * update starts at once on the stored address, which is incremented first if setIncremental was
 * set. Otherwise a package-local broadcast asks another component to switch the device into DFU
 * mode. A receiver then waits for the state-changed broadcast: state 2 starts a 30-second scan,
 * and onDevice starts the update on the matching device. Nordic progress events and scanner events
 * are both handled here, and release tears down the scanner, controller, receiver and listener.
 */
package im.xingzhe.lib.devices.ble.dfu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import im.xingzhe.lib.devices.R;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.core.scanner.BleSmartDeviceScanner;
import im.xingzhe.lib.devices.core.scanner.DeviceScanner;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.utils.BleUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Dfu 升级上下文
 */
public class DfuContext implements DfuProgressListener, DeviceScanner.ScannerCallback<SmartDevice> {

    private static final String TAG = "DfuContext";

    // Mime Type 用于过滤文件
    private static final String MIME_TYPE_ZIP = "application/zip";
    // 选择固件
    public static final int SELECT_FILE = 1;

    // 保存固件文件Uri
    private Uri mDfuFile = null;
    /**
     * Created in the constructor; it reports back to this object through the ScannerCallback
     * methods.
     */
    private DeviceScanner mScanner = null;
    // 保存设备地址
    private String mAddress;
    private String mName;
    private int mDeviceType;
    /**
     * When set, performDfu and onDevice use BleUtils.incrementAddress(mAddress) in place of
     * mAddress.
     */
    private boolean mNeedIncrementAddress;
    private boolean mIsOfflineMode;
    private Context mContext;

    private IDfuProgressCallback mCallback;
    /**
     * Set only once an update is started, so abort does nothing before that.
     */
    private DfuServiceController mController;

    private BroadcastReceiver mDFUReceiver;

    public DfuContext(Context context, SmartDevice device, String dfuFileUri, IDfuProgressCallback callback) {
        this(context, device.getAddress(), device.getName(), device.getType(), dfuFileUri, false, callback);
    }

    public DfuContext(Context context, String address, String name, int type, String dfuFileUri,
                      boolean offlineMode, IDfuProgressCallback callback) {
        mContext = context;
        mCallback = callback;
        mIsOfflineMode = offlineMode;
        mAddress = address;
        mName = name;
        mDeviceType = type;
        // A null or empty path leaves no file, so checkFile rejects it and enterDfuMode does
        // nothing beyond a toast.
        mDfuFile = TextUtils.isEmpty(dfuFileUri) ? null : Uri.fromFile(new File(dfuFileUri));
        mScanner = new BleSmartDeviceScanner(context, this, DeviceHelper.getDeviceProvider());
        // Progress events are filtered by mAddress, the address given before any increment.
        DfuServiceListenerHelper.registerProgressListener(context, this, mAddress);
    }

    public void setIncremental(boolean needIncrement) {
        mNeedIncrementAddress = needIncrement;
    }

    public void startScan() {
        // The scan stops after 30 000 ms, and onStopScan reports failure if no matching device was
        // seen.
        mScanner.startScan(30 * 1000);
    }

    private void _enterDfuMode(Uri dfuFile) {
        // 保存升级文件Uri
        if (checkFile(dfuFile)) {
            // The checked Uri replaces the stored one, so a file picked in debuggable mode is the
            // one later flashed.
            mDfuFile = dfuFile;
            // 让智能手环进入DFU模式
            if (mIsOfflineMode) {
                // 离线模式
                performDfu();
            } else {
                // 非离线模式
                registerReceiver();
                mCallback.onDfuProcessMessage(mContext.getString(R.string.message_upgrade_fw_preparing));
                // 发送设置广播
                Intent broadcast = new Intent("im.xingzhe.action_dfu_modu_setup");
                broadcast.putExtra(
                        "EXTRA_DEVICE_ADDRESS",
                        mAddress
                );
                broadcast.putExtra(
                        "EXTRA_DEVICE_NAME",
                        mName
                );
                broadcast.putExtra(
                        "EXTRA_DEVICE_TYPE",
                        mDeviceType
                );
                broadcast.putExtra(
                        "im.xingzhe.ACTION_ENTER_DFU_MODE",
                        2
                );
                broadcast.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(broadcast);
            }
        }
    }

    /**
     * Opening a stream through the ContentResolver is the existence test. Any IOException or
     * RuntimeException counts as missing, and the user then sees a toast.
     */
    private boolean checkFile(Uri dfuFile) {
        if (dfuFile == null) {
            return false;
        }
        boolean exists = false;
        try {
            InputStream is = mContext.getContentResolver().openInputStream(dfuFile);
            if (is != null) {
                // 验证固件是否存在
                is.close();
                exists = true;
            } else {
                if (is != null) {
                    is.close();
                }
            }
        } catch (IOException | RuntimeException e) {
            exists = false;
        }
        if (!exists) {
            // 固件不存在
            toast(mContext.getString(R.string.message_upgrade_fw_not_found_fw));
        }
        return exists;
    }

    private static void openFileChooser(Activity activity) {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(MIME_TYPE_ZIP);
        activity.startActivityForResult(intent, SELECT_FILE);
    }

    /**
     * Offline path: flashes the stored address directly, without scanning. Unlike the scan path,
     * it enables packet receipt notifications, sets no device name, and creates the notification
     * channel on every API level.
     */
    private void performDfu() {
        mCallback.onDfuProcessMessage(mContext.getString(R.string.message_upgrade_fw_starting));
        // 增加MAC
        String address = mAddress;
        if (mNeedIncrementAddress) {
            address = BleUtils.incrementAddress(address);
        }
        // 开始DFU服务
        final DfuServiceInitiator starter = new DfuServiceInitiator(address)
                .setZip(mDfuFile)
                .setScope(2)
                .setForceDfu(true)
                .setDisableNotification(true)
                .setPacketsReceiptNotificationsEnabled(true)
                .setKeepBond(false);
        DfuServiceInitiator.createDfuNotificationChannel(mContext);
        mController = starter.start(mContext, DfuService.class);
    }

    private void registerReceiver() {
        // A previous receiver is removed first, so entering DFU mode twice does not leave two
        // receivers registered.
        unregisterReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("im.xingzhe.action_dfu_mode_state_changed");
        mDFUReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("im.xingzhe.action_dfu_mode_state_changed")) {
                    // A missing extra defaults to 4, so a state broadcast without a value is
                    // handled as a failure to enter DFU mode.
                    int state = intent.getIntExtra(
                            "im.xingzhe.ACTION_ENTER_DFU_MODE",
                            4
                    );
                    if (state == 2) {
                        startScan();
                    } else if (state == 4) {
                        // 进入升级模式失败
                        if (mCallback != null) {
                            mCallback.onUpgradeFail(mContext.getString(
                                    R.string.message_upgrade_fw_failed_to_enter_dfu_mode));
                        }
                    }
                }
            }
        };
        // From API 33 the receiver must declare its export state; RECEIVER_NOT_EXPORTED keeps
        // outside apps from sending it this action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mDFUReceiver, filter, android.content.Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            mContext.registerReceiver(mDFUReceiver, filter);
        }
    }

    private void toast(CharSequence msg) {
        if (mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void unregisterReceiver() {
        if (mDFUReceiver != null) {
            mContext.unregisterReceiver(mDFUReceiver);
            mDFUReceiver = null;
        }
    }

    public void abort() {
        if (mController != null) {
            mController.abort();
        }
    }

    /**
     * In debuggable mode a Context that is not an Activity cannot show the picker, so nothing
     * happens.
     */
    public void enterDfuMode() {
        if (!DeviceContext.getDeviceConfiguration().isDfuDebuggable()) {
            _enterDfuMode(mDfuFile);
        } else if (mContext instanceof Activity) {
            // 弹出文件选择器
            openFileChooser(((Activity) mContext));
        }
    }

    /**
     * Cleared by onStartScan and set by onDevice on a match; onStopScan reads it to decide whether
     * to report failure.
     */
    private boolean isFoundDFUdevice = false;

    @Override
    public void onDeviceConnecting(String deviceAddress) {
        if (mCallback != null) {
            // 正在连接设备
            mCallback.onDfuProcessMessage(mContext.getString(R.string.message_upgrade_fw_connecting));
        }
    }

    @Override
    public void onDeviceConnected(String deviceAddress) {
        if (mCallback != null) {
            mCallback.onDfuProcessMessage(mContext.getString(R.string.message_upgrade_fw_connected));
        }
    }

    @Override
    public void onDfuProcessStarting(String deviceAddress) {
        if (mCallback != null) {
            // 正在开始升级
            mCallback.onDfuProcessMessage(mContext.getString(R.string.message_upgrade_fw_starting));
        }
    }

    @Override
    public void onDfuProcessStarted(String deviceAddress) {
        if (mCallback != null) {
            // 已经开始升级
            mCallback.onUpgradeStarted();
        }
    }

    @Override
    public void onEnablingDfuMode(String deviceAddress) {
    }

    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        if (mCallback != null) {
            // 固件升级当前的进度
            mCallback.onProgressChanged(percent);
        }
    }

    @Override
    public void onFirmwareValidating(String deviceAddress) {
    }

    @Override
    public void onDeviceDisconnecting(String deviceAddress) {
    }

    @Override
    public void onDeviceDisconnected(String deviceAddress) {
    }

    @Override
    public void onDfuCompleted(String deviceAddress) {
        if (mCallback != null) {
            // 固件升级完成
            mCallback.onUpgradeCompleted();
        }
    }

    @Override
    public void onDfuAborted(String deviceAddress) {
        if (mCallback != null) {
            // 升级被中止，reason 为 null
            mCallback.onUpgradeFail(null);
        }
    }

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
        if (mCallback != null) {
            // 固件升级错误
            mCallback.onError(error, errorType, message);
        }
    }

    /**
     * 开始扫描时重置查找标记
     */
    @Override
    public void onStartScan() {
        isFoundDFUdevice = false;
    }

    @Override
    public void onDevice(SmartDevice device) {
        // 扫描到手环，对比设备地址
        String deviceAddress = device.getAddress();
        String deviceNameTemp = device.getName();
        // A null scanned name becomes an empty string, so the name passed to the DFU initiator is
        // never null.
        String deviceName = deviceNameTemp == null ? "" : deviceNameTemp.toLowerCase(Locale.ROOT);

        String address = mAddress;
        if (mNeedIncrementAddress) {
            address = BleUtils.incrementAddress(address);
        }
        // Matching ignores case and surrounding spaces, so an expected "AA:BB:CC:DD:EE:FF" matches
        // a scanned "aa:bb:cc:dd:ee:ff ".
        address = address.toLowerCase(Locale.ROOT).trim();

        if (address.equals(deviceAddress.toLowerCase(Locale.ROOT).trim())) {
            performDfu(deviceAddress, deviceName);
            // The flag is set before stopScan, so any onStopScan that follows sees a found device
            // and reports no failure.
            isFoundDFUdevice = true;
            // MAC地址相同，停止扫描
            try {
                mScanner.stopScan();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 扫描结束时若未找到 DFU 设备，通知升级失败
     */
    @Override
    public void onStopScan() {
        if (!isFoundDFUdevice) {
            if (mCallback != null) {
                // 进入升级模式失败
                mCallback.onUpgradeFail("DFU DEVICE NOT FOUND");
            }
        }
    }

    private void performDfu(String deviceAddress, String deviceName) {
        mCallback.onDfuProcessMessage(mContext.getString(R.string.message_upgrade_fw_starting));
        // Uses the scanned address and name rather than mAddress, because the device was found
        // under that address.
        final DfuServiceInitiator starter = new DfuServiceInitiator(deviceAddress)
                .setZip(mDfuFile)
                .setScope(2)
                .setForceDfu(true)
                .setDeviceName(deviceName)
                .setDisableNotification(true)
                .setKeepBond(false);
        // Notification channels exist only from API 26, so the channel is created only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(mContext);
        }
        mController = starter.start(mContext, DfuService.class);
    }

    /**
     * 解析固件文件Uri
     */
    public void parseDfuFile(int requestCode, final int resultCode, final Intent resultData) {
        // Results for other request codes, cancelled picks and null data are ignored, so no update
        // starts.
        if (requestCode == SELECT_FILE && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                _enterDfuMode(resultData.getData());
            }
        }
    }

    public void release() {
        // The callback is cleared first so that callbacks which check for null ignore events
        // raised while the scan stops and the controller aborts.
        mCallback = null;
        try {
            mScanner.stopScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mController != null) {
            mController.abort();
            mController = null;
        }
        unregisterReceiver();
        DfuServiceListenerHelper.unregisterProgressListener(mContext, this);
        // Clearing the Context here means this object must not be used again after release.
        mContext = null;
    }
}
