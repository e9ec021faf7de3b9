/*
 * Lets Google Maps' MyLocationOverlay serve where LocationOverlayApi is expected; the constructor
 * only forwards to the superclass.
 */
package map.wrapper;

import android.content.Context;

import mapapi.LocationOverlayApi;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

/**
 * 用于适配{@link MyLocationOverlay}
 */
public class LocationOverlay extends MyLocationOverlay implements LocationOverlayApi {


    public LocationOverlay(Context context, MapView mapView) {
        super(context, mapView);
    }



}
