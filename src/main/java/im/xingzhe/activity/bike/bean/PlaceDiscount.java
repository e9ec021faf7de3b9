/*
 * Holds one discount offered by a bike place. fastjson fills it from the server's coupon objects
 * through the JSONField names, and it is carried between components as a Parcel. Place reads only
 * bikePlaceCouponStartTime, from the first entry of its list, to drive its coupon time and
 * new-coupon flag.
 */
package im.xingzhe.activity.bike.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class PlaceDiscount implements Parcelable {

    /**
     * Three int constants with values 1, 2 and 3; category is stored as a plain int, so any value
     * read from JSON is kept as is.
     */
    public final static int DISCOUBT_FREE = 1;
    public final static int DISCOUBT_DIS = 2;
    public final static int DISCOUBT_LESSEN = 3;

    @JSONField(name = "acouponid")
    private int id;//优惠券的ID
    @JSONField(name = "acoupon_class")
    private int category;
    /**
     * Holds an integer read from the JSON key tag, not a string.
     */
    @JSONField(name = "tag")
    private int iconUrl;//打折图标
    @JSONField(name = "title")
    private String describe;//描述
    @JSONField(name = "create_time")
    private long bikePlaceCouponCreateTime;//创建时间
    /**
     * Place takes a non-zero start time from the first discount as its coupon time; zero makes
     * Place skip it.
     */
    @JSONField(name = "start_time")
    private long bikePlaceCouponStartTime;//开始时间

    public PlaceDiscount() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, category, iconUrl, describe, then the two times; the Parcel constructor must read
     * them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.category);
        dest.writeInt(this.iconUrl);
        dest.writeString(this.describe);
        dest.writeLong(this.bikePlaceCouponCreateTime);
        dest.writeLong(this.bikePlaceCouponStartTime);
    }

    /**
     * Android uses this, through Place's createTypedArrayList, to rebuild discount lists from a
     * Parcel.
     */
    public static final Creator<PlaceDiscount> CREATOR = new Creator<PlaceDiscount>() {
        @Override
        public PlaceDiscount createFromParcel(Parcel in) {
            return new PlaceDiscount(in);
        }

        @Override
        public PlaceDiscount[] newArray(int size) {
            return new PlaceDiscount[size];
        }
    };

    protected PlaceDiscount(Parcel in) {
        this.id = in.readInt();
        this.category = in.readInt();
        this.iconUrl = in.readInt();
        this.describe = in.readString();
        this.bikePlaceCouponCreateTime = in.readLong();
        this.bikePlaceCouponStartTime = in.readLong();
    }

    public long getBikePlaceCouponCreateTime() {
        return bikePlaceCouponCreateTime;
    }

    public long getBikePlaceCouponStartTime() {
        return bikePlaceCouponStartTime;
    }

    public int getCategory() {
        return category;
    }

    public String getDescribe() {
        return describe;
    }

    public int getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public void setBikePlaceCouponCreateTime(long bikePlaceCouponCreateTime) {
        this.bikePlaceCouponCreateTime = bikePlaceCouponCreateTime;
    }

    public void setBikePlaceCouponStartTime(long bikePlaceCouponStartTime) {
        this.bikePlaceCouponStartTime = bikePlaceCouponStartTime;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setIconUrl(int iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(int id) {
        this.id = id;
    }
}
