/*
 * Stores a Pro permission record in the pro_perms table and carries it between Android components
 * as a Parcelable. The JSONObject constructor copies the scalar fields. It saves the nested perms
 * and maps objects as their own rows after clearing those tables, and keeps their row ids so
 * getPerms and getMaps can reload them later. The benefit and permsZh lists are stored only as raw
 * JSON text, which their getters parse when called. getProPerms reads back the first stored row.
 */
package im.xingzhe.model.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "pro_perms")
public class ProPerms extends SugarRecord implements Parcelable{

    private String name;
    private long timeStart;
    private long timeEnd;
    private String timeEndVisual;
    private int benefitCan;
    private int monthBuy;
    /**
     * Raw JSON array text for benefit; this column, not the ignored list, is what the table keeps.
     */
    private String benefitJson;
    private String permsZhJson;

    /**
     * Fields marked Ignore are not columns; perms and maps are reached again through permsId and
     * mapsId.
     */
    @Ignore
    private Perms perms;
    @Ignore
    private MapsBean maps;
    @Ignore
    private List<String> benefit;
    @Ignore
    private List<String> permsZh;

    /**
     * Row ids of the saved Perms and MapsBean rows. A value of 0 makes the lazy getters skip the
     * lookup and return whatever object is held, which is null unless it was set.
     */
    private long permsId;
    private long mapsId;

