package im.xingzhe.network;

import im.xingzhe.App;
import im.xingzhe.manager.AppPreferences;

/**
 * Tells whether the server domain setting ("httpDomain", changed in the engineering screen) is no
 * longer the one the app started with, in which case the app must restart to use it.
 */
public class DomainManager {

    public interface OnDomainSwitchListener {

        void onSwitchDomain();

        void onNoNeedSwitchDomain();
    }

    private static DomainManager instance;

    private OnDomainSwitchListener listener;

    public static synchronized DomainManager getInstance() {
        if (instance == null) {
            instance = new DomainManager();
        }
        return instance;
    }

    public void setOnDomainSwitchListener(OnDomainSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * Reports to the listener: a stored setting (1 or more, as App reads it at start) other than
     * the one in use needs a switch.
     */
    public void checkDomain() {
        int stored = AppPreferences.getInstance().getInt("httpDomain", 0);
        boolean needSwitch = stored >= 1 && stored != App.getContext().getHttpDomain();
        if (listener != null) {
            if (needSwitch) {
                listener.onSwitchDomain();
            } else {
                listener.onNoNeedSwitchDomain();
            }
        }
    }
}
