/*
 * Callback for a tapped marker, receiving only the marker.
 */
package im.xingzhe.fragment.amap.cluster;

import com.amap.api.maps.model.Marker;

public interface OnMarkerClickListener {
    void onClick(Marker marker);
}
