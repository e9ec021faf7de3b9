// Stand-in for the Baidu map SDK: the address of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    String address;
    AddressComponent addressDetail;
    LatLng location;
    List<PoiInfo> poiList;

    public ReverseGeoCodeResult() {
    }

    public ReverseGeoCodeResult(ERRORNO error) {
        super(error);
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public static class AddressComponent {
        public String countryName;
        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;
    }
}
