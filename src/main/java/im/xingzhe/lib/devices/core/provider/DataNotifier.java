/*
 * Gives device code one static entry point for pushing sensor readings to app listeners. Each
 * method fetches the single provider for its data kind from DataProviders and checks that it is
 * this package's implementation, since only those classes carry the notify methods. It then casts
 * it and calls the matching notify method, which loops over the registered listeners synchronously
 * on the caller's thread. No state is kept here; the listener sets live in the provider instances,
 * and a failed check drops the reading without error.
 */
package im.xingzhe.lib.devices.core.provider;

import im.xingzhe.lib.devices.api.provider.BatteryProvider;
import im.xingzhe.lib.devices.api.provider.CadenceProvider;
import im.xingzhe.lib.devices.api.provider.HeartRatePLXProvider;
import im.xingzhe.lib.devices.api.provider.HeartRateProvider;
import im.xingzhe.lib.devices.api.provider.IndoorBikeDataDispatcher;
import im.xingzhe.lib.devices.api.provider.PressureProvider;
import im.xingzhe.lib.devices.api.provider.SpeedProvider;
import im.xingzhe.lib.devices.api.provider.TemperatureProvider;

/**
 * All members are static and the class has no fields, so calls need no setup beyond DataProviders
 * filling its map on class initialization.
 */
public class DataNotifier {

    /**
     * Delivers a battery reading unchanged. A listener that throws stops delivery to the listeners
     * after it, since the exception leaves this call.
     */
    public static void notifyBatteryData(int level, String tag, int time){
        BatteryProvider provider = DataProviders.getBatteryProvider();
        if(provider == null || !(provider instanceof BatteryProviderImpl)){
            return;
        }
        ((BatteryProviderImpl)provider).notifyBatteryChange(level, tag, time);
    }

    /**
     * Forwards a cadence already computed by the caller; nothing is calculated here. With the map
     * DataProviders fills at class load, the instanceof check passes and each cadence listener
     * gets onCalculatedCadenceData.
     */
    public static void notifyCalculatedCadenceData(int calculatedCadence,int time){
        CadenceProvider provider = DataProviders.getCadenceProvider();
        if(provider == null || !(provider instanceof CadenceProviderImpl)){
            return;
        }
        ((CadenceProviderImpl)provider).notifyCalculatedCadenceData(calculatedCadence, time);
    }

    /**
     * The time argument lands in the second parameter of
     * SpeedProviderImpl.notifyCalculatedSpeedData, which that class names extra; the speed int is
     * forwarded as is, with no unit conversion.
     */
    public static void notifyCalculatedSpeedData(int calculatedSpeedKMH,int time){
        SpeedProvider provider = DataProviders.getSpeedProvider();
        if(provider == null || !(provider instanceof SpeedProviderImpl)){
            return;
        }
        ((SpeedProviderImpl)provider).notifyCalculatedSpeedData(calculatedSpeedKMH,time);
    }

    /**
     * Passes a 40-argument PLX continuous measurement record straight to
     * HeartRatePLXProviderImpl.notifyDataMeasurement. The boxed Float readings may be null and are
     * not checked. Arguments match by position only, and most are booleans, so swapping two here
     * or in the impl still compiles; keep the order identical across this method, the impl and the
     * listener.
     */
    public static void notifyHeartRatePLXContinuousMeasurement(
            String timandstamp,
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
            boolean MCError_6_1
    ){
        HeartRatePLXProvider provider = DataProviders.getHeartRatePLXProvider();
        // instanceof is false for null, so this one test covers both a missing provider and a
        // foreign implementation.
        if(provider instanceof HeartRatePLXProviderImpl){
            ((HeartRatePLXProviderImpl)provider).notifyDataMeasurement(
                    timandstamp,
                    sup,
                    unsup,
                    measr,
                    tstamp,
                    hrate,
                    SpO2,
                    PR,
                    SpO2px,
                    SpO2sh,
                    SpO2px_sh,
                    PR_px_sh,
                    measr_px,

                    deviceConn,
                    fastSensConn,
                    spo2flt,
                    slowSensConn,
                    moderateMoveArtif,
                    pulseOut,
                    spo2Out,
                    sens97_94,
                    sens93_89,
                    sens88_84,
                    sens83_79,
                    sens78_74,
                    sens73_69,
                    sens68_64,
                    MCError_11_7,
                    MCError_6_0,
                    deviceEqualMode,
                    modOpe,
                    signStrongEnough,
                    MCOpe_fast,
                    pulseSyncOK,
                    signalBig,
                    MCError_10_5,
                    MCError_9_4,
                    MCError_8_3,
                    MCError_7_2,
                    MCError_6_1
            );
        }
    }

