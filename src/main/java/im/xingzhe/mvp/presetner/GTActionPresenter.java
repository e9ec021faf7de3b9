/*
 * Turns push payload strings into TransmitMessage objects and routes each one: it stores it, may
 * show a notification, may open a screen, and posts it to listeners. Gson uses the nested
 * deserializer, which picks the class of the message's extra from its numeric type.
 * handleTransmitMessage does the steps in a fixed order: it stores first so the message carries
 * its stored id, then shows the notification or screen, then calls GTMessageNotifier and the
 * unread event. Per-category user settings from DemoModel, together with the extra's notification
 * type, decide whether a notification appears. release nulls the Gson instance and the context, so
 * no payload can be handled after it.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.AppLifecycle;
import im.xingzhe.activity.TopicMyPostActivity;
import im.xingzhe.activity.popup.PopAdvertisementActivity;
import im.xingzhe.activity.popup.PopDialogActivity;
import im.xingzhe.activity.popup.PopMetalActivity;
import im.xingzhe.activity.popup.PopSegmentActivity;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.chat.DemoModel;
import im.xingzhe.chat.ui.NotificationActivity;
import im.xingzhe.model.event.UnReadNotificationEvent;
import im.xingzhe.model.json.push.AbsTransmitMessageExtra;
import im.xingzhe.model.json.push.PopAdItem;
import im.xingzhe.model.json.push.PushBanner;
import im.xingzhe.model.json.push.TransmitMessage;
import im.xingzhe.model.json.push.TransmitMessageExtra;
import im.xingzhe.mvp.model.GTMessageModel;
import im.xingzhe.mvp.view.GTActionView;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.GTMessageNotifier;
import im.xingzhe.util.PushHelper;

import java.lang.reflect.Type;

public class GTActionPresenter {

    /**
     * Stores persistent messages and holds the push client id.
     */
    private GTMessageModel model;
    private GTActionView actionView;
    private Gson gson;
    private Context context;
    /**
     * Source of the per-category notification settings read in shouldShowNotification.
     */
    private DemoModel demoModel;

    public GTActionPresenter(Context context, GTActionView actionView) {
        this.context = context;
        this.actionView = actionView;
        // Routes every TransmitMessage parse through TransmitMessageDeserializer, so the extra
        // gets its type-specific class.
        gson = new GsonBuilder()
                .registerTypeAdapter(TransmitMessage.class, new TransmitMessageDeserializer())
                .create();
        model = new GTMessageModel();
        demoModel = new DemoModel(context.getApplicationContext());
    }

    public void setClientId(String cid) {
        model.setClientId(cid);
    }

    public void uploadClientId() {
        model.uploadClientId();
    }

    public void onReceiveMessageData(String payload) {
        TransmitMessage transmitMessage = gson.fromJson(payload, TransmitMessage.class);
        handleTransmitMessage(transmitMessage);
    }

    /**
     * Storing comes first because it assigns the message id that the notifier, the view and the
     * notification see later.
     */
    private void handleTransmitMessage(TransmitMessage message) {
        // 需要保存
        checkNeedStoreMessage(message);

        // 需要弹窗
        checkNeedPopMessage(message);

        // 需要显示通知
        switch (message.getType()) {
            // Type 6000 may also open its screen at once, but only while the app is visible and
            // RemoteServiceManager reports no ongoing sport.
            case 6000:
                if (shouldShowNotification(message))
                    showNotification(message);
                if (!isRunningInBackground() && !RemoteServiceManager.getInstance().isSporting()) {
                    startActivityForType(message);
                }
                break;
            default:
                if (shouldShowNotification(message))
                    showNotification(message);
                break;
        }

        // Every message reaches the notifier, whether or not a notification was shown.
        GTMessageNotifier.getInstance().notifyTransmitMessage(message);

        // Each persistent message raises the unread count by one.
        if (isPersistent(message)) {
            BusProvider.getInstance().post(new UnReadNotificationEvent(1));
        }
    }

    /**
     * Every type is persistent except 1011, 1300 and 1301. For 1300 and 1301 this method also sets
     * the new-reply flag and sends a broadcast, and those side effects happen on each call.
     */
    private boolean isPersistent(TransmitMessage message) {
        boolean persistent = true;
        switch (message.getType()) {
            case 1011:
                persistent = false;
                break;
            case 1300:
            case 1301:
                persistent = false;
                TopicsDataUtils.setHasNewReply(true);
                context.sendBroadcast(new Intent("im.xingzhe.action.newTopicReply"));
                break;
        }

        return persistent;
    }

    /**
     * Background means AppLifecycle reports the app as not visible to the user.
     */
    private boolean isRunningInBackground() {
        return !AppLifecycle.get().isVisibleToUser();
    }

    /**
     * The id returned by the model is written back onto the message, so later steps see the stored
     * id.
     */
    public void checkNeedStoreMessage(TransmitMessage message) {
        if (isPersistent(message)) {
            long id = model.storeMessage(message);
            message.setMsgId(id);
        }
    }

    private boolean checkNeedPopMessage(TransmitMessage message) {
        return false;
    }

    /**
     * Opens PopDialogActivity with pop_type 1 and the message id; NEW_TASK is needed because
     * context need not be an activity.
     */
    private void showArticleDetailDialog(EMMessage message) {
        Intent intent = new Intent(context, PopDialogActivity.class);
        intent.putExtra("pop_type", 1);
        intent.putExtra("msg_id", message.getMsgId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Fields come from the JSON in the message's "extra" string attribute; a best_rank other than
     * 0 is passed on as true.
     */
    private void showSegmentMatchDialog(EMMessage message) throws EaseMobException {
        JSONObject object = JSON.parseObject(message.getStringAttribute("extra"));
        long workoutId = object.getLong("workout_id");
        long dorrorixId = object.getLong("dorrorix_id");
        String title = object.getString("segment_title");
        int rank = object.getInteger("rank");
        int count = object.getInteger("count");
        int bestRank = object.getInteger("best_rank");

        PopSegmentActivity.showSegmentPop(context, dorrorixId, workoutId, title,
                rank, count, bestRank != 0);
    }

    /**
     * eventId is a separate attribute that defaults to 0; getIntValue also gives 0 for a missing
     * level or medal_class.
     */
    private void showMetalGainDialog(EMMessage message) throws EaseMobException {
        JSONObject object = JSON.parseObject(message.getStringAttribute("extra"));
        int eventId = message.getIntAttribute("eventId", 0);
        String picUrl = object.getString("pic");
        String title = object.getString("title");
        int level = object.getIntValue("level");

        PopMetalActivity.showMetalPop(context, title, picUrl, eventId, level, object.getIntValue("medal_class"));
    }

    /**
     * Same as showArticleDetailDialog but with pop_type 3.
     */
    private void showLevelUpgradeDialog(EMMessage message) throws EaseMobException {
        Intent intent = new Intent(context, PopDialogActivity.class);
        intent.putExtra("pop_type", 3);
        intent.putExtra("msg_id", message.getMsgId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Two stages. First a per-category setting applies, and types not listed stay true. Then the
     * extra's notification type applies: 1 only in the background, 2 only in the foreground, 3
     * never, anything else unchanged. Example: type 1300 with the topic setting on, notification
     * type 2 and the app in the background gives true AND false, so false.
     */
    private boolean shouldShowNotification(TransmitMessage transmitMessage) {

        boolean showNotification = true;
        switch (transmitMessage.getType()) {
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
                showNotification = demoModel.getSettingClubNotification();
                break;
            case 1011:
                showNotification = false;
                break;
            case 1300:
            case 1301:
                showNotification = demoModel.getSettingTopicNotification();
                break;
            case 1400:
            case 1401:
                showNotification = demoModel.getSettingTrackCommentNotification();
                break;
            case 1207:
            case 1208:
                showNotification = demoModel.getSettingRoadBookNotification();
                break;
            case 1901:
            case 1902:
            case 1903:
            case 1904:
                showNotification = demoModel.getSettingBikePlaceNotification();
                break;
            default:
        }

        switch (transmitMessage.getExtra().getNotificationType()) {
            case 1:
                showNotification &= isRunningInBackground();
                break;
            case 2:
                showNotification &= !isRunningInBackground();
                break;
            case 3:
                showNotification = false;
            default:
        }

        return showNotification;
    }

    private void showNotification(TransmitMessage message) {
        Intent intent = buildIntentForType(message);
        if (intent != null) {
            // Type and event id let the opened screen know which push produced it.
            intent.putExtra("extra_type", message.getType());
            intent.putExtra("extra_event_id", message.getExtra().getEventId());
        }
        actionView.showNotification(message, intent);
    }

    /**
     * Types 6000 and 7000 open their PushHelper URI with the extra attached as extra_transmit;
     * 1300 and 1301 open TopicMyPostActivity; all others open NotificationActivity.
     */
    private Intent buildIntentForType(TransmitMessage message) {
        Intent intent;
        switch (message.getType()) {
            case 6000:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(PushHelper.URI_AD_POP_VIEW);
                intent.putExtra("extra_transmit", message.getExtra());
                break;
            case 7000:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(PushHelper.URI_PUSH_BANNER);
                intent.putExtra("extra_transmit", message.getExtra());
                break;
            case 1301:
            case 1300:
                // The analytics event is logged when the notification intent is built, not when
                // the user taps it.
                MobclickAgent.onEventValue(context, "v20_notification_topic_detail", null, 1);
                intent = new Intent(context, TopicMyPostActivity.class);
                break;
            default:
                intent = new Intent(context, NotificationActivity.class);
        }

        return intent;
    }

    /**
     * Only type 6000 maps to an activity; for any other type this does nothing.
     */
    public void startActivityForType(TransmitMessage message) {
        Intent intent = null;
        switch (message.getType()) {
            case 6000:
                intent = new Intent(context, PopAdvertisementActivity.class);
                break;
        }

        if (intent != null) {
            intent.putExtra("extra_transmit", message.getExtra());
            intent.putExtra("extra_type", message.getType());
            intent.putExtra("extra_event_id", message.getExtra().getEventId());
            actionView.startActivity(intent);
        }
    }

    /**
     * Only gson and context are cleared, so onReceiveMessageData and anything that uses context
     * must not be called afterwards.
     */
    public void release() {
        gson = null;
        context = null;
    }

    public static class TransmitMessageDeserializer implements JsonDeserializer<TransmitMessage> {

        @Override
        public TransmitMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            // type, title and content must be present; a missing key makes get return null and the
            // call on it throws.
            int type = object.get("type").getAsInt();
            String title = object.get("title").getAsString();
            String content = object.get("content").getAsString();
            JsonObject extraObj = object.getAsJsonObject("extra");

            AbsTransmitMessageExtra transmitMessageExtra = deserializeExtra(type, extraObj, context);

            return new TransmitMessage(type, title, content, transmitMessageExtra);
        }

        /**
         * Picks the extra class from the type: PopAdItem for 6000, PushBanner for 7000,
         * TransmitMessageExtra otherwise. The original JSON text is kept as raw data; a null
         * result gets none and is passed on as the message's extra.
         */
        private AbsTransmitMessageExtra deserializeExtra(int type, JsonObject object,
                                                         JsonDeserializationContext context) {
            AbsTransmitMessageExtra extra;
            switch (type) {
                case 6000:
                    extra = context.deserialize(object, PopAdItem.class);
                    break;
                case 7000:
                    extra = context.deserialize(object, PushBanner.class);
                    break;
                default:
                    extra = context.deserialize(object, TransmitMessageExtra.class);
            }

            if (extra != null) {
                extra.setRawData(object.toString());
            }

            return extra;
        }
    }

}
