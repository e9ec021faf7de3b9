package im.xingzhe.model.event;

/**
 * Posted on the bus when the user's profile changes (type 1 signed in or updated, 4 a new
 * account or device).
 */
public class MyProfileEvent {

    private int type;

    public MyProfileEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
