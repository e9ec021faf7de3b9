// Stand-in for the Amap 3D map SDK: a kind of overlay that the app only removes.
package com.amap.api.maps.model;

public class GroundOverlay extends BaseOverlay {
    public GroundOverlay(String name) {
        super(name);
    }
}
