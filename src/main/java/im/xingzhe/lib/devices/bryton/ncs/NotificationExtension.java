package im.xingzhe.lib.devices.bryton.ncs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that publishes ExtensionData to the device's notification service (BNCS) through a BncsManager.
 * The start intent carries the device address in EXTRA_DEVICE_ADDRESS. The first start calls
 * onInitialize(false), each later start onInitialize(true).
 */
public abstract class NotificationExtension extends Service {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private final BncsManager mBncsManager = new BncsManager();
    private boolean mInitialized;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onInitialize(mInitialized);
        mInitialized = true;

        String address = intent != null ? intent.getStringExtra(EXTRA_DEVICE_ADDRESS) : null;
        if (address != null && !mBncsManager.isConnected()) {
            mBncsManager.connect(this, address, null);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mBncsManager.isConnected()) {
            mBncsManager.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void onInitialize(boolean isReconnect) {
    }

    protected abstract void onUpdateData(int reason);

    /**
     * Clips the data to the device's lengths and sends it; dropped while the device is not ready.
     */
    protected void publishUpdate(ExtensionData data) {
        data.truncate();
        mBncsManager.sendNotification(data);
    }
}
