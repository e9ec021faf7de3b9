// Stand-in for the Amap 3D map SDK: a kind of overlay that the app only removes.
package com.amap.api.maps.model;

public class Polygon extends BaseOverlay {
    public Polygon(String name) {
        super(name);
    }
}
