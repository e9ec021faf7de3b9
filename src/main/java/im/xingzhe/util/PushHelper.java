/*
 * Moves push-message data between stored ChatMessage rows, TransmitMessage objects and Intents,
 * marks messages read, and shows pending popups. installArgs copies the type, event id and parsed
 * extra into Intent extras, and markAsRead reads them back; extras are parsed from JSON into a
 * model class chosen by type code. Read-marking runs on one dedicated database thread. When a
 * type/event row is newly marked, it cancels the notification whose id is the message type.
 * PushLifecycleCallbacks schedules showPopActivityIfNeed one second after MainTabActivity resumes
 * and cancels it on pause, with popSubscription holding at most one pending popup query.
 * Background work snapshots the user id and sign-in state version and drops its result if either
 * has changed.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.AppLifecycleMonitor;
import im.xingzhe.activity.popup.PopAdvertisementActivity;
import im.xingzhe.activity.popup.PopClubMetalActivity;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.chat.db.ChatMessage;
import im.xingzhe.model.push.RawTransmitMessageExtra;
import im.xingzhe.model.push.TransmitMessage;
import im.xingzhe.model.push.TransmitMessageExtra;
import im.xingzhe.model.push.getui.PopAdItem;
import im.xingzhe.model.push.getui.PushBanner;
import im.xingzhe.model.push.getui.PushClubMedal;
import im.xingzhe.mvp.view.activity.MainTabActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class PushHelper {
    public static final int NOTIFICATION_MODE_DEFAULT = 0;
    public static final int NOTIFICATION_MODE_BACKGROUND = 1;
    public static final int NOTIFICATION_MODE_FOREGROUND = 2;
    public static final int NOTIFICATION_MODE_DISABLE = 3;
    /**
     * Intent extra keys, written by installArgs and read back by markAsRead(Context, Intent).
     */
    public static final String EXTRA_TRANSMIT_EXTRA = "extra_transmit_extra";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_EVENT_ID = "extra_event_id";
    public static final String EXTRA_TRANSMIT = "extra_transmit";
    public static final Uri URI_PUSH_BANNER = Uri.parse("xingzhe://lorvodex.com/banner?type=banner_push");
    public static final Uri URI_AD_POP_VIEW = Uri.parse("xingzhe://lorvodex.com/popview?type=popview_ad");

    /**
     * Last activity passed to onActivityStarted by PushLifecycleCallbacks.
     */
    public static Activity currentActivity;

    /**
     * A single daemon thread, so read-marking tasks run one at a time in submission order.
     * messageDatabaseScheduler hands the same scheduler to other callers.
     */
    private static final Scheduler databaseScheduler = Schedulers.from(Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "push-message-db");
        thread.setDaemon(true);
        return thread;
    }));
    private static final Gson gson = new GsonBuilder().create();
    /**
     * Setting a new subscription unsubscribes the previous one, so only the most recent popup
     * query can still deliver a result.
     */
    private static final SerialSubscription popSubscription = new SerialSubscription();

    static SerialSubscription getPopSubscription() {
        return popSubscription;
    }

    /**
     * A popup needs the exact MainTabActivity class (a subclass fails the == check), still alive,
     * on top and visible, with no sport session running.
     */
    private static boolean canShowPopup(Activity activity) {
        return activity != null && (activity.getClass() == MainTabActivity.class)
                && !activity.isFinishing()
                && !activity.isDestroyed()
                && AppLifecycleMonitor.get().getTopActivity() == activity
                && AppLifecycleMonitor.get().isVisibleToUser()
                && !RemoteServiceManager.getInstance().isSporting();
    }

    /**
     * The event id goes both inside the parcelled extra and into a separate long extra, so
     * markAsRead(Context, Intent) can recover it either way.
     */
    public static void installArgs(Intent intent, ChatMessage msg) {
        TransmitMessageExtra extra = parseExtra(msg);
        intent.putExtra(EXTRA_TRANSMIT_EXTRA, extra);
        intent.putExtra(EXTRA_TYPE, msg.getType());
        intent.putExtra(EXTRA_EVENT_ID, extra.getEventId());
    }

    /**
     * Has two modes. With messageId, that row is marked read for the user and the result is false,
     * so no notification is cancelled. Without it, the type/event pair is marked only if still
     * unread, and then true is returned. Callers in this class do not keep the returned
     * Subscription.
     */
    private static Subscription markMessageRead(Context context, Long messageId, int type, long eventId) {
        // The application context is captured so the main-thread subscriber does not hold on to an
        // Activity.
        Context context0 = context.getApplicationContext();
        App ac = App.getContext();
        final long uid = ac.getUserId_2();
        final long versionSnapshot = ac.getSigninStateVersion();
        
        // Check sign-in state before database operation
        return Observable.fromCallable(() -> {
            // Skips the write if the user signed out or switched accounts between scheduling and
            // running.
            if (versionSnapshot != ac.getSigninStateVersion() || uid != ac.getUserId_2()) {
                return false;
            }
            
            if (messageId != null) {
                ChatMessage.readMessageForUser(messageId, uid);
            } else {
                boolean isRead = ChatMessage.isMessageRead(type, eventId, uid);
                if (isRead) return false;
                // Rechecked after the read query, since sign-in state can change while that query
                // runs.
                if ((versionSnapshot == ac.getSigninStateVersion()) && (uid == ac.getUserId_2())) {
                    ChatMessage.readMessage(type, eventId, uid);
                    return true;
                }
            }
            return false;
        }).subscribeOn(databaseScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    // Checked a third time on the main thread. The notification id cancelled is
                    // the message type, so type 1016 cancels notification 1016.
                    if (result && (versionSnapshot == ac.getSigninStateVersion()) && (uid == ac.getUserId_2())) {
                        NotificationManagerCompat.from(context0).cancel(type);
                    }
                }, (e) -> {
                    AppLog.errorWithThrowable(PushHelper.class.getSimpleName(), "Cannot mark push message as read", e);
                });
    }

    public static void markAsRead(Context context, Intent intent) {
        if (intent == null || context == null) return;
        // Missing extras read as -1. An absent event id falls back to the parcelled extra, and a
        // type of -1 still reaches markMessageRead.
        int type = intent.getIntExtra(EXTRA_TYPE, -1);
        long eventId = intent.getLongExtra(EXTRA_EVENT_ID, -1);
        if (eventId == -1) {
            TransmitMessageExtra extra = intent.getParcelableExtra(EXTRA_TRANSMIT_EXTRA);
            if (extra != null) {
                eventId = extra.getEventId();
            }
        }
        markAsRead(context, type, eventId);
    }

    public static Scheduler messageDatabaseScheduler() {
        return databaseScheduler;
    }

    /**
     * Gson.fromJson returns null for null or empty JSON.
     */
    public static<T extends TransmitMessageExtra> T parseExtra(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * 解析消息类型对应的推送附加信息对象
     */
    public static <T extends TransmitMessageExtra> T parseExtraByType(int type, String extraString) {
        T result;
        switch(type) {
            case 1016:
                result = (T) parseExtra(extraString, PushClubMedal.class);
                break;
            case 6000:
                result = (T) parseExtra(extraString, PopAdItem.class);
                break;
            case 7000:
                result = (T) parseExtra(extraString, PushBanner.class);
                break;
            default:
                result = (T) new RawTransmitMessageExtra();
                break;
        }

        // Any result that is a RawTransmitMessageExtra keeps the unparsed JSON, whether the
        // default branch created it or Gson returned it as a subclass.
        if (result != null && result instanceof RawTransmitMessageExtra) {
            ((RawTransmitMessageExtra) result).setRaw(extraString);
        }

        return result;
    }

    /**
     * Parses the stored extra string using the row's own type.
     */
    public static <T extends TransmitMessageExtra> T parseExtra(ChatMessage chatMessage) {
        return parseExtraByType(chatMessage.getType(), chatMessage.getExtra());
    }


    public static void installArgs(Intent intent, TransmitMessage msg) {
        // Uses the extra already attached to the message rather than parsing JSON.
        TransmitMessageExtra extra = msg.getExtra();
        intent.putExtra(EXTRA_TRANSMIT_EXTRA, extra);
        intent.putExtra(EXTRA_TYPE, msg.getType());
        intent.putExtra(EXTRA_EVENT_ID, extra.getEventId());
    }

    public static void markAsRead(Context context, TransmitMessage transmitMessage) {
        if (context == null || transmitMessage == null) return;
        Long messageId = transmitMessage.getId();
        // Stored messages are marked by row id. Type and event id are ignored on that path, so 0
        // is passed for both.
        if (messageId != null) {
            markMessageRead(context, messageId, 0, 0);
            return;
        }
        // Unsaved messages fall back to type and event id, with -1 when there is no extra.
        markAsRead(context, transmitMessage.getType(), transmitMessage.getExtra() != null ? transmitMessage.getExtra().getEventId() : -1);
    }

    public static void markAsRead(Context context, int type, long eventId) {
        if (context == null) return;
        markMessageRead(context, null, type, eventId);
    }

    /**
     * Runs its query on the calling thread. It looks up the user's newest unread club medal
     * message (type 1016) for clubId; if there is none, nothing happens.
     */
    public static void showClubMedalPopActivity(Context context, long clubId) {
        if (context == null) return;
        long uid = App.getContext().getUserId_2();
        String [] whereArgs = { String.valueOf(uid), String.valueOf(1016), String.valueOf(clubId)};
        List<ChatMessage> list = SugarRecord.find(ChatMessage.class, "user_id=? ANd unread != 0 AND type = ? AND event_id = ? " +
                " GROUP BY type,event_id ORDER BY update_time DESC", whereArgs);
        if (list != null && !list.isEmpty()) {
            ChatMessage message = list.get(0);
            Intent intent = new Intent(context, PopClubMetalActivity.class);
            PushHelper.installArgs(intent, message);
            // Marked read as the popup launches, so later lookups skip this row once the
            // background write completes.
            PushHelper.markAsRead(context, message.getType(), message.getEventId());
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static void showPopActivityIfNeed() {
        // Drops any earlier query first, even when this call then returns without showing
        // anything.
        popSubscription.set(Subscriptions.empty());

        Activity current = AppLifecycleMonitor.get().getTopActivity();
        if (!canShowPopup(current)) {
            return;
        }
        
        // A weak reference, so the pending query does not keep the activity alive.
        final WeakReference<Activity> refCurrent = new WeakReference<>(current);
        App ac = App.getContext();
        final long uid = ac.getUserId_2();
        final long versionSnapshot = ac.getSigninStateVersion();
        
        // Check sign-in state before database operation
        popSubscription.set(Observable.fromCallable(() -> {
            if (versionSnapshot != ac.getSigninStateVersion() || uid != ac.getUserId_2()) {
                return null;
            }
            String [] whereArgs = { String.valueOf(uid)};
            // Newest unread row of any type for this user, with rows grouped by type and event.
            List<ChatMessage> list = SugarRecord.find(ChatMessage.class, "user_id=? ANd unread != 0 GROUP BY type,event_id ORDER BY update_time DESC", whereArgs);
            if (list == null || list.isEmpty()) {
                return null;
            }
            return list.get(0);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {
                    // Sign-in and popup conditions are rechecked on the main thread, because the
                    // activity may have been paused or finished during the query. Only type 6000
                    // shows a popup, and only when it is the newest unread row; an older unread ad
                    // behind a newer message of another type is not shown.
                    Activity refActivity = refCurrent.get();
                    // Check both sign-in state and activity state
                    if (message != null && 
                        (versionSnapshot == ac.getSigninStateVersion()) && 
                        (uid == ac.getUserId_2()) && 
                        canShowPopup(refActivity) && 
                        (message.getType() == 6000)) {
                        Intent intent = new Intent(refActivity, PopAdvertisementActivity.class);
                        PushHelper.installArgs(intent, message);
                        refActivity.startActivity(intent);
                        // Marked read after launch, so the next query skips this ad once the write
                        // finishes.
                        PushHelper.markAsRead(refActivity, message.getType(), message.getEventId());
                    }
                }, (e) -> {
                    AppLog.errorWithThrowable(PushHelper.class.getSimpleName(), "Cannot load pending popup", e);
                }));
    }


    /**
     * setPackage limits the implicit action_upload_cid intent to this app's own service.
     */
    public static void uploadClientIdToServer(Context context) {
        Intent intent = new Intent("action_upload_cid");
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public static class PushLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * The Handler is bound to the looper of the thread that creates these callbacks.
         */
        private Handler handler = new Handler();

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Every resume clears any pending popup run, so moving quickly through activities
            // leaves at most one scheduled check. That check is posted only for MainTabActivity,
            // after 1000 ms.
            handler.removeCallbacksAndMessages(null);
            if (activity.getClass() == MainTabActivity.class) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PushHelper.showPopActivityIfNeed();
                    }
                }, 1000);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity.getClass() == MainTabActivity.class) {
                // Cancels both the delayed check and any query already in flight, so no popup
                // launches over a paused screen.
                handler.removeCallbacksAndMessages(null);
                PushHelper.getPopSubscription().set(Subscriptions.empty());
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
