/*
 * Fans a battery reading out to every registered listener in turn, on the caller's thread, passing
 * level, tag and time unchanged.
 */
package im.xingzhe.lib.devices.core.provider;

import im.xingzhe.lib.devices.api.provider.BatteryProvider;

class BatteryProviderImpl
        extends AbsDataProvider<BatteryProvider.BatteryDataListener>
        implements BatteryProvider {

    public void notifyBatteryChange(int level, String tag, int time){
        for (BatteryDataListener listener: mListeners) {
            listener.onBatteryChanged(level,tag,time);
        }
    }

}
