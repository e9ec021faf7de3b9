// Stand-in for the Amap 3D map SDK: a change of the camera, applied by AMap.moveCamera / animateCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    /** The camera that this change makes from the map's current one. */
    abstract CameraPosition apply(AMap map, CameraPosition current);
}
