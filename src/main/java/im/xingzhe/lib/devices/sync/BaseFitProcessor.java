/*
 * Routes decoded FIT messages to typed handlers. onMesg switches on each message's global number,
 * wraps it in the matching typed message class and passes it to one abstract hook. Subclasses only
 * implement the five hooks and never see the raw dispatch.
 */
package im.xingzhe.lib.devices.sync;

import com.garmin.fit.ActivityMesg;
import com.garmin.fit.EventMesg;
import com.garmin.fit.Mesg;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.ZonesTargetMesg;

abstract class BaseFitProcessor implements FitProcessor {

    /**
     * Marked final so subclasses cannot replace the dispatch. Each message reaches at most one
     * hook.
     */
    @Override
    public final void onMesg(Mesg mesg) {
        // FIT global message numbers
        switch (mesg.getNum()) {
            case 20: // record
                RecordMesg recordMesg = new RecordMesg(mesg);
                onRecordMesg(recordMesg);
                break;
            case 18: // session
                SessionMesg sessionMesg = new SessionMesg(mesg);
                onSessionMesg(sessionMesg);
                break;
            case 34: // activity
                ActivityMesg activityMesg = new ActivityMesg(mesg);
                onActivityMesg(activityMesg);
                break;
            case 21: // event
                EventMesg eventMesg = new EventMesg(mesg);
                onEventMesg(eventMesg);
                break;
            case 7: // zones target
                ZonesTargetMesg zonesTargetMesg = new ZonesTargetMesg(mesg);
                onZonesTargetMesg(zonesTargetMesg);
                break;
            // Any other message number is dropped without calling a hook or raising an error.
            default:
                break;
        }
    }

    /**
     * Each hook is called once per matching message, in the order onMesg receives them.
     */
    protected abstract void onRecordMesg(RecordMesg recordMesg);
    protected abstract void onSessionMesg(SessionMesg sessionMesg);
    protected abstract void onActivityMesg(ActivityMesg activityMesg);
    protected abstract void onEventMesg(EventMesg eventMesg);
    protected abstract void onZonesTargetMesg(ZonesTargetMesg zonesTargetMesg);

}
