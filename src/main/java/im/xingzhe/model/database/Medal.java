/*
 * Holds one medal record that Sugar ORM stores in table medal2. The record is built from a server
 * JSON object, saved and read back through the static queries, and passed between Android
 * components as a Parcel. The JSON constructor picks the title and the picture from fallback keys.
 * It keeps the minfo array as JSON text in detail, in the form that getDetailMap turns back into
 * an ordered url-to-description map. Ordering and equality both rest on startTime alone, and
 * compareTo sorts later starts first, the same order getAll uses.
 */
package im.xingzhe.model.database;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.util.AppLog;
import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.util.text.TextFormatUtils;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 荣誉信息
 *
 */
@Table(name = "medal2")
public class Medal extends SugarRecord implements Parcelable, Comparable<Medal> {

    public static final int MEDAL_LEVEL_0 = 0;
    public static final int MEDAL_LEVEL_1 = 1;
    public static final int MEDAL_LEVEL_2 = 2;
    public static final int MEDAL_LEVEL_3 = 3;

    public static final int MEDAL_LEVEL_VALUE_1 = 100;
    public static final int MEDAL_LEVEL_VALUE_2 = 300;
    public static final int MEDAL_LEVEL_VALUE_3 = 1000;

    /**
     * Three-way comparison of two longs that returns -1, 0 or 1. Unlike subtracting, it cannot
     * overflow: x = Long.MIN_VALUE and y = 1 gives -1.
     */
    public static int compare(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    public static List<Medal> getAll() {
        // Returns every stored medal with the newest startTime first. It relies on the startTime
        // field being stored in a column named start_time.
        return Select.from(Medal.class).orderBy("start_time desc").list();
    }

    public static Medal getById(long id) {
        // Looks up by the Sugar record id, not by mid. Returns null when no row matches.
        return Select.from(Medal.class).where(" id = ?", new String[]{String.valueOf(id)}).first();
    }

    /**
     * Parses the text as a JSON array of objects and maps each url to its desc in array order. A
     * repeated url keeps its first position but takes the later desc. Returns null, never an empty
     * map, both for an empty array and for any exception, such as text that is not a JSON array.
     */
    public static LinkedHashMap<String, String> getDetailMap(String detail) {
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();
        try {
            JSONArray array = new JSONArray(detail);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                detailMap.put(JsonValueUtils.getStringValue("url", jsonObject),JsonValueUtils.getStringValue("desc", jsonObject));
            }
            if (detailMap.isEmpty()) {
                detailMap = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            detailMap = null;
        }
        return detailMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses startTime only, so mid, title and the record id play no part. Two medals
        // starting at the same moment compare equal.
        if (o instanceof Medal) {
            return this.startTime == ((Medal) o).getStartTime();
        }

        return false;
    }

    public String getDefaultPic() {
        return defaultPic;
    }

    public String getDesc() {
        return desc;
    }

    public String getDetail() {
        return detail;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public String getExpiredPic() {
        return expiredPic;
    }

    public int getIsmm() {
        return ismm;
    }

    public long getMid() {
        return mid;
    }

    public String getMmdesc() {
        return mmdesc;
    }

    public String getMmtitle() {
        return mmtitle;
    }

    public String getPic() {
        return pic;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUnactivedPic() {
        return unactivedPic;
    }

    public long getUserId() {
        return userId;
    }

    public void setDefaultPic(String defaultPic) {
        this.defaultPic = defaultPic;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    public void setExpiredPic(String expiredPic) {
        this.expiredPic = expiredPic;
    }

    public void setIsmm(int ismm) {
        this.ismm = ismm;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setMmdesc(String mmdesc) {
        this.mmdesc = mmdesc;
    }

    public void setMmtitle(String mmtitle) {
        this.mmtitle = mmtitle;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnactivedPic(String unactivedPic) {
        this.unactivedPic = unactivedPic;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * These are the persisted columns and the parcel payload. detail holds the minfo array as JSON
     * text.
     */
    private long mid;
    private long startTime;
    private long endTime;
    private int type;
    private String title;
    private String desc;
    private String pic;
    private String detail;
    private String defaultPic;
    private String expiredPic;
    private String unactivedPic;
    private long userId;
    private int ismm;
    private String mmdesc;
    private String mmtitle;
    private String eventUrl;

    public Medal() {
    }

    @Override
    public int compareTo(@NonNull Medal another) {
        // The arguments are swapped so that a larger startTime sorts first. With this = 100 and
        // another = 200, compare(200, 100) returns 1, which places this after another.
        return compare(another.getStartTime(), this.startTime);
    }

    /**
     * 荣誉信息
     */
    public Medal(JSONObject json) {
        setMid(JsonValueUtils.getLongValue("mid", json));
        // The title falls back from mtitle to mdtitle to title, moving on whenever the previous
        // value is null or empty.
        String medalTitle = JsonValueUtils.getStringValue("mtitle", json);
        if(TextFormatUtils.isEmptyOrNull(medalTitle)){
            medalTitle = JsonValueUtils.getStringValue("mdtitle", json);
        }
        if(TextFormatUtils.isEmptyOrNull(medalTitle)){
           medalTitle = JsonValueUtils.getStringValue("title", json);
        }
        setTitle(medalTitle);
        setDesc(JsonValueUtils.getStringValue("mdesc", json));
        setStartTime(JsonValueUtils.getLongValue("mstime", json));
        setEndTime(JsonValueUtils.getLongValue("metime", json));
        setType(JsonValueUtils.getIntegerValue("mptype", json));
        setDefaultPic(JsonValueUtils.getStringValue("mdpic", json));
        // detail is set only when minfo is present. Without it, detail stays null.
        if(json.has("minfo"))
        {
            setDetail(JsonValueUtils.getArrayValue("minfo",json).toString());
        }

        // The picture falls back from mpic to mmpic to mdpic, skipping keys that are absent or
        // empty. If reading a key throws, the error is logged and pic stays unset, while the rest
        // of the constructor still runs.
        try {
            if(json.has("mpic") && !TextFormatUtils.isEmptyOrNull(json.getString("mpic"))){
                setPic(JsonValueUtils.getStringValue("mpic", json));
            }else if(json.has("mmpic") && !TextFormatUtils.isEmptyOrNull(json.getString("mmpic"))) {
                setPic(JsonValueUtils.getStringValue("mmpic", json));
            }else{
                setPic(JsonValueUtils.getStringValue("mdpic", json));
            }
        }catch (Exception e){
                AppLog.error("Exc", e.getMessage());
        }


        setExpiredPic(JsonValueUtils.getStringValue("mexpired", json));
        setUnactivedPic(JsonValueUtils.getStringValue("munactived", json));
        setIsmm(JsonValueUtils.getIntegerValue("ismm", json));
        setMmdesc(JsonValueUtils.getStringValue("mmdesc", json));
        setMmtitle(JsonValueUtils.getStringValue("mmtitle", json));
        setEventUrl(JsonValueUtils.getStringValue("jumper", json));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read back in exactly this order, field for field. The Sugar
        // record id is not part of the parcel.
        dest.writeString(this.detail);
        dest.writeString(this.title);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.desc);
        dest.writeLong(this.mid);
        dest.writeString(this.defaultPic);
        dest.writeInt(this.type);
        dest.writeLong(this.userId);
        dest.writeString(this.expiredPic);
        dest.writeString(this.unactivedPic);
        dest.writeString(this.pic);
        dest.writeString(this.mmdesc);
        dest.writeInt(this.ismm);
        dest.writeString(this.mmtitle);
        dest.writeString(this.eventUrl);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Changing one side alone shifts every
     * later value, and a string read where a long was written corrupts the rest.
     */
    protected Medal(Parcel in) {
        this.detail = in.readString();
        this.title = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.desc = in.readString();
        this.mid = in.readLong();
        this.defaultPic = in.readString();
        this.type = in.readInt();
        this.userId = in.readLong();
        this.expiredPic = in.readString();
        this.unactivedPic = in.readString();
        this.pic = in.readString();
        this.mmdesc = in.readString();
        this.ismm = in.readInt();
        this.mmtitle = in.readString();
        this.eventUrl = in.readString();
    }

    public static final Creator<Medal> CREATOR = new Creator<Medal>() {
        @Override
        public Medal createFromParcel(Parcel source) {
            return new Medal(source);
        }

        @Override
        public Medal[] newArray(int size) {
            return new Medal[size];
        }
    };
}
