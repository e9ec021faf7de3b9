/*
 * Carries one avatar medal: image URL, medal id and level. The values arrive from Gson or fastjson
 * under the keys url, mid and mlevel, from an org.json node through JsonValueUtils, or from a
 * Parcel.
 */
package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserAvatarMedal implements Parcelable, Serializable {

    /**
     * Both annotations bind this field to the key "url"; mid and mlevel below follow the same
     * pattern for each library.
     */
    @SerializedName("url")
    @JSONField(name = "url")
    private String medalUrl;

    @SerializedName("mid")
    @JSONField(name = "mid")
    private long medalId;

    @SerializedName("mlevel")
    @JSONField(name = "mlevel")
    private int medalLevel;

    public UserAvatarMedal() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getMedalId() {
        return medalId;
    }

    public int getMedalLevel() {
        return medalLevel;
    }

    public String getUrl() {
        return medalUrl;
    }

    public void setMedalId(long medalId) {
        this.medalId = medalId;
    }

    public void setMedalLevel(int medalLevel) {
        this.medalLevel = medalLevel;
    }

    public void setUrl(String url) {
        this.medalUrl = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes string, long, int. The Parcel constructor must read in this same order, or the
        // values land in the wrong fields.
        dest.writeString(this.medalUrl);
        dest.writeLong(this.medalId);
        dest.writeInt(this.medalLevel);
    }

    public UserAvatarMedal(JSONObject node) {
        setUrl(JsonValueUtils.getStringValue("url", node));
        setMedalId(JsonValueUtils.getLongValue("mid", node));
        setMedalLevel(JsonValueUtils.getIntegerValue("mlevel", node));
    }

    public UserAvatarMedal(Parcel in) {
        this.medalUrl = in.readString();
        this.medalId = in.readLong();
        this.medalLevel = in.readInt();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<UserAvatarMedal> CREATOR = new Creator<UserAvatarMedal>() {
        @Override
        public UserAvatarMedal createFromParcel(Parcel source) {
            return new UserAvatarMedal(source);
        }

        @Override
        public UserAvatarMedal[] newArray(int size) {
            return new UserAvatarMedal[size];
        }
    };
}
