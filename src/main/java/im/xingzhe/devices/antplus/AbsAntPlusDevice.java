/*
 * Base for ANT+ sensors that wraps one plugin connection (PPC) per device. connect posts a task to
 * a main-thread handler shared by all instances, and that task asks the subclass to request plugin
 * access. The plugin answers through onResultReceived, which stores the PPC, lets the subclass
 * subscribe its data events and reports the state. Plugin device states are reduced to two codes,
 * 2 for TRACKING and 4 for everything else. Only changes of that code reach connection listeners,
 * and close unsubscribes before releasing access.
 */
package im.xingzhe.devices.antplus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import im.xingzhe.devices.base.AbsPeerDevice;
import im.xingzhe.devices.base.Device;
import im.xingzhe.util.text.TextUtils;

public abstract class AbsAntPlusDevice<PPC extends AntPluginPcc> extends AbsPeerDevice
        implements AntPluginPcc.IDeviceStateChangeReceiver
        , AntPluginPcc.IPluginAccessResultReceiver<PPC> {

    private final static String TAG = "ANT_PLUS<<-->>";

    /**
     * Static, so every ANT+ device posts its connect work to the same main-looper handler;
     * removing each instance's own Runnable leaves other devices' queued tasks alone.
     */
    private final static Handler mMainHandler = new Handler(Looper.getMainLooper());

    private PccReleaseHandle<PPC> mPccReleaseHandle;

    private Runnable mConnectTask;

    protected PPC mAntPcc;

    protected Context mAppContext;

    /**
     * Last code sent to listeners; it starts at 0, which convertState never returns, so the first
     * state report always notifies.
     */
    private int mCurrentState;

    public AbsAntPlusDevice(Context context, Device device) {
        super(device);
        this.mAppContext = context;
    }

    protected abstract PccReleaseHandle<PPC> requestAccessToPPC();

    @Override
    public void connect() {
        String address = getAddress();
        // ANT+ devices are addressed by their numeric device number
        if (!TextUtils.isEmptyOrNull(address)
                && android.text.TextUtils.isDigitsOnly(address)) {
            d( "try to connect to : " + getName());
            // Cancels a connect task still queued from an earlier call, so a repeated connect
            // replaces the pending request instead of adding another.
            mMainHandler.removeCallbacks(mConnectTask);
            mMainHandler.post(mConnectTask = new Runnable() {
                @Override
                public void run() {
                    if (mPccReleaseHandle != null) {
                        mPccReleaseHandle.close();
                    }
                    mPccReleaseHandle = requestAccessToPPC();
                }
            });
        }
    }

    @Override
    public void disconnect() {
        close();
    }

    @Override
    public void close() {
        d("close device");
        mMainHandler.removeCallbacks(mConnectTask);
        // With a live PPC, events are unsubscribed before access is released; without one, only a
        // pending request can exist, so its handle is closed instead.
        if (mAntPcc != null) {
            unsubscribeEvents(mAntPcc);
            mAntPcc.releaseAccess();
        }
        else if (mPccReleaseHandle != null) {
            mPccReleaseHandle.close();
        }

        // Both references are cleared in every branch, so isConnected reports false and
        // getConnectionState reports 4 until a new SUCCESS arrives.
        mPccReleaseHandle = null;
        mAntPcc = null;
    }

    @Override
    public boolean isConnected() {
        return mAntPcc != null && convertState(mAntPcc.getCurrentDeviceState()) == 2;
    }

    @Override
    public int getConnectionState() {
        return mAntPcc != null ? convertState(mAntPcc.getCurrentDeviceState()) : 4;
    }

    public int getDeviceNumber() {
        String address = getAddress();
        // Empty or non-numeric addresses give 0; for example "12345" gives device number 12345.
        return !TextUtils.isEmptyOrNull(getAddress()) && android.text.TextUtils.isDigitsOnly(address)
                ? Integer.parseInt(address) : 0;
    }

    @Override
    public void onResultReceived(PPC ppc, RequestAccessResult requestAccessResult, DeviceState deviceState) {
        String deviceStr = "PPC:" + ppc;
        String resultStr = "RequestAccessResult: " + requestAccessResult;
        String stateStr = "DeviceState: " + deviceState;
        d("onResultReceived: "
                + "\n" + deviceStr
                + "\n" + resultStr
                + "\n" + stateStr + "\n");

        switch (requestAccessResult) {
            case SUCCESS:
                // A second SUCCESS while a PPC is held releases the old one first; close also
                // clears the release handle and any queued connect task.
                if (mAntPcc != null) {
                    close();
                }
                mAntPcc = ppc;
                subscribeEvents(mAntPcc);
            // SUCCESS has no break and falls through here, so every listed result, success or
            // failure, ends by reporting deviceState.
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
                onDeviceStateChange(deviceState);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDeviceStateChange(DeviceState deviceState) {
        d("onDeviceStateChange: " + deviceState);
        int state = convertState(deviceState);
        // Example: a TRACKING report followed by any other state gives 2 then 4 and notifies
        // twice, while two non-tracking states in a row both give 4 and notify once.
        if (mCurrentState != state) {
            mCurrentState = state;
            notifyStateChanged(state, 0);
        }
    }

    /**
     * Hooks run right after a PPC is stored and just before it is released; the default does
     * nothing.
     */
    protected void subscribeEvents(PPC ppc) {}

    protected void unsubscribeEvents(PPC ppc) {}

    protected int convertState(DeviceState deviceState) {
        int ret;
        switch (deviceState) {
            case TRACKING:
                ret = 2;
                break;

            default:
                ret = 4;
                break;

        }

        return ret;
    }

    @Override
    protected String getTag() {
        return TAG + "-" + getName();
    }

}
