/*
 * Content for news type 4, decoded by ClubNewsDeserializer. It describes a segment result: id,
 * title, picture, distance, average speed, time taken, rank, percent, user count and linked
 * workout id. Fields have getters only, so values are set by deserialization.
 */
package im.xingzhe.model.json.club;

import com.google.gson.annotations.SerializedName;

public class NewsSeg implements NewsContent {

    /**
     * The field and getter are spelled luhsuId, while the JSON key is dorrorix_id. Callers depend on
     * the getter name as written.
     */
    @SerializedName("dorrorix_id") private long luhsuId;
    @SerializedName("seg_avg_speed") private double segAvgSpeed;
    @SerializedName("seg_distance") private double segDistance;
    @SerializedName("seg_id") private long segId;
    /**
     * seg_percent and seg_rank are ints while distance and speed are doubles; units are neither
     * stated nor converted here.
     */
    @SerializedName("seg_percent") private int segPercent;
    @SerializedName("seg_pic") private String segPic;
    @SerializedName("seg_rank") private int segRank;
    @SerializedName("seg_title") private String segTitle;
    @SerializedName("seg_use_time") private long segUseTime;
    @SerializedName("seg_users") private int segUsers;
    @SerializedName("workout_id") private long workoutId;

    public long getLuhsuId() {
        return luhsuId;
    }

    public double getSegAvgSpeed() {
        return segAvgSpeed;
    }

    public double getSegDistance() {
        return segDistance;
    }

    public long getSegId() {
        return segId;
    }

    public int getSegPercent() {
        return segPercent;
    }

    public String getSegPic() {
        return segPic;
    }

    public int getSegRank() {
        return segRank;
    }

    public String getSegTitle() {
        return segTitle;
    }

    public long getSegUseTime() {
        return segUseTime;
    }

    public int getSegUsers() {
        return segUsers;
    }

    public long getWorkoutId() {
        return workoutId;
    }
}
