/*
 * Stores pushed messages and keeps the push client id registered with the server. The current id
 * and an uploaded flag live in SharedManager. setClientId records the id, clears the flag when the
 * id changes, and, when a user is signed in, uploads the id and stores whether that succeeded.
 * uploadClientId sends the stored id through the same path.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.App;
import im.xingzhe.chat.db.ChatMessage;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.json.push.TransmitMessage;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class GTMessageModel {

    public long storeMessage(TransmitMessage message) {
        return ChatMessage.storeMessage(message);
    }

    public void uploadClientId() {
        String clientIdKey = "gt_client_id";
        String clientId = SharedManager.getInstance().getString(clientIdKey, "");
        if (!TextUtils.isEmptyOrNull(clientId)) {
            setClientId(clientId);
        }
    }

    public void setClientId(String cid) {
        String clientIdKey = "gt_client_id";
        String clientIdIsUploadedKey = "gt_client_id_is_uploaded";
        // Defaulting to cid makes a first-ever id count as unchanged, so the uploaded flag is left
        // as stored.
        String oldClientid = SharedManager.getInstance().getString(clientIdKey, cid);
        SharedManager.getInstance().setValue(clientIdKey, cid);
        if (!oldClientid.equals(cid)) {
            SharedManager.getInstance().setValue(clientIdIsUploadedKey, false);
        }
        if (App.getContext().isUserSignin()) {

            boolean isUploaded = SharedManager.getInstance().getBoolean(clientIdIsUploadedKey, false);
            if (isUploaded & oldClientid.equals(cid)) {
                return;
            }

            // execute blocks this thread for the network call, so this must not run on Android's
            // main thread; an IOException leaves the flag unchanged.
            try {
                SharedManager.getInstance().setValue(clientIdIsUploadedKey, uploadToServer(cid));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean uploadToServer(String cid) throws IOException {
        long userId = App.getContext().getUserId_2();
        Call call = BiciHttpClient.uploadClientId(userId, cid);
        Response response = call.execute();
        try {
            return response.isSuccessful();
        } finally {
            response.close();
        }
    }

}
