// Stand-in for the Amap 3D map SDK: a point in the map engine's own pixel space.
package com.autonavi.amap.mapcore;

import android.graphics.Point;

public class IPoint extends Point {
    public IPoint() {
    }

    public IPoint(int x, int y) {
        super(x, y);
    }
}
