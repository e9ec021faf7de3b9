/*
 * Wraps a raw JSON string from a push message and reads typed values from it on demand. Only the
 * string is stored and parcelled. ensureEntity builds the JSONObject lazily on the first key
 * lookup and caches it in a transient field. Every getter goes through hasKey, so a missing key or
 * unparsable text gives null, or -1 from getEventId.
 */
package im.xingzhe.model.push;

import android.os.Parcel;
import android.os.Parcelable;

import im.xingzhe.util.JsonValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RawTransmitMessageExtra implements TransmitMessageExtra, Parcelable {

    public RawTransmitMessageExtra() {
    }

    public RawTransmitMessageExtra(String raw) {
        this.raw = raw;
    }

    private String raw;

    private transient JSONObject extraObj;

    @Override
    public String getRaw() {
        return raw;
    }

    @Override
    public long getEventId() {
        long id = -1;
        if (hasKey("event_id")) {
            id = JsonValueUtils.getLongValue("event_id", extraObj);
        }
        return id;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    private boolean ensureEntity() {
        // Parses only when nothing is cached and raw is non-null. A JSONException is printed and
        // leaves the cache empty, so the next call tries parsing again.
        if (extraObj == null && raw != null) {
            try {
                extraObj = new JSONObject(raw);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return extraObj != null;
    }

    public boolean hasKey(String key) {
        return ensureEntity() && extraObj.has(key);
    }

    public String getString(String key) {
        if (hasKey(key)) {
            return JsonValueUtils.getStringValue(key, extraObj);
        }
        return null;
    }

    public Integer getInteger(String key) {
        if (hasKey(key)) {
            return JsonValueUtils.getIntegerValue(key, extraObj);
        }
        return null;
    }

    public Long getLong(String key) {
        if (hasKey(key)) {
            return JsonValueUtils.getLongValue(key, extraObj);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.raw);
    }

    /**
     * Restores only raw, and the JSON object is parsed again on first use.
     */
    protected RawTransmitMessageExtra(Parcel in) {
        this.raw = in.readString();
    }

    public static final Parcelable.Creator<RawTransmitMessageExtra> CREATOR = new Parcelable.Creator<RawTransmitMessageExtra>() {
        @Override
        public RawTransmitMessageExtra createFromParcel(Parcel source) {
            return new RawTransmitMessageExtra(source);
        }

        @Override
        public RawTransmitMessageExtra[] newArray(int size) {
            return new RawTransmitMessageExtra[size];
        }
    };
}
