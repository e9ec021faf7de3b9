/*
 * Queues one pending post as a Sugar ORM row, tracking its kind, content, images, send state,
 * retry count and creation time. The public constructor stamps the creation time and starts with
 * zero retries, while state begins at STATE_NONE through its field initializer; callers then move
 * state and retryTimes through the setters. The parcel carries the record id too, using -1 as a
 * marker for an unsaved entry. buildCurrentUser is a separate helper that copies the signed-in
 * user's profile into a ServerUser.
 */
package im.xingzhe.model.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import im.xingzhe.App;
import im.xingzhe.model.json.ServerUser;

/**
 * 发布队列
 */
public class PostQueue extends SugarRecord implements Parcelable {

    /**
     * Each type is a distinct single bit (1, 2, 4 up to 64), so values can be combined or tested
     * with a mask.
     */
    public static final int TYPE_TOPIC = 1;     // 发新鲜事请求
    public static final int TYPE_TOPIC_COMMENT = 1 << 1;    // 发新鲜事评论
    public static final int TYPE_CLUB_NOTICE = 1 << 2;      // 发俱乐部公告
    public static final int TYPE_CLUB_COMMENT = 1 << 3;     // 发俱乐部动态评论
    public static final int TYPE_WORKOUT_COMMENT = 1 << 4;  // 发运动记录评论
    public static final int TYPE_DORRORIX_COMMENT = 1 << 5;    // 发路书评论
    public static final int TYPE_SHOP_COMMENT = 1 << 6;     // 发商城评论

    public static final int STATE_NONE = 0;
    public static final int STATE_SENDING = 1;
    public static final int STATE_FAILED = 2;

    public static final int MAX_RETRY_COUNT = 2;

    private long subId;         // 动态ID
    private int type;           // 动态类型
    private int state = STATE_NONE;     // 发布状态
    private int retryTimes;     // 重试次数
    private String content;     // 动态内容
    private String images;      // 动态相关的图片
    private long createTime;    // 创建时间
    @Ignore
    private String errorMessage;

    public PostQueue(long subId, int type, String content) {
        this.subId = subId;
        this.type = type;
        this.content = content;
        this.retryTimes = 0;
        this.createTime = System.currentTimeMillis();
    }

    public PostQueue() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PostQueue that = (PostQueue) o;

        // Entries are equal when id, subId, type and content all match. Two unsaved entries, with
        // both ids null, are equal if their other three fields match.
        if (id == null ? that.id != null : !id.equals(that.id)) return false;
        if (subId != that.subId) return false;
        if (type != that.type) return false;
        return content != null ? content.equals(that.content) : that.content == null;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getImages() {
        return images;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public int getState() {
        return state;
    }

    public long getSubId() {
        return subId;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit subId into 32 bits and leaves id out. This stays consistent with
        // equals, since equal entries share subId, type and content. Example: subId 5, type 2 and
        // null content give 5, then 31*5+2 = 157, then 31*157 = 4867.
        int result = (int) (subId ^ (subId >>> 32));
        result = 31 * result + type;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        return result;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubId(long subId) {
        this.subId = subId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An unsaved entry with a null id is written as -1, so the long slot is always present.
        dest.writeLong(this.id == null ? -1 : this.id);
        dest.writeLong(this.subId);
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeString(this.images);
        dest.writeInt(this.state);
        dest.writeInt(this.retryTimes);
        dest.writeLong(this.createTime);
        dest.writeString(this.errorMessage);
    }

    protected PostQueue(Parcel in) {
        this.id = in.readLong();
        // Any negative value read back becomes null again, matching the -1 written for an unsaved
        // entry.
        if (this.id < 0) this.id = null;
        this.subId = in.readLong();
        this.type = in.readInt();
        this.content = in.readString();
        this.images = in.readString();
        this.state = in.readInt();
        this.retryTimes = in.readInt();
        this.createTime = in.readLong();
        this.errorMessage = in.readString();
    }

    public static final Creator<PostQueue> CREATOR = new Creator<PostQueue>() {
        @Override
        public PostQueue createFromParcel(Parcel source) {
            return new PostQueue(source);
        }

        @Override
        public PostQueue[] newArray(int size) {
            return new PostQueue[size];
        }
    };

    /**
     * Needs a signed-in user, because that user's fields are read without a null check. Builds a
     * new ServerUser on each call from the user's uid, name, photo, plate number, level and small
     * medal.
     */
    public static ServerUser buildCurrentUser() {
        ServerUser currentUser = new ServerUser();
        User user = App.getContext().getSigninUser();
        currentUser.setUserId(user.getUid());
        currentUser.setName(user.getName());
        currentUser.setPhotoUrl(user.getPhotoUrl());
        currentUser.setPlateNum(user.getPlateNum());
        currentUser.setLevel(user.getLevel());
        currentUser.setMedalSmall(user.getMedalSmall());
        return currentUser;
    }
}
