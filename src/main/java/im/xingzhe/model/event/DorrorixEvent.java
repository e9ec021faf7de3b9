package im.xingzhe.model.event;

/**
 * Posted on the bus when a route (dorrorix) changes: the kind of change (2 collected, 1 no
 * longer collected) and the route's server id.
 */
public class DorrorixEvent {

    private final int eventId;
    private final long serverId;

    public DorrorixEvent(int eventId, long serverId) {
        this.eventId = eventId;
        this.serverId = serverId;
    }

    public int getEventId() {
        return eventId;
    }

    public long getServerId() {
        return serverId;
    }
}
