/*
 * Holds settings for a map fragment as nullable boxed values: center, zoom, location mode, tile
 * type, compass margin and three display flags. It carries them through an Android Parcel.
 * writeToParcel and the Parcel constructor use the same field order, with a marker byte for each
 * number and a three-state byte for each Boolean, so null survives the round trip. Any change to
 * one side needs the same change to the other.
 */
package im.xingzhe.util.map;

import android.os.Parcel;
import android.os.Parcelable;

public class MapFragmentConfiguration implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<MapFragmentConfiguration> CREATOR = new Creator<MapFragmentConfiguration>() {
        @Override
        public MapFragmentConfiguration createFromParcel(Parcel in) {
            return new MapFragmentConfiguration(in);
        }

        @Override
        public MapFragmentConfiguration[] newArray(int size) {
            return new MapFragmentConfiguration[size];
        }
    };

    private Double lat;
    private Double lng;
    private Float zoomLevel;
    private Integer locationMode;
    private Integer tileType;
    private Boolean drawLocation;
    private Integer compassMargin;
    private Boolean enableScaleBar;
    private Boolean enableCompass;

    /**
     * Leaves enableScaleBar and enableCompass null; they can only be set through their setters.
     */
    public MapFragmentConfiguration(Double lat, Double lng, Float zoomLevel, Integer locationMode, Integer tileType, Boolean drawLocation, Integer compassMargin) {
        this.lat = lat;
        this.lng = lng;
        this.zoomLevel = zoomLevel;
        this.locationMode = locationMode;
        this.tileType = tileType;
        this.drawLocation = drawLocation;
        this.compassMargin = compassMargin;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    public Integer getCompassMargin() {
        return this.compassMargin;
    }

    public Boolean getDrawLocation() {
        return this.drawLocation;
    }

    public Boolean getEnableCompass() {
        return this.enableCompass;
    }

    public Boolean getEnableScaleBar() {
        return this.enableScaleBar;
    }

    public Double getLat() {
        return this.lat;
    }

    public Double getLng() {
        return this.lng;
    }

    public Integer getLocationMode() {
        return this.locationMode;
    }

    public Integer getTileType() {
        return this.tileType;
    }

    public Float getZoomLevel() {
        return this.zoomLevel;
    }

    public void setCompassMargin(Integer num) {
        this.compassMargin = num;
    }

    public void setDrawLocation(Boolean bool) {
        this.drawLocation = bool;
    }

    public void setEnableCompass(Boolean bool) {
        this.enableCompass = bool;
    }

    public void setEnableScaleBar(Boolean bool) {
        this.enableScaleBar = bool;
    }

    public void setLat(Double d) {
        this.lat = d;
    }

    public void setLng(Double d) {
        this.lng = d;
    }

    public void setLocationMode(Integer num) {
        this.locationMode = num;
    }

    public void setTileType(Integer num) {
        this.tileType = num;
    }

    public void setZoomLevel(Float f) {
        this.zoomLevel = f;
    }

    /**
     * Writes each numeric field as marker 0 when it is null, or as marker 1 followed by its value.
     * The order is lat, lng, zoomLevel, locationMode, tileType, drawLocation, compassMargin,
     * enableScaleBar, enableCompass. For example, lat 30.5 with every other field null writes byte
     * 1, then the double, then eight 0 bytes.
     */
    public void writeToParcel(Parcel parcel, int i) {
        if (this.lat == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(this.lat);
        }
        if (this.lng == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(this.lng);
        }
        if (this.zoomLevel == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeFloat(this.zoomLevel);
        }
        if (this.locationMode == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.locationMode);
        }
        if (this.tileType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.tileType);
        }
        Boolean bool2 = this.drawLocation;
        // Booleans take one byte with three states: 0 for null, 1 for true, 2 for false.
        parcel.writeByte(bool2 == null ? 0 : bool2 ? (byte) 1 : 2);
        if (this.compassMargin == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.compassMargin);
        }
        Boolean bool3 = this.enableScaleBar;
        parcel.writeByte(bool3 == null ? 0 : bool3 ? (byte) 1 : 2);
        Boolean bool4 = this.enableCompass;
        // Uses the same three-state encoding, starting from 0 for null.
        byte b3 = 0;

        if (bool4 != null) {
            b3 = bool4 ? (byte) 1 : 2;
        }
        parcel.writeByte(b3);
    }

    /**
     * Every field stays null, so writing such an instance produces nine 0 bytes.
     */
    public MapFragmentConfiguration() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A marker of 0 leaves the field null; any
     * other marker reads the value that follows it.
     */
    protected MapFragmentConfiguration(Parcel parcel) {
        Boolean b = null;
        if (parcel.readByte() == 0) {
            this.lat = null;
        } else {
            this.lat = Double.valueOf(parcel.readDouble());
        }
        if (parcel.readByte() == 0) {
            this.lng = null;
        } else {
            this.lng = Double.valueOf(parcel.readDouble());
        }
        if (parcel.readByte() == 0) {
            this.zoomLevel = null;
        } else {
            this.zoomLevel = Float.valueOf(parcel.readFloat());
        }
        if (parcel.readByte() == 0) {
            this.locationMode = null;
        } else {
            this.locationMode = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            this.tileType = null;
        } else {
            this.tileType = Integer.valueOf(parcel.readInt());
        }
        byte readByte3 = parcel.readByte();
        // Any non-zero byte other than 1 reads as false, so 2 becomes false and 0 stays null.
        this.drawLocation = readByte3 == 0 ? null : Boolean.valueOf(readByte3 == 1);
        if (parcel.readByte() == 0) {
            this.compassMargin = null;
        } else {
            this.compassMargin = parcel.readInt();
        }
        byte readByte4 = parcel.readByte();
        this.enableScaleBar = readByte4 == 0 ? null : Boolean.valueOf(readByte4 == 1);
        byte readByte5 = parcel.readByte();
        // b starts as null, so a 0 byte leaves enableCompass null.
        if(readByte5 != 0) b = Boolean.valueOf(readByte5 == 1);
        this.enableCompass = b;
    }


}
