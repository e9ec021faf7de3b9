/*
 * Holds a club news comment that Gson maps from snake_case keys through @SerializedName. The class
 * has only fields, accessors and an empty constructor. When a key is absent, Gson leaves the long
 * fields at 0 and the String fields at null, so callers must check for those defaults themselves.
 */
package im.xingzhe.model.json.club;

import com.google.gson.annotations.SerializedName;

/**
 * A comment under a club news item (a flow): who wrote it, its text and whom it answers. A comment
 * being sent is queued (PostQueue) as this JSON until the server has it.
 */
public class NewsComment {

    /**
     * The comment's own id, as distinct from flowId (the news item it sits under) and teamId (the
     * club), which come from separate keys.
     */
    private long id;
    @SerializedName("flow_id")
    private long flowId;
    @SerializedName("team_id")
    private long teamId;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_pic_url")
    private String userPicUrl;
    /**
     * The only field without an annotation, so its JSON key is "content" exactly.
     */
    private String content;
    /**
     * Read from "informed_user_id". It stays 0, and informedUserName stays null, whenever the
     * reply carries no such key.
     */
    @SerializedName("informed_user_id")
    private long informedUserId;
    @SerializedName("informed_user_name")
    private String informedUserName;

    public NewsComment() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFlowId() {
        return flowId;
    }

    public void setFlowId(long flowId) {
        this.flowId = flowId;
    }

    public long getTeamId() {
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPicUrl() {
        return userPicUrl;
    }

    public void setUserPicUrl(String userPicUrl) {
        this.userPicUrl = userPicUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

}
