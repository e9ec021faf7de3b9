package im.xingzhe.lib.devices.api.provider;

/**
 * 血氧（Pulse Oximeter, PLX）数据事件监听
 */
public interface HeartRatePLXProvider extends DataProvider<HeartRatePLXProvider.HeartRatePLXDataListener> {

    /**
     * Both callbacks get the flags in the order of the PLX characteristics, as DataNotifier passes
     * them on; a Float is null when its field is absent.
     */
    interface HeartRatePLXDataListener {

        /**
         * 血氧设备支持的功能
         */
        void onHeartRatePLXFeatures(
                String address,
                boolean support,
                boolean unsupport,
                boolean measr,
                boolean tstamp,
                boolean hrate,
                boolean SpO2,
                boolean PR,
                boolean SpO2px,
                boolean SpO2sh,
                boolean SpO2px_sh,
                boolean PR_px_sh,
                boolean measr_px,
                boolean dev,
                boolean fast,
                boolean spo2flt,
                boolean slow,
                boolean moderate,
                boolean pulseOut,
                boolean spo2Out,
                boolean sens97_94,
                boolean sens93_89,
                boolean sens88_84,
                boolean sens83_79,
                boolean sens78_74,
                boolean sens73_69,
                boolean sens68_64,
                boolean MCError_11_7,
                boolean MCError_6_0,
                boolean deviceEqualMode,
                boolean modOpe,
                boolean signStrongEnough,
                boolean MCOpe_fast,
                boolean pulseSyncOK,
                boolean signalBig,
                boolean MCError_10_5);

        /**
         * 连续测量的血氧数据
         */
        void onHeartRatePLXContinuousMeasurement(
                String address,
                boolean sup,
                boolean unsup,
                boolean measr,
                boolean tstamp,
                boolean hrate,
                Float SpO2,
                Float PR,
                Float SpO2px,
                Float SpO2sh,
                Float SpO2px_sh,
                Float PR_px_sh,
                Float measr_px,
                boolean deviceConn,
                boolean fastSensConn,
                boolean spo2flt,
                boolean slowSensConn,
                boolean moderateMoveArtif,
                boolean pulseOut,
                boolean spo2Out,
                boolean sens97_94,
                boolean sens93_89,
                boolean sens88_84,
                boolean sens83_79,
                boolean sens78_74,
                boolean sens73_69,
                boolean sens68_64,
                boolean MCError_11_7,
                boolean MCError_6_0,
                boolean deviceEqualMode,
                boolean modOpe,
                boolean signStrongEnough,
                boolean MCOpe_fast,
                boolean pulseSyncOK,
                boolean signalBig,
                boolean MCError_10_5,
                boolean MCError_9_4,
                boolean MCError_8_3,
                boolean MCError_7_2,
                boolean MCError_6_1);
    }
}
