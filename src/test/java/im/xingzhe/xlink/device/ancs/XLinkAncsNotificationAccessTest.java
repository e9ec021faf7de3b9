/*
 * Tests XLinkAncsNotificationAccess two ways. The first reads the real
 * enabled_notification_listeners secure setting of the Robolectric application. The second uses
 * the overload that takes the setting's text and a package name directly, so malformed entries can
 * be fed in.
 */
package im.xingzhe.xlink.device.ancs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Whether the phone lets the app's notification listener read notifications (ANCS forwarding needs it). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLinkAncsNotificationAccessTest {

    private static final XLinkAncsNotificationAccess ACCESS = XLinkAncsNotificationAccess.INSTANCE;

    @Test
    public void grantedWhenTheSettingListsTheAppsListener() {
        Context context = RuntimeEnvironment.getApplication();
        // With the setting never written, access is reported as not granted.
        assertFalse(ACCESS.isGranted(context));
        String pkg = context.getPackageName();
        // The setting is a colon-separated list of package/component entries. The app's entry uses
        // the short ".service..." form, relative to its package, after another app's entry.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                "com.other/com.other.Listener:" + pkg + "/.service.XNotificationListenerService");
        assertTrue(ACCESS.isGranted(context));
    }

    @Test
    public void otherListenersAndBrokenEntriesDoNotCount() {
        String service = XLinkAncsNotificationAccess.NOTIFICATION_LISTENER_SERVICE;
        // The listener class alone is not enough: an entry under another package does not count.
        assertFalse(ACCESS.isGranted("com.other/" + service, "im.xingzhe"));
        assertFalse(ACCESS.isGranted("im.xingzhe/im.xingzhe.service.OtherListener", "im.xingzhe"));
        // An entry with extra colons and slashes around the package must not match.
        assertFalse(ACCESS.isGranted("im.xingzhe:im.xingzhe/:/" + service, "im.xingzhe"));
        // Spaces around an entry are ignored.
        assertTrue(ACCESS.isGranted(" im.xingzhe/" + service + " ", "im.xingzhe"));
    }
}
