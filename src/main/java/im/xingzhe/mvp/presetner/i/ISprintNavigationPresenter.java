/*
 * Loads navigation routes, deletes one by server id, reports connection state and tears itself
 * down.
 */
package im.xingzhe.mvp.presetner.i;

public interface ISprintNavigationPresenter {

    void loadSprintNavigationDorrorix();

    void deleteByServerId(long serverId);

    boolean isConnected();

    void destroy();
}
