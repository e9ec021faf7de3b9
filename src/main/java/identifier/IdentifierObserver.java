/*
 * Forwards content change notifications to an IdentifierClient, passing the identifier number and
 * key given at construction.
 */
package identifier;

import android.database.ContentObserver;
import android.util.Log;

public class IdentifierObserver extends ContentObserver {
    public static final String TAG = "VMS_IDLG_SDK_Observer";


    public IdentifierClient mIdentifierIdClient;
    public int identifierId;
    public String identifierKey;

    public IdentifierObserver(IdentifierClient client, int identifierId, String identifierKey) {
        // With a null Handler, onChange runs directly on the thread that delivers the notification
        // instead of being posted to a looper.
        super(null);
        mIdentifierIdClient = client;
        this.identifierId = identifierId;
        this.identifierKey = identifierKey;
    }

    @Override
    public void onChange(boolean selfChange) {
        // selfChange is ignored; without a client, the change is only logged.
        if (mIdentifierIdClient != null) {
            mIdentifierIdClient.notifyChange(identifierId, identifierKey);
        } else {
            Log.e(TAG, "mIdentifierIdClient is null");
        }
    }
}
