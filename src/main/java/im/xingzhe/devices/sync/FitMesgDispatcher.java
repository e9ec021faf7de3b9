/*
 * Routes decoded FIT messages by their global message number to typed callbacks that subclasses
 * implement. onMesg wraps each generic Mesg in the matching typed message class before calling the
 * hook. Numbers it does not list are dropped, and nothing is routed while isDispatchEnabled
 * returns false.
 */
package im.xingzhe.devices.sync;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.garmin.fit.ActivityMesg;
import com.garmin.fit.EventMesg;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.Mesg;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.ZonesTargetMesg;

import im.xingzhe.lib.devices.sync.FitProcessor;

/**
 * FIT 消息分发
 */
abstract class FitMesgDispatcher implements FitProcessor {

    @CallSuper
    @Override
    public void onMesg(Mesg mesg) {
        // Subclasses override isDispatchEnabled to pause routing; overrides of onMesg must call
        // super, as CallSuper marks, or no hook is reached.
        if (!isDispatchEnabled()) {
            return;
        }

        // 按消息编号分发
        switch (mesg.getNum()) {
            case 0:
                onFileId(new FileIdMesg(mesg));
                break;
            // Number 7 is wrapped as ZonesTargetMesg and passed to onLap.
            case 7:
                onLap(new ZonesTargetMesg(mesg));
                break;
            case 20:
                onRecord(new RecordMesg(mesg));
                break;
            case 34:
                onActivity(new ActivityMesg(mesg));
                break;
            case 21:
                onEvent(new EventMesg(mesg));
                break;
            case 18:
                onSession(new SessionMesg(mesg));
                break;
        }
    }

    protected boolean isDispatchEnabled() {
        return true;
    }

    /**
     * Optional hook with an empty default, unlike the abstract hooks below.
     */
    protected void onFileId(FileIdMesg fileId) {

    }

    protected abstract void onSession(@NonNull SessionMesg session);

    protected abstract void onEvent(@NonNull EventMesg event);

    protected abstract void onActivity(@NonNull ActivityMesg activity);

    protected abstract void onRecord(@NonNull RecordMesg record);

    protected abstract void onLap(@NonNull ZonesTargetMesg lap);
}
