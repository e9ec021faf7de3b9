/*
 * Connects to an ANT+ heart rate strap and, once access succeeds, forwards each computed heart
 * rate to the data notifier, tagged with device type and address, and to the ANT+ dispatcher.
 */
package im.xingzhe.lib.devices.antplus;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.provider.DataNotifier;

import java.math.BigDecimal;
import java.util.EnumSet;

/**
 * ANT+心率带 PCC 实现
 *
 */
public class AntPlusHearRate extends AbsAntPlusDevice<AntPlusHeartRatePcc>
        implements AntPlusHeartRatePcc.IHeartRateDataReceiver {

    public AntPlusHearRate(Context context, SmartDevice smartDevice) {
        super(context, smartDevice);
    }

    @Override
    public String getCurrentFileNameInTransfer() {
        return "";
    }

    @Override
    public void onNewHeartRateData(long estTimestamp,
                                   EnumSet<EventFlag> eventFlags, int computedHeartRate,
                                   long heartBeatCount, BigDecimal heartBeatEventTime,
                                   AntPlusHeartRatePcc.DataState dataState) {
        d("HeartRate: " + computedHeartRate);
        // The same computed value goes to both outlets; the beat count, event time and data state
        // from the plugin are not used.
        DataNotifier.notifyHeartrateData(getType(), getAddress(), computedHeartRate);
        AntPlusDataDispatcher.getInstance().notifyHeartrateData(computedHeartRate);
    }

    @Override
    protected PccReleaseHandle<AntPlusHeartRatePcc> requestAccessToPPC() {
        // Uses the numeric address as the device number and this object for both receivers, so the
        // result and state changes go through the base class handlers.
        return AntPlusHeartRatePcc.requestAccess(mAppContext,
                getDeviceNumber(),
                0,
                this,
                this);
    }

    @Override
    protected void subscribeEvents(AntPlusHeartRatePcc antPcc) {
        // Called by the base class only after a successful request, with the new PCC.
        antPcc.subscribeHeartRateDataEvent(this);
    }

    @Override
    protected void unsubscribeEvents(AntPlusHeartRatePcc antPcc) {
        // The null check matters because the base class also passes a failed request's result
        // here.
        if (antPcc != null) {
        	antPcc.subscribeHeartRateDataEvent(null);
        }
    }
    
    
    
}
