/*
 * Sync presenter for navigation routes. It loads routes, uploads one or more to the device,
 * compresses a route with implementation-defined options and can abort a running sync.
 */
package im.xingzhe.lib.devices.sprint.presenter;

import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.lib.devices.core.sync.SyncPresenter;
import im.xingzhe.lib.devices.sprint.entity.SprintNav;

public interface SprintNavigationSyncPresenter extends SyncPresenter {

    void loadNavigation();

    void uploadToSprint(SprintNav... navs);

    void destroy();

    /**
     * @param options 压缩路线的选项, 具体类型由实现决定
     */
    void compressRoute(SprintNav navigation, Object options);

    @Override
    boolean isSynchronising();

    void abort();

    @Override
    SyncManager getSyncManager();
}
