/*
 * Holds the slope analysis of one workout: an optional thumbnails object plus three lists, one of
 * slope segments, one of end coordinates with a category, and one of named counts per category,
 * each element modelled by a nested class with plain getters and setters. Every class implements
 * Parcelable, so its writeToParcel and its protected Parcel constructor form a pair that must
 * write and read the same fields in the same order, because a Parcel carries no field names. The
 * outer writeToParcel delegates to the nested classes, and the outer Parcel constructor rebuilds
 * the elements through their CREATOR fields. The three category setters accept any Object and keep
 * the String that WorkoutAnalysisParser.slopeCategory returns.
 */
package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import im.xingzhe.workout.detail.WorkoutAnalysisParser;

import java.util.List;

/**
 * None of the four fields is initialised, so each getter may return null until a setter or the
 * Parcel constructor has run, and callers must handle a null thumbnails object or a null list.
 */
public class WorkoutSlopeBean implements Parcelable {
    /**
     * Written with writeParcelable, which records the concrete class name before the fields, so it
     * is read back with SlopeThumbnailsBean's class loader; a null value round-trips as null.
     */
    private SlopeThumbnailsBean slope_thumbnails;
    /**
     * The list setters store the caller's list reference itself, so later changes to that list
     * show through the getters and are what writeToParcel serialises.
     */
    private List<SlopesBean> slopes;
    private List<SlopeCoordinatesBean> slope_coordinates;
    private List<SlopeOverviewBean> slope_overview;

