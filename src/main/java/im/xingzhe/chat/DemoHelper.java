package im.xingzhe.chat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import im.xingzhe.App;

/**
 * The app's side of the chat service: its message settings (DemoModel), the chat user signed in
 * and signing out of chat.
 */
public class DemoHelper {

    private static DemoHelper instance;

    private DemoModel model;

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public synchronized DemoModel getModel() {
        if (model == null) {
            model = new DemoModel(App.getContext());
        }
        return model;
    }

    public void setCurrentUserName(String username) {
        getModel().setCurrentUserName(username);
    }

    /**
     * Called after the chat sign-in, before groups and conversations load. The chat SDK's
     * stand-in sends no group or contact events, so nothing is registered.
     */
    public void registerGroupAndContactListener() {
    }

    /**
     * Signs out of chat and forgets the chat user; the callback hears the result.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        setCurrentUserName(null);
        EMChatManager.getInstance().logout(callback);
    }
}
