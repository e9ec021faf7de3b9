/*
 * Push payload for a pop-up ad that also serves as a banner. Banner type and URL come from the
 * inherited event type and event URL, the name is always empty, and it adds a picture URL. It
 * parcels the base fields first and then picUrl, and CREATOR rebuilds it in that order.
 */
package im.xingzhe.model.json.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import im.xingzhe.model.BannerModel;

public class PopAdItem extends AbsTransmitMessageExtra implements BannerModel {

    public PopAdItem() {
    }

    /**
     * Only Gson's name mapping is given here, while the inherited fields also carry fastjson's.
     */
    @SerializedName("pic_url")
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public int getBannerType() {
        return getEventType();
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getBannerUrl() {
        return getEventUrl();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.picUrl);
    }

    protected PopAdItem(Parcel in) {
        super(in);
        this.picUrl = in.readString();
    }

    public static final Parcelable.Creator<PopAdItem> CREATOR = new Parcelable.Creator<PopAdItem>() {
        @Override
        public PopAdItem createFromParcel(Parcel source) {
            return new PopAdItem(source);
        }

        @Override
        public PopAdItem[] newArray(int size) {
            return new PopAdItem[size];
        }
    };

}
