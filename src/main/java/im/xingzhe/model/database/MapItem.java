/*
 * Holds one map style entry, built from a server JSON node and stored in table map_item through
 * Sugar ORM. mapImage and isSelected are @Ignore, so they are never stored, yet they are carried
 * through parcels. Static queries look items up by map_type or by the server-side item id. The
 * JSON constructor only fills fields; the caller saves, as MapsBean does.
 */
package im.xingzhe.model.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.util.JsonValueUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Sugar ORM maps the camelCase fields to snake_case columns such as map_type and map_item_id,
 * which the queries below use.
 */
@Table(name = "map_item")
public class MapItem extends SugarRecord implements Parcelable{

    public static final Creator<MapItem> CREATOR = new Creator<MapItem>() {
        @Override
        public MapItem createFromParcel(Parcel in) {
            return new MapItem(in);
        }

        @Override
        public MapItem[] newArray(int size) {
            return new MapItem[size];
        }
    };
    private String name;
    private String proName;
    /**
     * Filled from the JSON "id" key. It is separate from the Sugar row id and is the key
     * getByMapTypeId matches.
     */
    private int mapItemId;
    private String mapType;
    private String tileLink;
    private String tileLinkv1;
    private String thumbnail;
    private String trackColor;
    private int proLevel;


    /**
     * Not stored, so an item loaded from the database has 0 here until setMapImage is called.
     */
    @Ignore
    private int mapImage;


    private int openStatus;
    private int blingbling;

    /**
     * Not stored, so loaded items start unselected. The flag only survives through parcels.
     */
    @Ignore
    private boolean isSelected;



    public MapItem(){

    }


    /**
     * Copies each JSON key into its field through JsonValueUtils. It does not save the item.
     */
    public MapItem(JSONObject node) {
        String name = JsonValueUtils.getStringValue("name", node);
        this.setName(name);
        int id = JsonValueUtils.getIntegerValue("id", node);
        this.setMapItemId(id);
        String mapType = JsonValueUtils.getStringValue("map_type", node);
        this.setMapType(mapType);
        this.setTileLink(JsonValueUtils.getStringValue("tile_link", node));
        this.setTileLinkv1(JsonValueUtils.getStringValue("tile_linkv1", node));
        this.setThumbnail(JsonValueUtils.getStringValue("thumbnail", node));
        this.setProLevel(JsonValueUtils.getIntegerValue("pro_level", node));
        this.setProName(JsonValueUtils.getStringValue("pro_name", node));
        this.setTrackColor(JsonValueUtils.getStringValue("track_color", node));
        this.setOpenStatus(JsonValueUtils.getIntegerValue("open_status", node));
        this.setBlingbling(JsonValueUtils.getIntegerValue("blingbling", node));
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, including the two unstored
     * ones. isSelected comes from a byte, where any non-zero value is true.
     */
    protected MapItem(Parcel in) {
        name = in.readString();
        proName = in.readString();
        mapItemId = in.readInt();
        mapType = in.readString();
        tileLink = in.readString();
        tileLinkv1 = in.readString();
        thumbnail = in.readString();
        trackColor = in.readString();
        proLevel = in.readInt();
        mapImage = in.readInt();
        openStatus = in.readInt();
        blingbling = in.readInt();
        isSelected = in.readByte() != 0;
    }

    /**
     * Returns every stored item with the given map_type; MapsBean passes "pro" and "classic".
     */
    public static List<MapItem> getByMapType(String mapType){
        return Select.from(MapItem.class).where(" map_type = ?", new String[]{mapType}).list();
    }

    /**
     * Matches the argument against map_item_id, not map_type, and returns the first matching row.
     */
    public static MapItem getByMapTypeId(int mapTypeId) {
        return Select.from(MapItem.class).where(" map_item_id = ?", new String[]{String.valueOf(mapTypeId)}).first();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBlingbling() {
        return blingbling;
    }

    public int getMapImage() {
        return mapImage;
    }

    public int getMapItemId() {
        return mapItemId;
    }

    public String getMapType() {
        return mapType;
    }

    public String getName() {
        return name;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public int getProLevel() {
        return proLevel;
    }

    public String getProName() {
        return proName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTileLink() {
        return tileLink;
    }

    public String getTileLinkv1() {
        return tileLinkv1;
    }

    public String getTrackColor() {
        return trackColor;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Delegates to SugarRecord.save unchanged.
     */
    @Override
    public long save() {
        return super.save();
    }

    public void setBlingbling(int blingbling) {
        this.blingbling = blingbling;
    }

    public void setMapImage(int mapImage) {
        this.mapImage = mapImage;
    }

    public void setMapItemId(int mapItemId) {
        this.mapItemId = mapItemId;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public void setProLevel(int proLevel) {
        this.proLevel = proLevel;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTileLink(String tileLink) {
        this.tileLink = tileLink;
    }

    public void setTileLinkv1(String tileLinkv1) {
        this.tileLinkv1 = tileLinkv1;
    }

    public void setTrackColor(String trackColor) {
        this.trackColor = trackColor;
    }

    /**
     * Order must match the Parcel constructor. isSelected is written as byte 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(proName);
        dest.writeInt(mapItemId);
        dest.writeString(mapType);
        dest.writeString(tileLink);
        dest.writeString(tileLinkv1);
        dest.writeString(thumbnail);
        dest.writeString(trackColor);
        dest.writeInt(proLevel);
        dest.writeInt(mapImage);
        dest.writeInt(openStatus);
        dest.writeInt(blingbling);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
