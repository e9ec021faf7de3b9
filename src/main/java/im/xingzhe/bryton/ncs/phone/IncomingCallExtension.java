/*
 * Publishes incoming-call notifications and sends them onward through publishUpdate from the base
 * extension. IncomingCallReceiver calls reportCallState with true when the phone rings and with
 * false for any other call state. A start event looks up the caller's contact name and builds the
 * message text. That text is kept in lastNotificationText so the matching removal event can carry
 * the same message. Automatic starts register the instance with MessageManager, and that is how
 * the receiver finds it.
 */
package im.xingzhe.bryton.ncs.phone;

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
	 * Set by each call-start event and reused by the removal event; null until the first ring, and
	 * until then end events are ignored.
	 */
	private String lastNotificationText;

	@Override
	protected void onInitialize(boolean manualStart) {
        logInfo("onInitialize");
        super.onInitialize(manualStart);

        // Only a non-manual start makes this instance the one MessageManager hands to the
        // receiver, so a manually started extension never gets call events.
        if (!manualStart) {
        	logInfo("setExtension to MessageManager");
        	MessageManager.getInstance().setExtension(this);
        }
	}

    @Override
    protected void onUpdateData(int state) {
    }

    public void reportCallState(String phoneNumber, boolean isCallStart) {
        ExtensionData eb = new ExtensionData();
        // Call start: the message is "name number" plus a newline and the current local date-time.
        // An unknown number gives an empty name, so the first line reads " 5551234".
        if (isCallStart == true) {
	        // The extension passes itself as the Context, which compiles only because
	        // NotificationExtension is a Context subtype.
	        String name = lookupContactName(this, phoneNumber);
	        StringBuilder sb = new StringBuilder();
	        sb.append(name + " " + phoneNumber);
	        sb.append("\n").append(SimpleDateFormat.getDateTimeInstance().format(new Date()));

	        lastNotificationText = sb.toString();

	        eb.setTitle("incoming call")
	        		.setEventId(EventID.NOTIFICATION_ADDED)
	        		.setMessage(lastNotificationText)
	        		.setAttribute("E0", name)
	        		.setAttribute("E1", phoneNumber)
	        		.setCategoryID(CategoryID.INCOMING_CALL)
	        		.setEventFlag(EventFlags.IMPORTANT);
        } else {
	        // Idle or off-hook states can arrive with no ring before them; with nothing posted yet
	        // there is nothing to remove, so nothing is published.
	        if (lastNotificationText == null) {
	        	return;
	        }
	        eb.setTitle("incoming call")
	        		.setEventId(EventID.NOTIFICATION_REMOVED)
	        		.setMessage(lastNotificationText)
	        		.setAttribute("E2", "")
	        		.setCategoryID(CategoryID.INCOMING_CALL)
	        		.setEventFlag(EventFlags.IMPORTANT);
        }

        this.publishUpdate(eb);
    }

    /**
     * Queries the contacts PhoneLookup filter URI for the URI-encoded number and returns the first
     * match's display name, or "" when no row matches. The cursor is closed in the finally block
     * on both paths.
     */
    public String lookupContactName(Context context, String phoneNumber) {
    	Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
    	String[] cols = new String[] {
    	    ContactsContract.Data.DISPLAY_NAME
    	};

    	Cursor cursor = context.getContentResolver().query(uri, cols, null, null, null);
    	try {
    		if (cursor.moveToFirst()) {
    			return cursor.getString(0);
    		}
    		return "";
    	} finally {
    		cursor.close();
    	}
    }

	private void logError(String msg) {
		Log.e(TAG, msg);
	}

	private void logInfo(String msg) {
		Log.i(TAG, msg);
	}
}
