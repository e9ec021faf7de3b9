/*
 * The user's training settings are filled through the no-argument constructor and setters. The two
 * zone definitions stay raw JSON text, and the two thresholds are floats. For moving between
 * screens, writeToParcel writes the four fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back the same way.
 */
package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's training settings from the server (User's "user_setting"): heart rate and cadence
 * zones as JSON text, the lactate threshold heart rate and the functional threshold power.
 */
public class UserSettings implements Parcelable {

    /**
     * The heart rate and cadence zones are stored unparsed, so callers must decode the JSON
     * themselves, and the strings can be null when unset.
     */
    private String segmentsHr;
    private String segmentsCa;
    /**
     * Unset thresholds remain at the float default of 0.
     */
    private float lthr;
    private float ftp;

    public UserSettings() {
    }

    public String getSegmentsHr() {
        return segmentsHr;
    }

    public void setSegmentsHr(String segmentsHr) {
        this.segmentsHr = segmentsHr;
    }

    public String getSegmentsCa() {
        return segmentsCa;
    }

    public void setSegmentsCa(String segmentsCa) {
        this.segmentsCa = segmentsCa;
    }

    public float getLthr() {
        return lthr;
    }

    public void setLthr(float lthr) {
        this.lthr = lthr;
    }

    public float getFtp() {
        return ftp;
    }

    public void setFtp(float ftp) {
        this.ftp = ftp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both strings come first and both floats after, the order the Parcel constructor reads
        // them; a change here must be mirrored there.
        dest.writeString(segmentsHr);
        dest.writeString(segmentsCa);
        dest.writeFloat(lthr);
        dest.writeFloat(ftp);
    }

    protected UserSettings(Parcel in) {
        this.segmentsHr = in.readString();
        this.segmentsCa = in.readString();
        this.lthr = in.readFloat();
        this.ftp = in.readFloat();
    }

    /**
     * Android rebuilds a parcelled UserSettings through this static field, and newArray supplies
     * typed arrays.
     */
    public static final Creator<UserSettings> CREATOR = new Creator<UserSettings>() {
        @Override
        public UserSettings createFromParcel(Parcel source) {
            return new UserSettings(source);
        }

        @Override
        public UserSettings[] newArray(int size) {
            return new UserSettings[size];
        }
    };

}
