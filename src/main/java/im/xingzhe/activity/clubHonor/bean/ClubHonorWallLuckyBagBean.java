/*
 * Holds one lucky bag: its count, description text, cup cost and id. It can be passed between
 * components through a Parcel. Its fields carry no @SerializedName, so any Gson mapping by default
 * uses the Java field names themselves. writeToParcel writes int, string, int, int, and the parcel
 * constructor reads them back in that order.
 */
package im.xingzhe.activity.clubHonor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClubHonorWallLuckyBagBean implements Parcelable{
    private int bagCount;
    private String bagDesc;
    /**
     * Nothing here checks this cup requirement against any club's cup total.
     */
    private int needCupCount;
    private int bagId;

    public ClubHonorWallLuckyBagBean() {
    }

    public int getBagCount() {
        return bagCount;
    }

    public String getBagDesc() {
        return bagDesc;
    }

    public int getBagId() {
        return bagId;
    }

    public int getNeedCupCount() {
        return needCupCount;
    }

    public void setBagCount(int bagCount) {
        this.bagCount = bagCount;
    }

    public void setBagDesc(String bagDesc) {
        this.bagDesc = bagDesc;
    }

    public void setBagId(int bagId) {
        this.bagId = bagId;
    }

    public void setNeedCupCount(int needCupCount) {
        this.needCupCount = needCupCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // bagCount, needCupCount and bagId are all ints, so their order must match the constructor
        // below exactly. Otherwise the values would be swapped with no error.
        dest.writeInt(this.bagCount);
        dest.writeString(this.bagDesc);
        dest.writeInt(this.needCupCount);
        dest.writeInt(this.bagId);
    }

    protected ClubHonorWallLuckyBagBean(Parcel in) {
        this.bagCount = in.readInt();
        this.bagDesc = in.readString();
        this.needCupCount = in.readInt();
        this.bagId = in.readInt();
    }

    /**
     * Android requires this static CREATOR to rebuild the bag from a Parcel, either as one object
     * or inside a typed list.
     */
    public static final Creator<ClubHonorWallLuckyBagBean> CREATOR = new Creator<ClubHonorWallLuckyBagBean>() {
        @Override
        public ClubHonorWallLuckyBagBean createFromParcel(Parcel source) {
            return new ClubHonorWallLuckyBagBean(source);
        }

        @Override
        public ClubHonorWallLuckyBagBean[] newArray(int size) {
            return new ClubHonorWallLuckyBagBean[size];
        }
    };
}
