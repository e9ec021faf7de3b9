/*
 * Runs a queue of outgoing posts (PostQueue records) on an IntentService worker thread. The static
 * helpers pack a post, a delete flag or a reset flag into an intent and start the service.
 * onHandleIntent then routes the intent: with no post attached it sends the whole queue, otherwise
 * it deletes the post or saves it and sends it. The presenter is built with this service as its
 * view, so send results come back through onSendFailed and onSendSucceed. Those callbacks
 * broadcast the result within the app package and show or clear a notification keyed by
 * TAG_NOTIFICATION plus the post id.
 */
package im.xingzhe.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.ClubSimpleActivity;
import im.xingzhe.activity.TopicDetailActivity;
import im.xingzhe.activity.TopicListActivity;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.Comment;
import im.xingzhe.model.json.DorrorixComment;
import im.xingzhe.model.json.Topic;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsComment;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.mvp.presetner.PostQueuePresenterImpl;
import im.xingzhe.mvp.presetner.i.IPostQueuePresenter;
import im.xingzhe.mvp.view.activity.MainTabActivity;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.util.text.TextFormatUtils;

import java.util.ArrayList;

import im.xingzhe.mvp.view.IPostQueueView;

import im.xingzhe.util.noti.NotificationConstants;

/**
 * As an IntentService it handles one intent at a time on a single background thread, so queued
 * calls to onHandleIntent never overlap and run in start order.
 */
public class PostQueueService extends IntentService implements IPostQueueView {

    /**
     * Key for the parcelable PostQueue in incoming service intents, in result broadcasts and in
     * the activity intents that failure notifications open.
     */
    public static final String EXTRA_POST_DATA = "PostQueue-data";
    public static final String EXTRA_DELETE = "PostQueue-delete";
    /**
     * Set to true on the activity intent behind a failure notification, so the opened screen can
     * tell it came from a failed send.
     */
    public static final String EXTRA_SEND_FAILED = "PostQueue-failed";
    /**
     * Tag passed to both notify and cancel; a notification is identified by this tag together with
     * the post id, so showNotification and clearNotify must use the same pair.
     */
    public static final String TAG_NOTIFICATION = "PostQueue-notification";

    /**
     * Both result actions are broadcast with setPackage, so only receivers inside this app get
     * them.
     */
    public static final String ACTION_SEND_POST_SUCCEED = "im.xingzhe.PostQueue-succeed";
    public static final String ACTION_SEND_POST_FAILED = "im.xingzhe.PostQueue-failed";

    private IPostQueuePresenter postQueuePresenter;

    public PostQueueService() {
        super("post-queue");
        // The presenter receives this service as its IPostQueueView, which is how send outcomes
        // reach onSendFailed and onSendSucceed.
        postQueuePresenter = new PostQueuePresenterImpl(this);
    }

    public static void checkAndSend(Context context, boolean force){
        checkAndSend(context, force, false);
    }

    /**
     * Unless force is true, nothing is started while RemoteServiceManager reports a sport in
     * progress; for example force=false during a ride leaves the queue for a later call.
     */
    public static void checkAndSend(Context context, boolean force, boolean reset){
        if(force || !RemoteServiceManager.getInstance().isSporting()) {
            Intent intent = new Intent(context, PostQueueService.class);
            // reset is read only on the no-post path in onHandleIntent, where it clears the
            // sending state before the queue is resent.
            intent.putExtra("reset", reset);
            startServiceSafely(context, intent);
        }
    }

    /**
     * Image paths travel under their own key; the service caches them only after the post has been
     * validated and saved.
     */
    public static void sendData(Context context, PostQueue data, ArrayList<String> imgPaths){
        Intent intent = new Intent(context, PostQueueService.class);
        intent.putExtra(EXTRA_POST_DATA, data);
        intent.putStringArrayListExtra("image_paths", imgPaths);
        startServiceSafely(context, intent);
    }

