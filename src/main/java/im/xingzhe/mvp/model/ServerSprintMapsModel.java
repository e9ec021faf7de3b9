/*
 * Sprint map model that fetches its map list from the server through the base class and stores it
 * there before returning it.
 */
package im.xingzhe.mvp.model;

import android.content.Context;

import im.xingzhe.lib.devices.sprint.entity.SprintMaps;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 服务器配置数据获取
 */
public class ServerSprintMapsModel extends AbstractSprintMapModel {

    public ServerSprintMapsModel(Context context) {
        super(context);
    }

    @Override
    public List<SprintMaps> loadSprintMaps() {
        try {
            List<SprintMaps> sprintMaps = fetchMapList();
            setSprintMaps(sprintMaps);
            return sprintMaps;
        } catch (IOException | JSONException e) {
            // IO and JSON failures are rethrown unchecked, so callers see a RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
