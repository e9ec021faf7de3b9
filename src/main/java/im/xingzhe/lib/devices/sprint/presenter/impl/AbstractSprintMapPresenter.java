/*
 * Connects a map-page view to a device sync service and to a stream that reports remaining memory.
 * The constructor gives the model the view's device address and subscribes so that each reported
 * pair's second value reaches the view. createSyncHelper builds the helper from the same address
 * plus the subclass's service class and manager name. Attach and detach callbacks are passed on to
 * the view, and delete goes to the sync manager when one is bound. destroy clears the view, so
 * later callbacks do nothing and getContext returns null.
 */
package im.xingzhe.lib.devices.sprint.presenter.impl;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import im.xingzhe.lib.devices.core.sync.AbstractSyncPresenter;
import im.xingzhe.lib.devices.core.sync.SyncHelper;
import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.lib.devices.sprint.model.SprintHomeModel;
import im.xingzhe.lib.devices.sprint.presenter.SprintMapPresenter;
import im.xingzhe.lib.devices.sprint.view.SprintMapView;

import rx.functions.Action1;

/**
 * Description: 单车地图页抽象 Presenter
 */
public abstract class AbstractSprintMapPresenter extends AbstractSyncPresenter implements SprintMapPresenter, SyncHelper.SyncHelperCallback {

    SprintMapView syncView;

    SprintHomeModel sprintHomeModel;

    public AbstractSprintMapPresenter(SprintHomeModel sprintHomeModel, SprintMapView syncView) {
        this.sprintHomeModel = sprintHomeModel;
        this.syncView = syncView;
        sprintHomeModel.setAddress(syncView.getAddress());
        sprintHomeModel.subscribeMemoryRemaining(new Action1<Pair<Long, Long>>() {
            @Override
            public void call(Pair<Long, Long> longLongPair) {
                // The field is read again on each emission because destroy sets it to null, so a
                // value that arrives after destroy is dropped.
                SprintMapView syncView = AbstractSprintMapPresenter.this.syncView;
                if (null != syncView){
                    syncView.onRemainingMemory(longLongPair.second);
                }
            }
        });
    }

    @Override
    protected SyncHelper createSyncHelper() {
        // Uses the view directly, so this must run while the view is still set.
        String address = syncView.getAddress();
        String name = getSyncManagerName();
        Bundle args = getArguments();
        // getContext goes through the view's activity, so the helper has to be created before
        // destroy.
        ComponentName service = new ComponentName(getContext(), getSyncService());
        return new SyncHelper(service, address, name, args, this);
    }


    @Override
    public void delete(long serverId) {
        SyncManager syncManager = getSyncManager();
        if (syncManager != null) {
            syncManager.delete(serverId);
        }
    }

    @Override
    public void destroy(){
        super.destroy();
        syncView = null;
    }

    @Override
    public Bundle getArguments() {
        // No extra arguments are given to the helper unless a subclass overrides this.
        return null;
    }

    @Override
    public Context getContext() {
        if (syncView != null) {
            return syncView.getActivity();
        }
        return null;
    }

    @Override
    public void onAttachedToSyncManager(SyncManager syncManager) {
        if (syncView != null) {
            syncView.onAttachedToSyncManager(syncManager);
        }
    }

    @Override
    public void onDetachedFromSyncManager(SyncManager syncManager) {
        if (syncView != null) {
            syncView.onDetachedFromSyncManager(syncManager);
        }
    }

    @Override
    public void requestRemainingMemory() {
        sprintHomeModel.requestMemoryRemaining();
    }
}
