// Stand-in for the Amap 3D map SDK: a kind of overlay that the app only removes.
package com.amap.api.maps.model;

public class NavigateArrow extends BaseOverlay {
    public NavigateArrow(String name) {
        super(name);
    }
}
