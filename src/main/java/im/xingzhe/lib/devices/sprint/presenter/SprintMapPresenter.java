/*
 * Sync presenter for map data: remaining-memory query, deletion by id and teardown.
 */
package im.xingzhe.lib.devices.sprint.presenter;

import im.xingzhe.lib.devices.core.sync.SyncPresenter;

public interface SprintMapPresenter extends SyncPresenter {

	void requestRemainingMemory();

	void delete(long id);

	void destroy();
}
