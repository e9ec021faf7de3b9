// Stand-in for the Easemob chat SDK: sign-in, conversations and sending. The chat server can't be reached here: sign-in
// and sending fail with UNABLE_CONNECT_TO_SERVER; conversations are kept in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Hashtable<String, EMConversation> conversations = new Hashtable<>();
    private final List<EMEventListener> listeners = new ArrayList<>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(String user, String password, EMCallBack callback) {
        // onError runs at once on the caller's thread, which may be the UI thread. The Easemob SDK
        // calls login callbacks later on a thread of its own.
        if (callback != null) callback.onError(EMError.UNABLE_CONNECT_TO_SERVER, "the chat server can't be reached");
    }

    public void logout() {
        currentUser = null;
    }

    public void logout(EMCallBack callback) {
        currentUser = null;
        if (callback != null) callback.onSuccess();
    }

    public boolean isLoggedIn() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return false;
    }

    public EMConversation getConversation(String username) {
        return getConversationByType(username, false);
    }

    public EMConversation getConversationByType(String username, boolean group) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username, group);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public void deleteConversation(String username) {
        conversations.remove(username);
    }

    public int getUnreadMsgsCount() {
        int unread = 0;
        for (EMConversation c : conversations.values()) unread += c.getUnreadMsgCount();
        return unread;
    }

    /** Keeps the message in its conversation and fails it: it can't reach the server. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        getConversation(message.getTo()).addMessage(message);
        message.status = EMMessage.Status.FAIL;
        EMCallBack statusCallback = callback != null ? callback : message.getCallback();
        if (statusCallback != null) statusCallback.onError(EMError.UNABLE_CONNECT_TO_SERVER, "the chat server can't be reached");
    }

    public void sendMessage(EMMessage message) {
        sendMessage(message, null);
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation c : conversations.values()) {
            EMMessage m = c.getMessage(msgId);
            if (m != null) return m;
        }
        return null;
    }

    /** Loads the stored conversations: they are kept in memory only, so there are none more. */
    public void loadAllConversations() {
    }

    public boolean updateCurrentUserNick(String nick) {
        return false;
    }

    public void ackMessageRead(String username, String msgId) throws EaseMobException {
        throw new EaseMobException(EMError.UNABLE_CONNECT_TO_SERVER, "the chat server can't be reached");
    }

    public void createAccountOnServer(String username, String password) throws EaseMobException {
        throw new EaseMobException(EMError.UNABLE_CONNECT_TO_SERVER, "the chat server can't be reached");
    }

    /** Fetches a message's attachment: it fails, as the server can't be reached. */
    public void asyncFetchMessage(EMMessage message) {
        message.status = EMMessage.Status.FAIL;
        if (message.getCallback() != null) message.getCallback().onError(EMError.UNABLE_CONNECT_TO_SERVER, "the chat server can't be reached");
    }

    public void registerEventListener(EMEventListener listener) {
        // Listeners are kept but never told of any event, since this stub receives no messages.
        // The Easemob SDK calls onEvent for events such as new messages and acks.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }
}
