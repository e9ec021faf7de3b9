package im.xingzhe.model.event;

/**
 * Posted on the bus when notifications arrive that the user hasn't read: their count.
 */
public class UnReadNotificationEvent {

    private final int count;

    public UnReadNotificationEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
