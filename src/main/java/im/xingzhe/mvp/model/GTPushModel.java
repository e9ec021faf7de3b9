/*
 * Stores incoming push messages as unread chat messages and registers this device's push client id
 * with the server for the signed-in user. saveTransmitMessage accepts only GTTransmitMessage
 * instances. It copies their fields plus the extra's raw data into a new ChatMessage and returns
 * the save result. uploadClientId and setClientId upload the id on a background thread. They
 * record the id and user id in shared preferences only after the server accepts the upload.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.App;
import im.xingzhe.chat.db.ChatMessage;
import im.xingzhe.manager.PlaceCouponSharedPreference;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.push.TransmitMessage;
import im.xingzhe.model.push.TransmitMessageExtra;
import im.xingzhe.model.push.getui.GTTransmitMessage;
import im.xingzhe.model.push.getui.GTTransmitMessageExtra;
import im.xingzhe.mvp.model.i.PushModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.Log;
import im.xingzhe.util.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class GTPushModel implements PushModel {

    @Override
    public long saveTransmitMessage(TransmitMessage message) {
        GTTransmitMessage gtTransmitMessage = null;
        // Any other TransmitMessage implementation, or null, yields -1 and nothing is saved.
        if (message instanceof GTTransmitMessage) {
            gtTransmitMessage = (GTTransmitMessage) message;
        }
        if (gtTransmitMessage == null) {
            return -1L;
        }

        long time = System.currentTimeMillis();

        TransmitMessageExtra extra = gtTransmitMessage.getExtra();
        int type = message.getType();
        String content = gtTransmitMessage.getContent();
        String title = gtTransmitMessage.getTitle();
        String iconUrl = null;
        // The icon exists only on the GT-specific extra; otherwise it stays null and appears only
        // in the log line.
        if (extra instanceof GTTransmitMessageExtra) {
            iconUrl = ((GTTransmitMessageExtra) extra).getIcon();
        }
        String rawData = extra.getRaw();
        long eventId = extra.getEventId();

        Log.d("hh", "receive the event : type = " + type + ", title = " + title + ", icon = " + iconUrl + ", eventId = " + eventId + ", extra = " + rawData);

        ChatMessage chatMessage = new ChatMessage();

        chatMessage.setUserId(App.getContext().getUserId_2());
        chatMessage.setType(type);
        // Bike place coupon push: flag the discount list as updated
        if(type == 1900) {
            PlaceCouponSharedPreference.getInstance().setNewBikePlaceListDiscount(true);
            PlaceCouponSharedPreference.getInstance().setBikePlaceListDiscountTime(System.currentTimeMillis());
        }
        chatMessage.setTitle(title);
        chatMessage.setContent(content);
        chatMessage.setEventId((int)eventId);
        chatMessage.setUnread(true);
        chatMessage.setUpdateTime(time);
        chatMessage.setExtra(rawData);

        return chatMessage.save();
    }

    public void uploadClientId(String clientId) {
        // Null or empty ids are dropped before any sign-in check or network work.
        if (TextUtils.isEmptyOrNull(clientId)) {
            return;
        }
        setClientId(clientId);
    }

    public void setClientId(final String cid) {
        // Without a signed-in user there is no user id to bind the client id to, so nothing is
        // uploaded or stored.
        if (!App.getContext().isUserSignin()) {
            return;
        }
        SharedManager.getInstance().getString("gt_client_id", "");
        SharedManager.getInstance().getLong("gt_user_id", -1L);
        // The upload uses a blocking execute, so it runs on a new thread to keep it off the
        // caller's thread.
        new Thread(() -> {
            try {
                boolean uploadResult = uploadToServer(cid);
                // The id and user id are stored only after a successful response; a failed
                // response or an IOException leaves the stored values unchanged.
                if (uploadResult) {
                    SharedManager.getInstance().setValue("gt_client_id", cid);
                    SharedManager.getInstance().setValue("gt_user_id", App.getContext().getUserId_2());
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private boolean uploadToServer(String cid) throws IOException {
        Call call = BiciHttpClient.uploadClientId(App.getContext().getUserId_2(), cid);
        Response response = call.execute();
        // isSuccessful is true only for HTTP 2xx codes, and the response is closed before
        // returning so its connection is released.
        boolean isSuccess = response.isSuccessful();
        response.close();
        return isSuccess;
    }

    @Override
    public TransmitMessage findTransmitMessage(int type) {
        return null;
    }
}
