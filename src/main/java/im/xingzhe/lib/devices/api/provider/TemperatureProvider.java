package im.xingzhe.lib.devices.api.provider;

public interface TemperatureProvider extends DataProvider<TemperatureProvider.TemperatureDataListener> {

    /**
     * dataType 0x11 is a measured temperature and 0x12 a calibration value. Do not treat a
     * calibration value as a reading.
     */
    interface TemperatureDataListener {
        /**
         * 温度数据
         *
         * @param value     温度值
         * @param dataType     0x11：测量温度值
         *                      0x12：测量校准值
         */
        void onTemperature(int value, int dataType);

    }

}
