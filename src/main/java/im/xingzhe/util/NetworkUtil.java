/*
 * Reports connectivity from the ConnectivityManager's active network: whether it is Wi-Fi, mobile,
 * or either one and connected, and which type is active. The boolean checks use the app-wide
 * context, while getConnectedType uses the caller's context.
 */
package im.xingzhe.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import im.xingzhe.App;

/**
 * 判断是否联网
 */
public class NetworkUtil {

    public static boolean isNetworkConnected() {
        // Only the active network counts, so any other active type, such as Ethernet, gives false
        // here.
        return isNetworkConnected(ConnectivityManager.TYPE_WIFI) || isNetworkConnected(ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isWifiConnected() {
        return isNetworkConnected(ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected() {
        return isNetworkConnected(ConnectivityManager.TYPE_MOBILE);
    }

    public static int getConnectedType(Context context) {
        // Returns the active network's ConnectivityManager type constant when it is available. A
        // null context or no available network gives -1. It checks isAvailable rather than
        // isConnected, so it can report a type that is not yet connected.
        if (context != null) {
            NetworkInfo networkInfo = getActiveNetwork(context);
            if (networkInfo != null && networkInfo.isAvailable()) {
                return networkInfo.getType();
            }
        }
        return -1;
    }

    private static boolean isNetworkConnected(int type) {
        Context context = App.getContext();
        NetworkInfo networkInfo = getActiveNetwork(context);
        return networkInfo != null && networkInfo.getType() == type && networkInfo.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no active network, and every caller checks for that.
        return manager.getActiveNetworkInfo();
    }
}
