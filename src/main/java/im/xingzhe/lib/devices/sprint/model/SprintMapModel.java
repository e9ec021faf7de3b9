/*
 * Contract for offline map packages addressed by long id: download, sync to the device, delete and
 * query status. Progress and status changes are pushed to the Callback given to setCallback.
 */
package im.xingzhe.lib.devices.sprint.model;

import androidx.annotation.WorkerThread;

import im.xingzhe.lib.devices.sprint.entity.SprintMaps;

import java.util.List;

@SuppressWarnings("unused")
public interface SprintMapModel {

    void setCallback(Callback callback);

    boolean isDownloaded(long id);

    boolean isDownloading(long id);

    boolean isSynced(long id);

    /**
     * Annotated for a worker thread, so implementations may block; call it off the main thread.
     */
    @WorkerThread
    List<SprintMaps> loadSprintMaps();

    SprintMaps getSprintMapById(long id);

    SprintMaps getSprintMapByName(String name);

    SprintMaps getSprintMapByEnglishName(String name);

    List<SprintMaps> getSprintMaps();

    boolean downloadMapById(long id);

    String getPath(long id);

    void deleteById(long id);

    boolean syncWithDevice(SprintMaps sprintMaps);

    /**
     * The maps under map (itself included) that carry a version, flattened, without children.
     */
    List<SprintMaps> getAvailableMaps(int nesting, SprintMaps map);

    void release();


    interface Callback {
        /**
         * Progress arrives as a float per map id; status is a bare int with no constants declared
         * here.
         */
        void onProgressUpdate(long mapId, float progress);

        void onMapStatus(long mapId, int newStatus);
    }
}
