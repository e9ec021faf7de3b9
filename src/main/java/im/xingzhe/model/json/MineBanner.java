/*
 * Holds one banner entry that fastjson fills from the snake_case keys named in each JSONField, and
 * exposes it through BannerModel. It is also Parcelable, so it can pass between Android
 * components. The banner URL comes from redirectContent. The event id and the name are not stored
 * in fields of their own; they are looked up in the free-form options object on each call.
 * writeToParcel and the Parcel constructor must list the fields in the same order and with the
 * same types, or every value after the first mismatch is misread.
 */
package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import im.xingzhe.model.BannerModel;

public class MineBanner implements BannerModel, Parcelable {

    @JSONField(name = "down_time")
    private long downTime; //广告下线时间

    @JSONField(name = "on_time")
    private long onTime; //广告上线时间
    @JSONField(name = "redirect_content")
    private String redirectContent; //跳转的URL
    @JSONField(name = "banner_type")
    private String bannerType; // banner类型
    /**
     * Free-form extra data from the server; getEventId and getName look up the "id" and "name"
     * keys here each time they are called.
     */
    @JSONField(name = "options")
    private JSONObject options;
    @JSONField(name = "redirect_type")
    private int redirectType; //跳转类型
    @JSONField(name = "redirect_pic")
    private String redirectPic;
    /**
     * Has no JSONField annotation, so fastjson matches it by its own name, "status".
     */
    private int status; //广告的状态

    public long getDownTime() {
        return downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public long getOnTime() {
        return onTime;
    }

    public void setOnTime(long onTime) {
        this.onTime = onTime;
    }


    public String getRedirectContent() {
        return redirectContent;
    }

    public void setRedirectContent(String redirectContent) {
        this.redirectContent = redirectContent;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    @Override
    public int getBannerType() {
        return redirectType;
    }

    public int getRedirectType() {
        return redirectType;
    }

    public void setRedirectType(int redirectType) {
        this.redirectType = redirectType;
    }

    public String getRedirectPic() {
        return redirectPic;
    }

    public void setRedirectPic(String redirectPic) {
        this.redirectPic = redirectPic;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getBannerUrl() {
        return redirectContent;
    }

    @Override
    public long getEventId() {
        // Returns 0 when options is absent or has no "id" key; for options {"id": 42} it returns
        // 42.
        if (options != null && options.containsKey("id")) {
            return options.getLongValue("id");
        } else return 0L;
    }

    @Override
    public String getName() {
        // Returns null, not an empty string, when options is missing or has no "name" key, so
        // callers must check for null.
        if (options != null && options.containsKey("name")) {
            return options.getString("name");
        } else  return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout that MineBanner(Parcel) reads back by position. options
        // is written with writeSerializable, so the JSON object must be Java-serializable.
        dest.writeInt(this.status);
        dest.writeInt(this.redirectType);
        dest.writeString(this.redirectPic);
        dest.writeLong(this.downTime);
        dest.writeLong(this.onTime);
        dest.writeString(this.redirectContent);
        dest.writeString(this.bannerType);
        dest.writeSerializable(this.options);
    }

    public MineBanner() {
    }

    protected MineBanner(Parcel in){
        this.status = in.readInt();
        this.redirectType = in.readInt();
        this.redirectPic = in.readString();
        this.downTime = in.readLong();
        this.onTime = in.readLong();
        this.redirectContent = in.readString();
        this.bannerType = in.readString();
        // readSerializable returns Object, hence the cast; every read here follows the order of
        // writeToParcel.
        this.options = (JSONObject) in.readSerializable();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates the array,
     * leaving every slot null.
     */
    public static final Parcelable.Creator<MineBanner> CREATOR = new Parcelable.Creator<MineBanner>() {
        @Override
        public MineBanner createFromParcel(Parcel source) {
            return new MineBanner(source);
        }

        @Override
        public MineBanner[] newArray(int size) {
            return new MineBanner[size];
        }
    };
}
