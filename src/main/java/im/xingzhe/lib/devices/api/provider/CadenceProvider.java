package im.xingzhe.lib.devices.api.provider;

/**
 * 踏频数据监听
 */
public interface CadenceProvider extends DataProvider<CadenceProvider.CadenceDataListener>{

    /**
     * time counts 1/1024 s and event wraps around, so use differences between consecutive events.
     * For example, 2 revolutions over 2048 ticks is 2 s, or 60 rpm.
     */
    interface CadenceDataListener {

        /**
         * 踏频数据回调
         *
         * @param event 事件序号，循环
         * @param time 事件时间，1/1024s为单位
         * @param count 踏频计数
         */
        void onRawCadenceData(int event, long time, long count);

        /**
         *
         * @param rpm 每分钟踏频
         * @param count 踏频计数累计
         */
        void onCalculatedCadenceData(int rpm, int count);

    }
}
