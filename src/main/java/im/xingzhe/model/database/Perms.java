/*
 * Stores user permission values as nine integer fields in the Sugar ORM table perms. The values
 * are filled from a server JSON object with snake_case keys and passed between components as a
 * Parcel. getById reads back a stored row by its record id. The JSON constructor, writeToParcel
 * and the Parcel constructor each walk the same nine fields in the same order.
 */
package im.xingzhe.model.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.util.JsonValueUtils;

import org.json.JSONObject;

/**
 * 用户权限
 *
 */
@Table(name = "perms")
public class Perms extends SugarRecord implements Parcelable {

    public Perms() {
    }

    public static Perms getById(long id) {
        // Matches on the Sugar record id. Returns null when no row has that id.
        return Select.from(Perms.class).where(" id = ?", new String[]{String.valueOf(id)}).first();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAvatar() {
        return avatar;
    }

    public int getLicenseNumberSkin() {
        return licenseNumberSkin;
    }

    public int getMapSkin() {
        return mapSkin;
    }

    public int getPannelObject2() {
        return pannelObject2;
    }

    public int getPannelObject5() {
        return pannelObject5;
    }

    public int getSegmentConstrast() {
        return segmentConstrast;
    }

    public int getSharePage() {
        return sharePage;
    }

    public int getWorkoutMapHidden() {
        return workoutMapHidden;
    }

    public int getWorkoutMerge() {
        return workoutMerge;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public void setLicenseNumberSkin(int licenseNumberSkin) {
        this.licenseNumberSkin = licenseNumberSkin;
    }

    public void setMapSkin(int mapSkin) {
        this.mapSkin = mapSkin;
    }

    public void setPannelObject2(int pannelObject2) {
        this.pannelObject2 = pannelObject2;
    }

    public void setPannelObject5(int pannelObject5) {
        this.pannelObject5 = pannelObject5;
    }

    public void setSegmentConstrast(int segmentConstrast) {
        this.segmentConstrast = segmentConstrast;
    }

    public void setSharePage(int sharePage) {
        this.sharePage = sharePage;
    }

    public void setWorkoutMapHidden(int workoutMapHidden) {
        this.workoutMapHidden = workoutMapHidden;
    }

    public void setWorkoutMerge(int workoutMerge) {
        this.workoutMerge = workoutMerge;
    }

    //合并记录
    private int workoutMerge;

    //隐藏轨迹图
    private int workoutMapHidden;

    //路段排行对比
    private int segmentConstrast;

    private int pannelObject2;

    private int pannelObject5;

    //分享页功能
    private int sharePage;

    //地图皮肤
    private int mapSkin;

    //车牌皮肤
    private int licenseNumberSkin;

    //头像
    private int avatar;

    /**
     * Each field is read from its snake_case key, for example workout_map_hidden into
     * workoutMapHidden. The keys must match the server spelling exactly, including
     * segment_constrast and pannel_object_2. What a missing key yields is decided by
     * JsonValueUtils.getIntegerValue.
     */
    public Perms(JSONObject json) {
        setWorkoutMerge(JsonValueUtils.getIntegerValue("workout_merge", json));
        setWorkoutMapHidden(JsonValueUtils.getIntegerValue("workout_map_hidden", json));
        setSegmentConstrast(JsonValueUtils.getIntegerValue("segment_constrast", json));
        setPannelObject2(JsonValueUtils.getIntegerValue("pannel_object_2", json));
        setPannelObject5(JsonValueUtils.getIntegerValue("pannel_object_5", json));
        setSharePage(JsonValueUtils.getIntegerValue("share_page", json));
        setMapSkin(JsonValueUtils.getIntegerValue("map_skin", json));
        setLicenseNumberSkin(JsonValueUtils.getIntegerValue("license_number_skin", json));
        setAvatar(JsonValueUtils.getIntegerValue("avatar", json));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This order is the parcel layout, and Perms(Parcel) must read the same nine ints in the
        // same order. The record id is not written.
        dest.writeInt(this.workoutMerge);
        dest.writeInt(this.workoutMapHidden);
        dest.writeInt(this.segmentConstrast);
        dest.writeInt(this.pannelObject2);
        dest.writeInt(this.pannelObject5);
        dest.writeInt(this.sharePage);
        dest.writeInt(this.mapSkin);
        dest.writeInt(this.licenseNumberSkin);
        dest.writeInt(this.avatar);
    }

    /**
     * Mirrors writeToParcel. Because every field is an int, a reordering on one side would not
     * fail but would silently swap permission values between fields.
     */
    protected Perms(Parcel in) {
        this.workoutMerge = in.readInt();
        this.workoutMapHidden = in.readInt();
        this.segmentConstrast = in.readInt();
        this.pannelObject2 = in.readInt();
        this.pannelObject5 = in.readInt();
        this.sharePage = in.readInt();
        this.mapSkin = in.readInt();
        this.licenseNumberSkin = in.readInt();
        this.avatar = in.readInt();
    }

    public static final Creator<Perms> CREATOR = new Creator<Perms>() {
        @Override
        public Perms createFromParcel(Parcel source) {
            return new Perms(source);
        }

        @Override
        public Perms[] newArray(int size) {
            return new Perms[size];
        }
    };
}
