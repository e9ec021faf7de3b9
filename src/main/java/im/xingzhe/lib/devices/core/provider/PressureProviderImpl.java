/*
 * Sends each pressure reading and its time to every registered pressure listener through
 * onPressure, synchronously and in registration order.
 */
package im.xingzhe.lib.devices.core.provider;

import im.xingzhe.lib.devices.api.provider.PressureProvider;

class PressureProviderImpl
        extends AbsDataProvider<PressureProvider.PressureDataListener>
        implements PressureProvider {

    public void notifyPressureData(int pressure,int time){
        for (PressureDataListener listener: mListeners) {
            listener.onPressure(pressure, time);
        }
    }

}
