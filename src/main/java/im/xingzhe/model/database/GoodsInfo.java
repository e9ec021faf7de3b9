/*
 * Stores one goods entry as a Sugar ORM row in table goods_info and exposes it through the Goods
 * interface. Its SKUs travel in skuItems, which Sugar does not store with the row, so they must be
 * loaded and set separately. getSku hands the SKUs out as IGoodsSku. Parcelling carries the row
 * id, every field and the SKUs, so a GoodsInfo passed between components keeps all three.
 */
package im.xingzhe.model.database;

import android.os.Parcel;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

import im.xingzhe.model.payment.Goods;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods as the server lists them and the app keeps them: what is sold (type 2 a dashboard,
 * 3 a panel position, others a watch face; objectPk names which), for which user, and the time
 * from which until which the user holds it (a purchase sets both). Its SKUs are in GoodsSku.
 */
@Table(name = "goods_info")
public class GoodsInfo extends SugarRecord implements Goods {

    private long userId;
    private int type;
    private int objectPk;
    private String title;
    private String content;
    private String picUrl;
    private long startTime;
    private long endTime;
    @Ignore
    private List<GoodsSku> skuItems;

    public GoodsInfo() {
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getObjectPk() {
        return objectPk;
    }

    public void setObjectPk(int objectPk) {
        this.objectPk = objectPk;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<GoodsSku> getSkuItems() {
        return skuItems;
    }

    public void setSkuItems(List<GoodsSku> skuItems) {
        this.skuItems = skuItems;
    }

    @Override
    public List<IGoodsSku> getSku() {
        // Copies into a new list to widen the element type, because a List<GoodsSku> is not a
        // List<IGoodsSku>. Adding to or removing from the returned list leaves skuItems unchanged.
        // A null skuItems gives null, not an empty list.
        return skuItems == null ? null : new ArrayList<IGoodsSku>(skuItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boxed row id goes through writeValue so that a null id, as on an unsaved entry,
        // survives the trip; the constructor reads it back with readValue.
        dest.writeValue(getId());
        dest.writeLong(userId);
        dest.writeInt(type);
        dest.writeInt(objectPk);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(picUrl);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        // Each SKU is written by GoodsSku.writeToParcel and read back with GoodsSku.CREATOR. A
        // null list is written as such and comes back as null.
        dest.writeTypedList(skuItems);
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, the eight fields, then the SKU list.
     * Any change on one side must be made on the other.
     */
    protected GoodsInfo(Parcel in) {
        setId((Long) in.readValue(Long.class.getClassLoader()));
        this.userId = in.readLong();
        this.type = in.readInt();
        this.objectPk = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.picUrl = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.skuItems = in.createTypedArrayList(GoodsSku.CREATOR);
    }

    public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(Parcel source) {
            return new GoodsInfo(source);
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            return new GoodsInfo[size];
        }
    };
}
