/*
 * Holds one monthly task, with its text from JSON "desc", its target from "target" and its
 * progress from "now", and can be passed through a Parcel. The fields are written as string, int,
 * int, and the parcel constructor reads them in that order. ClubHonorMonthBean rebuilds its task
 * list through this class's CREATOR.
 */
package im.xingzhe.activity.clubHonor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ClubHonorMonthTaskBean implements Parcelable{
    @SerializedName("desc")
    private String taskDesc;
    /**
     * Nothing here checks taskCurrentValue against this target, so "now" may be above or below it.
     */
    @SerializedName("target")
    private int taskMaxValue;
    @SerializedName("now")
    private int taskCurrentValue;
    public ClubHonorMonthTaskBean() {
    }

    public int getTaskCurrentValue() {
        return taskCurrentValue;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public int getTaskMaxValue() {
        return taskMaxValue;
    }

    public void setTaskCurrentValue(int taskCurrentValue) {
        this.taskCurrentValue = taskCurrentValue;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public void setTaskMaxValue(int taskMaxValue) {
        this.taskMaxValue = taskMaxValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskDesc);
        dest.writeInt(this.taskMaxValue);
        dest.writeInt(this.taskCurrentValue);
    }

    /**
     * Reads must follow writeToParcel exactly. The two ints have the same type, so swapping them
     * would mix up target and progress with no error.
     */
    protected ClubHonorMonthTaskBean(Parcel in) {
        this.taskDesc = in.readString();
        this.taskMaxValue = in.readInt();
        this.taskCurrentValue = in.readInt();
    }

    /**
     * ClubHonorMonthBean passes this CREATOR to createTypedArrayList to rebuild each element of
     * its task list.
     */
    public static final Creator<ClubHonorMonthTaskBean> CREATOR = new Creator<ClubHonorMonthTaskBean>() {
        @Override
        public ClubHonorMonthTaskBean createFromParcel(Parcel source) {
            return new ClubHonorMonthTaskBean(source);
        }

        @Override
        public ClubHonorMonthTaskBean[] newArray(int size) {
            return new ClubHonorMonthTaskBean[size];
        }
    };
}
