/*
 * Holds a workout's social summary: comment and like counts, a like flag, a segment flag, a URL
 * string and credits. Fastjson fills it through the @JSONField names, or the JSONObject
 * constructor reads the same keys through JsonValueUtils. It travels between Android components as
 * a Parcel whose write and read order must match.
 */
package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.annotation.JSONField;

import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class WorkoutInfo implements Serializable,Parcelable {
    @JSONField(name = "id")
    private long workoutId;
    @JSONField(name = "comment_count")
    private int workoutCommentCount = 0;
    @JSONField(name = "like_count")
    private int workoutLikeCount = 0;
    @JSONField(name = "is_like")
    private int isLike;
    @JSONField(name = "is_segment")
    private int isSegment;//0 否  1 是
    @JSONField(name = "threed_workout")
    private String threadDorrorixUrl;
    @JSONField(name = "credits")
    private int credits;

    public WorkoutInfo() {

    }

    public int getCredits() {
        return credits;
    }

    public int getSegment() {
        return isSegment;
    }

    public String getThreadDorrorixUrl() {
        return threadDorrorixUrl;
    }

    public int getWorkoutCommentCount() {
        return workoutCommentCount;
    }

    public long getWorkoutId() {
        return workoutId;
    }

    public int getWorkoutLikeCount() {
        return workoutLikeCount;
    }


    public void setCredits(int credits) {
        this.credits = credits;
    }

    public void setIsSegment(int isSegment) {
        this.isSegment = isSegment;
    }

    public void setLike(int like) {
        isLike = like;
    }

    public void setThreadDorrorixUrl(String threadDorrorixUrl) {
        this.threadDorrorixUrl = threadDorrorixUrl;
    }

    public void setWorkoutCommentCount(int workoutCommentCount) {
        this.workoutCommentCount = workoutCommentCount;
    }

    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    public void setWorkoutLikeCount(int workoutLikeCount) {
        this.workoutLikeCount = workoutLikeCount;
    }

    /**
     * True only for exactly 1. A value of 0, 2, -1 or anything else reads as not liked.
     */
    public boolean isLike() {
        return isLike == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(workoutId);
        out.writeInt(workoutCommentCount);
        out.writeInt(workoutLikeCount);
        // isSegment is written before isLike, the reverse of the field declarations. The Parcel
        // constructor reads in the same order, so swapping only one side would exchange the two
        // flags.
        out.writeInt(isSegment);
        out.writeInt(isLike);
        out.writeString(threadDorrorixUrl);
        out.writeInt(credits);
    }

    /**
     * Every key is read through JsonValueUtils. Unlike the comment and like models, no key here is
     * fetched with a throwing org.json getter.
     */
    public WorkoutInfo(JSONObject node) throws JSONException {
        setWorkoutId(JsonValueUtils.getLongValue("id", node));
        setWorkoutCommentCount(JsonValueUtils.getIntegerValue("comment_count", node));
        setWorkoutLikeCount(JsonValueUtils.getIntegerValue("like_count", node));
        setLike(JsonValueUtils.getIntegerValue("is_like", node));
        setIsSegment(JsonValueUtils.getIntegerValue("is_segment", node));
        setThreadDorrorixUrl(JsonValueUtils.getStringValue("threed_workout", node));
        setCredits(JsonValueUtils.getIntegerValue("credits", node));
    }

    /**
     * Public, unlike the protected Parcel constructors of the other models. It mirrors
     * writeToParcel field by field.
     */
    public WorkoutInfo(Parcel in) {
        this.workoutId = in.readLong();
        this.workoutCommentCount = in.readInt();
        this.workoutLikeCount = in.readInt();
        this.isSegment = in.readInt();
        this.isLike = in.readInt();
        this.threadDorrorixUrl = in.readString();
        this.credits = in.readInt();
    }

    public static final Parcelable.Creator<WorkoutInfo> CREATOR = new Parcelable.Creator<WorkoutInfo>() {
        @Override
        public WorkoutInfo createFromParcel(Parcel source) {
            return new WorkoutInfo(source);
        }

        @Override
        public WorkoutInfo[] newArray(int size) {
            return new WorkoutInfo[size];
        }
    };
}
