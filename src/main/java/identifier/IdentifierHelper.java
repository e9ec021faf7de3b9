/*
 * Static shortcuts that get the shared IdentifierClient for a Context and pass each query to it,
 * so callers need no client reference.
 */
package identifier;

import android.content.Context;

/**
* wrapper of IdentifierClient
 */
public class IdentifierHelper {

    /**
     * Each call asks getInstance again; this class caches nothing.
     */
    public static String getIdentifier(Context context) {
        return IdentifierClient.getInstance(context).getId();
    }
    
    public static String getIdentifierByKey(Context context, String key) {
        return IdentifierClient.getInstance(context).getIdByKey(key);
    }
    
    public static boolean isSupported(Context context) {
        return IdentifierClient.getInstance(context).supported();
    }
    
    /**
     * appid is passed on unchanged, without any check in this class.
     */
    public static String getIdentifierOf(Context context, String appid) {
        return IdentifierClient.getInstance(context).getIdOf(appid);
    }

    public static String getAlternateIdentifier(Context context) {
        return IdentifierClient.getInstance(context).getAltId();
    }
}
