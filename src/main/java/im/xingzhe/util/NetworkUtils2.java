/*
 * Reports which network the device is using and whether it is connected, by reading
 * ConnectivityManager's active network only. Wi-Fi and mobile checks compare that network's type
 * and connected state, so an active Ethernet link makes isNetworkConnected false.
 */
package im.xingzhe.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.Nullable;

import im.xingzhe.App;

public class NetworkUtils2 {

    @Nullable
    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Uses the application context, so callers need not pass one.
     */
    private static boolean isNetworkTypeConnected(int type) {
        NetworkInfo info = getActiveNetworkInfo2(App.getContext());
        return info != null && info.getType() == type && info.isConnected();
    }

    /**
     * Returns a ConnectivityManager TYPE_ constant, or -1 for a null context, no active network,
     * or an unavailable one.
     */
    public static int getConnectedType(Context context) {
        if (context != null) {
            NetworkInfo info = getActiveNetworkInfo2(context);
            if (info != null && info.isAvailable()) {
                return info.getType();
            }
        }

        return -1;
    }

    public static boolean isMobileConnected() {
        return isNetworkTypeConnected(ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isNetworkConnected() {
        return isNetworkTypeConnected(ConnectivityManager.TYPE_WIFI) || isNetworkTypeConnected(ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isWifiConnected() {
        return isNetworkTypeConnected(ConnectivityManager.TYPE_WIFI);
    }
}
