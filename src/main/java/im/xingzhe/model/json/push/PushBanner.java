/*
 * Push payload shown as a banner, with no fields of its own. Banner type and URL map to the
 * inherited event type and event URL, and the name is always empty. Parceling writes and reads
 * only the base fields, so a round trip keeps the event id, URL and type.
 */
package im.xingzhe.model.json.push;

import android.os.Parcel;
import android.os.Parcelable;

import im.xingzhe.model.BannerModel;

public class PushBanner extends AbsTransmitMessageExtra implements BannerModel {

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
    }

    public PushBanner() {
    }

    protected PushBanner(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<PushBanner> CREATOR = new Parcelable.Creator<PushBanner>() {
        @Override
        public PushBanner createFromParcel(Parcel source) {
            return new PushBanner(source);
        }

        @Override
        public PushBanner[] newArray(int size) {
            return new PushBanner[size];
        }
    };
}
