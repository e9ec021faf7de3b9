/*
 * Holds the club's honor wall totals: cup counts from the JSON keys all_cups and start_cups, and
 * the list of function entries from "function". It can be passed through a Parcel. The two ints go
 * first and the typed list last, and the parcel constructor reads them in the same order.
 */
package im.xingzhe.activity.clubHonor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClubHonorWallBean implements Parcelable{
    /**
     * Both cup counts are kept as parsed; nothing here relates all_cups to start_cups.
     */
    @SerializedName("all_cups")
    private int clubCurrentCups;
    @SerializedName("start_cups")
    private int clubStartCups;
    @SerializedName("function")
    private List<ClubHonorWallFunctionBean> clubHonorWallFunctionBeanList;


    public ClubHonorWallBean() {
    }

    public int getClubCurrentCups() {
        return clubCurrentCups;
    }

    public List<ClubHonorWallFunctionBean> getClubHonorWallFunctionBeanList() {
        return clubHonorWallFunctionBeanList;
    }

    public int getClubStartCups() {
        return clubStartCups;
    }

    public void setClubCurrentCups(int clubCurrentCups) {
        this.clubCurrentCups = clubCurrentCups;
    }

    public void setClubHonorWallFunctionBeanList(List<ClubHonorWallFunctionBean> clubHonorWallFunctionBeanList) {
        this.clubHonorWallFunctionBeanList = clubHonorWallFunctionBeanList;
    }

    public void setClubStartCups(int clubStartCups) {
        this.clubStartCups = clubStartCups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.clubCurrentCups);
        dest.writeInt(this.clubStartCups);
        // Each function entry is written by its own writeToParcel. A null list is written as -1
        // and comes back as null.
        dest.writeTypedList(this.clubHonorWallFunctionBeanList);
    }

    protected ClubHonorWallBean(Parcel in) {
        this.clubCurrentCups = in.readInt();
        this.clubStartCups = in.readInt();
        // The list is rebuilt through ClubHonorWallFunctionBean.CREATOR, which reads each entry's
        // seven fields in order.
        this.clubHonorWallFunctionBeanList = in.createTypedArrayList(ClubHonorWallFunctionBean.CREATOR);
    }

    public static final Creator<ClubHonorWallBean> CREATOR = new Creator<ClubHonorWallBean>() {
        @Override
        public ClubHonorWallBean createFromParcel(Parcel source) {
            return new ClubHonorWallBean(source);
        }

        @Override
        public ClubHonorWallBean[] newArray(int size) {
            return new ClubHonorWallBean[size];
        }
    };
}
