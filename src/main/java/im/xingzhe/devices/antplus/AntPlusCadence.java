/*
 * ANT+ bike cadence sensor that requests plugin access by device number and forwards each
 * calculated cadence to AntPlusDataDispatcher.
 */
package im.xingzhe.devices.antplus;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeCadencePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import im.xingzhe.devices.base.Device;
import im.xingzhe.devices.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.EnumSet;

public class AntPlusCadence extends AbsAntPlusDevice<AntPlusBikeCadencePcc>
        implements AntPlusBikeCadencePcc.IRawCadenceDataReceiver
        , AntPlusBikeCadencePcc.ICalculatedCadenceReceiver {

    public AntPlusCadence(Context appContext, Device device) {
        super(appContext, device);
    }

    @Override
    protected PccReleaseHandle<AntPlusBikeCadencePcc> requestAccessToPPC() {
        // True only when the saved flags report both crank and wheel revolutions; it is passed to
        // the plugin as the combined speed-and-cadence choice.
        boolean hasSpeed = CommonUtils.hasCrankRevolution(getFlags()) && CommonUtils.hasWheelRevolution(getFlags());
        return AntPlusBikeCadencePcc.requestAccess(mAppContext, getDeviceNumber(), 0, hasSpeed, this, this);
    }

    @Override
    protected void subscribeEvents(AntPlusBikeCadencePcc antPlusBikeCadencePcc) {
        antPlusBikeCadencePcc.subscribeRawCadenceDataEvent(this);
        antPlusBikeCadencePcc.subscribeCalculatedCadenceEvent(this);
    }

    @Override
    protected void unsubscribeEvents(AntPlusBikeCadencePcc antPlusBikeCadencePcc) {
        // Passing null drops the receivers registered in subscribeEvents.
        antPlusBikeCadencePcc.subscribeRawCadenceDataEvent(null);
        antPlusBikeCadencePcc.subscribeCalculatedCadenceEvent(null);
    }

    @Override
    public void onNewRawCadenceData(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal timestampOfLastCadenceEvent, long cumulativeCadenceRevolutionCount) {
    }

    @Override
    public void onNewCalculatedCadence(long timestamp, EnumSet<EventFlag> eventFlags, BigDecimal calculatedCadence) {
        // intValue truncates, so 87.9 rpm is sent as 87; speed is -1 because this event carries no
        // speed.
        d("calculatedCadence: " + calculatedCadence.intValue());
        AntPlusDataDispatcher.getInstance().notifyCadenceData(calculatedCadence.intValue(), -1);
    }



}
