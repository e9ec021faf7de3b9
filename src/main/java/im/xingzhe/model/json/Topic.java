/*
 * Holds one posted topic with its author, channel, location, counters, pin flag, picture link and
 * state, and moves it between three forms. Fastjson fills it through the annotated field names.
 * The JSONObject constructor fills it key by key through the setters. writeToParcel and the Parcel
 * constructor carry it between Android components. The String date setters turn server time text
 * into long values, and the Parcel pair must handle fields in exactly the same order.
 */
package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.util.DateTimeUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Topic implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    /**
     * The server's "id" key lands here; the JSONObject constructor reads it with getIntegerValue
     * and setServerId widens it to long.
     */
    @JSONField(name = "id")
    private long serverId;
    @JSONField(name = "channel_id")
    private int channelId;
    @JSONField(name = "user")
    private ServerUser serverUser;
    private Channel channel;
    private String title;
    private String content;
    private double latitude;
    private double longitude;
    @JSONField(name = "view_count")
    private int viewCount;
    @JSONField(name = "comment_count")
    private int commentCount;
    /**
     * Stored as a long although the JSON carries a formatted date string; on the JSONObject path
     * the text goes through setCreateTime, which ignores null and keeps the previous value (0 on a
     * new object).
     */
    @JSONField(name = "create_time", format = "yyyy-MM-dd'T'HH:mm:ss")
    private long createTime;
    @JSONField(name = "update_time", format = "yyyy-MM-dd'T'HH:mm:ss")
    private long updateTime;
    @JSONField(name = "top")
    private boolean isTop;
    @JSONField(name = "pic_url")
    private String photoUrl;

    /**
     * -1 survives whenever the source has no t_state key, because the JSONObject constructor only
     * calls setTopicState when the key exists; parcelling carries the value unchanged.
     */
    @JSONField(name = "t_state")
    private int topicState = -1;


    public Channel getChannel() {
        return channel;
    }

    /**
     * The field is an int; the return type only widens it to long.
     */
    public long getChannelId() {
        return channelId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    /**
     * 返回带置顶的主题内容
     */
    public String getContentWithTop (){
        // A pinned topic gets the bracketed pin label in front, so content "abc" on a pinned topic
        // becomes "【置顶】abc"; an unpinned topic adds an empty prefix.
        return (this.isTop() ? "【置顶】" : "") + this.getContent();
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public long getServerId() {
        return serverId;
    }

    public ServerUser getServerUser() {
        return serverUser;
    }

    public String getTitle() {
        return title;
    }

    public int getTopicState() {
        return topicState;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getViewCount() {
        return viewCount;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A null string leaves createTime untouched instead of clearing it; any other text is parsed
     * by DateTimeUtil.parse with the argument 3 into a long.
     */
    public void setCreateTime(String createTime) {
        if(createTime != null) {
            this.createTime = DateTimeUtil.parse(createTime, 3);
        }
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setServerUser(ServerUser serverUser) {
        this.serverUser = serverUser;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setTopicState(int topicState) {
        this.topicState = topicState;
    }

    /**
     * Two overloads exist: this one stores a ready long, and the String one below parses text and,
     * like setCreateTime, ignores null.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateTime(String updateTime) {
        if(updateTime != null) {
            this.updateTime = DateTimeUtil.parse(updateTime, 3);
        }
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.serverId);
        dest.writeInt(this.channelId);
        dest.writeParcelable(this.serverUser, flags);
        dest.writeParcelable(this.channel, flags);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.commentCount);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        // The boolean travels as one byte, 1 for true and 0 for false, and the reader restores it
        // by comparing with 1.
        dest.writeByte(this.isTop ? (byte) 1 : (byte) 0);
        dest.writeString(this.photoUrl);
        dest.writeInt(this.topicState);
    }

    protected Topic(Parcel in) {
        this.serverId = in.readLong();
        this.channelId = in.readInt();
        // Nested parcelables are read with this class's loader; a user or channel written as null
        // comes back as null.
        this.serverUser = in.readParcelable(Topic.class.getClassLoader());
        this.channel = in.readParcelable(Topic.class.getClassLoader());
        this.title = in.readString();
        this.content = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.viewCount = in.readInt();
        this.commentCount = in.readInt();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.isTop = in.readByte() == 1;
        this.photoUrl = in.readString();
        this.topicState = in.readInt();
    }

    /**
     * Android calls this factory to rebuild single topics and topic arrays from a Parcel.
     */
    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel source) {
            return new Topic(source);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    /**
     * Leaves every field at its default: numbers at 0, references null and topicState at -1, for
     * callers that fill the fields afterwards.
     */
    public Topic() {

    }

    // json object 转换
    public Topic(JSONObject node) throws JSONException {

        // Ids and counters are read with getIntegerValue, and setServerId widens the id to long.
        setServerId(JsonValueUtils.getIntegerValue("id", node));
        setChannelId(JsonValueUtils.getIntegerValue("channel_id", node));
        setTitle(JsonValueUtils.getStringValue("title", node));
        setContent(JsonValueUtils.getStringValue("content", node));
        setLatitude(JsonValueUtils.getDoubleValue("latitude", node));
        setLongitude(JsonValueUtils.getDoubleValue("longitude", node));
        // Timestamps arrive as strings and go through the parsing setters, so a null string leaves
        // the field at 0.
        setCreateTime(JsonValueUtils.getStringValue("create_time", node));
        setUpdateTime(JsonValueUtils.getStringValue("update_time", node));
        setViewCount(JsonValueUtils.getIntegerValue("view_count", node));
        setCommentCount(JsonValueUtils.getIntegerValue("comment_count", node));
        setTop(JsonValueUtils.getBooleanValue("top", node));

        // The explicit has check keeps the -1 default when the key is absent.
        if (node.has("t_state")) {
            setTopicState(JsonValueUtils.getIntegerValue("t_state", node));
        }


        setPhotoUrl(JsonValueUtils.getStringValue("pic_url", node));

        // User and channel are nested objects; each is built only when getObjectValue returns
        // non-null, otherwise the field stays null.
        JSONObject userNode = JsonValueUtils.getObjectValue("user", node);
        if (userNode != null) {
            setServerUser(new ServerUser(userNode));
        }
        JSONObject channelNode = JsonValueUtils.getObjectValue("channel", node);
        if (channelNode != null) {
            setChannel(new Channel(channelNode));
        }
    }

}
