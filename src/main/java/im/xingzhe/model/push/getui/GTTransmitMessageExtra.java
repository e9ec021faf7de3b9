/*
 * Holds the event fields of a push passthrough message's JSON payload, mapped for both fastjson
 * and Gson, and lets the object travel between Android components as a Parcelable. The subclasses
 * in this package extend it and append their own fields to the same parcel after the three written
 * here, so the write order and read order must stay in step across the whole hierarchy.
 */
package im.xingzhe.model.push.getui;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import im.xingzhe.model.push.RawTransmitMessageExtra;
import im.xingzhe.model.push.TransmitMessageExtra;

/**
 * 获取消息透传中的内容（json数据）model
 */

public class GTTransmitMessageExtra extends RawTransmitMessageExtra implements Parcelable, TransmitMessageExtra {

    /**
     * Each annotated field uses the same snake_case key for fastjson and for Gson, so either
     * parser fills it from the same payload.
     */
    @JSONField(name = "event_id")
    @SerializedName("event_id")
    private long eventId;
    @JSONField(name = "event_url")
    @SerializedName("event_url")
    private String eventUrl;
    @JSONField(name = "event_type")
    @SerializedName("event_type")
    private int eventType;
    @JSONField(name = "notification_type")
    @SerializedName("notification_type")
    private int notificationType;

    /**
     * Carries no key annotation, so Gson fills it from a key spelled exactly like the field name.
     */
    private String icon;

    @Override
    public long getEventId() {
        return eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public String getIcon() {
        return icon;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public GTTransmitMessageExtra() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eventId, then eventUrl, then eventType; the Parcel constructor must read them
        // back in this same order.
        dest.writeLong(this.eventId);
        dest.writeString(this.eventUrl);
        dest.writeInt(this.eventType);
    }

    protected GTTransmitMessageExtra(Parcel in) {
        this.eventId = in.readLong();
        this.eventUrl = in.readString();
        this.eventType = in.readInt();
    }

    public static final Parcelable.Creator<GTTransmitMessageExtra> CREATOR = new Parcelable.Creator<GTTransmitMessageExtra>() {
        @Override
        public GTTransmitMessageExtra createFromParcel(Parcel source) {
            return new GTTransmitMessageExtra(source);
        }

        @Override
        public GTTransmitMessageExtra[] newArray(int size) {
            return new GTTransmitMessageExtra[size];
        }
    };
}
