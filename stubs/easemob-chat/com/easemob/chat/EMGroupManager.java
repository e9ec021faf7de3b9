// Stand-in for the Easemob chat SDK: the groups that the signed-in user is in; the chat server can't be reached here, so
// none are known and server calls fail.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, EMGroup> groups = new HashMap<>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public List<EMGroup> getAllGroups() {
        return new ArrayList<>(groups.values());
    }

    public void loadAllGroups() {
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        throw new EaseMobException(EMError.UNABLE_CONNECT_TO_SERVER, "the chat server can't be reached");
    }

    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        throw new EaseMobException(EMError.UNABLE_CONNECT_TO_SERVER, "the chat server can't be reached");
    }

    public void asyncGetGroupsFromServer(EMCallBack callback) {
        if (callback != null) callback.onError(EMError.UNABLE_CONNECT_TO_SERVER, "the chat server can't be reached");
    }
}
