/*
 * Holds one comment on a bike place. fastjson maps it from server JSON through the JSONField
 * names, and it is passed between Android components as a Parcel. writeToParcel and the Parcel
 * constructor use one shared field order, so the two must change together.
 */
package im.xingzhe.activity.bike.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import im.xingzhe.model.json.ServerUser;

public class PlaceComment implements Parcelable {
    @JSONField(name = "create_time")
    private long time;//留言时间
    @JSONField(name = "comment_pics")
    private String imageUrl;//添加的图片
    @JSONField(name = "content")
    private String content;//留言的内容
    @JSONField(name = "id")
    private int id;//留言id
    @JSONField(name = "user_detail")
    private ServerUser serverUser;//回复人
    /**
     * serialize = false keeps this flag out of JSON written by fastjson; in this class it changes
     * only through setPicComment and the Parcel.
     */
    @JSONField(serialize = false)
    private boolean isPicComment;//是否追加评论
    /**
     * This default and the empty name below remain when the JSON has no informed_user_id or
     * informed_user_name keys.
     */
    @JSONField(name = "informed_user_id")
    private long informedUserId = 0;
    @JSONField(name = "informed_user_name")
    private String informedUserName = "";
    private float grade;//评分


    public float getGrade() {
        return grade;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ServerUser getServerUser() {
        return serverUser;
    }

    public void setServerUser(ServerUser serverUser) {
        this.serverUser = serverUser;
    }

    public boolean isPicComment() {
        return isPicComment;
    }

    public void setPicComment(boolean picComment) {
        isPicComment = picComment;
    }


    public long getInformedUserId() {
        return informedUserId;
    }

    public void setInformedUserId(long informedUserId) {
        this.informedUserId = informedUserId;
    }

    public String getInformedUserName() {
        return informedUserName;
    }

    public void setInformedUserName(String informedUserName) {
        this.informedUserName = informedUserName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeString(this.content);
        dest.writeLong(this.time);
        dest.writeInt(this.id);
        // isPicComment travels as a byte: 1 for true, 0 for false.
        dest.writeByte(this.isPicComment ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.serverUser, flags);
        dest.writeLong(this.informedUserId);
        dest.writeString(this.informedUserName);
    }

    /**
     * Android uses this to rebuild comments from a Parcel through the protected constructor.
     */
    public static final Creator<PlaceComment> CREATOR = new Creator<PlaceComment>() {
        @Override
        public PlaceComment createFromParcel(Parcel in) {
            return new PlaceComment(in);
        }

        @Override
        public PlaceComment[] newArray(int size) {
            return new PlaceComment[size];
        }
    };

    /**
     * Gives fastjson and callers a no-argument way to create an instance before fields are filled.
     */
    public PlaceComment() {

    }

    /**
     * Reads back in writeToParcel's order. ServerUser's class loader is passed so the nested
     * Parcelable can be recreated, and any non-zero byte reads as true.
     */
    protected PlaceComment(Parcel in) {
        this.imageUrl = in.readString();
        this.content = in.readString();
        this.time = in.readLong();
        this.id = in.readInt();
        this.isPicComment = in.readByte() != 0;
        this.serverUser = in.readParcelable(ServerUser.class.getClassLoader());
        this.informedUserId = in.readLong();
        this.informedUserName = in.readString();
    }

}
