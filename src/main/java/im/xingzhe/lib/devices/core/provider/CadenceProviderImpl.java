package im.xingzhe.lib.devices.core.provider;

import im.xingzhe.lib.devices.api.provider.CadenceProvider;

import java.util.ArrayList;

class CadenceProviderImpl
        extends AbsDataProvider<CadenceProvider.CadenceDataListener>
        implements CadenceProvider {

    /**
     * Same loop as the raw variant below, but only onCalculatedCadenceData is called, with the
     * arguments passed through unchanged.
     */
    void notifyCalculatedCadenceData(int calculatedCadence,int time){
        for (CadenceProvider.CadenceDataListener listener: new ArrayList<>(mListeners)) {
            listener.onCalculatedCadenceData(calculatedCadence,time);
        }
    }

    /**
     * Listeners must not register or unregister from inside this callback, because that changes
     * the set while it is being iterated.
     */
    void notifyRawCadenceData(int cadence, int eventTime,int extra){
        for (CadenceProvider.CadenceDataListener listener: new ArrayList<>(mListeners)) {
            listener.onRawCadenceData(cadence, eventTime, extra);
        }
    }
}
