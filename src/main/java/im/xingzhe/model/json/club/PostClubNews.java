/*
 * Body of a club news post, serialized with Gson. action and content use their field names as keys
 * and the rest use snake_case keys. The full constructor fills every field in one step. The empty
 * constructor leaves numbers at 0 and strings null for the setters to fill.
 */
package im.xingzhe.model.json.club;

import com.google.gson.annotations.SerializedName;

public class PostClubNews {
    /**
     * action is a plain int code; its meanings are not defined in this class.
     */
    private int action;
    private String content;
    @SerializedName("team_id")
    private long teamId;
    /**
     * informed_user_id and informed_user_name together name one user; nothing here keeps the two
     * consistent.
     */
    @SerializedName("informed_user_id")
    private long informedUserId;
    @SerializedName("informed_user_name")
    private String informedUserName;
    /**
     * flow_id is a long id that stays 0 when left unset.
     */
    @SerializedName("flow_id")
    private long flowId;
    @SerializedName("pic_url")
    private String picUrl;

    public PostClubNews(int action, String content, long teamId, long informedUserId, String informedUserName, long flowId, String picUrl) {
        this.action = action;
        this.content = content;
        this.teamId = teamId;
        this.informedUserId = informedUserId;
        this.informedUserName = informedUserName;
        this.flowId = flowId;
        this.picUrl = picUrl;
    }

    public PostClubNews() {
    }

    public int getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public long getFlowId() {
        return flowId;
    }

    public long getInformedUserId() {
        return informedUserId;
    }

    public String getInformedUserName() {
        return informedUserName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public long getTeamId() {
        return teamId;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFlowId(long flowId) {
        this.flowId = flowId;
    }

    public void setInformedUserId(long informedUserId) {
        this.informedUserId = informedUserId;
    }

    public void setInformedUserName(String informedUserName) {
        this.informedUserName = informedUserName;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }
}
