/*
 * ANT+ heart-rate strap that requests plugin access by device number and sends each heart-rate
 * reading to AntPlusDataDispatcher.
 */
package im.xingzhe.devices.antplus;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import im.xingzhe.devices.base.Device;

import java.math.BigDecimal;
import java.util.EnumSet;

public class AntPlusHearRate extends AbsAntPlusDevice<AntPlusHeartRatePcc>
        implements AntPlusHeartRatePcc.IHeartRateDataReceiver {


    public AntPlusHearRate(Context context, Device device) {
        super(context, device);
    }

    @Override
    protected PccReleaseHandle<AntPlusHeartRatePcc> requestAccessToPPC() {
        return AntPlusHeartRatePcc.requestAccess(mAppContext, getDeviceNumber(), 0, this, this);
    }

    @Override
    protected void subscribeEvents(AntPlusHeartRatePcc antPlusHeartRatePcc) {
        // Uses mAntPcc rather than the argument; the base class passes that same object whenever
        // this hook runs.
        mAntPcc.subscribeHeartRateDataEvent(this);
    }

    @Override
    protected void unsubscribeEvents(AntPlusHeartRatePcc antPlusHeartRatePcc) {
        mAntPcc.subscribeHeartRateDataEvent(null);
    }

    @Override
    public void onNewHeartRateData(long estTimestamp, EnumSet<EventFlag> eventFlags, final int heartRate, long heartBeatCount, BigDecimal heartBeatEventTime, AntPlusHeartRatePcc.DataState dataState) {
        // Only the bpm value is forwarded; beat count, event time and data state are dropped.
        AntPlusDataDispatcher.getInstance().notifyHeartrateData(heartRate);
    }

}
