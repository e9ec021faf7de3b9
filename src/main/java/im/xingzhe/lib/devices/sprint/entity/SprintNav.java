package im.xingzhe.lib.devices.sprint.entity;

/**
 * A route that can be sent to the device for navigation.
 */
public interface SprintNav {

    /**
     * The local id, null while the route is not saved.
     */
    Long getNavId();

    /**
     * The server id; the device knows the route by it.
     */
    Long getNavServerId();
}
