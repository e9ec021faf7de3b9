package im.xingzhe.devices.ble.sync;

/**
 * 此工厂用来创建 {@link SyncManager}
 */
public interface SyncManagerFactory {
    /**
     * 创建一个manager
     * @param action 用来区别 SyncManager
     * @return
     */
    SyncManager create(String action);

}
