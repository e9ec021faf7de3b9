/*
 * Keeps the heart-rate listener set and offers four notify methods, one per listener callback,
 * each looping over the set in registration order and passing its arguments unchanged;
 * DataNotifier reaches them through a cast.
 */
package im.xingzhe.lib.devices.core.provider;

import im.xingzhe.lib.devices.api.provider.HeartRateProvider;

class HeartRateProviderImpl
        extends AbsDataProvider<HeartRateProvider.HeartRateDataListener>
        implements HeartRateProvider {

    public void notifyHeartrateBeltCloseWarn(boolean status){
        for (HeartRateDataListener listener: mListeners) {
            listener.onCloseHeartRateWarn(status);
        }
    }

    /**
     * An exception from one listener ends the loop, so later listeners miss that event.
     */
    public void notifyHeartrateBeltInit(boolean enable,int type){
        for (HeartRateDataListener listener: mListeners) {
            listener.onInitHeartRateBelt(enable, type);
        }
    }

    public void notifyHeartrateBeltSetStatus(boolean status){
        for (HeartRateDataListener listener: mListeners) {
            listener.onSetHeartRateWarnStatus(status);
        }
    }

    public void notifyHeartrateData(int heartrate, String tag, int time){
        for (HeartRateProvider.HeartRateDataListener listener: mListeners) {
            listener.onHeartRate(heartrate, tag, time);
        }
    }

}
