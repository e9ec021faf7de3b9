// Stand-in for the Baidu map SDK: the point of an address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    String address;
    LatLng location;

    public GeoCodeResult() {
    }

    public GeoCodeResult(ERRORNO error) {
        super(error);
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
