// Stand-in for the Baidu map cluster utility: an item that the ClusterManager places on the map, alone or in a cluster.
package com.baidu.mapapi.clusterutil.clustering;

import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public interface ClusterItem {
    LatLng getPosition();

    /** The icon frames of the item's marker. */
    ArrayList<BitmapDescriptor> getBitmapDescriptor();

    default Bundle getExtras() {
        return null;
    }

    /** Called with the marker's options before the item's marker is added. */
    default void onBeforeClusterItemRendered(MarkerOptions markerOptions) {
    }

    /** Called with the item's marker once it is on the map. */
    default void onClusterItemRendered(Marker marker) {
    }

    /** The frame period of a multi-frame icon. */
    default int getPeriod() {
        return 20;
    }
}
