package identifier;

import android.content.Context;

/**
 * Stand-in for the client of a phone vendor's device-identifier service (a system service of that
 * vendor's phones; not rebuilt here). No such service is on this device, so supported() is false,
 * every identifier is null and there is no change to hand on.
 */
public class IdentifierClient {

    private static IdentifierClient instance;

    public static synchronized IdentifierClient getInstance(Context context) {
        if (instance == null) {
            instance = new IdentifierClient();
        }
        return instance;
    }

    public boolean supported() {
        return false;
    }

    public String getId() {
        return null;
    }

    public String getIdByKey(String key) {
        return null;
    }

    public String getIdOf(String appid) {
        return null;
    }

    public String getAltId() {
        return null;
    }

    /**
     * Called by IdentifierObserver when the service's content changes; without the service
     * nothing is cached, so nothing is read again.
     */
    public void notifyChange(int identifierId, String identifierKey) {
    }
}
