/*
 * Creates a SyncManager for a manager name, a device address and optional arguments; SyncHelper
 * expects the service binder to implement it.
 */
package im.xingzhe.lib.devices.core.sync;

import android.os.Bundle;

public interface SyncManagerFactory {

    SyncManager create(String syncManagerName, String address, Bundle args);

}
