/*
 * Holds one function entry of the club honor wall, mapped from the JSON keys func_type, add,
 * normal_desc, max_desc, next_level_cups, max and now. It can be passed through a Parcel and is
 * rebuilt inside ClubHonorWallBean's list. The seven fields are written as string, int, string,
 * string, int, int, int, and the parcel constructor must keep that exact order.
 */
package im.xingzhe.activity.clubHonor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ClubHonorWallFunctionBean implements Parcelable{
    @SerializedName("func_type")
    private String funcType;
    @SerializedName("add")
    private int addNumberCount;
    /**
     * Two description texts are kept side by side, from normal_desc and max_desc. Choosing which
     * one to show is left to the code that reads this bean.
     */
    @SerializedName("normal_desc")
    private String normalDesc;
    @SerializedName("max_desc")
    private String maxDesc;
    /**
     * The three ints from next_level_cups, max and now are stored as parsed, and nothing here
     * checks how they relate to each other.
     */
    @SerializedName("next_level_cups")
    private int nextCupNum;
    @SerializedName("max")
    private int maxNumberCount;
    @SerializedName("now")
    private int now;

    public ClubHonorWallFunctionBean() {
    }

    public int getAddNumberCount() {
        return addNumberCount;
    }

    public String getFuncType() {
        return funcType;
    }

    public String getMaxDesc() {
        return maxDesc;
    }

    public int getMaxNumberCount() {
        return maxNumberCount;
    }

    public int getNextCupNum() {
        return nextCupNum;
    }

    public String getNormalDesc() {
        return normalDesc;
    }

    public int getNow() {
        return now;
    }

    public void setAddNumberCount(int addNumberCount) {
        this.addNumberCount = addNumberCount;
    }

    public void setFuncType(String funcType) {
        this.funcType = funcType;
    }

    public void setMaxDesc(String maxDesc) {
        this.maxDesc = maxDesc;
    }

    public void setMaxNumberCount(int maxNumberCount) {
        this.maxNumberCount = maxNumberCount;
    }

    public void setNextCupNum(int nextCupNum) {
        this.nextCupNum = nextCupNum;
    }

    public void setNormalDesc(String normalDesc) {
        this.normalDesc = normalDesc;
    }

    public void setNow(int now) {
        this.now = now;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and ints alternate in a fixed order, and readString and readInt carry no field
        // names. Putting a new field anywhere other than the same place in both methods would
        // shift every value after it.
        dest.writeString(this.funcType);
        dest.writeInt(this.addNumberCount);
        dest.writeString(this.normalDesc);
        dest.writeString(this.maxDesc);
        dest.writeInt(this.nextCupNum);
        dest.writeInt(this.maxNumberCount);
        dest.writeInt(this.now);
    }

    /**
     * nextCupNum, maxNumberCount and now are three ints in a row, so mixing up their order here
     * would go unnoticed at runtime and only show as wrong values.
     */
    protected ClubHonorWallFunctionBean(Parcel in) {
        this.funcType = in.readString();
        this.addNumberCount = in.readInt();
        this.normalDesc = in.readString();
        this.maxDesc = in.readString();
        this.nextCupNum = in.readInt();
        this.maxNumberCount = in.readInt();
        this.now = in.readInt();
    }

    public static final Creator<ClubHonorWallFunctionBean> CREATOR = new Creator<ClubHonorWallFunctionBean>() {
        @Override
        public ClubHonorWallFunctionBean createFromParcel(Parcel source) {
            return new ClubHonorWallFunctionBean(source);
        }

        @Override
        public ClubHonorWallFunctionBean[] newArray(int size) {
            return new ClubHonorWallFunctionBean[size];
        }
    };
}
