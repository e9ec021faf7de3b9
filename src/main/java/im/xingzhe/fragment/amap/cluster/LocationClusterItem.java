/*
 * Wraps a LatestLocation as a clusterable item, building its position once from the location's
 * latitude and longitude.
 */
package im.xingzhe.fragment.amap.cluster;

import android.os.Bundle;

import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.json.LatestLocation;

public class LocationClusterItem implements ClusterItem {

    LatestLocation latestLocation;
    IGeoPoint position;

    public LocationClusterItem(LatestLocation lastLocation) {
        this.latestLocation = lastLocation;
        this.position = new GeoPoint(0, lastLocation.getLatitude(), lastLocation.getLongitude());
    }

    /**
     * Builds a new Bundle on each call, holding the location under the key latestLocation;
     * putParcelable requires LatestLocation to be Parcelable.
     */
    public Bundle getExtras() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("latestLocation", latestLocation);
        return bundle;
    }

    public LatestLocation getLatestLocation() {
        return latestLocation;
    }

    @Override
    public IGeoPoint getPosition() {
        return position;
    }

}
