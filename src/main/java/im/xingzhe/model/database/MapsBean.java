/*
 * Groups map items into a pro list and a classic list, each with a display name. Only the two
 * names are columns of table "maps". Both lists are @Ignore and are loaded lazily from map_item by
 * map_type. The JSON constructor replaces every stored MapItem with the items found under both
 * nodes, and the getters then read them back.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "maps")
public class MapsBean extends SugarRecord implements Parcelable {

    public static final Creator<MapsBean> CREATOR = new Creator<MapsBean>() {
        @Override
        public MapsBean createFromParcel(Parcel in) {
            return new MapsBean(in);
        }

        @Override
        public MapsBean[] newArray(int size) {
            return new MapsBean[size];
        }
    };
    /**
     * Not stored. It is filled by setPro, a parcel, or the first getPro call.
     */
    @Ignore
    private List<MapItem> pro;
    private String proName;
    @Ignore
    private List<MapItem> classic;
    private String classicName;

    public MapsBean(){

    }

    protected MapsBean(Parcel in) {
        pro = in.createTypedArrayList(MapItem.CREATOR);
        proName = in.readString();
        classic = in.createTypedArrayList(MapItem.CREATOR);
        classicName = in.readString();
    }

    /**
     * Has a database side effect: all MapItem rows are deleted, then each item under both nodes is
     * saved. The pro and classic fields stay null here. The getters later select items by their
     * own map_type value, not by the node they were listed under.
     */
    public MapsBean(JSONObject node) {
        JSONObject proNode = JsonValueUtils.getObjectValue("pro", node);
        JSONObject classicNode = JsonValueUtils.getObjectValue("classic", node);

        this.setProName(JsonValueUtils.getStringValue("name", proNode));

        JSONArray proList = JsonValueUtils.getArrayValue("items", proNode);
        // Runs once before either loop, so re-parsing replaces the stored items instead of adding
        // duplicates.
        SugarRecord.deleteAll(MapItem.class);
        for (int i = 0; i < proList.length(); i++) {
            try {
                JSONObject item = proList.getJSONObject(i);
                MapItem mapItem = new MapItem(item);
                mapItem.save();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        this.setClassicName(JsonValueUtils.getStringValue("name", classicNode));

        JSONArray classicList = JsonValueUtils.getArrayValue("items", classicNode);
        for (int i = 0; i < classicList.length(); i++) {
            try {
                JSONObject item = classicList.getJSONObject(i);
                MapItem mapItem = new MapItem(item);
                mapItem.save();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public static MapsBean getById(long Id) {
        return Select.from(MapsBean.class).where(" id = ?", new String[]{String.valueOf(Id)}).first();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Loads from the database only while the field is null and then keeps that list. Later changes
     * to map_item are not seen until setClassic(null).
     */
    public List<MapItem> getClassic() {
        if (this.classic == null) {
            this.classic = MapItem.getByMapType("classic");
        }
        return classic;
    }

    public String getClassicName() {
        return classicName;
    }

    /**
     * Same lazy loading and caching as getClassic, for map_type "pro".
     */
    public List<MapItem> getPro() {
        if (this.pro == null) {
            this.pro = MapItem.getByMapType("pro");
        }
        return pro;
    }

    public String getProName() {
        return proName;
    }

    public void setClassic(List<MapItem> classic) {
        this.classic = classic;
    }

    public void setClassicName(String classicName) {
        this.classicName = classicName;
    }

    public void setPro(List<MapItem> pro) {
        this.pro = pro;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    /**
     * A null list is written by writeTypedList as a marker and read back by createTypedArrayList
     * as null. A bean whose lists were never loaded therefore arrives with null lists, and its
     * getters load them again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(pro);
        dest.writeString(proName);
        dest.writeTypedList(classic);
        dest.writeString(classicName);
    }


}
