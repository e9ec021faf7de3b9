/*
 * Stores incoming push messages as unread ChatMessage rows and registers the push client id with
 * the server for the signed-in user. setClientId captures the sign-in state version before moving
 * to the IO thread, and checks it again before and after the blocking upload. The client id and
 * user id are written to AppPreferences only when the upload succeeded and the version is
 * unchanged, so a sign-out or user switch in between leaves the stored values as they were.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.App;
import im.xingzhe.chat.db.ChatMessage;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.BikePlaceSettings;
import im.xingzhe.model.push.TransmitMessage;
import im.xingzhe.model.push.TransmitMessageExtra;
import im.xingzhe.model.push.getui.GTTransmitMessage;
import im.xingzhe.model.push.getui.GTTransmitMessageExtra;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.text.TextFormatUtils;

import java.io.IOException;

import app.service.api.TransmitMessageService;

import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetuiPushModel implements TransmitMessageService {

    @Override
    public TransmitMessage findTransmitMessage(int type) {
        return null;
    }

    @Override
    public long saveTransmitMessage(TransmitMessage message) {
        // Attributes the message to whoever is signed in at the time of the call.
        return saveTransmitMessage(message, App.getContext().getUserId_2());
    }

    public void setClientId(String cid) {
        if (TextFormatUtils.isEmptyOrNull(cid)) {
            return;
        }

        App app = App.getContext();
        long version = app.getSigninStateVersion();
        // Returning 0 means nothing was registered; a real user id is returned only after a
        // successful upload.
        Observable.fromCallable(() -> {
            if (version != app.getSigninStateVersion() || !app.isUserSignin()) {
                return 0L;
            }

            long userId = app.getUserId_2();
            // The version is read again because the user id could belong to a later sign-in if the
            // state changed after the first check.
            if (userId == 0 || version != app.getSigninStateVersion()) {
                return 0L;
            }

            return uploadClientIdSync(cid, userId, version) ? userId : 0L;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(registeredUserId -> {
                    // Upload errors, including IOException, go to the error handler and are only
                    // logged, so the preferences keep their previous values.
                    if (registeredUserId != 0 && version == app.getSigninStateVersion()) {
                        AppPreferences.getInstance().setValue("gt_client_id", cid);
                        AppPreferences.getInstance().setValue("gt_user_id", registeredUserId);
                    }
                }, e -> AppLog.e("GTPushModel", "Cannot register push client", e));
    }

    public void uploadClientId(String clientId) {
        if (!TextFormatUtils.isEmptyOrNull(clientId)) {
            setClientId(clientId);
        }
    }

    public long saveTransmitMessage(TransmitMessage message, long userId) {
        // Only GTTransmitMessage instances are stored; anything else returns -1 without writing.
        GTTransmitMessage gtMessage = message instanceof GTTransmitMessage ? (GTTransmitMessage) message : null;
        if (gtMessage == null) {
            return -1;
        }

        long updateTime = System.currentTimeMillis();
        TransmitMessageExtra extra = gtMessage.getExtra();
        int eventType = message.getType();
        String content = gtMessage.getContent();
        String title = gtMessage.getTitle();
        // icon is used only in the debug log below and is not stored on the ChatMessage.
        String icon = extra instanceof GTTransmitMessageExtra ? ((GTTransmitMessageExtra)extra).getIcon() : null;
        String extraData = extra.getRaw();
        long eventId = extra.getEventId();

        AppLog.d("hh", "receive the event : type = " + eventType
                + ", title = " + title + ", icon = " + icon
                + ", eventId = " + eventId + ", extra = " + extraData);

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setUserId(userId);
        chatMessage.setType(eventType);


        // Event type 1900 also raises the bike-place discount flag and stamps it with the current
        // time.
        if (eventType == 1900) {
            BikePlaceSettings.getInstance().setNewBikePlaceListDiscount(true);
            BikePlaceSettings.getInstance().setBikePlaceListDiscountTime(System.currentTimeMillis());
        }

        chatMessage.setTitle(title);
        chatMessage.setContent(content);
        // eventId is narrowed from long to int, so values outside the int range wrap.
        chatMessage.setEventId((int)eventId);
        chatMessage.setUnread(true);
        chatMessage.setUpdateTime(updateTime);
        chatMessage.setExtra(extraData);
        return chatMessage.save();
    }

    protected boolean uploadClientIdSync(String clientId, long userId, long version) throws IOException {
        // Blocks the calling thread; try-with-resources closes the response, and only a 2xx status
        // counts as success.
        try (Response response = BiciHttpClient.uploadClientId(userId, clientId, version).execute()) {
            return response.isSuccessful();
        }
    }
}
