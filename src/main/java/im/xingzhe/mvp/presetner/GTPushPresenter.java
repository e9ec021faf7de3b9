/*
 * Receives push messages as JSON strings, decodes them into GTTransmitMessage with a custom Gson
 * deserializer, and turns each one into dialogs, activities, system notifications and events for
 * the rest of the app. handleTransmitMessage moves work onto the main thread and hands the decoded
 * message to persistAndDeliver. persistAndDeliver drops messages whose category status is 2, saves
 * the message on the message database scheduler, and then calls dispatchMessage back on the main
 * thread. dispatchMessage runs the type-specific actions and passes every message on to
 * TransmitMessageDispatcher. The user id and sign-in version are captured before any background
 * step and checked again afterwards, so results for a user who has since switched are discarded.
 * The released flag is shared by all these steps; once release() is called, work that is still
 * queued or pending stops.
 */
package im.xingzhe.mvp.presetner;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.TopicMyPostActivity;
import im.xingzhe.activity.popup.PopAdvertisementActivity;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.chat.db.ChatMessage;
import im.xingzhe.chat.ui.NotificationActivity;
import im.xingzhe.model.push.TransmitMessage;
import im.xingzhe.model.push.TransmitMessageExtra;
import im.xingzhe.model.push.getui.GTTransmitMessage;
import im.xingzhe.mvp.model.GetuiPushModel;
import im.xingzhe.mvp.model.NotificationSwitchModel;
import im.xingzhe.mvp.presetner.workout.TransmitMessageView;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.PushHelper;
import im.xingzhe.util.TransmitMessageDispatcher;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import app.service.api.NotificationSettingsService;
import im.xingzhe.util.noti.NotificationConstants;
import im.xingzhe.mvp.view.i.PushView;

public class GTPushPresenter extends PushMessageHandler implements TransmitMessageView {

    /**
     * Volatile because it is set in release() and read in handler posts and Rx callbacks, which
     * can run after that call.
     */
    private volatile boolean released;
    private Context context;
    private GetuiPushModel pushModel;
    private NotificationSettingsService settings;
    private Gson gson;
    private PushView actionView;

