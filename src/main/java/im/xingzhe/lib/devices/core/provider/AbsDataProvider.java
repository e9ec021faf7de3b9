package im.xingzhe.lib.devices.core.provider;

import im.xingzhe.lib.devices.api.provider.DataProvider;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base for every provider here: holds the listener set, and subclasses loop over mListeners to fan
 * each event out.
 */
abstract class AbsDataProvider<INTERFACE> implements DataProvider<INTERFACE> {

    /**
     * The linked set keeps callbacks in registration order, and registering the same listener
     * twice has no effect.
     */
    protected final Set<INTERFACE> mListeners = Collections.synchronizedSet(new LinkedHashSet<INTERFACE>());

    @Override
    public void registerDataListener(INTERFACE listener){
        // A null listener is ignored rather than stored.
        if(listener ==  null){
            return;
        }
        mListeners.add(listener);
    }

    /**
     * Drops every listener, but the provider instance stays in use and accepts new registrations.
     */
    public void release(){
        mListeners.clear();
    }

    @Override
    public void unregisterDataListener(INTERFACE listener){
        if(listener == null){
            return;
        }
        mListeners.remove(listener);
    }
}
