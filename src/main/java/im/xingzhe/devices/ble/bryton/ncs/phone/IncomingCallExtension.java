/*
 * Turns phone call state changes into notification records for a connected device. On its first
 * initialization the instance registers itself with the MessageManager singleton, where the call
 * receiver finds it. Each addNotification call builds an ExtensionData and hands it to
 * publishUpdate. A ringing call looks up the caller's contact name and stores the composed text in
 * mBody, and the later removal record reuses that text.
 */
package im.xingzhe.devices.ble.bryton.ncs.phone;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import im.xingzhe.lib.devices.bryton.ncs.ExtensionData;
import im.xingzhe.lib.devices.bryton.ncs.NotificationExtension;
import im.xingzhe.lib.devices.bryton.ncs.constant.CategoryID;
import im.xingzhe.lib.devices.bryton.ncs.constant.EventFlags;
import im.xingzhe.lib.devices.bryton.ncs.constant.EventID;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IncomingCallExtension extends NotificationExtension {

    private static final String TAG = "IncomingCallExtension";

    /**
     * Text of the most recent ringing call. It is null until the first ring and is kept after the
     * call ends, so the removal record repeats it.
     */
    private String mBody;

    @Override
    protected void onInitialize(boolean isReconnect) {
        logi("onInitialize");
        super.onInitialize(isReconnect);

        // Only the first connection registers this instance; a reconnect leaves the existing
        // registration in MessageManager as it is.
        if(!isReconnect) {
            logi("setExtension to MessageManager");
            MessageManager manager = MessageManager.getInstance();
            manager.setExtension(this);
        }
    }

    @Override
    protected void onUpdateData(int sid) {
    }

    public void addNotification(String number, boolean isIncomingCall){
        ExtensionData extData= new ExtensionData();
        if(isIncomingCall) {
            // The extension itself is passed as the Context for the contacts query.
            String displayName = qureyContactName(this, number);
            StringBuilder body = new StringBuilder();
            // With no matching contact the name is empty, so number 12345 yields " 12345", then a
            // newline and the current date and time in the default locale format.
            body.append(displayName+" "+number);
            body.append("\n").append(SimpleDateFormat.getDateTimeInstance().format(new Date()));
            mBody = body.toString();
            extData.setTitle("incoming call")
                    .setEventId(EventID.NOTIFICATION_ADDED)
                    .setMessage(mBody)
                    .setAttribute("E0", displayName)
                    .setAttribute("E1", number)
                    .setCategoryID(CategoryID.INCOMING_CALL)
                    .setEventFlag(EventFlags.IMPORTANT);
        }else {
            // Any non-ringing state sends a removal in the incoming-call category, carrying the
            // text stored by the last ring.
            extData.setTitle("incoming call")
                    .setEventId(EventID.NOTIFICATION_REMOVED)
                    .setMessage(mBody)
                    .setAttribute("E2", "")
                    .setCategoryID(CategoryID.INCOMING_CALL)
                    .setEventFlag(EventFlags.IMPORTANT);
        }
        publishUpdate(extData);
    }

    public String qureyContactName(Context context, String number){
        String strContactName = "";
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] columns = new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME};
        // The number is URI-encoded into a PhoneLookup filter path. An empty string is returned
        // when the resolver gives no cursor or no row matches; otherwise the result is the first
        // row's display name.
        Cursor myCursor = context.getContentResolver().query(lookupUri, columns, null, null, null);
        if (myCursor == null) {
            return strContactName;
        }
        try {
            if (myCursor.moveToFirst()) {
                strContactName = myCursor.getString(0);
            }
        } finally {
            myCursor.close();
        }
        return strContactName;
    }

    private void loge(String message) {
        Log.e(TAG, message);
    }

    private void logi(String message) {
        Log.i(TAG, message);
    }
}
