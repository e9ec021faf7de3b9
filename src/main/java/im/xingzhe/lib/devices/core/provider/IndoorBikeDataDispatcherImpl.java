/*
 * Dispatches indoor bike data records to registered listeners, its one notify method handing each
 * of its 29 arguments to onIndoorBikeData in the same order. It is public, unlike the other
 * provider classes, but DataNotifier still reaches it through the DataProviders lookup.
 */
package im.xingzhe.lib.devices.core.provider;

import im.xingzhe.lib.devices.api.provider.IndoorBikeDataDispatcher;

public class IndoorBikeDataDispatcherImpl
        extends AbsDataProvider<IndoorBikeDataDispatcher.IndoorBikeDataListener>
        implements IndoorBikeDataDispatcher{

    /**
     * Arguments travel by position: thirteen Boolean flags, the time string, four Double speed and
     * cadence values, eight ints, one Double, then two ints. Reordering here without the same
     * change in DataNotifier and the listener would hand listeners wrong fields with no compile
     * error wherever neighbouring types match.
     */
    public void notifyData(Boolean moreData,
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
        // Each listener gets the same boxed objects; a null Double or Boolean is passed on, not
        // replaced.
        for (IndoorBikeDataDispatcher.IndoorBikeDataListener listener: mListeners) {
            listener.onIndoorBikeData(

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
    }
}
