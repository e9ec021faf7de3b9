// Stand-in for the ANT+ plugin library: the ANT radio service is not on this device, so access to an ANT+ cadence sensor.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.math.BigDecimal;
import java.util.EnumSet;

public class AntPlusBikeCadencePcc extends AntPluginPcc {
    public interface ICalculatedCadenceReceiver {
        void onNewCalculatedCadence(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal calculatedCadence);
    }

    public interface IRawCadenceDataReceiver {
        void onNewRawCadenceData(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal timestampOfLastCadenceEvent,
                                 long cumulativeCadenceRevolutionCount);
    }

    private ICalculatedCadenceReceiver calculatedReceiver;
    private IRawCadenceDataReceiver rawReceiver;

    public static PccReleaseHandle<AntPlusBikeCadencePcc> requestAccess(Context context, int deviceNumber, int searchProximityThreshold,
                                                                        boolean isSpeedCadenceCombinedSensor,
                                                                        IPluginAccessResultReceiver<AntPlusBikeCadencePcc> resultReceiver,
                                                                        IDeviceStateChangeReceiver stateReceiver) {
        // Ignores every argument and never looks for a sensor, unlike the library, which asks the
        // ANT+ plugin service for access.
        return refuseAccess(resultReceiver);
    }

    /**
     * Only stores the receiver, which this stub never calls; the library delivers cadence events
     * to it.
     */
    public void subscribeCalculatedCadenceEvent(ICalculatedCadenceReceiver receiver) {
        calculatedReceiver = receiver;
    }

    public void subscribeRawCadenceDataEvent(IRawCadenceDataReceiver receiver) {
        rawReceiver = receiver;
    }
}
