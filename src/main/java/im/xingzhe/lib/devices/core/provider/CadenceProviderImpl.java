package im.xingzhe.lib.devices.core.provider;

import im.xingzhe.lib.devices.api.provider.CadenceProvider;

class CadenceProviderImpl
        extends AbsDataProvider<CadenceProvider.CadenceDataListener>
        implements CadenceProvider {

    /**
     * Same loop as the raw variant below, but only onCalculatedCadenceData is called, with the
     * arguments passed through unchanged.
     */
    void notifyCalculatedCadenceData(int calculatedCadence,int time){
        for (CadenceProvider.CadenceDataListener listener: mListeners) {
            listener.onCalculatedCadenceData(calculatedCadence,time);
        }
    }

    /**
     * Listeners may register or unregister from inside this callback; the loop works on a
     * snapshot of the set.
     */
    void notifyRawCadenceData(int cadence, int eventTime,int extra){
        for (CadenceProvider.CadenceDataListener listener: mListeners) {
            listener.onRawCadenceData(cadence, eventTime, extra);
        }
    }
}
