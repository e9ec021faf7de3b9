/*
 * Links a user to a club as an applicant or a member, built from JSON with strict org.json reads.
 */
package im.xingzhe.model.json;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Member implements Serializable{

    /**
     * Club - ServerUser 关系到表中的member id
     */
    private long memberId;

    /**
     * ClubMember 对应的clubId
     */
    private long clubId;

    /**
     * ClubMember 对应的用户
     */
    private ServerUser user;

    /**
     * 成员类型，0:申请中 1:已加入
     */
    public static final int STATUS_APPLY = 0;
    public static final int STATUS_JOIN = 1;
    /**
     * Holds STATUS_APPLY or STATUS_JOIN as sent in "teamStatus"; other values are stored without
     * any check.
     */
    private int status;

    private int credits;

    public Member() {
    }


    public long getClubId() {
        return clubId;
    }

    public long getMemberId() {
        return memberId;
    }

    public int getStatus() {
        return status;
    }

    public ServerUser getUser() {
        return user;
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser(ServerUser user) {
        this.user = user;
    }

    /**
     * getJSONObject, getLong and getInt throw JSONException when user, teamMemberId or teamStatus
     * is missing or of the wrong type. clubId is not read here and stays 0 unless set later.
     */
    public Member(JSONObject jsonObject) throws JSONException {
        ServerUser user = new ServerUser(jsonObject.getJSONObject("user"));
        this.setUser(user);
        this.setMemberId(jsonObject.getLong("teamMemberId"));
        this.setStatus(jsonObject.getInt("teamStatus"));
    }
}
