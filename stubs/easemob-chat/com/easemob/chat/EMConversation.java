// Stand-in for the Easemob chat SDK: the messages with one user or group, kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String userName;
    private final boolean group;
    final List<EMMessage> messages = new ArrayList<>();

    public EMConversation(String userName, boolean group) {
        this.userName = userName;
        this.group = group;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return group;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public int getMsgCount() {
        return messages.size();
    }

    /**
     * Counts only the messages held in this list, the same as getMsgCount; the SDK's
     * getAllMsgCount also counts stored messages that are not loaded.
     */
    public int getAllMsgCount() {
        return messages.size();
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public EMMessage getMessage(String msgId) {
        for (EMMessage m : messages) {
            if (m.getMsgId().equals(msgId)) return m;
        }
        return null;
    }

    public int getUnreadMsgCount() {
        int unread = 0;
        for (EMMessage m : messages) {
            if (m.isUnread() && m.direct == EMMessage.Direct.RECEIVE) unread++;
        }
        return unread;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage m : messages) m.setUnread(false);
    }

    public void addMessage(EMMessage message) {
        messages.add(message);
    }

    public void removeMessage(String msgId) {
        EMMessage m = getMessage(msgId);
        if (m != null) messages.remove(m);
    }

    public void clear() {
        messages.clear();
    }
}
