/*
 * Holds one cluster: a fixed position, the items grouped there, and the marker that shows it,
 * which stays null until setMarker.
 */
package im.xingzhe.fragment.amap.cluster;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class Cluster {
    //地图上对应的marker
    private Marker marker;
    //聚合点的位置
    private LatLng position;

    //包含的内容

    private List<ClusterItem> clusterItems;

    /**
     * ClusterManager creates it at its first item's location, and later items join without moving
     * it.
     */
    Cluster(LatLng latLng) {
        position = latLng;
        clusterItems = new ArrayList<ClusterItem>();
    }

    void addItem(ClusterItem clusterItem) {
        clusterItems.add(clusterItem);
    }

    LatLng getPosition() {
        return position;
    }

    int getItemCount() {
        return clusterItems.size();
    }

    Marker getMarker() {
        return marker;
    }

    void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ClusterItem> getClusterItems() {
        return clusterItems;
    }
}
