package im.xingzhe.model.event;

/**
 * Posted on the bus when a user's session ends on this device (signed out, or another account
 * signed in): the user's id.
 */
public class UserSignoutEvent {

    private final long userId;

    public UserSignoutEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