    /**
     * The context must stay valid until release(), because notifications and intents are built
     * from it on each message.
     */
    public GTPushPresenter(Context context, PushView actionView) {
        this.context = context;
        this.actionView = actionView;

        // The custom deserializer is registered only for GTTransmitMessage, so the fromJson calls
        // in handleTransmitMessage go through it.
        gson = new GsonBuilder()
                .registerTypeAdapter(GTTransmitMessage.class, new TransmitMessageDeserializer())
                .create();
        pushModel = new GetuiPushModel();
        settings = new NotificationSwitchModel(context);
        // Subscribing starts the switch status request; the emitted list and any error are ignored
        // here, and later checks read each status through settings.getStatus.
        settings.requestSwitchStatus().subscribe(new Subscriber<List<Pair<String, Integer>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<Pair<String, Integer>> pairs) {
                // Do nothing.
            }
        });
    }

    /**
     * Maps a message type to its category switch by the leading two decimal digits of the type.
     * For example, 1402 becomes "1402", which starts with "14", so the workout setting is read.
     * 6000 matches no prefix and keeps the default of 0.
     */
    private int getNotificationStatus(int type) {
        int status = 0; // Default.
        String typeStr = String.valueOf(type);
        // The prefixes are distinct two-character strings, so at most one branch can match and the
        // order of the checks does not change the result.
        if (typeStr.startsWith("10")) {
            // 俱乐部.
            status = settings.getStatus("notification_settings_club");

        } else if (typeStr.startsWith("14")) {
            // 运动.
            status = settings.getStatus("notification_settings_workout");

        } else if (typeStr.startsWith("22")) {
            // 线路书.
            status = settings.getStatus("notification_settings_route_book");

        } else if (typeStr.startsWith("17")) {
            // 粉丝.
            status = settings.getStatus("notification_settings_follower");

        } else if (typeStr.startsWith("13")) {
            // 论坛.
            status = settings.getStatus("notification_settings_forum");

        } else if (typeStr.startsWith("19")) {
            status = settings.getStatus("notification_settings_shop");
        }
        return status;
    }

    /**
     * Returns true when the category status is 0, and that includes every type whose prefix is not
     * listed in getNotificationStatus.
     */
    @Override
    protected boolean shouldIgnore(TransmitMessage transmitMessage) {
        int status = getNotificationStatus(transmitMessage.getType());
        return status == 0;
    }

    /**
     * Picks the notification target by exact type and then attaches the message arguments. Every
     * branch assigns an intent, so the result is never null.
     */
    private Intent buildIntent(GTTransmitMessage transmitMessage) {
        Intent intent;

        // Types 6000 and 7000 open a view intent on a fixed PushHelper URI instead of naming an
        // activity class, so whatever handles that URI receives them.
        switch (transmitMessage.getType()) {
            case 6000:
                // 激活弹窗广告.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(PushHelper.URI_AD_POP_VIEW);
                break;

            case 7000:
                // Push图.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(PushHelper.URI_PUSH_BANNER);
                break;

            // Types 1300 and 1301 share the same target activity.
            case 1300:
            case 1301:
                intent = new Intent(context, TopicMyPostActivity.class);
                break;

            default:
                intent = new Intent(context, NotificationActivity.class);
                break;
        }

        PushHelper.installArgs(intent, transmitMessage);
        return intent;
    }

    /**
     * Must run on the main thread, because it shows dialogs, starts activities and posts events.
     */
    private void dispatchMessage(final GTTransmitMessage transmitMessage) {
        switch (transmitMessage.getType()) {
            case 2000:
                actionView.showMetalGainDialog(transmitMessage);
                break;
            case 1600:
                actionView.showLevelUpgradeDialog(transmitMessage);
                break;
            case 1402:
                actionView.showSegmentMatchDialog(transmitMessage);
                break;
            // The pop-up advertisement for type 6000 opens only while the app is in the foreground
            // and no workout is being recorded; otherwise that action is skipped for this message.
            case 6000:
                if (!isInBackground() && !RemoteServiceManager.getInstance().isSporting()) {
                    startActivityForType(transmitMessage);
                }
                break;
            case 1016:
                // The club event for type 1016 is posted only when the extra was decoded; without
                // an extra this action is skipped.
                TransmitMessageExtra extra = transmitMessage.getExtra();
                if (extra != null) {
                    ClubPresenter.postClubEvent(18, extra.getEventId(), null);
                }
                break;
        }

        // 显示通知栏消息
        if (shouldIgnore(transmitMessage)) {
            displayNotification(transmitMessage);
        }

        // 交给分发器
        TransmitMessageDispatcher.getInstance().notifyTransmitMessage(transmitMessage);
    }

    /**
     * Runs on the main thread. It returns early after release(), for a null message, and when the
     * category status is 2.
     */
    private void persistAndDeliver(final GTTransmitMessage transmitMessage) {
        if (released || null == transmitMessage) {
            return;
        }
        if (getNotificationStatus(transmitMessage.getType()) == 2) {
            return;
        }
        // Capturing the user id and sign-in version now lets the later steps detect a sign-out or
        // account switch that happens while the database work is running.
        final App app = App.getContext();
        final long uId = app.getUserId_2();
        final long signinStateVersion = app.getSigninStateVersion();
        // Runs synchronously on the main thread before any persistence. Its result decides both
        // whether the message is saved and whether the unread count is refreshed.
        final boolean shouldUpdateModelUnreadCount = handleTransmitMessage2(context, transmitMessage);

        Observable.fromCallable(() -> {
            // First check, on the database thread: a mismatch skips the write so the message is
            // not stored under the wrong user, and emits FALSE.
            if (signinStateVersion != app.getSigninStateVersion() || uId != app.getUserId_2()) {
                // 用户已切换, 所以不能更新数据库.
                return Boolean.FALSE;
            }
            if (shouldUpdateModelUnreadCount) {
                // The id returned by the save is set on the message before dispatch, so listeners
                // receive the stored id.
                long msId = pushModel.saveTransmitMessage(transmitMessage, uId);
                transmitMessage.setId(msId);
            }
            return Boolean.TRUE;
        }).subscribeOn(PushHelper.messageDatabaseScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stillValid -> {
                    // Second check, on the main thread, because the user can switch or release()
                    // can run while the save is in progress.
                    if (!stillValid || released || signinStateVersion != app.getSigninStateVersion() || uId != app.getUserId_2()) {
                        // 用户已切换, 或者本对象已释放, 不分发消息.
                        return;
                    }
                    // Dispatch happens after the save, so anything the dispatcher triggers can
                    // already find the stored row.
                    dispatchMessage(transmitMessage);
                    // 更新系统通知未读数量.
                    if (shouldUpdateModelUnreadCount) {
                        // The unread count is only re-read when a row was written, because
                        // otherwise the stored count has not changed.
                        updateUnreadCount(uId, signinStateVersion);
                    }
                }, e -> AppLog.e("GTPushPresenter", "Cannot persist or deliver push message", e));
    }

    /**
     * Reads the merged unread count on the database scheduler and posts it on the event bus from
     * the main thread.
     */
    private void updateUnreadCount(long uId, long signinStateVersion) {
        App app = App.getContext();
        Observable.fromCallable(() -> ChatMessage.getUnreadMergedMessageCount(uId))
                .subscribeOn(PushHelper.messageDatabaseScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unreadCount -> {
                    // The same user and release check as in persistAndDeliver, so a count
                    // belonging to a previous account is never posted.
                    if (!released && (signinStateVersion == app.getSigninStateVersion() && uId == app.getUserId_2())) {
                        // 通知修改
                        BusProvider.getInstance().post(unreadCount);
                    }
                }, e -> AppLog.e("GTPushPresenter", "Cannot read unread push count", e));
    }

    private void displayNotification(GTTransmitMessage transmitMessage) {
        // buildIntent never returns null, so the null check below always passes.
        Intent intent = buildIntent(transmitMessage);
        if (null != intent) {
            PushHelper.installArgs(intent, transmitMessage);
        }
        showNotification(transmitMessage, intent);
    }

    /**
     * May be called from any thread. Calls off the main looper re-post themselves to it, and the
     * re-posted call checks the released flag again before decoding.
     */
    @Override
    public void handleTransmitMessage(final String transmitMessageJsonStr) {
        if (released) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // 将消息确保在主线程执行
            (new Handler(Looper.getMainLooper())).post(() -> handleTransmitMessage(transmitMessageJsonStr));
            return;
        }

        // Gson parse errors and the exceptions the deserializer raises on malformed fields are all
        // RuntimeExceptions, so one bad message is logged and dropped instead of crashing the
        // caller.
        try {
            final GTTransmitMessage transmitMessage = gson.fromJson(transmitMessageJsonStr, GTTransmitMessage.class);
            persistAndDeliver(transmitMessage);
        } catch (RuntimeException e) {
            AppLog.e("GTPushPresenter", "Cannot decode push message", e);
        }
    }

    /**
     * 本对象在不再使用前必须调用 {@link #release()}
     */
    public void release() {
        // The flag is set before the references are cleared, so queued callbacks see released and
        // return without using gson or context.
        released = true;
        gson = null;
        context = null;
    }

    /**
     * Both client id methods delegate to the model and do not depend on the released state.
     */
    public void setClientId(String clientId) {
        pushModel.setClientId(clientId);
    }

    public void uploadClientId(String clientID) {
        pushModel.uploadClientId(clientID);
    }


    /**
     * Json转模型.
     */
    public static class TransmitMessageDeserializer implements JsonDeserializer<GTTransmitMessage> {

        /**
         * Every field is optional: type defaults to 0, and title, content and extra default to
         * null. If type is not numeric or extra is not a JSON object, a RuntimeException is
         * thrown, which handleTransmitMessage catches.
         */
        @Override
        public GTTransmitMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();

            int type = 0;
            String title = null;
            String content = null;
            String extraStr = null;
            TransmitMessageExtra extra = null;

            if (jsonObject.has("type")) {
                type = jsonObject.get("type").getAsInt();
            }
            if (jsonObject.has("title")) {
                title = jsonObject.get("title").getAsString();
            }
            if (jsonObject.has("content")) {
                content = jsonObject.get("content").getAsString();
            }
            // The extra object is turned back into a string, so PushHelper can parse it into the
            // class that matches the type.
            if (jsonObject.has("extra")) {
                extraStr = jsonObject.getAsJsonObject("extra").toString();
            }

            // Parsing the extra depends on type, so it has to happen after the type field has been
            // read.
            if (extraStr != null) {
                extra = PushHelper.parseExtraByType(type, extraStr);
            }

            GTTransmitMessage transmitMessage = new GTTransmitMessage(type, title, content, extra);
            return transmitMessage;
        }

    }

    /**
     * Builds and posts a high-priority notification on the push channel. Tapping it opens the
     * given intent in a new task.
     */
    public void showNotification(GTTransmitMessage message, Intent intent) {
        // 实现显示Notification.
        if (null == intent) {
            // The fallback intent gets the NEW_TASK flag here and again below. Adding the same
            // flag twice has no extra effect.
            intent = new Intent(context, NotificationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the same
        // request code. Android 12 and later also require an explicit mutability flag, so
        // IMMUTABLE is added there.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The message type is used as the request code, so each type gets its own PendingIntent
        // slot. For example, two 1300 messages share one slot, and a 1300 and a 1301 message do
        // not.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, message.getType(), intent, flags);
        Notification noti = new NotificationCompat.Builder(context, NotificationConstants.CHANNEL_ID_PUSH)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setChannelId(NotificationConstants.CHANNEL_ID_PUSH)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.notification_48)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setTicker(message.getTitle())
                .setContentIntent(pendingIntent)
                .build();

        // Creating a channel with an existing id does not reset the user's importance choice, so
        // calling this on every notification is allowed.
        NotificationChannel channel = new NotificationChannel(NotificationConstants.CHANNEL_ID_PUSH, "示例骑行", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("示例消息");
        channel.enableVibration(true);
        notificationManager.createNotificationChannel(channel);
        // The type is also the notification id, so a newer message of the same type replaces the
        // one already shown instead of adding another.
        NotificationManagerCompat.from(context).notify(message.getType(), noti);
    }

    /**
     * Only type 6000 maps to an activity; for every other type nothing is started.
     */
    public void startActivityForType(GTTransmitMessage message) {
        // 根据消息的类型, 启动不同的Activity.
        Intent activityIntent = null;
        switch (message.getType()) {
            case 6000:
                activityIntent = new Intent(context, PopAdvertisementActivity.class);
                break;

            default:
                // Do nothing.
                break;
        }

        // The intent is started through the view instead of the stored context, so the view's
        // activity launches it.
        if (null != activityIntent) {
            PushHelper.installArgs(activityIntent, message);
            actionView.startActivity(activityIntent);
        }
    }

}
