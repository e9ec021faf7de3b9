/*
 * Loads the sprint map list from a file through the base class, stores it with setSprintMaps and
 * returns it.
 */
package im.xingzhe.lib.devices.sprint.model.impl;

import android.content.Context;

import im.xingzhe.lib.devices.sprint.entity.SprintMaps;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class StaticSprintMapsModel extends AbstractSprintMapModel {

    public StaticSprintMapsModel(Context context) {
        super(context);
    }

    @Override
    public List<SprintMaps> loadSprintMaps() {
        try {
            List<SprintMaps> result = loadSprintMapsFromFile();
            setSprintMaps(result);
            return result;
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
