/*
 * Club medal notice carried by passthrough push, adding a medal picture and a title, read from the
 * pic and title JSON keys, to the inherited event fields.
 */
package im.xingzhe.model.push.getui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PushClubMedal extends GTTransmitMessageExtra implements Parcelable {

    @SerializedName("pic")
    private String medalPic;
    @SerializedName("title")
    private String title;

    public String getMedalPic() {
        return medalPic;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, then medalPic, then title; the Parcel constructor reads them in
        // this same order, and swapping either side would put the title into medalPic.
        super.writeToParcel(dest, flags);
        dest.writeString(this.medalPic);
        dest.writeString(this.title);
    }

    protected PushClubMedal(Parcel in) {
        super(in);
        this.medalPic = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<PushClubMedal> CREATOR = new Parcelable.Creator<PushClubMedal>() {
        @Override
        public PushClubMedal createFromParcel(Parcel source) {
            return new PushClubMedal(source);
        }

        @Override
        public PushClubMedal[] newArray(int size) {
            return new PushClubMedal[size];
        }
    };
}
