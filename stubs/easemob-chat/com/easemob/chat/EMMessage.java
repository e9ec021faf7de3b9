// Stand-in for the Easemob chat SDK: a chat message: its type, direction, status, body and attributes.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage implements Parcelable {
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public Direct direct;
    public Status status = Status.CREATE;
    public boolean isAcked;
    public boolean isDelivered;
    public int progress;

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private boolean unread = true;
    private MessageBody body;
    private final Map<String, Object> attributes = new HashMap<>();
    private EMCallBack callback;

    public EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    public static EMMessage createTxtSendMessage(String text, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new TextMessageBody(text));
        message.setReceipt(to);
        return message;
    }

    public boolean isAcked() {
        return isAcked;
    }

    public boolean isDelivered() {
        return isDelivered;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    EMCallBack getCallback() {
        return callback;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, long value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, org.json.JSONObject value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name) throws EaseMobException {
        Object value = attributes.get(name);
        if (value == null) throw new EaseMobException("attribute " + name + " not found");
        return String.valueOf(value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public int getIntAttribute(String name) throws EaseMobException {
        Object value = attributes.get(name);
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        throw new EaseMobException("attribute " + name + " not found");
    }

    public int getIntAttribute(String name, int defaultValue) {
        try {
            return getIntAttribute(name);
        } catch (EaseMobException e) {
            return defaultValue;
        }
    }

    public long getLongAttribute(String name, long defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public org.json.JSONArray getJSONArrayAttribute(String name) throws EaseMobException {
        Object value = attributes.get(name);
        if (value instanceof org.json.JSONArray) return (org.json.JSONArray) value;
        if (value instanceof String) {
            try {
                return new org.json.JSONArray((String) value);
            } catch (org.json.JSONException ignored) {
            }
        }
        throw new EaseMobException("attribute " + name + " not found");
    }

    public void setAttribute(String name, org.json.JSONArray value) {
        attributes.put(name, value);
    }

    public org.json.JSONObject getJSONObjectAttribute(String name) throws EaseMobException {
        Object value = attributes.get(name);
        if (value instanceof org.json.JSONObject) return (org.json.JSONObject) value;
        if (value instanceof String) {
            try {
                return new org.json.JSONObject((String) value);
            } catch (org.json.JSONException ignored) {
            }
        }
        throw new EaseMobException("attribute " + name + " not found");
    }

    /** Parcels the message's kind, ids, time and text (attachments and attributes stay behind). */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(direct.name());
        dest.writeString(status.name());
        dest.writeString(chatType.name());
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeLong(msgTime);
        dest.writeString(body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage() : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage m = new EMMessage(Type.valueOf(in.readString()), Direct.valueOf(in.readString()));
            m.status = Status.valueOf(in.readString());
            m.chatType = ChatType.valueOf(in.readString());
            m.msgId = in.readString();
            m.from = in.readString();
            m.to = in.readString();
            m.msgTime = in.readLong();
            String text = in.readString();
            if (text != null) m.body = new TextMessageBody(text);
            return m;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
