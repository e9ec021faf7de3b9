// Stand-in for the Huawei HMS map SDK: called with the map once its view is ready.
package com.huawei.hms.maps;

public interface OnMapReadyCallback {
    void onMapReady(HuaweiMap map);
}
