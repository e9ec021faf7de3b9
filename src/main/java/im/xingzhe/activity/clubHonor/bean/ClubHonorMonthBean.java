/*
 * Holds one month of club honor data that Gson reads from the JSON keys tasks, month_hot and
 * month_cups, and can be sent between Android components as a Parcelable. writeToParcel and the
 * parcel constructor handle the task list, the hot bean and the cup count in that same order, so
 * any change to one must be copied in the other. The task list and hot bean are nested Parcelables
 * with their own CREATOR.
 */
package im.xingzhe.activity.clubHonor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClubHonorMonthBean implements Parcelable{
    @SerializedName("tasks")
    private List<ClubHonorMonthTaskBean> clubHonorMonthTaskList;
    @SerializedName("month_hot")
    private ClubHonorMonthHotBean clubHonorMonthHot;
    @SerializedName("month_cups")
    private int monthCupCount;

    public ClubHonorMonthBean() {
    }

    public ClubHonorMonthHotBean getClubHonorMonthHot() {
        return clubHonorMonthHot;
    }

    public List<ClubHonorMonthTaskBean> getClubHonorMonthTaskList() {
        return clubHonorMonthTaskList;
    }

    public int getMonthCupCount() {
        return monthCupCount;
    }

    public void setClubHonorMonthHot(ClubHonorMonthHotBean clubHonorMonthHot) {
        this.clubHonorMonthHot = clubHonorMonthHot;
    }

    public void setClubHonorMonthTaskList(List<ClubHonorMonthTaskBean> clubHonorMonthTaskList) {
        this.clubHonorMonthTaskList = clubHonorMonthTaskList;
    }

    public void setMonthCupCount(int monthCupCount) {
        this.monthCupCount = monthCupCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a null list as a -1 length, and createTypedArrayList then rebuilds
        // it as null. Each element goes through ClubHonorMonthTaskBean's own writeToParcel.
        dest.writeTypedList(this.clubHonorMonthTaskList);
        dest.writeParcelable(this.clubHonorMonthHot, flags);
        dest.writeInt(this.monthCupCount);
    }

    protected ClubHonorMonthBean(Parcel in) {
        this.clubHonorMonthTaskList = in.createTypedArrayList(ClubHonorMonthTaskBean.CREATOR);
        // readParcelable uses this class loader to find ClubHonorMonthHotBean.CREATOR. A null
        // written by writeParcelable comes back as null.
        this.clubHonorMonthHot = in.readParcelable(ClubHonorMonthHotBean.class.getClassLoader());
        this.monthCupCount = in.readInt();
    }

    /**
     * Android requires this static CREATOR to rebuild the bean from a Parcel. newArray is used for
     * typed arrays of it.
     */
    public static final Creator<ClubHonorMonthBean> CREATOR = new Creator<ClubHonorMonthBean>() {
        @Override
        public ClubHonorMonthBean createFromParcel(Parcel source) {
            return new ClubHonorMonthBean(source);
        }

        @Override
        public ClubHonorMonthBean[] newArray(int size) {
            return new ClubHonorMonthBean[size];
        }
    };
}
