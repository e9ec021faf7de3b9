/*
 * Callback for a tapped cluster with the items it groups.
 */
package im.xingzhe.fragment.amap.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

public interface OnClusterClickListener {
    void onClick(Marker marker, List<ClusterItem> clusterItems);
}
