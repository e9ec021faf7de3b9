/*
 * Presenter for navigation routes: loading, deletion by server id, teardown and connection check.
 */
package im.xingzhe.lib.devices.sprint.presenter;

public interface SprintNavigationPresenter {

    void deleteByServerId(long serverId);

    void loadSprintNavigation();

    void destroy();

    boolean isConnected();

}
