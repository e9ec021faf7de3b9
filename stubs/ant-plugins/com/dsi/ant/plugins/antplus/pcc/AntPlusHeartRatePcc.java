// Stand-in for the ANT+ plugin library: the ANT radio service is not on this device, so access to an ANT+ heart-rate monitor.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.math.BigDecimal;
import java.util.EnumSet;

public class AntPlusHeartRatePcc extends AntPluginPcc {
    public enum DataState {
        LIVE_DATA, INITIAL_VALUE, ZERO_DETECTED, UNRECOGNIZED
    }

    public interface IHeartRateDataReceiver {
        void onNewHeartRateData(long estTimestamp, EnumSet<EventFlag> eventFlags, int computedHeartRate,
                                long heartBeatCount, BigDecimal heartBeatEventTime, DataState dataState);
    }

    private IHeartRateDataReceiver heartRateReceiver;

    public static PccReleaseHandle<AntPlusHeartRatePcc> requestAccess(Context context, int deviceNumber, int searchProximityThreshold,
                                                                      IPluginAccessResultReceiver<AntPlusHeartRatePcc> resultReceiver,
                                                                      IDeviceStateChangeReceiver stateReceiver) {
        // Ignores every argument and never looks for a monitor, unlike the library, which asks the
        // plugin service for access.
        return refuseAccess(resultReceiver);
    }

    /**
     * Only stores the receiver, which is never called here.
     */
    public void subscribeHeartRateDataEvent(IHeartRateDataReceiver receiver) {
        heartRateReceiver = receiver;
    }
}
