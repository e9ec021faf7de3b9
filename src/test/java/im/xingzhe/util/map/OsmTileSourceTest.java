package im.xingzhe.util.map;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.robolectric.RobolectricTestRunner;

/** A pro map's tiles (OsmMapFragment's tile source for a pro map id) are fetched by zoom, x and y. */
@RunWith(RobolectricTestRunner.class)
public class OsmTileSourceTest {

    @Test
    public void proMapTileUrlCarriesZoomXAndY() {
        OnlineTileSourceBase source = OsmMapUtil.getTileSource(OsmMapUtil.MAP_OSM_PRO, 1001, MapTileChooser2.PRO_TILE);

        String url = source.getTileURLString(new MapTile(15, 27000, 12400));

        assertTrue(url, url.endsWith("/styles/dark-matter/15/27000/12400.png"));
    }
}
