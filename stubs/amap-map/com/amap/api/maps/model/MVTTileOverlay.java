// Stand-in for the Amap 3D map SDK: a kind of overlay that the app only removes.
package com.amap.api.maps.model;

public class MVTTileOverlay extends BaseOverlay {
    public MVTTileOverlay(String name) {
        super(name);
    }
}
