/*
 * Base for ANT+ sensors reached through the ANT+ plugin, using the device's numeric address as its
 * device number. connect posts an access request to the main thread, and the plugin answers in
 * onResultReceived; on success that method keeps the returned PCC and lets the subclass subscribe
 * its data events. Device state reports are mapped to local codes and passed on only when they
 * change. close cancels a pending request, unsubscribes and releases the PCC, and clears both
 * handles. Subclasses supply the request and the subscriptions.
 */
package im.xingzhe.lib.devices.antplus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.AbstractPeerDevice;

public abstract class AbsAntPlusDevice<PPC extends AntPluginPcc> extends AbstractPeerDevice
        implements AntPluginPcc.IDeviceStateChangeReceiver, AntPluginPcc.IPluginAccessResultReceiver<PPC> {

    /**
     * Shared by all instances, so every access request runs on the main looper.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private static final String TAG = "ANT_PLUS<<-->>";
    protected PPC mAntPcc;
    protected Context mAppContext;
    private PccReleaseHandle<PPC> mPccReleaseHandle;
    /**
     * The pending request runnable, kept so that a newer connect or a close can cancel it.
     */
    private Runnable mConnectTask;

    /**
     * Last state passed on; it starts at 0, which convertState never returns, so the first report
     * is always forwarded.
     */
    private int mCurrentState;

    public AbsAntPlusDevice(Context context, SmartDevice device) {
        super(device);
        mAppContext = context;
    }

    @Override
    public void close() {
        d("close device");
        if (mConnectTask != null) {
            // Removing the queued runnable stops a connect that has not run yet.
            mMainHandler.removeCallbacks(mConnectTask);
            mConnectTask = null;
        }
        // A held PCC is unsubscribed and released; otherwise only a request still in flight is
        // cancelled through its handle.
        if (mAntPcc != null) {
            unsubscribeEvents(mAntPcc);
            mAntPcc.releaseAccess();
        } else if (mPccReleaseHandle != null) {
            mPccReleaseHandle.close();
        }
        mPccReleaseHandle = null;
        mAntPcc = null;
    }

    @Override
    public void connect() {
        String addr = getAddress();
        // Addresses that are empty or not all digits are ignored, since the device number is
        // parsed from them.
        if (!TextUtils.isEmpty(addr) && TextUtils.isDigitsOnly(addr)) {
            d("try to connect to : " + getName());
            // 在主线程中请求 PPC
            if (mConnectTask != null) {
                // A second connect before the first one runs replaces it rather than queuing two
                // requests.
                mMainHandler.removeCallbacks(mConnectTask);
            }
            mConnectTask = new Runnable() {
                @Override
                public void run() {
                    // Clears the field only if no newer task has replaced this one.
                    if (mConnectTask == this) {
                        mConnectTask = null;
                    }
                    // Any earlier request handle is closed before a new one is made.
                    if (mPccReleaseHandle != null) {
                        mPccReleaseHandle.close();
                    }
                    mPccReleaseHandle = requestAccessToPPC();
                }
            };
            mMainHandler.post(mConnectTask);
        }
    }

    /**
     * ANT DeviceState 转换为本地定义的状态
     */
    protected int convertState(DeviceState antDeviceState) {
        // TRACKING maps to 2 and SEARCHING maps to 1; every other state maps to 4, which
        // isConnected and isConnecting count as neither.
        switch (antDeviceState) {
            case TRACKING:
                return 2;
            case SEARCHING:
                return 1;
            default:
                return 4;
        }
    }

    @Override
    public void disconnect() {
        close();
    }

    @Override
    public int getConnectionState() {
        if (mAntPcc != null) {
            return convertState(mAntPcc.getCurrentDeviceState());
        } else {
            return 4;
        }
    }

    public int getDeviceNumber() {
        String addr = getAddress();
        // A numeric address gives its own value, so 12345 gives 12345; an empty or non-numeric
        // address gives 0.
        return TextUtils.isEmpty(getAddress()) || !TextUtils.isDigitsOnly(addr) ? 0
                : Integer.parseInt(addr);
    }

    @Override
    public int getDeviceState() {
        return 17;
    }

    @Override
    protected String getTag() {
        return TAG + '-' + getName();
    }

    @Override
    public boolean isConnected() {
        return mAntPcc != null
                && convertState(mAntPcc.getCurrentDeviceState()) == 2;
    }

    @Override
    public boolean isConnecting() {
        return mAntPcc != null
                && convertState(mAntPcc.getCurrentDeviceState()) == 1;
    }

    @Override
    public void onDeviceStateChange(DeviceState newDeviceState) {
        d("onDeviceStateChange: " + newDeviceState);
        int state = convertState(newDeviceState);
        // Repeated states are dropped, so listeners hear only changes.
        if (mCurrentState == state) {
            return;
        }

        mCurrentState = state;
        notifyStateChanged(state, 0);
    }

    @Override
    public void onResultReceived(PPC result, final RequestAccessResult resultCode,
                                 final DeviceState initialDeviceState) {
        final String requestResultMsg = "PPC:" + result;
        final String codeResultMsg = "RequestAccessResult: " + resultCode;
        final String stateMsg = "DeviceState: " + initialDeviceState;
        d("onResultReceived: \n" + requestResultMsg + "\n" + codeResultMsg + "\n"+ stateMsg + "\n");
        switch (resultCode) {
            case SUCCESS:
                // A PCC that is already held is closed first, so it is unsubscribed and released
                // before the new one is kept.
                if (mAntPcc != null) {
                    close();
                }
                mAntPcc = result;
                subscribeEvents(result);
                break;
            case USER_CANCELLED:
            case CHANNEL_NOT_AVAILABLE:
            case OTHER_FAILURE:
            case DEPENDENCY_NOT_INSTALLED:
            case DEVICE_ALREADY_IN_USE:
            case SEARCH_TIMEOUT:
            case ALREADY_SUBSCRIBED:
            case BAD_PARAMS:
            case ADAPTER_NOT_DETECTED:
            case UNRECOGNIZED:
                //解绑
                unsubscribeEvents(result);
                break;
        }

        // The initial state is forwarded for every result code, so a failed request still reports
        // its state.
        onDeviceStateChange(initialDeviceState);
    }

    /**
     * Hooks for subclasses; they are empty here so that a subclass without events needs no
     * override.
     */
    protected void subscribeEvents(PPC antPcc) {

    }

    protected void unsubscribeEvents(PPC antPcc) {

    }

    @Override
    public void setDisConnectFromUser(boolean disConnectFromUser) {
    }

    /**
     * 请求PPC，该方法在 UI 线程中被调用
     */
    protected abstract PccReleaseHandle<PPC> requestAccessToPPC();
}
