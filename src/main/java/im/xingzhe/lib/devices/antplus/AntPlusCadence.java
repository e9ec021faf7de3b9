/*
 * Connects to an ANT+ bike cadence sensor and, once access succeeds, subscribes to its raw and
 * calculated cadence events. Each calculated cadence is forwarded to the data notifier, tagged
 * with the device type, and to the ANT+ dispatcher.
 */
package im.xingzhe.lib.devices.antplus;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeCadencePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.provider.DataNotifier;

import java.math.BigDecimal;
import java.util.EnumSet;

public class AntPlusCadence extends AbsAntPlusDevice<AntPlusBikeCadencePcc> implements
        AntPlusBikeCadencePcc.IRawCadenceDataReceiver, AntPlusBikeCadencePcc.ICalculatedCadenceReceiver {

    public AntPlusCadence(Context context, SmartDevice smartDevice) {
        super(context, smartDevice);
    }

    @Override
    public String getCurrentFileNameInTransfer() {
        return "";
    }

    @Override
    public void onNewCalculatedCadence(long estTimestamp,
                                       EnumSet<EventFlag> eventFlags, BigDecimal calculatedCadence) {
        d("calculatedCadence: " + calculatedCadence.intValue());
        // The cadence is truncated to an int, so 87.9 becomes 87; the dispatcher gets -1 in place
        // of a period.
        DataNotifier.notifyCalculatedCadenceData(getType(), calculatedCadence.intValue());
        AntPlusDataDispatcher.getInstance().notifyCadenceData(calculatedCadence.intValue(), -1);
    }

    @Override
    public void onNewRawCadenceData(long estTimestamp,
                                    EnumSet<EventFlag> eventFlags, BigDecimal timestampOfLastCadenceEvent,
                                    long cumulativeCadenceRevolutionCount) {
    }

    @Override
    protected PccReleaseHandle<AntPlusBikeCadencePcc> requestAccessToPPC() {
        // Passes this object as both the access result receiver and the device state receiver, so
        // results and state changes reach the base class handlers.
        return AntPlusBikeCadencePcc.requestAccess(mAppContext, getDeviceNumber(),
                0, false, this, this);
    }

    @Override
    protected void subscribeEvents(AntPlusBikeCadencePcc antPcc) {
        antPcc.subscribeRawCadenceDataEvent(this);
        antPcc.subscribeCalculatedCadenceEvent(this);
    }

    @Override
    protected void unsubscribeEvents(AntPlusBikeCadencePcc antPcc) {
        // The null check matters because the base class also calls this with the result of a
        // failed request.
        if (antPcc != null) {
            antPcc.subscribeRawCadenceDataEvent(null);
            antPcc.subscribeCalculatedCadenceEvent(null);
        }
    }
}
