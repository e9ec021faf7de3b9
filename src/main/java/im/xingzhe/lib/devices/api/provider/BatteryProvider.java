package im.xingzhe.lib.devices.api.provider;

/**
 * 电池电量监听接口
 */
public interface BatteryProvider extends DataProvider<BatteryProvider.BatteryDataListener> {

    /**
     * connection carries a PeerDevice state from 1 to 4, so a level can arrive together with
     * STATE_DISCONNECTED. The address identifies which device reported it.
     */
    interface BatteryDataListener {
        /**
         * 电池电量信息
         *
         * @param level     电池电量
         * @param address   电池提供者信息
         * @param connection 连接状态
         * @see im.xingzhe.lib.devices.api.PeerDevice#STATE_CONNECTING
         * @see im.xingzhe.lib.devices.api.PeerDevice#STATE_CONNECTED
         * @see im.xingzhe.lib.devices.api.PeerDevice#STATE_DISCONNECTING
         * @see im.xingzhe.lib.devices.api.PeerDevice#STATE_DISCONNECTED
         */
        void onBatteryChanged(int level, String address, int connection);

    }

}