    /**
     * Forwards the 36-argument PLX features record, every flag a primitive boolean, to
     * HeartRatePLXProviderImpl.notifyFeatures. It has booleans where the measurement record has
     * Float readings and ends at MCError_10_5 without that record's four later MCError flags, so
     * the two lists cannot be copied across unchanged.
     */
    public static void notifyHeartRatePLXFeatures(
            String timestamp,
            boolean support, boolean unsupport,
            boolean measr, boolean tstamp, boolean hrate,
            boolean SpO2, boolean PR, boolean SpO2px, boolean SpO2sh, boolean SpO2px_sh, boolean PR_px_sh,
            boolean measr_px,
            boolean dev, boolean fast, boolean spo2flt, boolean slow, boolean moderate, boolean pulseOut,
            boolean spo2Out,
            boolean sens97_94, boolean sens93_89, boolean sens88_84, boolean sens83_79, boolean sens78_74, boolean sens73_69,
            boolean sens68_64,
            boolean MCError_11_7, boolean MCError_6_0,
            boolean deviceEqualMode, boolean modOpe,
            boolean signStrongEnough, boolean MCOpe_fast, boolean pulseSyncOK, boolean signalBig,
            boolean MCError_10_5
    ){
        HeartRatePLXProvider provider = DataProviders.getHeartRatePLXProvider();
        if(provider instanceof HeartRatePLXProviderImpl){
            ((HeartRatePLXProviderImpl)provider).notifyFeatures(
                    timestamp,
                    support, unsupport,
                    measr, tstamp, hrate,
                    SpO2, PR, SpO2px, SpO2sh, SpO2px_sh, PR_px_sh,
                    measr_px,
                    dev, fast, spo2flt, slow, moderate, pulseOut,
                    spo2Out,
                    sens97_94, sens93_89, sens88_84, sens83_79, sens78_74, sens73_69,
                    sens68_64,
                    MCError_11_7, MCError_6_0,
                    deviceEqualMode, modOpe,
                    signStrongEnough, MCOpe_fast, pulseSyncOK, signalBig,
                    MCError_10_5
            );
        }
    }

    /**
     * Relays the belt close-warning flag to each heart-rate listener through onCloseHeartRateWarn.
     */
    public static void notifyHeartrateBeltCloseWarn(boolean status){
        HeartRateProvider provider = DataProviders.getHeartrateProvider();
        if(provider != null && provider instanceof HeartRateProviderImpl) {
            ((HeartRateProviderImpl) provider).notifyHeartrateBeltCloseWarn(status);
        }
    }

    /**
     * Relays a belt initialization event; enable and type reach onInitHeartRateBelt unchanged, and
     * the nested checks drop the event when the provider is absent or not HeartRateProviderImpl.
     */
    public static void notifyHeartrateBeltInit(boolean enable,int type){
        HeartRateProvider provider = DataProviders.getHeartrateProvider();
        if(provider != null){
            if(provider instanceof HeartRateProviderImpl) {
                ((HeartRateProviderImpl) provider).notifyHeartrateBeltInit(enable, type);
            }
        }
    }

    /**
     * Relays the belt warning status through onSetHeartRateWarnStatus, with the same drop rule as
     * the close warning.
     */
    public static void notifyHeartrateBeltSetStatus(boolean status){
        HeartRateProvider provider = DataProviders.getHeartrateProvider();
        if(provider != null && provider instanceof HeartRateProviderImpl) {
            ((HeartRateProviderImpl) provider).notifyHeartrateBeltSetStatus(status);
        }
    }

    /**
     * Delivers one heart-rate sample with its tag and time; the int is forwarded as received, so a
     * zero or negative value reaches listeners too.
     */
    public static void notifyHeartrateData(int heartrate, String tag, int time){

        HeartRateProvider provider = DataProviders.getHeartrateProvider();
        if(provider == null || !(provider instanceof HeartRateProviderImpl)){
            return;
        }
        ((HeartRateProviderImpl)provider).notifyHeartrateData(heartrate, tag, time);
    }

