/*
 * Pop-up advertisement delivered through the passthrough message and exposed to banner code.
 * Banner type and URL map onto the inherited event type and URL, and the class adds a picture URL.
 */
package im.xingzhe.model.push.getui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import im.xingzhe.model.BannerModel;

public class PopAdItem extends GTTransmitMessageExtra implements BannerModel {
    /**
     * Only Gson is annotated here, reading this value from the pic_url key.
     */
    @SerializedName("pic_url")
    private String picUrl;

    @Override
    public int getBannerType() {
        return getEventType();
    }

    @Override
    public String getBannerUrl() {
        return getEventUrl();
    }

    @Override
    public String getName() {
        return "";
    }

    public String getPicUrl() {
        return picUrl;
    }

    public PopAdItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's three fields go first and picUrl goes last; the Parcel constructor calls
        // super(in) before reading picUrl, so both sides keep the same byte order.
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
