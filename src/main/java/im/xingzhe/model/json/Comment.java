/*
 * Holds one comment on a topic, built either through setters or from a server JSON object. The
 * JSON constructor uses strict org.json getters, so a missing required key aborts construction
 * with JSONException. Only the informed user name falls back to a second key, and only the topic
 * is read leniently.
 */
package im.xingzhe.model.json;

import android.text.TextUtils;

import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

//评论实体类

public class Comment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;//评论内容

    private String photoUrl;// Image 图片Url

    private long createTime; //评论时间

    private ServerUser serverUser;//评论人信息

    private long informedUserId; //被评论人Id

    private String informedUserName; //被评论人

    private double latitude;

    private double longitude;

    /**
     * Comes from the server's "id" key.
     */
    private int serverId;

    /**
     * Stays 0 unless the JSON carries a positive "topic".
     */
    private long topic;

    public Comment() {}

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getInformedUserId() {
        return informedUserId;
    }

    public String getInformedUserName() {
        return informedUserName;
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

    public int getServerId() {
        return serverId;
    }

    public ServerUser getServerUser() {
        return serverUser;
    }

    public long getTopic() {
        return topic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setInformedUserId(long informedUserId) {
        this.informedUserId = informedUserId;
    }

    public void setInformedUserName(String informedUserName) {
        this.informedUserName = informedUserName;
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

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerUser(ServerUser serverUser) {
        this.serverUser = serverUser;
    }

    public void setTopic(long topic) {
        this.topic = topic;
    }

    /**
     * 从服务器返回的评论 JSON 构造
     */
    public Comment(JSONObject json) throws JSONException {

        // getInt, getDouble, getString and getJSONObject throw JSONException when a key is absent,
        // so id, content, latitude, longitude, create_time, pic_url, user and informed_user_id are
        // all required.
        this.setServerId(json.getInt("id"));
        this.setContent(json.getString("content"));
        this.setLatitude(json.getDouble("latitude"));
        this.setLongitude(json.getDouble("longitude"));
        // Passes the raw string, which picks the String overload that parses it into a timestamp.
        this.setCreateTime(json.getString("create_time"));
        this.setPhotoUrl(json.getString("pic_url"));

        ServerUser serverUser = new ServerUser(json.getJSONObject("user"));
        this.setServerUser(serverUser);

        // An empty id leaves informedUserId at 0; a non-numeric string makes Long.valueOf throw
        // NumberFormatException, which is not caught here.
        String informedUserId = json.getString("informed_user_id");
        if (!TextUtils.isEmpty(informedUserId)) {
            this.setInformedUserId(Long.valueOf(informedUserId));
        }

        // 被评论人名字的字段名有两种
        try {
            // If neither key exists, the JSONException from the fallback read escapes the
            // constructor.
            this.setInformedUserName(json.getString("informed_username"));
        } catch (Exception e) {
            this.setInformedUserName(json.getString("informed_user"));
        }

        // Read leniently, unlike the fields above, so a missing topic does not fail construction.
        long topicId = JsonValueUtils.getLongValue("topic", json);
        if (topicId > 0) {
            this.setTopic(topicId);
        }
    }

    /**
     * 解析时间字符串并设置评论时间
     */
    public void setCreateTime(String create_time) {
        // The constructor calls this overload; the long setter above stores a value without
        // parsing.
        this.createTime = DateTimeUtil.parse(create_time, 3);
    }
}
