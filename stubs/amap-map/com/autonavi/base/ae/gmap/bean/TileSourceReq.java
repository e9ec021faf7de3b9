// Stand-in for the Amap 3D map SDK: a tile request: its x, y and zoom.
package com.autonavi.base.ae.gmap.bean;

public class TileSourceReq {
    public int x;
    public int y;
    public int zoom;

    public TileSourceReq(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }
}
