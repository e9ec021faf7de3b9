/*
 * Holds one bike service place as a map point of interest. It can be filled from a server JSON
 * object or rebuilt from a Parcel, and it exposes the IBasePOI view (title, content, image,
 * coordinates) over its own fields. The JSON constructor routes most values through setters, and
 * several setters derive further state. The face-image string is split into an image list, and the
 * service list yields a chosen-service sublist. The discount list feeds the coupon time, which
 * reads and writes per-place flags in the BikePlaceSettings singleton keyed by serverId. The
 * Parcel constructor assigns fields directly, so those derivations and settings writes happen only
 * on the JSON path and on direct setter calls.
 */
package im.xingzhe.activity.bike.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;

import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.BikePlaceSettings;
import im.xingzhe.model.data.IBasePOI;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Place implements Serializable, Parcelable, IBasePOI {
    private long userId;

    /**
     * Key under which BikePlaceSettings stores this place's coupon time and new-coupon flag, so it
     * must hold its final value before setBikePlaceCouponCreateTime runs.
     */
    private int serverId;//服务器ID;

    private ServerUser serverUser;//用户信息；

    //服务站
    private String title;

    private java.util.Date createTime;// 创建时间;

    private String location;//位置;

    /**
     * Set only through setDistance or the Parcel; nothing in this class computes it.
     */
    private double distance; //距离现在位置的距离;

    private String bikePlacePhoneNum = null;

    /**
     * Raw comma-separated image string; setting it through its setter also rebuilds
     * carPlaceImages.
     */
    private String bikePlaceFaceImages;//服务站的图

    /**
     * Derived from bikePlaceFaceImages by setCarPlaceImages; null when that string is empty or
     * null.
     */
    private List<String> carPlaceImages;

    private String bikePlaceWorkTime;

    private String description;

    private double latitude;

    private double longitude;

    private String bikePlaceIcon;//图标;

    private double bikePlaceGrade;

    private List<PlaceService> serveFlag;//车服务;

    /**
     * Subset of serveFlag whose entries report getIsChoose as true, rebuilt each time setServeFlag
     * gets a non-null list.
     */
    private List<PlaceService> chooseServeFlag;//选择的车服务;

    private boolean isAuthentication;//是否认证;

    private boolean isCollection;//是否被收藏;

    private int placeCommentCount;

    private MapPOI mapPoi;

    private List<PlaceDiscount> placeDiscountList;

    /**
     * Start time taken from the first discount when it is non-zero, and mirrored into
     * BikePlaceSettings by its setter.
     */
    private long bikePlaceCouponCreateTime;//优惠活动时间

    /**
     * Leaves every field at its default, so the lists and serverUser are null and serverId is 0
     * until set.
     */
    public Place() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getBikePlaceCouponCreateTime() {
        return bikePlaceCouponCreateTime;
    }

    public String getBikePlaceFaceImages() {
        return bikePlaceFaceImages;
    }

    public double getBikePlaceGrade() {
        return bikePlaceGrade;
    }

    public String getBikePlaceIcon() {
        return bikePlaceIcon;
    }

    public String getBikePlacePhoneNum() {
        return bikePlacePhoneNum;
    }

    public String getBikePlaceWorkTime() {
        return bikePlaceWorkTime;
    }

    public List<String> getCarPlaceImages() {
        return carPlaceImages;
    }

    public List<PlaceService> getChooseServeFlag() {
        return chooseServeFlag;
    }

    /**
     * The IBasePOI content maps onto description and the image onto bikePlaceIcon, so setContent
     * and setImage write those same fields.
     */
    @Override
    public String getContent() {
        return getDescription();
    }

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * A new GeoPoint is built on each call from the current latitude and longitude, so later
     * coordinate changes are not reflected in points already returned.
     */
    @Override
    public IGeoPoint getGeoPoint() {
        return new GeoPoint(0, latitude, longitude);
    }

    @Override
    public String getImage() {
        return getBikePlaceIcon();
    }

    @Override
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    public MapPOI getMapPoi() {
        return mapPoi;
    }

    public int getPlaceCommentCount() {
        return placeCommentCount;
    }

    public List<PlaceDiscount> getPlaceDiscountList() {
        return placeDiscountList;
    }

    public List<PlaceService> getServeFlag() {
        return serveFlag;
    }

    public int getServerId() {
        return serverId;
    }

    public ServerUser getServerUser() {
        return serverUser;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isAuthentication() {
        return isAuthentication;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public void setAuthentication(boolean isAuthentication) {
        this.isAuthentication = isAuthentication;
    }

    /**
     * Besides storing the time, this keeps the per-place flag and stored time in BikePlaceSettings
     * up to date. Example: the stored time is 1000, the flag is false and 2000 arrives, so the
     * flag becomes true and the stored time becomes 2000. If 1000 arrives instead, the flag stays
     * false.
     */
    public void setBikePlaceCouponCreateTime(long bikePlaceCouponCreateTime) {
        this.bikePlaceCouponCreateTime = bikePlaceCouponCreateTime;
        // The flag is only raised here: once it is true, this method leaves it true whatever time
        // arrives.
        if (!BikePlaceSettings.getInstance().isShowNewPlaceCoupon(serverId)) {
            BikePlaceSettings.getInstance().setShowNewPlaceCoupon(serverId,
                    bikePlaceCouponCreateTime != BikePlaceSettings.getInstance().getBikePlaceCouponTime(serverId));//优惠时间与保存的不同时显示new图标
        }
        // Storing the new time after the comparison means the next call compares against this
        // value.
        BikePlaceSettings.getInstance().setBikePlaceCouponTime(serverId, bikePlaceCouponCreateTime);
    }

    public void setBikePlaceFaceImages(String bikePlaceFaceImages) {
        this.bikePlaceFaceImages = bikePlaceFaceImages;
        // Keeps the raw string and the split list in step.
        setCarPlaceImages(bikePlaceFaceImages);
    }

    public void setBikePlaceGrade(double bikePlaceGrade) {
        this.bikePlaceGrade = bikePlaceGrade;
    }

    public void setBikePlaceIcon(String bikePlaceIcon) {
        this.bikePlaceIcon = bikePlaceIcon;
    }

    public void setBikePlacePhoneNum(String bikePlacePhoneNum) {
        this.bikePlacePhoneNum = bikePlacePhoneNum;
    }

    public void setBikePlaceWorkTime(String bikePlaceWorkTime) {
        this.bikePlaceWorkTime = bikePlaceWorkTime;
    }

    /**
     * Splits on commas, so "a.jpg,b.jpg" gives ["a.jpg", "b.jpg"]. Arrays.asList returns a
     * fixed-size list backed by the split array, so adding or removing entries throws
     * UnsupportedOperationException. Empty or null input gives null, not an empty list.
     */
    public void setCarPlaceImages(String carPlaceImage) {
        carPlaceImages = !TextFormatUtils.isEmptyOrNull(carPlaceImage) ? Arrays.asList(carPlaceImage.split(",")) : null;

    }

    public void setChooseServeFlag(List<PlaceService> chooseServeFlag) {
        this.chooseServeFlag = chooseServeFlag;
    }

    public void setCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    @Override
    public void setContent(String content) {
        this.setDescription(content);
    }

    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public void setImage(String imageUrl) {
        this.setBikePlaceIcon(imageUrl);
    }

    /**
     * latLng is dereferenced, so it must not be null.
     */
    @Override
    public void setLatLng(LatLng latLng) {
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
    }

    @Override
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String addressName) {
        this.location = addressName;
    }

    @Override
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMapPoi(MapPOI mapPoi) {
        this.mapPoi = mapPoi;
    }

    public void setPlaceCommentCount(int placeCommentCount) {
        this.placeCommentCount = placeCommentCount;
    }

    /**
     * Only the first discount's start time drives the coupon time. A zero start time skips it,
     * leaving both the field and BikePlaceSettings untouched, as does a null or empty list.
     */
    public void setPlaceDiscountList(List<PlaceDiscount> placeDiscountList) {
        this.placeDiscountList = placeDiscountList;
        if (placeDiscountList != null && placeDiscountList.size() > 0) {
            if (placeDiscountList.get(0).getBikePlaceCouponStartTime() != 0) {
                setBikePlaceCouponCreateTime(placeDiscountList.get(0).getBikePlaceCouponStartTime());
            }
        }
    }

    /**
     * A null list leaves chooseServeFlag as it was. A non-null list replaces it with a fresh list,
     * which is empty if nothing is chosen. Because getIsChoose treats a missing select value as
     * chosen, entries without one land in the chosen list.
     */
    public void setServeFlag(List<PlaceService> serveFlag) {
        this.serveFlag = serveFlag;
        /**
         * 如果有选择，把选择的存到另外一个list里
         */
        if (serveFlag != null) {
            List<PlaceService> choose = new ArrayList<>();
            for (int i = 0; i < serveFlag.size(); i++) {
                PlaceService ser = serveFlag.get(i);
                if (ser.getIsChoose()) {
                    choose.add(ser);
                }
            }
            setChooseServeFlag(choose);
        }

    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerUser(ServerUser serverUser) {
        this.serverUser = serverUser;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }


    /**
     * Fields are written in a fixed order that Place(Parcel) reads back one for one. Adding,
     * removing or reordering a field here needs the same change there, or later reads shift onto
     * the wrong data. Booleans travel as bytes 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeInt(this.serverId);
        dest.writeParcelable(this.serverUser, flags);
        dest.writeString(this.title);
        dest.writeString(this.location);
        dest.writeString(this.bikePlacePhoneNum);
        dest.writeString(this.bikePlaceFaceImages);
        dest.writeStringList(this.carPlaceImages);
        dest.writeString(this.bikePlaceWorkTime);
        dest.writeString(this.description);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.bikePlaceIcon);
        dest.writeTypedList(this.serveFlag);
        dest.writeTypedList(this.chooseServeFlag);
        dest.writeTypedList(this.placeDiscountList);
        dest.writeDouble(this.bikePlaceGrade);
        dest.writeByte(this.isAuthentication ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCollection ? (byte) 1 : (byte) 0);
        dest.writeInt(this.placeCommentCount);
        dest.writeLong(this.bikePlaceCouponCreateTime);
        dest.writeDouble(this.distance);

    }

    /**
     * Android uses this to recreate a Place from a Parcel; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    /**
     * Parses the pattern year-month-day, a literal T, then hours:minutes:seconds in the device's
     * default time zone. Text after the seconds is ignored, because parse(String) need not consume
     * the whole string. Null input is ignored. Unparseable input prints the stack trace and leaves
     * createTime unchanged.
     */
    public void setCreateTime(String createTime) {
        if (createTime != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                this.createTime = format.parse(createTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Values go through setters so that derived state is built. Order matters: id is set before
     * coupons because setPlaceDiscountList reaches setBikePlaceCouponCreateTime, which keys
     * BikePlaceSettings by serverId. With coupons first, the settings would be read and written
     * under key 0.
     */
    public Place(JSONObject jsonObject) throws JSONException {
        this.setBikePlaceWorkTime(JsonValueUtils.getStringValue("service_time", jsonObject));
        this.setUserId(JsonValueUtils.getLongValue("user_id", jsonObject));
        this.setServerId(JsonValueUtils.getIntegerValue("id", jsonObject));
        this.setTitle(JsonValueUtils.getStringValue("title", jsonObject));
        this.setDescription(JsonValueUtils.getStringValue("description", jsonObject));
        this.setLatitude(JsonValueUtils.getDoubleValue("latitude", jsonObject));
        this.setLongitude(JsonValueUtils.getDoubleValue("longitude", jsonObject));
        this.setCreateTime(JsonValueUtils.getStringValue("create_time", jsonObject));
        JSONObject user = JsonValueUtils.getObjectValue("user", jsonObject);
        if (user != null) {
            this.setServerUser(new ServerUser(user));
        }
        this.setBikePlaceIcon(JsonValueUtils.getStringValue("pic", jsonObject));
        this.setBikePlaceGrade(JsonValueUtils.getDoubleValue("level", jsonObject));
        // The place counts as authenticated only when checked is exactly the string "1".
        this.setAuthentication(JsonValueUtils.getStringValue("checked", jsonObject).equals("1") ? true : false);
        this.setLocation(JsonValueUtils.getStringValue("address", jsonObject));
        this.setBikePlacePhoneNum(JsonValueUtils.getStringValue("phone", jsonObject));
        // Sets both the raw image string and the split carPlaceImages list.
        this.setBikePlaceFaceImages(JsonValueUtils.getStringValue("images", jsonObject));

        // service_items and coupons are each parsed by fastjson into bean lists through their
        // JSONField names. When an array is absent, its list and any list derived from it stay
        // null.
        if (JsonValueUtils.getArrayValue("service_items", jsonObject) != null) {
            List<PlaceService> serveList = JSON.parseArray(JsonValueUtils.getArrayValue("service_items", jsonObject).toString(), PlaceService.class);
            this.setServeFlag(serveList);
        }

        if (JsonValueUtils.getArrayValue("coupons", jsonObject) != null) {
            List<PlaceDiscount> placeDisCountList = JSON.parseArray(JsonValueUtils.getArrayValue("coupons", jsonObject).toString(), PlaceDiscount.class);
            this.setPlaceDiscountList(placeDisCountList);
        }
        // is_collection marks the place as collected only when it equals 1.
        this.setCollection(JsonValueUtils.getIntegerValue("is_collection", jsonObject) == 1 ? true : false);
        this.setPlaceCommentCount(JsonValueUtils.getIntegerValue("comm_num", jsonObject));

    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them and assigns them directly, so no
     * setter side effects run. carPlaceImages comes from the parcel rather than being re-split,
     * and BikePlaceSettings is not touched.
     */
    protected Place(Parcel in) {
        this.userId = in.readLong();
        this.serverId = in.readInt();
        this.serverUser = in.readParcelable(ServerUser.class.getClassLoader());
        this.title = in.readString();
        this.location = in.readString();
        this.bikePlacePhoneNum = in.readString();
        this.bikePlaceFaceImages = in.readString();
        this.carPlaceImages = in.createStringArrayList();
        this.bikePlaceWorkTime = in.readString();
        this.description = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.bikePlaceIcon = in.readString();
        this.serveFlag = in.createTypedArrayList(PlaceService.CREATOR);
        this.chooseServeFlag = in.createTypedArrayList(PlaceService.CREATOR);
        this.placeDiscountList = in.createTypedArrayList(PlaceDiscount.CREATOR);
        this.bikePlaceGrade = in.readDouble();
        this.isAuthentication = in.readByte() != 0;
        this.isCollection = in.readByte() != 0;
        this.placeCommentCount = in.readInt();
        this.bikePlaceCouponCreateTime = in.readLong();
        this.distance = in.readDouble();
    }

}
