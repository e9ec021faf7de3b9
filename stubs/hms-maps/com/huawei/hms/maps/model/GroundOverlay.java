// Stand-in for the Huawei HMS map SDK: an image laid on the map (the app only removes them).
package com.huawei.hms.maps.model;

public final class GroundOverlay extends MapOverlay {
}
