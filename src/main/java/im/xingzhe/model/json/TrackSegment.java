/*
 * Holds one user's result on a segment matched to a dorrorix: ranking numbers, the user's name,
 * avatar, medals and plate data, laps, and workout summary fields the server sends flat. Fastjson
 * fills it through the annotated names. writeToParcel and the Parcel constructor copy every field,
 * the cached workout included, in one fixed order. getWorkout folds the flat workout fields into a
 * WorkoutOther once and caches it, and querySegmentPoint uses that object's id to load the stored
 * track points from start to end. Duration lives in two fields that the duration setters keep
 * consistent.
 */
package im.xingzhe.model.json;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.TrackPointOther;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.util.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TrackSegment implements Parcelable, ITrackSegment {

    private int id;
    /**
     * The workout's server id; getWorkout copies it through setServerId, which differs from the
     * getId value that querySegmentPoint checks.
     */
    @JSONField(name = "workout_id")
    private long workoutId;
    @JSONField(name = "uuid")
    private String workoutUuid;
    @JSONField(name = "user_id")
    private long userId;
    @JSONField(name = "pic_url")
    private String userAvatar;
    @JSONField(name = "user_name")
    private String userName;
    @JSONField(name = "ulevel")
    private int level;
    @JSONField(name = "dorrorix_id")
    private long dorrorixId;
    @JSONField(name = "dorrorix_title")
    private String dorrorixTitle;
    @JSONField(name = "dorrorix_distance")
    private double dorrorixDistance;
    /**
     * start and end are inclusive positions in the workout's time-ordered track points:
     * querySegmentPoint skips start rows and then reads end - start + 1 rows.
     */
    @JSONField(name = "segment_start")
    private int start;
    @JSONField(name = "segment_end")
    private int end;
    /**
     * getWorkout passes this value to setAvgSpeed; the average speed of the segment is avs, not a
     * separate avg_speed field.
     */
    private double avs;
    private int duration;
    private double similarity;
    private int rank;
    private double distance;
    /**
     * Filled from the JSON key "count".
     */
    @JSONField(name = "count")
    private int challengeCount;
    /**
     * Filled from the nested best_rank object; see BestWorkout.
     */
    @JSONField(name = "best_rank")
    private BestWorkout bestWorkout;
    @JSONField(name = "start_time")
    private long startTime;
    /**
     * Flat workout summary fields with snake_case names; getWorkout copies each of them into the
     * WorkoutOther it builds, and they are parcelled individually.
     */
    private String workout_title;
    private int heart_source;
    private int cadence_source;
    private int max_cadence;
    private int avg_cadence;
    private int max_heartrate;
    private int avg_heartrate;
    private int locSource;
    private double max_altitude;
    private double max_speed;
    private int comment_count;
    private int like_count;
    private int is_like;
    /**
     * -1 until a sport is set; getWorkout passes this value on as the workout's sport.
     */
    private int sport = -1;
    /**
     * Marked for the Sugar ORM to skip; filled only through setPointList or the Parcel
     * constructor, because querySegmentPoint returns its own list without storing it here.
     */
    @Ignore
    private List<ITrackPoint> pointList;

    /**
     * Derived text that setUserAvatarMedals rebuilds from the medal list each time it is called.
     */
    @Ignore
    private String medalSmall;

    @JSONField(name = "medal_small")
    private List<UserAvatarMedal> userAvatarMedals;

    @JSONField(name = "license_number")
    private String plateNum;

    @JSONField(name = "pro_name")
    private String proName;

    @JSONField(name = "segment_loop_count")
    private int lapCount;

    private List<WorkoutLap> workoutLaps;

    /**
     * Cache for getWorkout; null until first requested, unless set directly or restored from a
     * Parcel.
     */
    private WorkoutOther workout;
    public TrackSegment() {
    }

    public int getId() {
        return id;
    }

    public long getWorkoutId() {
        return workoutId;
    }

    public String getWorkoutUuid() {
        return workoutUuid;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public int getLevel() {
        return level;
    }

    public long getDorrorixId() {
        return dorrorixId;
    }

    public String getDorrorixTitle() {
        return dorrorixTitle;
    }

    public double getDorrorixDistance() {
        return dorrorixDistance;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public double getAvs() {
        return avs;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public double getSimilarity() {
        return similarity;
    }

    public int getRank() {
        return rank;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    public int getChallengeCount() {
        return challengeCount;
    }

    public BestWorkout getBestWorkout() {
        return bestWorkout;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getWorkout_title() {
        return workout_title;
    }

    public int getHeart_source() {
        return heart_source;
    }

    public int getCadence_source() {
        return cadence_source;
    }

    public int getMax_cadence() {
        return max_cadence;
    }

    public int getAvg_cadence() {
        return avg_cadence;
    }

    public int getMax_heartrate() {
        return max_heartrate;
    }

    public int getAvg_heartrate() {
        return avg_heartrate;
    }

    public int getLocSource() {
        return locSource;
    }

    public double getMax_altitude() {
        return max_altitude;
    }

    public double getMax_speed() {
        return max_speed;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getIs_like() {
        return is_like;
    }

    public int getSport() {
        return sport;
    }

    public List<ITrackPoint> getPointList() {
        return pointList;
    }

    public String getMedalSmall() {
        return medalSmall;
    }

    public List<UserAvatarMedal> getUserAvatarMedals() {
        return userAvatarMedals;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public String getProName() {
        return proName;
    }

    public int getLapCount() {
        return lapCount;
    }

    public List<WorkoutLap> getWorkoutLaps() {
        return workoutLaps;
    }

    public Dorrorix getDorrorix() {
        return dorrorix;
    }

    /**
     * Set only through setDorrorix or the Parcel constructor; nothing in this class derives it
     * from dorrorixId.
     */
    private Dorrorix dorrorix;

    @JSONField(name = "license_number_color")
    private String licenseNumberColor;

    public String getLicenseNumberColor() {
        return licenseNumberColor;
    }

    public void setLicenseNumberColor(String licenseNumberColor) {
        this.licenseNumberColor = licenseNumberColor;
    }

    @JSONField(name = "license_number_skin")
    private String licenseNumberSkin;

    /**
     * A duration that can exceed int range; when above 0 it takes precedence over duration in
     * getDurationMilliseconds, and it is not read from or written to JSON.
     */
    @Ignore
    private long durationMilliseconds;

    /**
     * Returns the long value when it is above 0 and otherwise falls back to the int field; after
     * setDuration(3600) the long is 0, so 3600 is returned.
     */
    @JSONField(serialize = false, deserialize = false)
    public long getDurationMilliseconds() {
        if (durationMilliseconds > 0) {
            return durationMilliseconds;
        }

        return duration;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setDurationMilliseconds(long durationMilliseconds) {
        this.durationMilliseconds = durationMilliseconds;

        // A value outside 0..Integer.MAX_VALUE cannot fit the int field, so duration becomes 0
        // while the long keeps the real value: 3,000,000,000 gives duration 0 and a getter result
        // of 3,000,000,000; 90,000 sets both to 90,000; -5 sets duration 0 and, since -5 is not
        // above 0, the getter returns 0.
        if (durationMilliseconds < 0 || durationMilliseconds > Integer.MAX_VALUE) {
            this.duration = 0;
        } else {
            this.duration = (int) durationMilliseconds;
        }
    }

    public String getLicenseNumberSkin() {
        return licenseNumberSkin;
    }

    public void setLicenseNumberSkin(String licenseNumberSkin) {
        this.licenseNumberSkin = licenseNumberSkin;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    public void setWorkoutUuid(String workoutUuid) {
        this.workoutUuid = workoutUuid;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDorrorixId(long dorrorixId) {
        this.dorrorixId = dorrorixId;
    }

    public void setDorrorixTitle(String dorrorixTitle) {
        this.dorrorixTitle = dorrorixTitle;
    }

    public void setDorrorixDistance(double dorrorixDistance) {
        this.dorrorixDistance = dorrorixDistance;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setAvs(double avs) {
        this.avs = avs;
    }

    /**
     * Resetting the long to 0 makes getDurationMilliseconds fall back to this int, so a value left
     * by an earlier setDurationMilliseconds call cannot win.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        this.durationMilliseconds = 0;
    }

    public void setSimilarity(double similarity) {
        this.similarity = similarity;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setChallengeCount(int challengeCount) {
        this.challengeCount = challengeCount;
    }

    public void setBestWorkout(BestWorkout bestWorkout) {
        this.bestWorkout = bestWorkout;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setWorkout_title(String workout_title) {
        this.workout_title = workout_title;
    }

    public void setHeart_source(int heart_source) {
        this.heart_source = heart_source;
    }

    public void setCadence_source(int cadence_source) {
        this.cadence_source = cadence_source;
    }

    public void setMax_cadence(int max_cadence) {
        this.max_cadence = max_cadence;
    }

    public void setAvg_cadence(int avg_cadence) {
        this.avg_cadence = avg_cadence;
    }

    public void setMax_heartrate(int max_heartrate) {
        this.max_heartrate = max_heartrate;
    }

    public void setAvg_heartrate(int avg_heartrate) {
        this.avg_heartrate = avg_heartrate;
    }

    public void setLocSource(int locSource) {
        this.locSource = locSource;
    }

    public void setMax_altitude(double max_altitude) {
        this.max_altitude = max_altitude;
    }

    public void setMax_speed(double max_speed) {
        this.max_speed = max_speed;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public void setSport(int sport) {
        this.sport = sport;
    }

    public void setPointList(List<ITrackPoint> pointList) {
        this.pointList = pointList;
    }

    public void setMedalSmall(String medalSmall) {
        this.medalSmall = medalSmall;
    }

    /**
     * Besides storing the list, this rebuilds medalSmall.
     */
    public void setUserAvatarMedals(List<UserAvatarMedal> userAvatarMedals) {
        this.userAvatarMedals = userAvatarMedals;

        // URLs are joined with ';' and nothing follows the last one, so medals with URLs a, b and
        // c give "a;b;c", an empty list gives "" and a null list gives null.
        if (userAvatarMedals != null) {
            String medalUrls = "";
            for (int i = 0; i < userAvatarMedals.size(); i++) {
                if (i == userAvatarMedals.size() - 1) {
                    medalUrls += userAvatarMedals.get(i).getUrl();
                } else {
                    medalUrls += userAvatarMedals.get(i).getUrl() + ";";
                }
            }
            setMedalSmall(medalUrls);
        } else {
            setMedalSmall(null);
        }
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public void setLapCount(int lapCount) {
        this.lapCount = lapCount;
    }

    public void setWorkoutLaps(List<WorkoutLap> workoutLaps) {
        this.workoutLaps = workoutLaps;
    }

    public void setDorrorix(Dorrorix dorrorix) {
        this.dorrorix = dorrorix;
    }

    public void setWorkout(WorkoutOther workout) {
        this.workout = workout;
    }

    /**
     * Built once from the flat fields and then cached. Setter calls made after the first call do
     * not reach the built workout; setWorkout(null) makes the next call build it again.
     */
    public WorkoutOther getWorkout() {
        if (workout == null) {
            workout = new WorkoutOther();
            workout.setServerId(this.workoutId);
            workout.setTitle(this.workout_title);
            workout.setHeartSource(this.heart_source);
            workout.setCadenceSource(this.cadence_source);
            workout.setMaxCadence(this.max_cadence);
            workout.setAvgCadence(this.avg_cadence);
            workout.setMaxHeartrate(this.max_heartrate);
            workout.setAvgHeartrate(this.avg_heartrate);
            workout.setMaxSpeed(this.max_speed);
            workout.setMaxAltitude(this.max_altitude);
            workout.setCommentCount(this.comment_count);
            workout.setLocSource(this.locSource);
            workout.setLikeCount(this.like_count);
            workout.setIsLike(this.is_like);
            workout.setSport(Workout.TYPE_CYCLING);
            workout.setMatchedSegments(1);
            // The sport written last is this segment's sport field, so the workout gets -1 when no
            // sport was set.
            workout.setSport(this.sport);
            workout.setAvgSpeed(this.avs); // 平均速度这里是avs，不是avg_speed
            workout.setDistance(this.distance);
            // Duration and end time both use getDurationMilliseconds, so a long value above int
            // range is kept; end time is startTime plus that duration, e.g. 1,000,000 + 60,000 =
            // 1,060,000.
            workout.setDuration(getDurationMilliseconds());
            workout.setStartTime(this.startTime);
            workout.setEndTime(this.startTime + getDurationMilliseconds());
            workout.setUuid(this.workoutUuid);
        }
        return workout;
    }

    /**
     * 查询路段对应的轨迹点
     */
    public List<ITrackPoint> querySegmentPoint() {
        // Without a local id there is no workout_id to match, so null is returned rather than an
        // empty list. This class never sets that id on a workout it builds itself, so one only
        // comes from setWorkout or a Parcel.
        WorkoutOther workout = getWorkout();
        if (workout.getId() == null) {
            return null;
        }
        List<ITrackPoint> pointList = new LinkedList<ITrackPoint>();
        // Reads straight from the Sugar ORM database handle with raw SQL, so column positions come
        // from COLUMNS_FOR_SEGMENT.
        SQLiteDatabase readableDatabase = SugarRecord.getSugarDb().getDB();
        // LIMIT offset,count selects the inclusive range start..end of the time-ordered points:
        // start 10 and end 19 give limit 10,10, which is rows 10 through 19 counted from 0.
        Cursor pointCursor = readableDatabase.rawQuery("SELECT " + COLUMNS_FOR_SEGMENT +
                " FROM trackpoint_other WHERE workout_id" + " = ?" +
                " order by time asc" +
                " limit ?,?",
                new String[]{String.valueOf(workout.getId()),
                        String.valueOf(start), String.valueOf(end - start + 1)});
        while (pointCursor.moveToNext()) {

            TrackPointOther point = new TrackPointOther();
            // Cursor indexes 0 to 7 follow the order in COLUMNS_FOR_SEGMENT; reordering that
            // constant means changing these reads too.
            point.setId(pointCursor.getLong(0));
            point.setLatitude(pointCursor.getDouble(1));
            point.setLongitude(pointCursor.getDouble(2));
            point.setAltitude(pointCursor.getDouble(3));
            point.setSpeed(pointCursor.getDouble(4));
            point.setCadence(pointCursor.getInt(5));
            point.setHeartrate(pointCursor.getInt(6));
            point.setTime(pointCursor.getLong(7));
            // Points whose coordinates CommonUtils.isPointValid rejects are dropped, so the list
            // can hold fewer than end - start + 1 points.
            if (CommonUtils.isPointValid(point.getLatitude(), point.getLongitude())) {
                pointList.add(point);
            }
        }

        // The cursor is closed once every row has been read, before the list is returned.
        pointCursor.close();
        return pointList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.workoutId);
        dest.writeString(this.workoutUuid);
        dest.writeLong(this.userId);
        dest.writeString(this.userAvatar);
        dest.writeString(this.userName);
        dest.writeInt(this.level);
        dest.writeLong(this.dorrorixId);
        dest.writeString(this.dorrorixTitle);
        dest.writeDouble(this.dorrorixDistance);
        dest.writeInt(this.start);
        dest.writeInt(this.end);
        dest.writeDouble(this.avs);
        dest.writeInt(this.duration);
        dest.writeDouble(this.similarity);
        dest.writeInt(this.rank);
        dest.writeDouble(this.distance);
        dest.writeInt(this.challengeCount);
        dest.writeParcelable(this.bestWorkout, flags);
        dest.writeLong(this.startTime);
        dest.writeString(this.workout_title);
        dest.writeInt(this.heart_source);
        dest.writeInt(this.cadence_source);
        dest.writeInt(this.max_cadence);
        dest.writeInt(this.avg_cadence);
        dest.writeInt(this.max_heartrate);
        dest.writeInt(this.avg_heartrate);
        dest.writeInt(this.locSource);
        dest.writeDouble(this.max_altitude);
        dest.writeDouble(this.max_speed);
        dest.writeInt(this.comment_count);
        dest.writeInt(this.like_count);
        dest.writeInt(this.is_like);
        dest.writeInt(this.sport);
        // Point list entries are written as a generic list; the reader allocates a new ArrayList
        // and fills it using ITrackPoint's class loader.
        dest.writeList(this.pointList);
        dest.writeString(this.medalSmall);
        dest.writeTypedList(this.userAvatarMedals);
        dest.writeString(this.plateNum);
        dest.writeString(this.proName);
        dest.writeInt(this.lapCount);
        dest.writeTypedList(this.workoutLaps);
        // The cached workout is parcelled too, so a restored segment keeps any workout built or
        // set before parcelling.
        dest.writeParcelable(this.workout, flags);
        dest.writeParcelable(this.dorrorix, flags);
        dest.writeString(this.licenseNumberColor);
        dest.writeString(this.licenseNumberSkin);
        // Both duration fields are parcelled, so the precedence rule in getDurationMilliseconds
        // holds after a round trip.
        dest.writeLong(this.durationMilliseconds);
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; a mismatch misreads every later
     * value.
     */
    protected TrackSegment(Parcel in) {
        this.id = in.readInt();
        this.workoutId = in.readLong();
        this.workoutUuid = in.readString();
        this.userId = in.readLong();
        this.userAvatar = in.readString();
        this.userName = in.readString();
        this.level = in.readInt();
        this.dorrorixId = in.readLong();
        this.dorrorixTitle = in.readString();
        this.dorrorixDistance = in.readDouble();
        this.start = in.readInt();
        this.end = in.readInt();
        this.avs = in.readDouble();
        this.duration = in.readInt();
        this.similarity = in.readDouble();
        this.rank = in.readInt();
        this.distance = in.readDouble();
        this.challengeCount = in.readInt();
        this.bestWorkout = in.readParcelable(BestWorkout.class.getClassLoader());
        this.startTime = in.readLong();
        this.workout_title = in.readString();
        this.heart_source = in.readInt();
        this.cadence_source = in.readInt();
        this.max_cadence = in.readInt();
        this.avg_cadence = in.readInt();
        this.max_heartrate = in.readInt();
        this.avg_heartrate = in.readInt();
        this.locSource = in.readInt();
        this.max_altitude = in.readDouble();
        this.max_speed = in.readDouble();
        this.comment_count = in.readInt();
        this.like_count = in.readInt();
        this.is_like = in.readInt();
        this.sport = in.readInt();
        this.pointList = new ArrayList<ITrackPoint>();
        in.readList(this.pointList, ITrackPoint.class.getClassLoader());
        this.medalSmall = in.readString();
        this.userAvatarMedals = in.createTypedArrayList(UserAvatarMedal.CREATOR);
        this.plateNum = in.readString();
        this.proName = in.readString();
        this.lapCount = in.readInt();
        this.workoutLaps = in.createTypedArrayList(WorkoutLap.CREATOR);
        this.workout = in.readParcelable(WorkoutOther.class.getClassLoader());
        this.dorrorix = in.readParcelable(Dorrorix.class.getClassLoader());
        this.licenseNumberColor = in.readString();
        this.licenseNumberSkin = in.readString();
        this.durationMilliseconds = in.readLong();
    }

    /**
     * Android calls this factory to rebuild single segments and segment arrays from a Parcel.
     */
    public static final Creator<TrackSegment> CREATOR = new Creator<TrackSegment>() {
        @Override
        public TrackSegment createFromParcel(Parcel source) {
            return new TrackSegment(source);
        }

        @Override
        public TrackSegment[] newArray(int size) {
            return new TrackSegment[size];
        }
    };

    /**
     * The order of these columns fixes the cursor indexes used in querySegmentPoint.
     */
    private static final String COLUMNS_FOR_SEGMENT = "id, latitude, longitude, altitude, speed, cadence, heartrate, time";

    /**
     * Best result summary from the nested best_rank JSON object: the workout id (key workout_id),
     * a rank and a long duration.
     */
    public static class BestWorkout implements Parcelable {

        @JSONField(name = "workout_id")
        private long workoutId;
        private int rank;
        private long duration;

        public BestWorkout() {
        }

        public long getWorkoutId() {
            return workoutId;
        }

        public int getRank() {
            return rank;
        }

        public long getDuration() {
            return duration;
        }

        public void setWorkoutId(long workoutId) {
            this.workoutId = workoutId;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.workoutId);
            dest.writeInt(this.rank);
            dest.writeLong(this.duration);
        }

        protected BestWorkout(Parcel in) {
            this.workoutId = in.readLong();
            this.rank = in.readInt();
            this.duration = in.readLong();
        }

        /**
         * Android calls this factory to rebuild BestWorkout objects, including the one nested in a
         * parcelled TrackSegment.
         */
        public static final Creator<BestWorkout> CREATOR = new Creator<BestWorkout>() {
            @Override
            public BestWorkout createFromParcel(Parcel source) {
                return new BestWorkout(source);
            }

            @Override
            public BestWorkout[] newArray(int size) {
                return new BestWorkout[size];
            }
        };
    }
}