    /**
     * Lets an instance be created empty and filled through the setters; the protected Parcel
     * constructor is the one the CREATOR uses.
     */
    public WorkoutSlopeBean() {
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content this bitmask
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public List<SlopeCoordinatesBean> getSlope_coordinates() {
        return slope_coordinates;
    }

    public List<SlopeOverviewBean> getSlope_overview() {
        return slope_overview;
    }

    public SlopeThumbnailsBean getSlope_thumbnails() {
        return slope_thumbnails;
    }

    public List<SlopesBean> getSlopes() {
        return slopes;
    }

    public void setSlope_coordinates(List<SlopeCoordinatesBean> slope_coordinates) {
        this.slope_coordinates = slope_coordinates;
    }

    public void setSlope_overview(List<SlopeOverviewBean> slope_overview) {
        this.slope_overview = slope_overview;
    }

    public void setSlope_thumbnails(SlopeThumbnailsBean slope_thumbnails) {
        this.slope_thumbnails = slope_thumbnails;
    }

    public void setSlopes(List<SlopesBean> slopes) {
        this.slopes = slopes;
    }

    /**
     * One slope segment with its positions, indices, times, altitudes and effort statistics; all
     * fields start at 0 or null and are only changed by the setters or the Parcel constructor.
     */
    public static class SlopesBean implements Parcelable {

        /**
         * Boxed Double, like start_dis, start_altitude and end_altitude, so a missing value can
         * stay null instead of becoming 0; this is why these four are parcelled with writeValue
         * and readValue rather than writeDouble and readDouble.
         */
        private Double end_dis;
        private int max_cadence;
        private int avg_power;
        private int avg_cadence;
        private double max_grade;
        private double end_latitude;
        private int max_power;
        private int duration;
        /**
         * Holds only the converted result of setCategory or a string restored from a Parcel, never
         * the raw Object passed in.
         */
        private String category;
        private int index;
        private double vam;
        private int sample_start_index;
        private Double start_altitude;
        private int end_index;
        private Double start_dis;
        private double start_longitude;
        private int distance_3d;
        private double score;
        private Double end_altitude;
        private long end_time;
        private double end_longitude;
        private double elevation_gain;
        private long start_time;
        private int estimate_time;
        private int avg_heartrate;
        private double max_speed;
        private int sport_type;
        private int max_heartrate;
        private int sample_end_index;
        private int start_index;
        private double distance;
        private int level;
        private double avg_grade;
        private double avg_speed;
        private double start_latitude;
        private String direction;

        public SlopesBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getAvg_cadence() {
            return avg_cadence;
        }

        public double getAvg_grade() {
            return avg_grade;
        }

        public int getAvg_heartrate() {
            return avg_heartrate;
        }

        public int getAvg_power() {
            return avg_power;
        }

        public double getAvg_speed() {
            return avg_speed;
        }

        public String getCategory() {
            return category;
        }

        public String getDirection() {
            return direction;
        }

        public double getDistance() {
            return distance;
        }

        public int getDistance_3d() {
            return distance_3d;
        }

        public int getDuration() {
            return duration;
        }

        public double getElevation_gain() {
            return elevation_gain;
        }

        public Double getEnd_altitude() {
            return end_altitude;
        }

        public Double getEnd_dis() {
            return end_dis;
        }

        public int getEnd_index() {
            return end_index;
        }

        public double getEnd_latitude() {
            return end_latitude;
        }

        public double getEnd_longitude() {
            return end_longitude;
        }

        public long getEnd_time() {
            return end_time;
        }

        public int getEstimate_time() {
            return estimate_time;
        }

        public int getIndex() {
            return index;
        }

        public int getLevel() {
            return level;
        }

        public int getMax_cadence() {
            return max_cadence;
        }

        public double getMax_grade() {
            return max_grade;
        }

        public int getMax_heartrate() {
            return max_heartrate;
        }

        public int getMax_power() {
            return max_power;
        }

        public double getMax_speed() {
            return max_speed;
        }

        public int getSample_end_index() {
            return sample_end_index;
        }

        public int getSample_start_index() {
            return sample_start_index;
        }

        public double getScore() {
            return score;
        }

        public int getSport_type() {
            return sport_type;
        }

        public Double getStart_altitude() {
            return start_altitude;
        }

        public Double getStart_dis() {
            return start_dis;
        }

        public int getStart_index() {
            return start_index;
        }

        public double getStart_latitude() {
            return start_latitude;
        }

        public double getStart_longitude() {
            return start_longitude;
        }

        public long getStart_time() {
            return start_time;
        }

        public double getVam() {
            return vam;
        }

        public void setAvg_cadence(int avg_cadence) {
            this.avg_cadence = avg_cadence;
        }

        public void setAvg_grade(double avg_grade) {
            this.avg_grade = avg_grade;
        }

        public void setAvg_heartrate(int avg_heartrate) {
            this.avg_heartrate = avg_heartrate;
        }

        public void setAvg_power(int avg_power) {
            this.avg_power = avg_power;
        }

        public void setAvg_speed(double avg_speed) {
            this.avg_speed = avg_speed;
        }

        /**
         * Takes Object rather than String so any value the caller holds can be handed to
         * WorkoutAnalysisParser.slopeCategory; getCategory then returns that converted String, and
         * the same conversion is used by the coordinate and overview classes.
         */
        public void setCategory(Object category) {
            this.category = WorkoutAnalysisParser.slopeCategory(category);
        }

        /**
         * Unlike category, direction is stored exactly as given, with no conversion.
         */
        public void setDirection(String direction) {
            this.direction = direction;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public void setDistance_3d(int distance_3d) {
            this.distance_3d = distance_3d;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setElevation_gain(double elevation_gain) {
            this.elevation_gain = elevation_gain;
        }

        public void setEnd_altitude(Double end_altitude) {
            this.end_altitude = end_altitude;
        }

        public void setEnd_dis(Double end_dis) {
            this.end_dis = end_dis;
        }

        public void setEnd_index(int end_index) {
            this.end_index = end_index;
        }

        public void setEnd_latitude(double end_latitude) {
            this.end_latitude = end_latitude;
        }

        public void setEnd_longitude(double end_longitude) {
            this.end_longitude = end_longitude;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public void setEstimate_time(int estimate_time) {
            this.estimate_time = estimate_time;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setMax_cadence(int max_cadence) {
            this.max_cadence = max_cadence;
        }

        public void setMax_grade(double max_grade) {
            this.max_grade = max_grade;
        }

        public void setMax_heartrate(int max_heartrate) {
            this.max_heartrate = max_heartrate;
        }

        public void setMax_power(int max_power) {
            this.max_power = max_power;
        }

        public void setMax_speed(double max_speed) {
            this.max_speed = max_speed;
        }

        public void setSample_end_index(int sample_end_index) {
            this.sample_end_index = sample_end_index;
        }

        public void setSample_start_index(int sample_start_index) {
            this.sample_start_index = sample_start_index;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public void setSport_type(int sport_type) {
            this.sport_type = sport_type;
        }

        public void setStart_altitude(Double start_altitude) {
            this.start_altitude = start_altitude;
        }

        public void setStart_dis(Double start_dis) {
            this.start_dis = start_dis;
        }

        public void setStart_index(int start_index) {
            this.start_index = start_index;
        }

        public void setStart_latitude(double start_latitude) {
            this.start_latitude = start_latitude;
        }

        public void setStart_longitude(double start_longitude) {
            this.start_longitude = start_longitude;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public void setVam(double vam) {
            this.vam = vam;
        }

        /**
         * Writes all 36 fields in a fixed order that SlopesBean(Parcel) reads back one for one.
         * Adding or moving a field means changing both methods at the same position, or every
         * later read starts at the wrong offset: an extra writeInt placed before category, for
         * example, would make readString consume that int's bytes and misalign all the fields
         * after it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue stores a type tag ahead of the value, so a null end_dis survives the
            // round trip, whereas writeDouble would throw on unboxing null.
            dest.writeValue(this.end_dis);
            dest.writeInt(this.max_cadence);
            dest.writeInt(this.avg_power);
            dest.writeInt(this.avg_cadence);
            dest.writeDouble(this.max_grade);
            dest.writeDouble(this.end_latitude);
            dest.writeInt(this.max_power);
            dest.writeInt(this.duration);
            // writeString accepts null and readString restores it as null, so an unset category or
            // direction comes back unset.
            dest.writeString(this.category);
            dest.writeInt(this.index);
            dest.writeDouble(this.vam);
            dest.writeInt(this.sample_start_index);
            dest.writeValue(this.start_altitude);
            dest.writeInt(this.end_index);
            dest.writeValue(this.start_dis);
            dest.writeDouble(this.start_longitude);
            dest.writeInt(this.distance_3d);
            dest.writeDouble(this.score);
            dest.writeValue(this.end_altitude);
            // The two time fields are longs and need writeLong and readLong; writing them with
            // writeInt would drop their high bits and shift every later field.
            dest.writeLong(this.end_time);
            dest.writeDouble(this.end_longitude);
            dest.writeDouble(this.elevation_gain);
            dest.writeLong(this.start_time);
            dest.writeInt(this.estimate_time);
            dest.writeInt(this.avg_heartrate);
            dest.writeDouble(this.max_speed);
            dest.writeInt(this.sport_type);
            dest.writeInt(this.max_heartrate);
            dest.writeInt(this.sample_end_index);
            dest.writeInt(this.start_index);
            dest.writeDouble(this.distance);
            dest.writeInt(this.level);
            dest.writeDouble(this.avg_grade);
            dest.writeDouble(this.avg_speed);
            dest.writeDouble(this.start_latitude);
            dest.writeString(this.direction);
        }

        /**
         * Android looks up this static field by the name CREATOR when it rebuilds a SlopesBean,
         * and the outer Parcel constructor passes it to createTypedArrayList for the slopes list.
         */
        public static final Creator<SlopesBean> CREATOR = new Creator<SlopesBean>() {
            @Override
            public SlopesBean createFromParcel(Parcel source) {
                return new SlopesBean(source);
            }

            @Override
            public SlopesBean[] newArray(int size) {
                return new SlopesBean[size];
            }
        };

        /**
         * Reads in exactly the order writeToParcel wrote. For the boxed fields, readValue is given
         * the Double class loader and its result is cast to Double, which yields null when null
         * was written.
         */
        protected SlopesBean(Parcel in) {
            this.end_dis = (Double) in.readValue(Double.class.getClassLoader());
            this.max_cadence = in.readInt();
            this.avg_power = in.readInt();
            this.avg_cadence = in.readInt();
            this.max_grade = in.readDouble();
            this.end_latitude = in.readDouble();
            this.max_power = in.readInt();
            this.duration = in.readInt();
            this.category = in.readString();
            this.index = in.readInt();
            this.vam = in.readDouble();
            this.sample_start_index = in.readInt();
            this.start_altitude = (Double) in.readValue(Double.class.getClassLoader());
            this.end_index = in.readInt();
            this.start_dis = (Double) in.readValue(Double.class.getClassLoader());
            this.start_longitude = in.readDouble();
            this.distance_3d = in.readInt();
            this.score = in.readDouble();
            this.end_altitude = (Double) in.readValue(Double.class.getClassLoader());
            this.end_time = in.readLong();
            this.end_longitude = in.readDouble();
            this.elevation_gain = in.readDouble();
            this.start_time = in.readLong();
            this.estimate_time = in.readInt();
            this.avg_heartrate = in.readInt();
            this.max_speed = in.readDouble();
            this.sport_type = in.readInt();
            this.max_heartrate = in.readInt();
            this.sample_end_index = in.readInt();
            this.start_index = in.readInt();
            this.distance = in.readDouble();
            this.level = in.readInt();
            this.avg_grade = in.readDouble();
            this.avg_speed = in.readDouble();
            this.start_latitude = in.readDouble();
            this.direction = in.readString();
        }
    }

    /**
     * Two strings, either of which may be null, parcelled in declaration order; it is the only
     * nested class written with writeParcelable rather than inside a typed list.
     */
    public static class SlopeThumbnailsBean implements Parcelable {
        private String slope_thumbnail;
        private String slope_thumbnail_with_category;

        public SlopeThumbnailsBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getSlope_thumbnail() {
            return slope_thumbnail;
        }

        public String getSlope_thumbnail_with_category() {
            return slope_thumbnail_with_category;
        }

        public void setSlope_thumbnail(String slope_thumbnail) {
            this.slope_thumbnail = slope_thumbnail;
        }

        public void setSlope_thumbnail_with_category(String slope_thumbnail_with_category) {
            this.slope_thumbnail_with_category = slope_thumbnail_with_category;
        }

        /**
         * The two strings are written in the same order the constructor below reads them; swapping
         * either side swaps the values after a round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.slope_thumbnail);
            dest.writeString(this.slope_thumbnail_with_category);
        }

        /**
         * Used by readParcelable only after it has resolved this class from the class name that
         * writeParcelable stored.
         */
        public static final Creator<SlopeThumbnailsBean> CREATOR = new Creator<SlopeThumbnailsBean>() {
            @Override
            public SlopeThumbnailsBean createFromParcel(Parcel source) {
                return new SlopeThumbnailsBean(source);
            }

            @Override
            public SlopeThumbnailsBean[] newArray(int size) {
                return new SlopeThumbnailsBean[size];
            }
        };

        protected SlopeThumbnailsBean(Parcel in) {
            this.slope_thumbnail = in.readString();
            this.slope_thumbnail_with_category = in.readString();
        }
    }

    /**
     * Holds an end longitude and latitude and a category string converted by the same
     * WorkoutAnalysisParser.slopeCategory call as in SlopesBean.
     */
    public static class SlopeCoordinatesBean implements Parcelable {
        private double end_longitude;
        private double end_latitude;
        private String category;

        public SlopeCoordinatesBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getCategory() {
            return category;
        }

        public double getEnd_latitude() {
            return end_latitude;
        }

        public double getEnd_longitude() {
            return end_longitude;
        }

        /**
         * Same Object-to-String conversion as SlopesBean.setCategory; the result is what is
         * parcelled and returned by getCategory.
         */
        public void setCategory(Object category) {
            this.category = WorkoutAnalysisParser.slopeCategory(category);
        }

        public void setEnd_latitude(double end_latitude) {
            this.end_latitude = end_latitude;
        }

        public void setEnd_longitude(double end_longitude) {
            this.end_longitude = end_longitude;
        }

        /**
         * Longitude is written before latitude, the reverse of their getters' order in this class,
         * and the constructor reads them in that same order; both sides must move together if
         * either is changed.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(this.end_longitude);
            dest.writeDouble(this.end_latitude);
            dest.writeString(this.category);
        }

        /**
         * Passed by the outer Parcel constructor to createTypedArrayList to rebuild each
         * slope_coordinates element.
         */
        public static final Creator<SlopeCoordinatesBean> CREATOR = new Creator<SlopeCoordinatesBean>() {
            @Override
            public SlopeCoordinatesBean createFromParcel(Parcel source) {
                return new SlopeCoordinatesBean(source);
            }

            @Override
            public SlopeCoordinatesBean[] newArray(int size) {
                return new SlopeCoordinatesBean[size];
            }
        };

        protected SlopeCoordinatesBean(Parcel in) {
            this.end_longitude = in.readDouble();
            this.end_latitude = in.readDouble();
            this.category = in.readString();
        }
    }

    /**
     * A name and a count paired with a category string that has passed through
     * WorkoutAnalysisParser.slopeCategory.
     */
    public static class SlopeOverviewBean implements Parcelable {
        private int count;
        private String name;
        private String category;

        public SlopeOverviewBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getCategory() {
            return category;
        }

        public int getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        /**
         * Same conversion as the other two setCategory methods, so all three classes store
         * categories in the form slopeCategory returns.
         */
        public void setCategory(Object category) {
            this.category = WorkoutAnalysisParser.slopeCategory(category);
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Writes the int first and then the two strings; the constructor reads them back in that
         * order, so readInt, readString and readString line up.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.count);
            dest.writeString(this.name);
            dest.writeString(this.category);
        }

        /**
         * Passed by the outer Parcel constructor to createTypedArrayList to rebuild each
         * slope_overview element.
         */
        public static final Creator<SlopeOverviewBean> CREATOR = new Creator<SlopeOverviewBean>() {
            @Override
            public SlopeOverviewBean createFromParcel(Parcel source) {
                return new SlopeOverviewBean(source);
            }

            @Override
            public SlopeOverviewBean[] newArray(int size) {
                return new SlopeOverviewBean[size];
            }
        };

        protected SlopeOverviewBean(Parcel in) {
            this.count = in.readInt();
            this.name = in.readString();
            this.category = in.readString();
        }
    }

    /**
     * Writes the thumbnails object and then the three lists. writeTypedList writes the list
     * length, or -1 for a null list, and then each element's own writeToParcel output without a
     * class name, so the reader must supply each element type's CREATOR. A list holding two
     * SlopesBean objects therefore becomes the count 2 followed by two runs of 36 values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.slope_thumbnails, flags);
        dest.writeTypedList(this.slopes);
        dest.writeTypedList(this.slope_coordinates);
        dest.writeTypedList(this.slope_overview);
    }

    /**
     * Rebuilds the whole slope payload; the nested CREATOR fields are reached from here through
     * the Parcel constructor.
     */
    public static final Creator<WorkoutSlopeBean> CREATOR = new Creator<WorkoutSlopeBean>() {
        @Override
        public WorkoutSlopeBean createFromParcel(Parcel source) {
            return new WorkoutSlopeBean(source);
        }

        @Override
        public WorkoutSlopeBean[] newArray(int size) {
            return new WorkoutSlopeBean[size];
        }
    };

    /**
     * Reads in the order writeToParcel wrote: the thumbnails object, then slopes,
     * slope_coordinates and slope_overview. createTypedArrayList returns null where a null list
     * was written and otherwise builds a new ArrayList of new elements, so the result does not
     * share lists or elements with the instance that was written.
     */
    protected WorkoutSlopeBean(Parcel in) {
        // The class loader is needed because writeParcelable stored a class name that
        // readParcelable must resolve before it can call SlopeThumbnailsBean.CREATOR.
        this.slope_thumbnails = in.readParcelable(SlopeThumbnailsBean.class.getClassLoader());
        this.slopes = in.createTypedArrayList(SlopesBean.CREATOR);
        this.slope_coordinates = in.createTypedArrayList(SlopeCoordinatesBean.CREATOR);
        this.slope_overview = in.createTypedArrayList(SlopeOverviewBean.CREATOR);
    }
}
