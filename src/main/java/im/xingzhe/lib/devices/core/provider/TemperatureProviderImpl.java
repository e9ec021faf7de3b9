/*
 * Sends each temperature reading and its time to every temperature listener through onTemperature;
 * the parameter named pressure holds the temperature value passed in.
 */
package im.xingzhe.lib.devices.core.provider;

import im.xingzhe.lib.devices.api.provider.TemperatureProvider;

class TemperatureProviderImpl
        extends AbsDataProvider<TemperatureProvider.TemperatureDataListener>
        implements TemperatureProvider {
    public void notifyTemperatureData(int pressure,int time){
        for (TemperatureProvider.TemperatureDataListener listener: mListeners) {
            listener.onTemperature(pressure, time);
        }
    }
}