    /**
     * Carries the post together with EXTRA_DELETE=true, which sends onHandleIntent down the delete
     * branch instead of the save-and-send branch.
     */
    public static void deleteData(Context context, PostQueue data){
        Intent intent = new Intent(context, PostQueueService.class);
        intent.putExtra(EXTRA_POST_DATA, data);
        intent.putExtra(EXTRA_DELETE, true);
        startServiceSafely(context, intent);
    }

    /**
     * Any exception from startService is printed and swallowed, so callers get no signal when the
     * service did not start.
     */
    private static void startServiceSafely(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The channel is created first because the foreground notification refers to it by id; on
     * failure the error is logged and the service keeps running without foreground status.
     */
    private void startForegroundIfNeeded() {
        try {
            // 创建通知渠道
            createNotificationChannel();

            // 启动前台服务
            startForeground(2001, createForegroundNotification());

            Log.d("PostQueueService", "Started foreground service");
        } catch (Exception e) {
            Log.e("PostQueueService", "Failed to start foreground service", e);
            // 不抛出异常，让服务继续运行
        }
    }

    /**
     * The channel id must match the one given to the builders in createForegroundNotification and
     * createEmergencyNotification; creating a channel that already exists leaves its importance
     * unchanged.
     */
    private void createNotificationChannel() {
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null) {
            NotificationChannel channel = new NotificationChannel(
                    "post_queue_service_channel",
                    "骑行宝数据传输服务",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("处理帖子发送队列");
            channel.enableVibration(false);
            manager.createNotificationChannel(channel);
        }
    }

    private Notification createForegroundNotification() {
        return new Notification.Builder(this, "post_queue_service_channel")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("骑行宝数据传输服务")
                .setContentText("正在处理发送队列...")
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
    }

    /**
     * Uses a system icon instead of the app icon; a build failure is logged and then rethrown to
     * the caller.
     */
    private Notification createEmergencyNotification() {
        try {
            // 创建最简单的通知，使用系统默认图标
            return new Notification.Builder(this, "post_queue_service_channel")
                    .setSmallIcon(android.R.drawable.ic_dialog_info) // 使用系统图标
                    .setContentTitle("数据传输服务")
                    .setContentText("后台运行中")
                    .setOngoing(true)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
        } catch (Exception e) {
            Log.e("PostQueueService", "Failed to create emergency notification", e);
            throw e;
        }
    }

    /**
     * On API 33 and later this checks the POST_NOTIFICATIONS runtime permission. Earlier versions
     * ask the manager, and a missing manager counts as allowed. Any exception also yields true.
     */
    private boolean canShowNotifications() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                return checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                NotificationManager manager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                return manager == null || manager.areNotificationsEnabled();
            }
        } catch (Exception e) {
            Log.w("PostQueueService", "Error checking notification permission: " + e.getMessage());
            return true;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification along with the foreground state.
        stopForeground(true);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) return;

        // A missing post marks a queue-wide request from checkAndSend; a present post comes from
        // sendData or deleteData.
        PostQueue postQueue = intent.getParcelableExtra(EXTRA_POST_DATA);
        if (postQueue == null) {
            // 尝试发送队列
            boolean reset = intent.getBooleanExtra("reset",false);
            if (reset) {
                // 重置 sending 状态
                postQueuePresenter.resetSendingState();
            }
            // Runs after the optional reset, so posts whose sending state was just cleared are
            // included in this pass.
            postQueuePresenter.sendPostQueue();
        } else {
            boolean delete = intent.getBooleanExtra(EXTRA_DELETE, false);
            if (delete) {
                // 删除 queue
                postQueuePresenter.deletePost(postQueue);
            } else {
                // 向队列中插入一条，然后尝试发送
                if (postQueuePresenter.isValid(postQueue)) {
                    // 读取图片地址
                    ArrayList<String> imgPaths = intent.getStringArrayListExtra("image_paths");
                    // 保存到数据库
                    postQueue.setCreateTime(System.currentTimeMillis());
                    // The create time is stamped before save so the stored row carries it. Posts
                    // that fail isValid are dropped silently, with no broadcast or notification.
                    postQueue.save();
                    // 处理图片
                    if (imgPaths != null && !imgPaths.isEmpty()) {
                        // A null or empty path list skips caching; the post is sent either way.
                        postQueuePresenter.cacheImage(postQueue, imgPaths);
                    }

                    postQueuePresenter.sendPost(postQueue);
                }

            }

        }

    }


    @Override
    public void onSendFailed(PostQueue postQueue) {
        Intent result = new Intent(ACTION_SEND_POST_FAILED)
                .putExtra(EXTRA_POST_DATA, postQueue)
                .setPackage(App.getContext().getPackageName());

        sendBroadcast(result);

        String title = getString(R.string.post_queue_send_failed);
        String text = null;
        Intent intent = null;

        // Each type code picks which JSON model to parse and which screen to open: 1 topic, 2
        // topic comment, 4 club news, 8 club news comment, 16 workout comment, 32 DorrorixComment.
        // Any other type leaves intent null, so only the broadcast goes out.
        switch (postQueue.getType()) {
            case 1: {
                Topic topic = JSON.parseObject(postQueue.getContent(), Topic.class);
                text = getString(
                        R.string.post_queue_send_failed_notification_topic,
                        TextFormatUtils.getLimitString(topic.getTitle(), 5));
                intent = new Intent(getApplicationContext(), TopicListActivity.class); //跳转到帖子列表
                break;
            }
            case 2: {
                Comment comment = JSON.parseObject(postQueue.getContent(), Comment.class);
                text = getString(
                        R.string.post_queue_send_failed_notification_comment,
                        TextFormatUtils.getLimitString(comment.getContent(), 5));
                intent = new Intent(getApplicationContext(), TopicDetailActivity.class);
                intent.putExtra("topic_id", postQueue.getSubId());
                break;
            }
            case 4: {
                // Club news is parsed by ClubPresenter rather than by JSON.parseObject directly.
                ClubNews clubNews = ClubPresenter.getInstance().parseNews(postQueue.getContent());
                text = getString(
                        R.string.post_queue_send_failed_notification_club,
                        TextFormatUtils.getLimitString(clubNews.getContent().toString(), 5));
                // News from the primary club opens MainTabActivity on tab 4; news from any other
                // club opens that club's page by team id.
                if (ClubPresenter.getPrimaryClubId() == clubNews.getTeamId()) {
                    intent = new Intent(getApplicationContext(), MainTabActivity.class);
                    intent.putExtra("extra_switch_tab", 4);
                } else {
                    intent = new Intent(getApplicationContext(), ClubSimpleActivity.class);
                    intent.putExtra("club_id", clubNews.getTeamId());
                }

                break;
            }
            case 8: {
                NewsComment comment = JSON.parseObject(postQueue.getContent(), NewsComment.class);
                text = getString(
                        R.string.post_queue_send_failed_notification_comment,
                        TextFormatUtils.getLimitString(comment.getContent(), 5));
                if (ClubPresenter.getPrimaryClubId() == comment.getTeamId()) {
                    intent = new Intent(getApplicationContext(), MainTabActivity.class);
                    intent.putExtra("extra_switch_tab", 4);
                } else {
                    intent = new Intent(getApplicationContext(), ClubSimpleActivity.class);
                    intent.putExtra("club_id", comment.getTeamId());
                }
                break;
            }
            case 16: {
                WorkoutComment comment = JSON.parseObject(postQueue.getContent(), WorkoutComment.class);
                text = getString(
                        R.string.post_queue_send_failed_notification_comment,
                        TextFormatUtils.getLimitString(comment.getContent(), 5));
                intent = new Intent(getApplicationContext(), WorkoutDetailActivity.class);
                // Only the server id is set on a new Workout; the cast selects the Parcelable
                // overload of putExtra.
                Workout workout = new Workout();
                workout.setServerId(postQueue.getSubId());
                intent.putExtra("workout", (Parcelable) workout);
                break;
            }
            case 32: {
                DorrorixComment comment = JSON.parseObject(postQueue.getContent(), DorrorixComment.class);
                text = getString(
                        R.string.post_queue_send_failed_notification_comment,
                        TextFormatUtils.getLimitString(comment.getContent(), 5));

                intent = new Intent(getApplicationContext(), LordeVioDetailActivity.class);
                // For this type the post's subId is passed on as a route server id.
                intent.putExtra(LordeVioDetailActivity.EXTRA_ROUTE_SERVER_ID, postQueue.getSubId());
                break;
            }
            default: {
                break;
            }
        }

        if (null != intent) {
            intent.putExtra(EXTRA_POST_DATA, postQueue);
            intent.putExtra(EXTRA_SEND_FAILED, true);

            // FLAG_ONE_SHOT lets the pending intent fire once. From API 31 a mutability flag is
            // required, so IMMUTABLE is added there.
            int flags = PendingIntent.FLAG_ONE_SHOT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = flags | PendingIntent.FLAG_IMMUTABLE;
            }
            int postId = postQueue.getId() != null ? postQueue.getId().intValue() : 0;
            // The request code is the post's database id, or 0 for a post without one. The system
            // treats pending intents that differ only in extras as the same one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, postId, intent, flags);
            // The same postId is also the notification id. A later failure of the same post
            // therefore replaces its notification, and onSendSucceed clears it by that id. For
            // example, post 7 gets request code 7 and notification id 7.
            showNotification(pendingIntent, title, text, postId);
        }
    }

    @Override
    public void onSendSucceed(PostQueue postQueue) {
        // getId() is unboxed with no null check, so this path requires a saved post with a
        // database id. The failure notification is cleared before the success broadcast is sent.
        clearNotify(this, postQueue.getId().intValue());
        Intent result = new Intent(ACTION_SEND_POST_SUCCEED)
                .putExtra(EXTRA_POST_DATA, postQueue)
                .setPackage(App.getContext().getPackageName());

        sendBroadcast(result);
    }

    /**
     * Builds an auto-cancelling notification on the CHANNEL_ID_BBS channel that opens
     * pendingIntent when tapped.
     */
    private void showNotification(PendingIntent pendingIntent, CharSequence contentTitle, CharSequence contentText, int id) {
        //get the notification manager.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //create new notification builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationConstants.CHANNEL_ID_BBS);
        //set notification smallIcon
        builder.setSmallIcon(R.mipmap.ic_launcher);
        //set notification auto cancel
        builder.setAutoCancel(true);
        //set notification channelId
        builder.setChannelId(NotificationConstants.CHANNEL_ID_BBS);
        //set notification contentTitle
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        //set notification intent
        builder.setContentIntent(pendingIntent);

        // The channel is registered on every call with the same id as the builder; high importance
        // and vibration take effect only when the channel is first created, because later calls
        // cannot change its importance.
        NotificationChannel channel = new NotificationChannel(
                NotificationConstants.CHANNEL_ID_BBS, "骑行宝", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("骑行宝消息");
        channel.enableVibration(true);
        notificationManager.createNotificationChannel(channel);

        if (null != notificationManager) {
            // Posting with the shared tag and post id replaces any earlier notification that has
            // the same pair.
            notificationManager.notify(TAG_NOTIFICATION, id, builder.build());
        }

    }

    /**
     * Static so that code outside the service can dismiss a post's failure notification; it must
     * be given the same id that showNotification used.
     */
    public static void clearNotify(Context context, int id) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (null != notificationManager) {
            notificationManager.cancel(TAG_NOTIFICATION, id);
        }
    }
}
