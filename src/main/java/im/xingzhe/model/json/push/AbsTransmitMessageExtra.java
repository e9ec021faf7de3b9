/*
 * Base for the extra payload of a pushed message: event id, link and type plus notification type
 * and icon, mapped from snake_case JSON keys for both Gson and fastjson. The shown subclasses
 * chain writeToParcel and the Parcel constructor to this class, so the base fields come first in
 * their parcels.
 */
package im.xingzhe.model.json.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

public abstract class AbsTransmitMessageExtra implements Parcelable {

    @SerializedName("event_id")
    @JSONField(name = "event_id")
    private long eventId;

    @SerializedName("event_url")
    @JSONField(name = "event_url")
    private String eventUrl;

    @SerializedName("event_type")
    @JSONField(name = "event_type")
    private int eventType;

    @SerializedName("notification_type")
    @JSONField(name = "notification_type")
    private int notificationType;

    private String icon;

    /**
     * rawData is the only field with a setter; the other fields are filled by deserialization or
     * by the Parcel constructor.
     */
    private String rawData;

    public AbsTransmitMessageExtra() {}

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public String getRawData() {
        return rawData;
    }

    public long getEventId() {
        return eventId;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public int getEventType() {
        return eventType;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.eventId);
        dest.writeString(this.eventUrl);
        dest.writeInt(this.eventType);
    }

    protected AbsTransmitMessageExtra(Parcel in) {
        this.eventId = in.readLong();
        this.eventUrl = in.readString();
        this.eventType = in.readInt();
    }
}
