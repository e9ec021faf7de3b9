/*
 * Map sync manager for Sprint devices that swaps in a server map model whose map list URL is built
 * from the HTTP client's base domain; everything else is inherited.
 */
package im.xingzhe.devices.sync;

import android.content.Context;

import im.xingzhe.lib.devices.sprint.model.SprintMapModel;
import im.xingzhe.lib.devices.sprint.model.impl.ServerSprintMapsModel;
import im.xingzhe.lib.devices.sprint.sync.SprintMapSyncManager;
import im.xingzhe.network.BiciHttpClient;

/**
 * <p>
 * 筑博设备地图同步
 */
public class XZSprintMapSyncManager extends SprintMapSyncManager {

    public XZSprintMapSyncManager(Context context, String address) {
        super(context, address);
    }

    @Override
    protected SprintMapModel createServerSprintMapsModel(Context context) {
        // Each call builds a new model bound to the given context.
        return new XZServerSprintMapsModel(context);
    }

    /**
     * 在线地图实现，修改地图列表URL
     */
    private static class XZServerSprintMapsModel extends ServerSprintMapsModel {

        public XZServerSprintMapsModel(Context context) {
            super(context);
        }

        @Override
        public String getServerMapUrl() {
            return "https://geo." + BiciHttpClient.DOMAIN_BASE_PURE + "/maps/v1/map_list.json";
        }
    }
}
