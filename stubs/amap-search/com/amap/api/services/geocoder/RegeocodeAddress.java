// Stand-in for the Amap search SDK: the address of a point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    /**
     * Nothing sets these fields, so every getter returns null here, unlike the SDK.
     */
    private String formatAddress;
    private String province;
    private String city;
    private String district;
    private String township;
    private String building;
    private List<PoiItem> pois;

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public String getBuilding() {
        return building;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
