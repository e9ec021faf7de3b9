// Stand-in for the Easemob chat SDK: a chat group.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private String groupName;
    private String owner;
    private final List<String> members = new ArrayList<>();

    public EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /** The group's nick, its name. */
    public String getNick() {
        return groupName;
    }

    /**
     * Nothing here sets owner, so this gives null; the SDK gives the owner's id.
     */
    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        return members;
    }

    public int getAffiliationsCount() {
        return members.size();
    }
}
