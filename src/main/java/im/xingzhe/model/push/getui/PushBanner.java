/*
 * Recommendation banner delivered through passthrough push, adapting the inherited event type and
 * URL to the banner interface with an empty name.
 */
package im.xingzhe.model.push.getui;

import android.os.Parcel;
import android.os.Parcelable;

import im.xingzhe.model.BannerModel;

/**
 * Getui 透传消息推荐
 */
public class PushBanner extends GTTransmitMessageExtra implements BannerModel {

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

    public PushBanner() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds no fields, so the parcel layout is exactly the parent's eventId, eventUrl and
        // eventType; this override and the protected constructor only delegate to the parent.
        super.writeToParcel(dest, flags);
    }

    protected PushBanner(Parcel in) {
        super(in);
    }

    /**
     * A separate CREATOR lets unparceling rebuild a PushBanner rather than the parent type.
     */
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
