/*
 * Gson target for a club member response, split into admins, ordinary members and the my_rank
 * entries. An absent key leaves its list null.
 */
package im.xingzhe.model.json;

import com.google.gson.annotations.SerializedName;

import im.xingzhe.model.json.club.MemberV4;

import java.util.List;

public class MemberContainer {

    @SerializedName("admin")
    private List<MemberV4> admins;

    @SerializedName("member")
    private List<MemberV4> members;

    @SerializedName("my_rank")
    private List<MemberV4> myRank;

    public List<MemberV4> getAdmins() {
        return admins;
    }

    public List<MemberV4> getMembers() {
        return members;
    }

    public List<MemberV4> getMyRank() {
        return myRank;
    }
}
