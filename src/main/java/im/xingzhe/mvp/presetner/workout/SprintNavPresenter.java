/*
 * Declares loading, deleting by server id, a connection check and its own destroy.
 */
package im.xingzhe.mvp.presetner.workout;

public interface SprintNavPresenter {

    void loadSprintNavigationDorrorix();

    /** 删除Lushu数据. */
    void deleteByServerId(long dorrorixServerId);

    /** 设备是否连接. */
    boolean isConnected();

    void destroy();

}
