/*
 * User record with name, city, province, level, id, team, sex, avatar, license number and a list
 * of small medals, passed between Android components as a Parcelable. Values are set through
 * setters or restored from a Parcel. writeToParcel and the Parcel constructor must keep one field
 * order for that to work.
 */
package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UserBean implements Parcelable {

    private String username;
    private String city;
    private int ulevel;
    private String province;
    private String pro_name;
    private int userid;
    private String main_team;
    private int sex;
    private String avatar;
    private String license_number;
    /**
     * Can be null when set so, but after unparcelling it is always a list, since the Parcel
     * constructor creates one before reading.
     */
    private List<MedalSmallBean> medal_small;

    public UserBean() {
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setUlevel(int ulevel) {
        this.ulevel = ulevel;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setMain_team(String main_team) {
        this.main_team = main_team;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLicense_number(String license_number) {
        this.license_number = license_number;
    }

    public void setMedal_small(List<MedalSmallBean> medal_small) {
        this.medal_small = medal_small;
    }

    public String getUsername() {
        return username;
    }

    public String getCity() {
        return city;
    }

    public int getUlevel() {
        return ulevel;
    }

    public String getProvince() {
        return province;
    }

    public String getPro_name() {
        return pro_name;
    }

    public int getUserid() {
        return userid;
    }

    public String getMain_team() {
        return main_team;
    }

    public int getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLicense_number() {
        return license_number;
    }

    public List<MedalSmallBean> getMedal_small() {
        return medal_small;
    }

    /**
     * Medal entry with url, level and id, parcelled on its own so it can travel inside
     * medal_small.
     */
    public static class MedalSmallBean implements Parcelable {
        /**
         * url : {$url}
         * mlevel : {$medal_level}
         * mid : {$medal_id}
         */

        private String url;
        private int mlevel;
        /**
         * Held as int here, whereas UserAvatarMedal stores its medal id as long.
         */
        private int mid;

        public MedalSmallBean() {
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setMlevel(int mlevel) {
            this.mlevel = mlevel;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public String getUrl() {
            return url;
        }

        public int getMlevel() {
            return mlevel;
        }

        public int getMid() {
            return mid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order is string, int, int, and must match the Parcel constructor below.
            dest.writeString(this.url);
            dest.writeInt(this.mlevel);
            dest.writeInt(this.mid);
        }

        protected MedalSmallBean(Parcel in) {
            this.url = in.readString();
            this.mlevel = in.readInt();
            this.mid = in.readInt();
        }

        /**
         * Used when UserBean's readList recreates entries with this class's class loader.
         */
        public static final Parcelable.Creator<MedalSmallBean> CREATOR = new Parcelable.Creator<MedalSmallBean>() {
            @Override
            public MedalSmallBean createFromParcel(Parcel source) {
                return new MedalSmallBean(source);
            }

            @Override
            public MedalSmallBean[] newArray(int size) {
                return new MedalSmallBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: the Parcel constructor reads the same ten scalar fields
        // and then the list in identical sequence. A new field must go at the same position in
        // both.
        dest.writeString(this.username);
        dest.writeString(this.city);
        dest.writeInt(this.ulevel);
        dest.writeString(this.province);
        dest.writeString(this.pro_name);
        dest.writeInt(this.userid);
        dest.writeString(this.main_team);
        dest.writeInt(this.sex);
        dest.writeString(this.avatar);
        dest.writeString(this.license_number);
        // Each medal is written as a Parcelable value. The reading side passes MedalSmallBean's
        // class loader so the entries can be recreated.
        dest.writeList(this.medal_small);
    }

    protected UserBean(Parcel in) {
        this.username = in.readString();
        this.city = in.readString();
        this.ulevel = in.readInt();
        this.province = in.readString();
        this.pro_name = in.readString();
        this.userid = in.readInt();
        this.main_team = in.readString();
        this.sex = in.readInt();
        this.avatar = in.readString();
        this.license_number = in.readString();
        // A fresh list is installed first because readList only adds into an existing list.
        this.medal_small = new ArrayList<MedalSmallBean>();
        in.readList(this.medal_small, MedalSmallBean.class.getClassLoader());
    }

    /**
     * Lets Android recreate a UserBean from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
