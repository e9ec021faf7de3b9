package im.xingzhe.lib.devices.core.provider;

import im.xingzhe.lib.devices.api.provider.DataProvider;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Base for every provider here: holds the listener set, and subclasses loop over mListeners to fan
 * each event out.
 */
abstract class AbsDataProvider<INTERFACE> implements DataProvider<INTERFACE> {

    /**
     * The copy-on-write set keeps callbacks in registration order, and registering the same
     * listener twice has no effect. Each loop over it works on a snapshot, so a listener may
     * register or unregister from another thread or from inside a callback.
     */
    protected final Set<INTERFACE> mListeners = new CopyOnWriteArraySet<INTERFACE>();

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
