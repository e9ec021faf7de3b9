/*
 * Sprint map sync manager that plugs in a server model whose map list address is built from the
 * app's network domain.
 */
package im.xingzhe.devices.sync;

import android.content.Context;

import im.xingzhe.lib.devices.sprint.model.SprintMapModel;
import im.xingzhe.lib.devices.sprint.model.impl.ServerSprintMapsModel;
import im.xingzhe.lib.devices.sprint.sync.SprintMapSyncManager;
import im.xingzhe.network.BiciHttpClient;

/**
 * 从服务器获取Sprint最新的地图列表同步数据
 */
public class ServerSprintMapSyncManager extends SprintMapSyncManager {


    public ServerSprintMapSyncManager(Context context, String address) {
        super(context, address);
    }

    @Override
    protected SprintMapModel createServerSprintMapsModel(Context context) {
        return new ServerMapListModel(context);
    }

    private static class ServerMapListModel extends ServerSprintMapsModel {

        public ServerMapListModel(Context context) {
            super(context);
        }

        @Override
        public String getServerMapUrl() {
            // The host is the shared base domain with a geo prefix, so it follows whatever domain
            // BiciHttpClient holds.
            return "https://geo." + BiciHttpClient.DOMAIN_BASE_PURE + "/maps/v1/map_list.json";
        }
    }
}
