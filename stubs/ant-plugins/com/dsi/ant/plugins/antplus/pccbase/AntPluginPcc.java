// Stand-in for the ANT+ plugin library: the ANT radio service is not on this device, so access to one ANT+ device. Access requests are answered on the main thread with
// DEPENDENCY_NOT_INSTALLED and no device.
package com.dsi.ant.plugins.antplus.pccbase;

import android.os.Handler;
import android.os.Looper;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

public abstract class AntPluginPcc {
    private DeviceState state = DeviceState.DEAD;
    private int deviceNumber;

    public interface IDeviceStateChangeReceiver {
        void onDeviceStateChange(DeviceState newDeviceState);
    }

    public interface IPluginAccessResultReceiver<T extends AntPluginPcc> {
        void onResultReceived(T result, RequestAccessResult resultCode, DeviceState initialDeviceState);
    }

    public DeviceState getCurrentDeviceState() {
        return state;
    }

    public int getAntDeviceNumber() {
        return deviceNumber;
    }

    public void releaseAccess() {
        state = DeviceState.DEAD;
    }

    /** Answers an access request as the plugin does without the ANT radio service. */
    protected static <T extends AntPluginPcc> PccReleaseHandle<T> refuseAccess(final IPluginAccessResultReceiver<T> receiver) {
        final PccReleaseHandle<T> handle = new PccReleaseHandle<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!handle.isClosed() && receiver != null) {
                    receiver.onResultReceived(null, RequestAccessResult.DEPENDENCY_NOT_INSTALLED, DeviceState.DEAD);
                }
            }
        });
        return handle;
    }
}
