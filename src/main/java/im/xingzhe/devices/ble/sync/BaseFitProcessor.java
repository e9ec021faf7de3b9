/*
 * Turns raw FIT messages into typed event, activity, session and record messages and hands each to
 * its matching abstract callback. Messages of any other type are ignored.
 */
package im.xingzhe.devices.ble.sync;

import com.garmin.fit.ActivityMesg;
import com.garmin.fit.EventMesg;
import com.garmin.fit.Mesg;
import com.garmin.fit.MesgNum;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;

abstract class BaseFitProcessor implements im.xingzhe.devices.ble.sync.FitProcessor {

    @Override
    public final void onMesg(Mesg mesg) {
        // The method is final, so subclasses receive messages only through the four typed
        // callbacks and cannot change this dispatch.
        switch (mesg.getNum()) {
            case MesgNum.EVENT:
                onEventMesg(new EventMesg(mesg));
                break;
            case MesgNum.ACTIVITY:
                onActivityMesg(new ActivityMesg(mesg));
                break;
            case MesgNum.SESSION:
                onSessionMesg(new SessionMesg(mesg));
                break;
            case MesgNum.RECORD:
                onRecordMesg(new RecordMesg(mesg));
                break;
        }
    }

    protected abstract void onEventMesg(EventMesg eventMesg);

    protected abstract void onRecordMesg(RecordMesg recordMesg);

    protected abstract void onActivityMesg(ActivityMesg activityMesg);

    protected abstract void onSessionMesg(SessionMesg sessionMesg);
}
