/*
 * Runs one firmware upgrade of a BLE device through the Nordic DFU library and forwards its
 * progress to an IDfuProgressCallback as dialog text. In firmware-test mode enterDfuMode opens a
 * zip chooser and parseDfuFile receives the result; otherwise it uses the path given to the
 * constructor. In offline mode the transfer starts at once. Online, it broadcasts
 * ACTION_DFU_MODE_SETUP, waits for one ACTION_DFU_MODE_STATE_CHANGED reply, and starts the
 * transfer only on DFU_ON. release removes the progress listener registered by the constructor and
 * aborts any running transfer.
 */
package im.xingzhe.devices.ble.dfu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import im.xingzhe.R;
import im.xingzhe.devices.base.Device;
import im.xingzhe.lib.devices.ble.dfu.DfuService;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.util.text.UriParse;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * dfu相关逻辑
 */

public class DfuContext implements DfuProgressListener {

    private static final String TAG = "DfuContext";

    /**
     * This is the chooser's request code; parseDfuFile acts only on results that carry it.
     */
    public static final int SELECT_FILE = 1;
    private static final String MIME_TYPE_ZIP = "application/zip";

    private Context mContext;
    private Device mDfuDevice;
    private Uri mDfuFile;
    private IDfuProgressCallback mCallback;
    /**
     * Set when performDfu starts the service; abort and release use it to cancel the transfer.
     */
    private DfuServiceController mController;
    private BroadcastReceiver mDFUReceiver;

    private boolean mIsOfflineMode;

    public DfuContext(Context context, Device device, String dfuFile, IDfuProgressCallback callback) {
        this(context, device, dfuFile, false, callback);
    }

    public DfuContext(Context context, Device device, String dfuFile, boolean isOfflineMode, IDfuProgressCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.mIsOfflineMode = isOfflineMode;
        this.mDfuDevice = device;
        // Stored as a file Uri so that the constructor path and a chooser result both go through
        // the same checkFile and UriParse lookup.
        this.mDfuFile = Uri.fromFile(new File(dfuFile));
        // The listener is bound to this device's address, so progress events for other devices do
        // not reach the handlers below.
        DfuServiceListenerHelper.registerProgressListener(context, this, device.getAddress());
    }

