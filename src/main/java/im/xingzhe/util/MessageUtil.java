/*
 * Turns push notifications on or off through the push SDK's PushManager, using the application
 * context.
 */
package im.xingzhe.util;

import com.igexin.sdk.PushManager;

import im.xingzhe.App;

public class MessageUtil {

    public static void triggerHuanXin(boolean on) {
    }

    public static void triggerGetui(boolean on) {
        // Turning push on initializes the service before enabling it. Turning it off only disables
        // push and does not initialize first.
        if (on) {
            PushManager.getInstance().initialize(App.getContext());
            PushManager.getInstance().turnOnPush(App.getContext());
        } else {
            PushManager.getInstance().turnOffPush(App.getContext());
        }
    }


}
