// Stand-in for the Baidu map SDK: a change of the camera, applied by BaiduMap.setMapStatus / animateMapStatus.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
    /** The status that this change makes from the map's current one. */
    abstract MapStatus apply(BaiduMap map, MapStatus current);
}
