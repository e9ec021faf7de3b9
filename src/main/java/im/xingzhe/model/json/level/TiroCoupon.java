/*
 * Coupon id and picture address, parsed from JSON by fastjson and parcelable for passing between
 * Android components. The parcel format is an int followed by a string, and it is written and read
 * in that same order.
 */
package im.xingzhe.model.json.level;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class TiroCoupon implements Parcelable {

    /**
     * The JSON key is acouponid, and it is not derived from the field name.
     */
    @JSONField(name = "acouponid")
    private int couponId;
    @JSONField(name = "pic")
    private String couponPic;

    public TiroCoupon() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCouponId() {
        return couponId;
    }

    public String getCouponPic() {
        return couponPic;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setCouponPic(String couponPic) {
        this.couponPic = couponPic;
    }

    /**
     * The int goes first, then the string; the Parcel constructor below reads them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.couponId);
        dest.writeString(this.couponPic);
    }

    protected TiroCoupon(Parcel in) {
        this.couponId = in.readInt();
        this.couponPic = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name when unparcelling TiroCoupon objects.
     */
    public static final Parcelable.Creator<TiroCoupon> CREATOR = new Parcelable.Creator<TiroCoupon>() {
        @Override
        public TiroCoupon createFromParcel(Parcel source) {
            return new TiroCoupon(source);
        }

        @Override
        public TiroCoupon[] newArray(int size) {
            return new TiroCoupon[size];
        }
    };
}
