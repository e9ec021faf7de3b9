/*
 * Gives one shared, lazily created instance that asks the connectivity service on each call
 * whether an active network is connected now.
 */
package im.xingzhe.net.okhttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import im.xingzhe.App;

/**
 * Tells whether the device is online now, from the connectivity service.
 */
public class LiveNetworkMonitor {

    private static LiveNetworkMonitor instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LiveNetworkMonitor getInstance() {
        if (instance == null) {
            instance = new LiveNetworkMonitor();
        }
        return instance;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            // No connectivity service counts as offline.
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
