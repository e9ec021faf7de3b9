// Stand-in for the Amap 3D map SDK: a kind of overlay that the app only removes.
package com.amap.api.maps.model.amap3dmodeltile;

import com.amap.api.maps.model.BaseOverlay;

public class AMap3DModelTileOverlay extends BaseOverlay {
    public AMap3DModelTileOverlay(String name) {
        super(name);
    }
}
