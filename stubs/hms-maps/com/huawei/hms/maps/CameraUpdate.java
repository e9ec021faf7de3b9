// Stand-in for the Huawei HMS map SDK: a change of the camera, applied by HuaweiMap.moveCamera / animateCamera.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    /** The camera that this change makes from the map's current one. */
    abstract CameraPosition apply(HuaweiMap map, CameraPosition current);
}
