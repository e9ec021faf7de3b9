/*
 * Holds the month's hot value, with the JSON array "rule" in hotDegress and the JSON int "hot" in
 * currentDegree, and can be sent through a Parcel. The int array is written before the int, and
 * the parcel constructor reads them back in that order.
 */
package im.xingzhe.activity.clubHonor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ClubHonorMonthHotBean implements Parcelable{

    @SerializedName("rule")
    private int[] hotDegress;
    @SerializedName("hot")
    private int currentDegree;

    public ClubHonorMonthHotBean() {
    }

    public int getCurrentDegree() {
        return currentDegree;
    }

    public int[] getHotDegress() {
        return hotDegress;
    }

    public void setCurrentDegree(int currentDegree) {
        this.currentDegree = currentDegree;
    }

    public void setHotDegress(int[] hotDegress) {
        this.hotDegress = hotDegress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeIntArray records the length before the values, so a null array is written as -1 and
        // createIntArray returns null for it.
        dest.writeIntArray(this.hotDegress);
        dest.writeInt(this.currentDegree);
    }

    protected ClubHonorMonthHotBean(Parcel in) {
        this.hotDegress = in.createIntArray();
        this.currentDegree = in.readInt();
    }

    public static final Creator<ClubHonorMonthHotBean> CREATOR = new Creator<ClubHonorMonthHotBean>() {
        @Override
        public ClubHonorMonthHotBean createFromParcel(Parcel source) {
            return new ClubHonorMonthHotBean(source);
        }

        @Override
        public ClubHonorMonthHotBean[] newArray(int size) {
            return new ClubHonorMonthHotBean[size];
        }
    };
}
