package im.xingzhe.lib.devices.api.provider;

/**
 * 测速数据监听
 */
public interface SpeedProvider extends DataProvider<SpeedProvider.SpeedDataListener> {

    /**
     * Same units as cadence: time in 1/1024 s and a wrapping event counter. rpm is wheel
     * revolutions per minute, and getting a speed from it needs the wheel circumference.
     */
    interface SpeedDataListener {

        /**
         * 速度数据回调
         *
         * @param event 事件序号，循环
         * @param time 事件时间，1/1024s为单位
         * @param count 转数计数
         */
        void onRawSpeedData(int event, long time, long count);

        /**
         *
         * @param rpm 每分钟转数
         * @param count 转数计数累计
         */
        void onCalculatedSpeedData(int rpm, int count);

    }
}
