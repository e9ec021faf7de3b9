package im.xingzhe.util.map.offline;

import org.osmdroid.tileprovider.cachemanager.CacheManager;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.BoundingBoxE6;

/**
 * Counts the map tiles an offline download of an area needs (osmdroid's tile coverage).
 */
public class OsmCacheManager {

    private static final OsmCacheManager INSTANCE = new OsmCacheManager();

    public static OsmCacheManager get() {
        return INSTANCE;
    }

    /** The tiles covering the area at each zoom from zoomMin to zoomMax. */
    public int possibleTilesInArea(BoundingBoxE6 box, int zoomMin, int zoomMax) {
        BoundingBox area = new BoundingBox(box.getLatNorthE6() / 1e6, box.getLonEastE6() / 1e6,
                box.getLatSouthE6() / 1e6, box.getLonWestE6() / 1e6);
        return CacheManager.getTilesCoverage(area, zoomMin, zoomMax).size();
    }
}
