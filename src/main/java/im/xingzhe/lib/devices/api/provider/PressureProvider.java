package im.xingzhe.lib.devices.api.provider;

public interface PressureProvider extends DataProvider<PressureProvider.PressureDataListener> {

    /**
     * dataType 0x21 is a measured pressure and 0x22 a calibration value. Check it before treating
     * pressure as a reading.
     */
    interface PressureDataListener {
        /**
         * 压力数据
         *
         * @param pressure     压力值
         * @param dataType     0x21：测量压力值
         *                      0x22：测量校准值
         */
        void onPressure(int pressure, int dataType);

    }

}
