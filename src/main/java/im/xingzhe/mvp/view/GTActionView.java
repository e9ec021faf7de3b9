/*
 * Turns push messages into visible responses: article, segment-match, medal and level-upgrade
 * popups, a system notification, and intents launched from the top activity. Each popup method
 * marks the message read through PushHelper before opening its screen from the stored context. The
 * segment path also broadcasts the raw payload. Activities started directly from the context carry
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when that context is not an Activity.
 */
package im.xingzhe.mvp.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.xingzhe.AppLifecycle;
import im.xingzhe.R;
import im.xingzhe.activity.popup.PopDialogActivity;
import im.xingzhe.activity.popup.PopMetalActivity;
import im.xingzhe.activity.popup.PopSegmentActivity;
import im.xingzhe.chat.ui.NotificationActivity;
import im.xingzhe.model.push.TransmitMessage;
import im.xingzhe.mvp.view.activity.MainTabActivity;
import im.xingzhe.mvp.view.i.PushView;
import im.xingzhe.util.PushHelper;
import im.xingzhe.util.noti.NotificationConstants;

public class GTActionView implements PushView {

    private Context context;

    public GTActionView(Context context) {
        this.context = context;
    }

    @Override
    public void showArticleDetailDialog(TransmitMessage msg) {
        // pop_type tells this article popup (1) apart from the level-upgrade one (3), which opens
        // the same activity.
        Intent intent = new Intent(context, PopDialogActivity.class);
        intent.putExtra("pop_type", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PushHelper.installArgs(intent, msg);
        PushHelper.markAsRead(context, msg);
        context.startActivity(intent);
    }

    @Override
    public void showSegmentMatchDialog(TransmitMessage msg) {
        String jsonString = msg.getExtra().getRaw();
        JSONObject extraJson = JSON.parseObject(jsonString);
        long workoutId = extraJson.getLong("workout_id");
        long segmentId = extraJson.getLong("dorrorix_id");
        String segmentTitle = extraJson.getString("segment_title");
        // The payload must carry workout_id, dorrorix_id, rank, count and best_rank: fastjson's
        // getLong and getInteger return null for a missing key, and unboxing that null throws
        // NullPointerException.
        int rank = extraJson.getInteger("rank");
        int count = extraJson.getInteger("count");
        int bestRank = extraJson.getInteger("best_rank");
        PushHelper.markAsRead(context, msg);
        // best_rank becomes a flag that is true for any non-zero value: 2 gives true, 0 gives
        // false.
        PopSegmentActivity.showSegmentPop(context, segmentId, workoutId, segmentTitle, rank, count, bestRank != 0);

        // An implicit broadcast then hands the unchanged JSON, under segment_json, to any receiver
        // of this action.
        Intent intent = new Intent();
        intent.setAction("im.xingzhe.ACTION.segment.match");
        intent.putExtra("segment_json", jsonString);
        context.sendBroadcast(intent);
    }

    @Override
    public void showMetalGainDialog(TransmitMessage msg) {
        String data = msg.getExtra().getRaw();
        JSONObject object = JSON.parseObject(data);
        // getIntValue returns 0 for a missing key instead of throwing, so absent ids or levels
        // reach the popup as 0; missing strings arrive as null.
        int eventId = object.getIntValue("event_id");
        String pic = object.getString("pic");
        String title = object.getString("title");
        int level = object.getIntValue("level");
        int medalClass = object.getIntValue("medal_class");
        PushHelper.markAsRead(context, msg);
        PopMetalActivity.showMetalPop(
                context, title, pic, eventId, level, medalClass);
    }

    @Override
    public void showLevelUpgradeDialog(TransmitMessage msg) {
        Intent intent = new Intent(context, PopDialogActivity.class);
        intent.putExtra("pop_type", 3);
        PushHelper.installArgs(intent, msg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PushHelper.markAsRead(context, msg);
        context.startActivity(intent);
    }

    /**
     * The push notification of GTActionPresenter's message, in GTPushPresenter's form: tapping it
     * opens detailIntent (NotificationActivity when null); one notification a message type.
     */
    public void showNotification(im.xingzhe.model.json.push.TransmitMessage msg, Intent detailIntent) {
        // Without a caller intent, a tap falls back to NotificationActivity, opened in a new task.
        if (detailIntent == null) {
            detailIntent = new Intent(context, NotificationActivity.class);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // FLAG_UPDATE_CURRENT refreshes the extras of a pending intent already held for this type;
        // Android 12 (API S) and later require a mutability flag, so FLAG_IMMUTABLE is added
        // there.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, msg.getType(), detailIntent, flags);
        // Auto-cancel removes the notification on tap; priority and defaults only apply before
        // Android 8, after which the channel's importance governs.
        Notification notification = new NotificationCompat.Builder(context, NotificationConstants.CHANNEL_ID_PUSH)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.notification_48)
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getContent())
                .setTicker(msg.getTitle())
                .setContentIntent(pendingIntent)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is registered before every notify; re-creating an existing id keeps the
        // user's settings and can only update its name.
        notificationManager.createNotificationChannel(new NotificationChannel(
                NotificationConstants.CHANNEL_ID_PUSH, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        NotificationManagerCompat.from(context).notify(msg.getType(), notification);
    }

    @Override
    public void startActivity(Intent... intent) {
        // Intents run only when the top activity is exactly MainTabActivity, and a subclass does
        // not match; otherwise, or with no activity, they are dropped.
        final Activity mainActivity = AppLifecycle.get().getTopActivity();
        if (mainActivity == null) {
            return;
        }

        if (mainActivity.getClass() != MainTabActivity.class) {
            return;
        }

        // startActivities stacks the array with the last intent on top: [list, detail] shows
        // detail with list behind it.
        mainActivity.startActivities(intent);
    }
}
