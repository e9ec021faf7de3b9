/*
 * A forum channel can be filled three ways: fastjson maps the JSON key "id" onto serverId through
 * the annotation, the JSONObject constructor reads "id" and "name" with JsonValueUtils, and the
 * Parcel constructor restores both fields in write order. It also implements Serializable, so it
 * can be passed in either form.
 */
package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A channel (plate) of the topic forum: its server id and name.
 */
public class Channel implements Serializable, Parcelable {

    /**
     * The server names this key "id"; the annotation covers fastjson, and the JSONObject
     * constructor reads the same key by hand.
     */
    @JSONField(name = "id")
    private long serverId;
    private String name;

    public Channel() {
    }

    public Channel(JSONObject node) {
        this.serverId = JsonValueUtils.getLongValue("id", node);
        this.name = JsonValueUtils.getStringValue("name", node);
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written serverId first and then name, the order the Parcel constructor reads them.
        dest.writeLong(serverId);
        dest.writeString(name);
    }

    protected Channel(Parcel in) {
        this.serverId = in.readLong();
        this.name = in.readString();
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {
            return new Channel(source);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