    /**
     * Hands an indoor bike record to IndoorBikeDataDispatcherImpl: thirteen Boolean flags, the
     * time string, then the values. The Boolean and Double arguments are boxed and may be null,
     * and none is unboxed on this path; the int fields always carry a number.
     */
    public static void notifyIndoorBikeData(Boolean moreData,
                    Boolean avgSpeed,
                    Boolean cadence,
                    Boolean avgCadence,
                    Boolean totalDistance,
                    Boolean resistance,
                    Boolean power,
                    Boolean avgPower,
                    Boolean energy,
                    Boolean heart,
                    Boolean metabolic,
                    Boolean elapsedTime,
                    Boolean remainTime,
                    String time,
                    Double instantaneousSpeedMs,
                    Double averageSpeedMs,
                    Double instantaneousCadenceRpm,
                    Double avgCadenceRpm,
                    int totalDistanceM,
                    int resistanceLevel,
                    int instantaneousPowerW,
                    int averagePowerW,
                    int totalEnergyKCal,
                    int energyPerHour,
                    int energyPerMinute,
                    int heartRateBpm,
                    Double metabolicEquivalent,
                    int elapsedTimeS,
                    int remainingTimeS){
        IndoorBikeDataDispatcher provider = DataProviders.getIndoorBikeDispatcher();

        if(provider == null || !(provider instanceof IndoorBikeDataDispatcherImpl)){
            return;
        }
        ((IndoorBikeDataDispatcherImpl) provider).notifyData(

                moreData,
                avgSpeed,
                cadence,
                avgCadence,
                totalDistance,
                resistance,
                power,
                avgPower,
                energy,
                heart,
                metabolic,
                elapsedTime,
                remainTime,
                time,
                instantaneousSpeedMs,
                averageSpeedMs,
                instantaneousCadenceRpm,
                avgCadenceRpm,
                totalDistanceM,
                resistanceLevel,
                instantaneousPowerW,
                averagePowerW,
                totalEnergyKCal,
                energyPerHour,
                energyPerMinute,
                heartRateBpm,
                metabolicEquivalent,
                elapsedTimeS,
                remainingTimeS
        );
    }

    /**
     * The value arrives in a parameter named cadence and is forwarded as the first argument of
     * PressureProviderImpl.notifyPressureData, reaching listeners through onPressure.
     */
    public static void notifyPressureData(int cadence, int time){

        PressureProvider provider = DataProviders.getPressureProvider();
        if(provider == null || !(provider instanceof PressureProviderImpl)){
            return;
        }
        ((PressureProviderImpl)provider).notifyPressureData(cadence, time);
    }

    /**
     * Forwards a raw cadence event with its event time and extra value unchanged to
     * onRawCadenceData; listeners run on the calling thread before this returns.
     */
    public static void notifyRawCadenceData(int cadence, int eventTime,int extra){

        CadenceProvider provider = DataProviders.getCadenceProvider();
        if(provider == null || !(provider instanceof CadenceProviderImpl)){
            return;
        }
        ((CadenceProviderImpl)provider).notifyRawCadenceData(cadence, eventTime, extra);
    }

    /**
     * rotateTime and rotateWheel are passed as the eventtime and extra arguments of
     * notifyRawSpeedData, so speed listeners get them in those positions of onRawSpeedData.
     */
    public static void notifyRawSpeedCadenceData(int rawSpeedCadence, int rotateTime,int rotateWheel){
        SpeedProvider provider = DataProviders.getSpeedProvider();
        if(provider == null || !(provider instanceof SpeedProviderImpl)){
            return;
        }
        ((SpeedProviderImpl)provider).notifyRawSpeedData(rawSpeedCadence, rotateTime,rotateWheel);
    }


    /**
     * Forwards a temperature reading and its time through onTemperature; nothing is delivered if
     * the temperature provider is absent from the map.
     */
    public static void notifyTemperatureData(int temperature, int time){

        TemperatureProvider provider = DataProviders.getTemperatureProvider();
        if(provider == null || !(provider instanceof TemperatureProviderImpl)){
            return;
        }
        ((TemperatureProviderImpl)provider).notifyTemperatureData(temperature, time);
    }
}
