/*
 * Runs one POI query cycle for a BaseMapFragment. On the main thread it reads the visible bounds,
 * zoom level and poiVersion. It then queries MapPOI on the loadHandler thread and posts the list
 * back to refreshPoi only if the version is still the same.
 */
package im.xingzhe.fragment;

import im.xingzhe.lib.kt.model.geo.GeoBounds;
import im.xingzhe.model.database.MapPOI;

import java.util.List;

class PoiLoadTask implements Runnable {

    final BaseMapFragment owner;

    PoiLoadTask(BaseMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isViewReady(owner) || !owner.isPoiEnabled(owner) || owner.loadHandler == null) return;

        GeoBounds bounds = owner.getVisibleBounds();
        if (bounds == null) return;

        float maxZoom = owner.getMaxOrMinZoom(true);
        float zoom = owner.getZoomLevel();
        int level = owner.zoomToLevel(zoom);
        // Within 5 zoom units of the maximum the limit is 500, otherwise 100: with a maximum of
        // 20, zoom 16 gives 500 and zoom 14 gives 100.
        int limit = zoom >= maxZoom - 5 ? 500 : 100;
        long poiVer = owner.getPoiVersion(owner);

        owner.loadHandler.post(() -> {

            List<MapPOI> its = MapPOI.queryPoi(bounds, level, limit);

            // 刷新 poi
            owner.mainHandler.post(() -> {
                if (owner.isViewReady(owner) && owner.isPoiEnabled(owner) && owner.getPoiVersion(owner) == poiVer) {
                    owner.refreshPoi(its);
                }
            });
        });
    }
}
