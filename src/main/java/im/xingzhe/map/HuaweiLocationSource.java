/*
 * Hands device locations to the map's my-location layer. The listener is held between activate and
 * deactivate.
 */
package im.xingzhe.map;

import android.location.Location;

import com.huawei.hms.maps.LocationSource;

class HuaweiLocationSource implements LocationSource{

    private OnLocationChangedListener mListener;

    private Location mLocation;

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    void updateLocation(Location location) {
        // A null or equal location is skipped. mLocation is updated only when a listener received
        // the location, so getLocation returns the last one delivered.
        if (mListener != null && location != null && !location.equals(mLocation)) {
            mListener.onLocationChanged(location);
            mLocation = location;
        }
    }

    Location getLocation() {
        return mLocation;
    }
}
