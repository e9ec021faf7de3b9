/*
 * Fetches the map list from the server on the calling thread, caches it through setSprintMaps and
 * returns it.
 */
package im.xingzhe.lib.devices.sprint.model.impl;

import android.content.Context;

import im.xingzhe.lib.devices.sprint.entity.SprintMaps;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class ServerSprintMapsModel extends AbstractSprintMapModel {

    public ServerSprintMapsModel(Context context) {
        super(context);
    }

    @Override
    public List<SprintMaps> loadSprintMaps() {
        try {

            List<SprintMaps> sprintMapses = loadSprintMapsFromServer();

            setSprintMaps(sprintMapses);
            return sprintMapses;

        } catch (IOException | JSONException e) {
            // IO and JSON failures are rethrown unchecked, so no maps are cached when the fetch
            // fails.
            throw new RuntimeException(e);
        }
    }
}
