/*
 * Shares one lazily created BluetoothClient process-wide, built from the application context on
 * the first getClient call.
 */
package im.xingzhe.device.sgdevcie.update;

import com.garnefen.ota.library.BluetoothClient;

import im.xingzhe.App;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class XlensClientManager {
    /**
     * volatile so that a thread skipping the lock still sees a fully constructed client.
     */
    static private volatile @Nullable BluetoothClient mClient = null;

    public static final @NotNull XlensClientManager INSTANCE = new XlensClientManager();

    private XlensClientManager() {}

    public final @Nullable BluetoothClient getClient() {
        if (mClient == null) {
            synchronized (XlensClientManager.class)
            {
                // Rechecked under the lock so that two threads racing past the first check build
                // only one client.
                if (mClient == null) {
                    mClient = new BluetoothClient(App.getContext());
                }
            }
        }
        return mClient;
    }
}
