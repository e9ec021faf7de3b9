/*
 * Supplies Sprint maps from local data instead of a device: loadLocalMaps reads them, the base
 * model stores them, and the same list is returned.
 */
package im.xingzhe.mvp.model;

import android.content.Context;

import im.xingzhe.lib.devices.sprint.entity.SprintMaps;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class StaticSprintMapsModel extends AbstractSprintMapModel{

        public StaticSprintMapsModel(Context context) {
                super(context);
        }

        @Override
        public List<SprintMaps> loadSprintMaps() {
                List<SprintMaps> maps = null;
                try {
                        maps = loadLocalMaps();
                } catch (IOException | JSONException e) {
                        // Read or parse failures propagate unchecked, so no list is stored.
                        throw new RuntimeException(e);
                }
                setSprintMaps(maps);
                return maps;
        }
}
