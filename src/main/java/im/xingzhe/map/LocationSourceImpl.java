package im.xingzhe.map;

import android.location.Location;

import com.amap.api.maps.LocationSource;

/**
 * Bridges app locations into AMap's LocationSource. The map activates it with a listener and
 * deactivates it to clear that listener, and dispatchLocation feeds each fix to that listener
 * while remembering the last non-null one.
 */
class LocationSourceImpl implements LocationSource {

    private Location lastLocation;
    private OnLocationChangedListener listener;

    Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The listener receives every call, including null and repeated locations; only lastLocation
     * is filtered. After deactivate, calls only update lastLocation.
     */
    void dispatchLocation(Location location) {
        // 只记录非空且变化了的位置
        if (location != null && !location.equals(lastLocation)) {
            lastLocation = location;
        }

        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void deactivate() {
        listener = null;
    }
}
