package im.xingzhe.lib.devices.api.provider;

/**
 * 心率相关事件监听
 */
public interface HeartRateProvider extends DataProvider<HeartRateProvider.HeartRateDataListener> {

    /**
     * The address is an int in onInitHeartRateBelt but a String in onHeartRate. Convert between
     * the two before comparing addresses.
     */
    interface HeartRateDataListener {

        /**
         * 初始化心率带结果回调
         *
         * @param success   初始化结果[true-初始化成功, false-初始化失败]
         * @param address   蓝牙地址
         */
        void onInitHeartRateBelt(boolean success, int address);

        /**
         * 心率数据回调
         * @param heartRate 心率
         * @param address 设备地址
         * @param connection 连接状态
         */
        void onHeartRate(int heartRate, String address, int connection);

        /**
         * 连接成功可以设置一次心率过高警告
         *
         * @param on 是否开启
         */
        void onSetHeartRateWarnStatus(boolean on);

        /**
         * 连接成功可以关闭心率过高警告
         * @param off 是否关闭
         */
        void onCloseHeartRateWarn(boolean off);

    }

}
