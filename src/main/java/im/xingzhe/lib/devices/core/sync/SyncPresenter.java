/*
 * Contract a screen-side object fulfils to bind to a sync service. It supplies the context,
 * arguments, manager name and service class, and it exposes the manager, the sync state and the
 * file-list request.
 */
package im.xingzhe.lib.devices.core.sync;

import android.content.Context;
import android.os.Bundle;

public interface SyncPresenter {

    void bindSyncService();

    Bundle getArguments();

    Context getContext();

    SyncManager getSyncManager();

    String getSyncManagerName();

    Class<? extends SyncService> getSyncService();

    boolean isSynchronising();

    void requestFiles();

    void unbindSyncService(boolean keepConnecting);

}
