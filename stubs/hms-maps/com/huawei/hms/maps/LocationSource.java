// Stand-in for the Huawei HMS map SDK: the source of the user's location that the map's location layer shows.
package com.huawei.hms.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
