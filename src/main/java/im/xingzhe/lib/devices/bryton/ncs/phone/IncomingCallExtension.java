/*
 * Turns phone call-state changes into incoming-call notification data. When a call rings, it looks
 * up the caller's display name in the contacts provider and builds a body from that name, the
 * number and the current date-time. It then hands an added event to publishUpdate. On a later
 * non-ringing report it publishes a removed event that carries the same stored body. On first
 * initialization the instance registers itself with MessageManager, which is how the call-state
 * listener reaches addNotification.
 */
package im.xingzhe.lib.devices.bryton.ncs.phone;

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

import java.text.DateFormat;
import java.util.Date;

public class IncomingCallExtension extends NotificationExtension {
    private static final String TAG = "IncomingCallExtension";
    /**
     * Body of the most recent ringing notification, reused by the removal path so that both events
     * carry the same text; null until the first ring and never cleared here.
     */
    private String mBody;

    private void loge(String msg) {
        Log.e(TAG, msg);
    }

    private void logi(String msg) {
        Log.i(TAG, msg);
    }

    public void addNotification(String phoneNumber, boolean isEvent) {
        ExtensionData extensionData = new ExtensionData();

        if (isEvent) {
            // The extension itself is passed as the Context for the contacts query.
            String contactName = qureyContactName(this, phoneNumber);
            // For name "Ann" and number "555" this gives "Ann 555", a newline, then the date-time
            // in the default locale's format; an unknown caller gives an empty name and so a
            // leading space.
            mBody = contactName + " " + phoneNumber + "\n" + DateFormat.getDateTimeInstance().format(new Date());

            extensionData.setTitle("incoming call")
                    .setEventId(EventID.NOTIFICATION_ADDED)
                    .setMessage(mBody)
                    .setAttribute("E0", contactName)
                    .setAttribute("E1", phoneNumber)
                    .setCategoryID(CategoryID.INCOMING_CALL)
                    .setEventFlag(EventFlags.IMPORTANT);
        } else {
            // Before any ring there is no body to withdraw, so nothing is published.
            if (mBody == null) {
                return;
            }
            // The removal event sets only the E2 attribute, with an empty value, instead of E0 and
            // E1.
            extensionData.setTitle("incoming call").setEventId(EventID.NOTIFICATION_REMOVED)
                    .setMessage(mBody)
                    .setAttribute("E2", "")
                    .setCategoryID(CategoryID.INCOMING_CALL)
                    .setEventFlag(EventFlags.IMPORTANT);
        }

        publishUpdate(extensionData);
    }

    @Override
    protected void onInitialize(boolean isReStart) {
        logi("onInitialize");
        super.onInitialize(isReStart);

        // A restart keeps whatever extension MessageManager already holds.
        if (!isReStart) {
            logi("setExtension to MessageManager");
            MessageManager.getInstance().setExtension(this);
        }

    }

    @Override
    protected void onUpdateData(int reason) {
    }


    /**
     * query contact info by phone number
     *
     * @param context     context
     * @param phoneNumber phone number
     * @return contact name
     */
    public String qureyContactName(Context context, String phoneNumber) {
        // The number is URI-encoded so characters such as '+' or spaces survive as one path
        // segment of the PhoneLookup filter URI.
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));

        Cursor cursor = context.getContentResolver().query(contactUri,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME},
                null, null, null);
        try {
            // Only the first matching row is read; with no match the result is an empty string,
            // and the finally block closes the cursor on both paths.
            if (cursor.moveToFirst()) {
                String displayName = cursor.getString(0);
                return displayName;
            }
            return "";
        } finally {
            cursor.close();
        }
    }
}
