/*
 * Parcelable holder for a bike's name, its weight as a SprintDecimal and an integer wheel size,
 * with value equality over all three fields. Instances cross Android component boundaries by
 * writing the fields to a Parcel and reading them back in the same order through CREATOR.
 */
package im.xingzhe.lib.devices.sprint.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BikeSettings implements Parcelable {

    // 车名字
    private String name;

    // 车重量
    private SprintDecimal weight;

    // 车轮胎尺寸
    private int wheelsize;


    public BikeSettings(){}

    /**
     * Copies field by field; the weight reference is shared with other rather than duplicated.
     */
    public BikeSettings(BikeSettings other){
        this.name = other.name;
        this.weight = other.weight;
        this.wheelsize = other.wheelsize;
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, weight, wheelsize. Changing one side
     * without the other misreads every later field.
     */
    protected BikeSettings(Parcel in) {
        name = in.readString();
        weight = in.readParcelable(SprintDecimal.class.getClassLoader());
        wheelsize = in.readInt();
    }

    public static final Creator<BikeSettings> CREATOR = new Creator<BikeSettings>() {
        @Override
        public BikeSettings createFromParcel(Parcel in) {
            return new BikeSettings(in);
        }

        @Override
        public BikeSettings[] newArray(int size) {
            return new BikeSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getWheelsize() {
        return wheelsize;
    }

    public void setWheelsize(int wheelsize) {
        this.wheelsize = wheelsize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SprintDecimal getWeight() {
        return weight;
    }

    public void setWeight(SprintDecimal weight) {
        this.weight = weight;
    }

    /**
     * Compares wheelsize, then name and weight, treating null as equal only to null. hashCode
     * combines the same three fields, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BikeSettings that = (BikeSettings) o;

        if (wheelsize != that.wheelsize) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return weight != null ? weight.equals(that.weight) : that.weight == null;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (weight != null ? weight.hashCode() : 0);
        result = 31 * result + wheelsize;
        return result;
    }

    /**
     * Field order here is the Parcel layout that the Parcel constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(weight, flags);
        dest.writeInt(wheelsize);
    }
}
