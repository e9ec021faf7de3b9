/*
 * Records one club membership notification. The JSON constructor takes the member id and status
 * from teamMemberId and teamStatus, the club id from its caller and the current user id from
 * App.getContext().getUserId_2(). When the JSON carries a "user" object, that object is turned
 * into a ServerUser and passed to save(), and only its user id is kept here as serverUerId.
 */
package im.xingzhe.model.json.club;

import im.xingzhe.App;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.util.JsonValueUtils;

import org.json.JSONObject;

public class ClubNotify {
    public static final int OPTION_ACCEPT = 1;
    public static final int OPTION_REJECT = 3;
    public static final int OPTION_NULL = 0;

    /**
     * Leaves every field at 0, so the setters must fill it afterwards.
     */
    public ClubNotify(){}

    public long getClubId() {
        return clubId;
    }

    public long getMemberId() {
        return memberId;
    }

    public long getServerUerId() {
        return serverUerId;
    }

    public int getStatus() {
        return status;
    }

    public long getUserId() {
        return userId;
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setServerUerId(long serverUerId) {
        this.serverUerId = serverUerId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    private long userId;
    private long clubId;
    private long memberId;
    private long serverUerId;
    private int status;

    public ClubNotify(JSONObject jsonObject, long clubId) {
        this.setMemberId(JsonValueUtils.getLongValue("teamMemberId", jsonObject));
        this.setClubId(clubId);
        this.setStatus(JsonValueUtils.getIntegerValue("teamStatus", jsonObject));
        this.setUserId(App.getContext().getUserId_2());
        JSONObject user = JsonValueUtils.getObjectValue("user", jsonObject);
        // Without a "user" object, serverUerId stays at its default of 0 and no ServerUser is
        // built or saved.
        if (user != null) {
            ServerUser serverUser = new ServerUser(user);
            serverUser.save();
            this.setServerUerId(serverUser.getUserId());
        }
    }


}
