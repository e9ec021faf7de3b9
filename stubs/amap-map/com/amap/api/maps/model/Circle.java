// Stand-in for the Amap 3D map SDK: a kind of overlay that the app only removes.
package com.amap.api.maps.model;

public class Circle extends BaseOverlay {
    public Circle(String name) {
        super(name);
    }
}