    private void registerReceiver() {
        // Keeps at most one receiver registered, so repeated attempts do not stack receivers that
        // would each start a transfer.
        unregisterReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(DfuAdapter.ACTION_DFU_MODE_STATE_CHANGED);
        mDFUReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(DfuAdapter.ACTION_DFU_MODE_STATE_CHANGED)) {
                    // A missing extra reads as DFU_OFF and is handled as a failure.
                    int state = intent.getIntExtra(DfuAdapter.EXTRA_DFU_MODE_STATE, DfuAdapter.DFU_OFF);
                    if (state == DfuAdapter.DFU_ON) {
                        //升级
                        performDfu();
                    } else {
                        // 失败
                        if (mCallback != null)
                            mCallback.dismissProgressDialog();
                        toast(mContext.getString(R.string.message_upgrade_fw_failed_to_enter_dfu_mode));
                    }
                }
                // The receiver removes itself after the first broadcast it sees, so each attempt
                // waits for exactly one state change.
                unregisterReceiver();
            }
        };
        mContext.registerReceiver(mDFUReceiver, filter);
    }

    private void unregisterReceiver() {
        if (mDFUReceiver != null) {
            mContext.unregisterReceiver(mDFUReceiver);
            mDFUReceiver = null;
        }
    }

    /**
     * Clears the callback and context, so the progress handlers become no-ops and this object
     * cannot start another upgrade.
     */
    public void release() {
        mCallback = null;
        if (mController != null) {
            mController.abort();
            mController = null;
        }
        unregisterReceiver();
        DfuServiceListenerHelper.unregisterProgressListener(mContext, this);
        mContext = null;
    }

    private void toast(CharSequence text) {
        if (mContext != null)
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }


    /**
     * A null Uri fails without a message. A Uri whose path cannot be resolved, or whose file does
     * not exist, shows the not-found toast and fails.
     */
    private boolean checkFile(Uri fw) {

        if (fw != null) {
            String path = UriParse.getPath(mContext, fw);
            File file = path != null ? new File(path) : null;
            if (file != null && file.exists()) {
                return true;
            } else {
                toast(mContext.getString(R.string.message_upgrade_fw_not_found_fw));
                return false;
            }
        }
        return false;
    }

    public void abort() {
        // Unlike release, this keeps the listener and the callback, so later progress events can
        // still reach the callback.
        if (mController != null) {
            mController.abort();
        }
    }

    /**
     * 入口
     */
    public void enterDfuMode() {
        boolean isFwTestMode = SharedManager.getInstance().isFwTestMode();
        if (isFwTestMode) {
            // If the context is not an Activity, nothing happens, because the chooser result can
            // only come back through an Activity.
            if (mContext instanceof Activity) //第一步 打开本地的固件
                openFileChooser((Activity) mContext);
        } else {
            _enterDfuMode(mDfuFile);
        }
    }

    /**
     * 第二步 通过uri解析到固件
     *
     * @param requestCode
     * @param resultCode
     * @param resultIntent
     */
    public void parseDfuFile(int requestCode, int resultCode, Intent resultIntent) {
        // A cancelled chooser or a different request code is ignored, and the earlier firmware Uri
        // stays in place.
        if (requestCode == SELECT_FILE && resultCode == Activity.RESULT_OK) {
            Uri fw = resultIntent.getData();
            _enterDfuMode(fw); //第三步升级
        }
    }

    /**
     * 第四部 先广播通知，然后根据当前设备是否离线，是否执行升级
     *
     * @param fw
     */
    private void _enterDfuMode(Uri fw) {
        if (checkFile(fw)) {
            // The Uri is replaced only after the check passes, so performDfu reads a file that
            // existed when it was checked.
            mDfuFile = fw;
            if (mIsOfflineMode) {
                //离线模式直接升级
                performDfu();
            } else {
                //联网升级要先发送广播
                registerReceiver();//第五步 收到 ACTION_DFU_MODE_STATE_CHANGED 广播
                // show progress
                mCallback.showProgressDialog(mContext.getString(R.string.message_upgrade_fw_preparing));
                // send broadcast
                Intent intent = new Intent(DfuAdapter.ACTION_DFU_MODE_SETUP);
                // The address uses the same extra key that DfuAdapter.report puts in its reply.
                intent.putExtra("EXTRA_DEVICE_ADDRESS", mDfuDevice.getAddress());
                intent.putExtra("EXTRA_DEVICE_NAME", mDfuDevice.getName());
                intent.putExtra("EXTRA_DEVICE_TYPE", mDfuDevice.getType());
                // Requests the DFU_ON state. The receiver registered above is already listening
                // when this broadcast goes out, so a quick reply is not missed.
                intent.putExtra(DfuAdapter.EXTRA_DFU_MODE_STATE, DfuAdapter.DFU_ON);
                mContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * 第六部 开始升级
     */
    private void performDfu() {
        // Builds the request from the device address and the resolved zip path of mDfuFile; the
        // controller that start returns is kept for abort.
        final DfuServiceInitiator starter = new DfuServiceInitiator(mDfuDevice.getAddress())
                .setZip(UriParse.getPath(mContext, mDfuFile))
                .setDeviceName(mDfuDevice.getName())
                .setDisableNotification(true)      // 不显示通知
                .setKeepBond(false);    // 升级完成后要unbond
        // Notification channels exist only from Android 8, so the channel is created only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(mContext);
        }
        mController = starter.start(mContext, DfuService.class);
    }

    private static void openFileChooser(Activity activity) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(MIME_TYPE_ZIP);
        activity.startActivityForResult(i, SELECT_FILE);
    }


    /********************************************************************/

    @Override
    public void onDeviceConnecting(String deviceAddress) {
        // Each handler checks mCallback because release clears it; release also clears mContext,
        // so the check keeps getString off a null context.
        if (mCallback != null)
            mCallback.showProgressDialog(mContext.getString(R.string.message_upgrade_fw_connecting));
    }

    @Override
    public void onDeviceConnected(String deviceAddress) {
        if (mCallback != null)
            mCallback.showProgressDialog(mContext.getString(R.string.message_upgrade_fw_connected));
    }

    @Override
    public void onDfuProcessStarting(String deviceAddress) {
        if (mCallback != null)
            mCallback.showProgressDialog(mContext.getString(R.string.message_upgrade_fw_starting));
    }

    /**
     * The started, enabling and validating phases leave the dialog text unchanged.
     */
    @Override
    public void onDfuProcessStarted(String deviceAddress) {

    }

    @Override
    public void onEnablingDfuMode(String deviceAddress) {

    }

    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        // percent fills the string's format argument; for example, 42 is shown as 42 in the
        // progress text.
        if (mCallback != null)
            mCallback.showProgressDialog(mContext.getString(R.string.message_upgrade_fw_in_progress, percent));
    }

    @Override
    public void onFirmwareValidating(String deviceAddress) {

    }

    @Override
    public void onDeviceDisconnecting(String deviceAddress) {
        if (mCallback != null)
            mCallback.showProgressDialog(mContext.getString(R.string.message_upgrade_fw_disconnecting));
    }

    @Override
    public void onDeviceDisconnected(String deviceAddress) {
        if (mCallback != null)
            mCallback.showProgressDialog(mContext.getString(R.string.message_upgrade_fw_disconnected));
    }

    @Override
    public void onDfuCompleted(String deviceAddress) {
        if (mCallback != null)
            mCallback.upgradeCompleted();
    }

    /**
     * An abort and any error both end in upgradeFail; the error code and message are not passed
     * on.
     */
    @Override
    public void onDfuAborted(String deviceAddress) {
        if (mCallback != null)
            mCallback.upgradeFail();
    }

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
        if (mCallback != null)
            mCallback.upgradeFail();
    }


}
