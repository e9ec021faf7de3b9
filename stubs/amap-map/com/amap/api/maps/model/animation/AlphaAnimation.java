// Stand-in for the Amap 3D map SDK: fades a marker.
package com.amap.api.maps.model.animation;

public class AlphaAnimation extends Animation {
    final float from;
    final float to;

    public AlphaAnimation(float from, float to) {
        this.from = from;
        this.to = to;
    }
}
