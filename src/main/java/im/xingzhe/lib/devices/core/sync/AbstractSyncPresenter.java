/*
 * Base presenter that gets a SyncHelper from the subclass when first needed and uses it to bind to
 * and unbind from the sync service with the presenter's context. The sync manager is reached
 * through the helper, so getSyncManager returns null and requestFiles does nothing until the
 * helper's connection has created a manager.
 */
package im.xingzhe.lib.devices.core.sync;

public abstract class AbstractSyncPresenter implements SyncPresenter {

    protected SyncHelper syncHelper;

    @Override
    public void bindSyncService() {
        // The helper is created once and reused for later binds; a null from createSyncHelper
        // makes binding do nothing.
        if (syncHelper == null) {
            syncHelper = createSyncHelper();
        }

        if (syncHelper != null) {
            syncHelper.bindSyncService(getContext());
        }
    }

    protected abstract SyncHelper createSyncHelper();

    /**
     * 销毁
     */
    public void destroy() {
        // Keeps the service running while a transfer is in progress, otherwise lets it be
        // released. The helper is then dropped, so the next bind creates a new one.
        unbindSyncService(isSynchronising());
        syncHelper = null;
    }

    @Override
    public SyncManager getSyncManager() {
        return syncHelper != null ? syncHelper.getSyncManager() : null;
    }

    @Override
    public boolean isSynchronising() {
        return syncHelper != null && syncHelper.isSynchronising();
    }

    @Override
    public void requestFiles() {
        SyncManager manager = getSyncManager();
        if (manager != null) {
            manager.readFileList();
        }
    }

    @Override
    public void unbindSyncService(boolean keepConnecting) {
        if (syncHelper != null) {
            syncHelper.unbindSyncService(getContext(), keepConnecting);
        }
    }

    @Override
    public abstract Class<? extends SyncService> getSyncService();

}
