/*
 * Extends the chat library's user with two flags, starred and blocked, which start false and
 * change only through their setters.
 */
package im.xingzhe.chat.domain;

import com.easemob.easeui.domain.EaseUser;

public class ChatUser extends EaseUser {

    private boolean starred;

    private boolean blocked;

    public ChatUser(String id) {
        super(id);
    }

    public boolean isStarred() {
        return starred;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
