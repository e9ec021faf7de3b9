// Stand-in for the Amap 3D map SDK: a tile provider that also answers requests.
package com.autonavi.base.ae.gmap.bean;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;

public interface TileSourceProvider extends TileProvider {
    Tile getTile(TileSourceReq request);

    void cancel(TileSourceReq request);
}
