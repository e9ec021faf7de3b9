package im.xingzhe.chat;

import com.easemob.chat.EMChatManager;

/**
 * Counts the signed-in chat user's unread chat messages (all conversations), for the badges of the
 * profile and sport screens.
 */
public class ChatUnreadCounter {

    /**
     * Told the new count after a refresh.
     */
    public interface Callback {
        void onUnreadCount(int count);
    }

    private static final ChatUnreadCounter INSTANCE = new ChatUnreadCounter();

    private static volatile int unreadCount;

    private String username;

    public static ChatUnreadCounter getInstance() {
        return INSTANCE;
    }

    /**
     * The count of the last refresh; 0 before one.
     */
    public static int getUnreadCount() {
        return unreadCount;
    }

    /**
     * The chat user whose messages are counted; a new user starts from 0.
     */
    public void setUsername(String username) {
        if (username == null ? this.username != null : !username.equals(this.username)) {
            unreadCount = 0;
        }
        this.username = username;
    }

    public void refresh() {
        refresh(false, null);
    }

    /**
     * Counts again; with reload, the conversations are loaded from the chat store first.
     */
    public void refresh(boolean reload, Callback callback) {
        EMChatManager chatManager = EMChatManager.getInstance();
        if (reload) {
            chatManager.loadAllConversations();
        }
        unreadCount = chatManager.isLoggedIn() ? chatManager.getUnreadMsgsCount() : 0;
        if (callback != null) {
            callback.onUnreadCount(unreadCount);
        }
    }
}
