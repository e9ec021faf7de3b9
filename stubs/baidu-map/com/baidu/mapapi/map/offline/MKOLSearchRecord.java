// Stand-in for the Baidu map SDK: a city of the offline-map list.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public long size;
    /** 0: country, 1: province, 2: city. */
    public int cityType;
    public ArrayList<MKOLSearchRecord> childCities;
}