    public ProPerms() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parses benefitJson only when no list has been set, turning each array element into its
     * string form, e.g. ["a",1] gives "a" and "1". The parsed list is not kept in the field, so
     * every call parses again. On a JSONException the stack trace is printed and benefit, still
     * null, is returned.
     */
    public List<String> getBenefit() {
        if (benefit == null && benefitJson != null) {
            try {
                List<String> list = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(benefitJson);

                for ( int i = 0; i < jsonArray.length(); i++ ) {
                    list.add( jsonArray.get(i).toString() );
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return benefit;
    }

    public int getBenefitCan() {
        return benefitCan;
    }

    public String getBenefitJson() {
        return benefitJson;
    }

    /**
     * Lazy load: the first call with a positive mapsId fetches the row through MapsBean.getById
     * and keeps it in maps, so later calls return the held object.
     */
    public MapsBean getMaps() {
        if (this.maps == null && mapsId > 0) {
            this.maps = MapsBean.getById(mapsId);
        }
        return maps;
    }

    public long getMapsId() {
        return mapsId;
    }

    public int getMonthBuy() {
        return monthBuy;
    }

    public String getName() {
        return name;
    }

    /**
     * Same lazy load as getMaps, using permsId and Perms.getById.
     */
    public Perms getPerms() {
        if (perms == null && permsId > 0) {
            this.perms = Perms.getById(permsId);
        }
        return perms;
    }

    public long getPermsId() {
        return permsId;
    }

    /**
     * Same parse-on-demand rule as getBenefit, applied to permsZhJson; the result is not cached
     * either.
     */
    public List<String> getPermsZh() {
        if (permsZh == null && permsZhJson != null) {
            try {
                List<String> list = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(permsZhJson);

                for ( int i = 0; i < jsonArray.length(); i++ ) {
                    list.add( jsonArray.get(i).toString() );
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return permsZh;
    }

    public String getPermsZhJson() {
        return permsZhJson;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public String getTimeEndVisual() {
        return timeEndVisual;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setBenefit(List<String> benefit) {
        this.benefit = benefit;
    }

    public void setBenefitCan(int benefitCan) {
        this.benefitCan = benefitCan;
    }

    public void setBenefitJson(String benefitJson) {
        this.benefitJson = benefitJson;
    }

    public void setMaps(MapsBean maps) {
        this.maps = maps;
    }

    public void setMapsId(long mapsId) {
        this.mapsId = mapsId;
    }

    public void setMonthBuy(int monthBuy) {
        this.monthBuy = monthBuy;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPerms(Perms perms) {
        this.perms = perms;
    }

    public void setPermsId(long permsId) {
        this.permsId = permsId;
    }

    public void setPermsZh(List<String> permsZh) {
        this.permsZh = permsZh;
    }

    public void setPermsZhJson(String permsZhJson) {
        this.permsZhJson = permsZhJson;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setTimeEndVisual(String timeEndVisual) {
        this.timeEndVisual = timeEndVisual;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    /**
     * Flattens the fields into the parcel; perms and maps go in as nested Parcelables and the two
     * lists through writeStringList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.timeStart);
        dest.writeLong(this.timeEnd);
        dest.writeString(this.timeEndVisual);
        dest.writeInt(this.benefitCan);
        dest.writeInt(this.monthBuy);
        dest.writeLong(this.permsId);
        dest.writeLong(this.mapsId);
        dest.writeParcelable(this.perms, flags);
        dest.writeParcelable(this.maps, flags);
        dest.writeStringList(this.benefit);
        dest.writeStringList(this.permsZh);
        dest.writeString(this.permsZhJson);
    }

    /**
     * Builds the record from server JSON, saving the nested objects as a side effect.
     */
    public ProPerms(JSONObject jsonObject) {
        setName(JsonUtils.getStringValue("name", jsonObject));
        setTimeStart(JsonUtils.getLongValue("time_start", jsonObject));
        setTimeEnd(JsonUtils.getLongValue("time_end", jsonObject));
        setTimeEndVisual(JsonUtils.getStringValue("time_end_visual", jsonObject));
        setBenefitCan(JsonUtils.getIntegerValue("benefit_can", jsonObject));
        setMonthBuy(JsonUtils.getIntegerValue("month_buy", jsonObject));

        JSONObject permsObject = JsonUtils.getObjectValue("perms", jsonObject);
        JSONObject mapsObject = JsonUtils.getObjectValue("maps", jsonObject);

        // Clearing every Perms row before saving leaves the new one as the only row in that table.
        // Its generated id is only known after save, so setPermsId must come after it.
        if (permsObject != null) {
            Perms perms = new Perms(permsObject);
            deleteAll(Perms.class);
            perms.save();
            setPerms(perms);
            setPermsId(perms.getId());
        }

        // Same replace-then-save step for MapsBean, which leaves a single maps row and records its
        // id.
        if (mapsObject != null) {
            MapsBean map = new MapsBean(mapsObject);
            deleteAll(MapsBean.class);
            map.save();
            setMaps(map);
            setMapsId(map.getId());
        }

        // benefit and perms_zh are kept as JSON text here and parsed later by getBenefit and
        // getPermsZh.
        setBenefitJson(JsonUtils.getStringValue("benefit", jsonObject));
        setPermsZhJson(JsonUtils.getStringValue("perms_zh", jsonObject));
    }

    /**
     * Restores the record from a parcel by reading the values back one after another. The lists
     * arrive already filled, so the getters return them without parsing.
     */
    protected ProPerms(Parcel in) {
        this.name = in.readString();
        this.timeStart = in.readLong();
        this.timeEnd = in.readLong();
        this.timeEndVisual = in.readString();
        this.benefitCan = in.readInt();
        this.monthBuy = in.readInt();
        this.perms = in.readParcelable(Perms.class.getClassLoader());
        this.maps = in.readParcelable(MapsBean.class.getClassLoader());
        this.benefit = in.createStringArrayList();
        this.permsZh = in.createStringArrayList();
        this.permsZhJson = in.readString();
        this.permsId = in.readLong();
        this.mapsId = in.readLong();
    }

    /**
     * Parcelable factory that rebuilds instances through the Parcel constructor.
     */
    public static final Creator<ProPerms> CREATOR = new Creator<ProPerms>() {
        @Override
        public ProPerms createFromParcel(Parcel source) {
            return new ProPerms(source);
        }

        @Override
        public ProPerms[] newArray(int size) {
            return new ProPerms[size];
        }
    };

    /**
     * 获取所有当前用户最新的Pro权限，如未能获取则返回null。
     * @return 当前用户Pro权限。
     */
    public static ProPerms getProPerms() {
        // Any exception from the query is swallowed. Callers therefore get null both for an empty
        // table and for a failed read; otherwise they get the first row the query returns.
        ProPerms proPerms = null;
        try {
            proPerms = Select.from(ProPerms.class).first();
        } catch (Exception e) {

        }
        return proPerms;
    }
}
