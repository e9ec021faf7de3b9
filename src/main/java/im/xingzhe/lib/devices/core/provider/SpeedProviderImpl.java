/*
 * Fans speed data out to registered speed listeners in two forms: a calculated speed with one
 * extra int, and a raw reading with event time and extra int, each delivered synchronously in
 * registration order.
 */
package im.xingzhe.lib.devices.core.provider;

import im.xingzhe.lib.devices.api.provider.SpeedProvider;

class SpeedProviderImpl
        extends AbsDataProvider<SpeedProvider.SpeedDataListener>
        implements SpeedProvider {

    public void notifyCalculatedSpeedData(int speed, int extra){
        for (SpeedProvider.SpeedDataListener listener: mListeners) {
            listener.onCalculatedSpeedData(speed, extra);
        }
    }

    public void notifyRawSpeedData(int rawSpeedCadence, int eventtime,int extra){
        for (SpeedProvider.SpeedDataListener listener: mListeners) {
            listener.onRawSpeedData(rawSpeedCadence, eventtime, extra);
        }
    }

}
