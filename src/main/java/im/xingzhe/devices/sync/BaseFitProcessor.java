/*
 * Routes each decoded FIT message to a typed handler by its message number. The generic Mesg is
 * wrapped in the matching ActivityMesg, EventMesg, RecordMesg, SessionMesg or ZonesTargetMesg, and
 * subclasses implement the five handlers. onMesg is final, so every message passes through this
 * switch.
 */
package im.xingzhe.devices.sync;

import com.garmin.fit.ActivityMesg;
import com.garmin.fit.EventMesg;
import com.garmin.fit.Mesg;
import com.garmin.fit.MesgNum;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.ZonesTargetMesg;

import im.xingzhe.lib.devices.sync.FitProcessor;

/**
 * 处理Fit文件的几种MESG
 *
 */
abstract class BaseFitProcessor implements FitProcessor {

    @Override
    public final void onMesg(Mesg mess) {

        int num = mess.getNum();
        // Message numbers other than these five are ignored without error.
        switch (num) {
            case MesgNum.ACTIVITY:
                onActivityMesg(new ActivityMesg(mess));
                break;

            case MesgNum.EVENT:
                onEventMesg(new EventMesg(mess));
                break;

            case MesgNum.RECORD:
                onRecordMesg(new RecordMesg(mess));
                break;

            case MesgNum.SESSION:
                onSessionMesg(new SessionMesg(mess));
                break;

            case MesgNum.ZONES_TARGET:
                onZonesTargetMesg(new ZonesTargetMesg(mess));
                break;
        }

    }

    /**
     * 处理{@link ActivityMesg}
     */
    protected abstract void onActivityMesg(ActivityMesg mess);

    /**
     * 处理{@link EventMesg}
     */
    protected abstract void onEventMesg(EventMesg mess);

    /**
     * 处理{@link RecordMesg}
     */
    protected abstract void onRecordMesg(RecordMesg mess);

    /**
     * 处理{@link SessionMesg}
     */
    protected abstract void onSessionMesg(SessionMesg mess);

    /**
     * 处理{@link ZonesTargetMesg}
     */
    protected abstract void onZonesTargetMesg(ZonesTargetMesg mess);
}
