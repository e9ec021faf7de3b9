/*
 * Lets listeners register for indoor bike readings, which arrive as a single call carrying
 * presence flags, a machine type string and the readings themselves.
 */
package im.xingzhe.lib.devices.api.provider;

public interface IndoorBikeDataDispatcher extends DataProvider<IndoorBikeDataDispatcher.IndoorBikeDataListener>{

    /**
     * Arguments are positional and many share a type (ten ints, five Doubles), so swapping two
     * still compiles; keep implementations and callers in the declared order. The flags are boxed
     * Booleans and may be null, so unboxing one without a check can throw. There are thirteen
     * flags but fifteen numeric readings, so not every reading has its own flag.
     */
    interface IndoorBikeDataListener {
        /**
         * 室内单车数据回调，前13个参数表示对应字段是否存在
         */
        void onIndoorBikeData(Boolean moreData,
                              Boolean averageSpeedPresent,
                              Boolean instantCadencePresent,
                              Boolean averageCadencePresent,
                              Boolean totalDistancePresent,
                              Boolean resistanceLevelPresent,
                              Boolean instantPowerPresent,
                              Boolean averagePowerPresent,
                              Boolean expandedEnergyPresent,
                              Boolean heartRatePresent,
                              Boolean metabolicEquivalentPresent,
                              Boolean elapsedTimePresent,
                              Boolean remainingTimePresent,
                              String machineType,
                              Double speed,
                              Double speedAvg,
                              Double candence,
                              Double cadenceAvg,
                              int totalDistance,
                              int resistanceLevel,
                              int instantaneousPower,
                              int powerAvg,
                              int totalEnergy,
                              int energyPerHour,
                              int energyPerMinute,
                              int heartRateBpm,
                              Double metabolicEquivalent,
                              int elapsedTime,
                              int remainingTime);
    }



}
