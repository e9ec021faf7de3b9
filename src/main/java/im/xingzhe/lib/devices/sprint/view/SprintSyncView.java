package im.xingzhe.lib.devices.sprint.view;

import im.xingzhe.lib.devices.core.sync.SyncManager;

/**
 * 跟 SyncManager 有交互的Presenter的View需要继承此接口
 */
public interface SprintSyncView {

    /**
     * 注册到SyncManager之后回调
     */
    void onAttachedToSyncManager(SyncManager syncManager);

    /**
     * 取消注册到SyncManager之后回调
     */
    void onDetachedFromSyncManager(SyncManager syncManager);


}
