/*
 * Holds the data for one selectable map tile option, such as its name, id, map type, link,
 * thumbnail, level values and a selected flag, and lets Android pass it between components as a
 * Parcelable. Callers fill it through the no-argument constructor and the setters. writeToParcel
 * and the Parcel constructor turn it into a Parcel and back. No field is checked, so any String
 * may be null and any int may be zero.
 */
package im.xingzhe.model.map;

import android.os.Parcel;
import android.os.Parcelable;

public class MapTileChooseBean implements Parcelable {

    private String  name;

    private int     id;

    private String  mapType;

    private String  tailLink;

    private String  thumbnail;

    private int     proLevel;
    
    private int     mapImage;

    private String  levelName;
    
    private boolean isSelectd;

    public int getId() {
        return id;
    }

    public String getLevelName() {
        return levelName;
    }

    public int getMapImage() {
        return mapImage;
    }

    public String getMapType() {
        return mapType;
    }

    public String getName() {
        return name;
    }

    public int getProLevel() {
        return proLevel;
    }

    public String getTailLink() {
        return tailLink;
    }

    public String getThumbnail() {
        return thumbnail;
    }
    
    public boolean isSelectd() {
        return isSelectd;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setMapImage(int mapImage) {
        this.mapImage = mapImage;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProLevel(int proLevel) {
        this.proLevel = proLevel;
    }
    
    public void setSelectd(boolean isSelectd) {
        this.isSelectd = isSelectd;
    }

    public void setTailLink(String tailLink) {
        this.tailLink = tailLink;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeString(this.mapType);
        dest.writeString(this.tailLink);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.proLevel);
        dest.writeInt(this.mapImage);
        dest.writeString(this.levelName);
        dest.writeByte(isSelectd ? (byte) 1 : (byte) 0);
    }

    public MapTileChooseBean() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote, and any non-zero byte counts as selected.
     */
    protected MapTileChooseBean(Parcel in) {
        this.name = in.readString();
        this.id = in.readInt();
        this.mapType = in.readString();
        this.tailLink = in.readString();
        this.thumbnail = in.readString();
        this.proLevel = in.readInt();
        this.mapImage = in.readInt();
        this.levelName = in.readString();
        this.isSelectd = in.readByte() != 0;
    }

    /**
     * Android uses this creator to rebuild single objects and arrays when unparcelling.
     */
    public static final Parcelable.Creator<MapTileChooseBean> CREATOR = new Parcelable.Creator<MapTileChooseBean>() {
        @Override
        public MapTileChooseBean createFromParcel(Parcel source) {
            return new MapTileChooseBean(source);
        }

        @Override
        public MapTileChooseBean[] newArray(int size) {
            return new MapTileChooseBean[size];
        }
    };
}
