/*
 * Drives the navigation sync presenter through an anonymous subclass. The subclass records the
 * index of each nav it is asked to send, and it answers a sync result by going on while another
 * index follows the current one. Starting a run of two routes sends index 0; reporting a sync
 * failure then asks the subclass whether to continue.
 */
package im.xingzhe.lib.devices.sprint.presenter.impl;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.lib.devices.core.sync.SyncService;
import im.xingzhe.lib.devices.sprint.entity.SprintNav;
import im.xingzhe.model.database.Dorrorix;

/**
 * A run of two navs whose first fails while the subclass goes on: the second nav is sent next.
 */
public class AbstractSprintNavigationSyncPresenterTest {

    @Test
    public void failedNavIsFollowedByTheNextOne() {
        List<Integer> sent = new ArrayList<>();
        AbstractSprintNavigationSyncPresenter presenter = new AbstractSprintNavigationSyncPresenter(null) {
            @Override protected SprintNav loadSprintNavByServerId(long serverId) { return null; }
            @Override protected void onUploadToSprint(SyncInfo info) { sent.add(info.getCurrentIndex()); }
            // With two routes, the first result gives 0 + 1 < 2, which is true, so the presenter
            // moves on and sends index 1.
            @Override protected boolean onSyncResult(SyncInfo info, boolean isOK) { return info.getCurrentIndex() + 1 < info.getTotal(); }
            @Override public void compressRoute(SprintNav navigation, Object options) { }
            @Override public String getSyncManagerName() { return null; }
            @Override public Class<? extends SyncService> getSyncService() { return null; }
        };

        presenter.uploadToSprint(new Dorrorix(), new Dorrorix());
        presenter.onSyncStatus(new FitDeviceFile(), DeviceFileStatus.STATUS_SYNC_FAIL.getStatus(), null);

        assertEquals(List.of(0, 1), sent);
    }
}
