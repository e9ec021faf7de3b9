package im.xingzhe.chat.db;

import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.model.json.push.AbsTransmitMessageExtra;
import im.xingzhe.model.json.push.TransmitMessage;

import java.util.List;

/**
 * A stored push notification of a user (table chat_message): its type, the event it is about,
 * title, content, the raw extra, when it came and whether it is unread. Rows of one type and event
 * count as one merged message.
 */
public class ChatMessage extends SugarRecord {

    private long userId;
    private int type;
    private String title;
    private String content;
    private int eventId;
    private boolean unread;
    private long updateTime;
    private String extra;

    public ChatMessage() {
    }

    /**
     * Stores a received push for the signed-in user, unread; returns the new row's id.
     */
    public static long storeMessage(TransmitMessage message) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setUserId(App.getContext().getUserId_2());
        chatMessage.setType(message.getType());
        chatMessage.setTitle(message.getTitle());
        chatMessage.setContent(message.getContent());
        AbsTransmitMessageExtra extra = message.getExtra();
        if (extra != null) {
            chatMessage.setEventId((int) extra.getEventId());
            chatMessage.setExtra(extra.getRawData());
        }
        chatMessage.setUnread(true);
        chatMessage.setUpdateTime(System.currentTimeMillis());
        return chatMessage.save();
    }

    public static void readMessageForUser(long messageId, long userId) {
        executeQuery("UPDATE chat_message SET unread = 0 WHERE id = ? AND user_id = ?",
                String.valueOf(messageId), String.valueOf(userId));
    }

    /**
     * True when the user has no unread message of this type and event.
     */
    public static boolean isMessageRead(int type, long eventId, long userId) {
        return count(ChatMessage.class, "user_id = ? AND unread = 1 AND type = ? AND event_id = ?",
                new String[]{String.valueOf(userId), String.valueOf(type), String.valueOf(eventId)}) == 0;
    }

    public static void readMessage(int type, long eventId, long userId) {
        executeQuery("UPDATE chat_message SET unread = 0 WHERE user_id = ? AND type = ? AND event_id = ?",
                String.valueOf(userId), String.valueOf(type), String.valueOf(eventId));
    }

    /**
     * Marks all of the signed-in user's messages read.
     */
    public static void markAsRead() {
        executeQuery("UPDATE chat_message SET unread = 0 WHERE user_id = ?",
                String.valueOf(App.getContext().getUserId_2()));
    }

    /**
     * Deletes all of the signed-in user's messages.
     */
    public static void clearAllMessages() {
        deleteAll(ChatMessage.class, "user_id = ?", String.valueOf(App.getContext().getUserId_2()));
    }

    /**
     * The user's unread messages, those of one type and event counted once.
     */
    public static int getUnreadMergedMessageCount(long userId) {
        List<ChatMessage> unread = find(ChatMessage.class, "user_id = ? AND unread = 1",
                new String[]{String.valueOf(userId)}, "type, event_id", null, null);
        return unread == null ? 0 : unread.size();
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
