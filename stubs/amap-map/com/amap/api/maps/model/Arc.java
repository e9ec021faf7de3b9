// Stand-in for the Amap 3D map SDK: a kind of overlay that the app only removes.
package com.amap.api.maps.model;

public class Arc extends BaseOverlay {
    public Arc(String name) {
        super(name);
    }
}
