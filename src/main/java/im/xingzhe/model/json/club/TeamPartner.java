/*
 * Holds a team's id, banner picture URL, distribution link and status. The fields are filled from
 * JSON through fastjson's JSONField key names and carried between Android components as a
 * Parcelable. writeToParcel flattens the four fields, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package im.xingzhe.model.json.club;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class TeamPartner implements Parcelable {
    @JSONField(name = "team_id")
    private int team_id;
    @JSONField(name = "banner_pic_url")
    private String banner_pic_url;
    @JSONField(name = "distribution_link")
    private String distribution_link;
    private int status;


    public TeamPartner() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBanner_pic_url() {
        return banner_pic_url;
    }

    public String getDistribution_link() {
        return distribution_link;

    }

    public int getStatus() {
        return status;
    }

    public int getTeam_id() {
        return team_id;
    }

    public void setBanner_pic_url(String banner_pic_url) {
        this.banner_pic_url = banner_pic_url;
    }

    public void setDistribution_link(String distribution_link) {
        this.distribution_link = distribution_link;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTeam_id(int team_id) {
        this.team_id = team_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no keys, so this int, string, string, int order must stay identical
        // to the reads in the Parcel constructor; changing one side alone shifts every later
        // value.
        dest.writeInt(this.team_id);
        dest.writeString(this.banner_pic_url);
        dest.writeString(this.distribution_link);
        dest.writeInt(this.status);
    }

    protected TeamPartner(Parcel in) {
        this.team_id = in.readInt();
        this.banner_pic_url = in.readString();
        this.distribution_link = in.readString();
        this.status = in.readInt();
    }

    /**
     * Android finds this static field by name when unparcelling; newArray supplies the typed array
     * used when these objects are parcelled as an array.
     */
    public static final Creator<TeamPartner> CREATOR = new Creator<TeamPartner>() {
        @Override
        public TeamPartner createFromParcel(Parcel source) {
            return new TeamPartner(source);
        }

        @Override
        public TeamPartner[] newArray(int size) {
            return new TeamPartner[size];
        }
    };
}
