/* Stand-in for the Google Maps add-on v1's MyLocationOverlay (com.google.android.maps): follows the
 * device location through LocationManager and keeps the last fix. */
package com.google.android.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the device location through LocationManager, keeps the last fix and runs queued tasks on
 * the first one; unlike the add-on's class, it does not extend Overlay, so it draws nothing on the
 * map.
 */
public class MyLocationOverlay implements LocationListener {
    private final Context context;
    private final MapView mapView;
    private final List<Runnable> firstFix = new ArrayList<>();
    private Location lastFix;
    private boolean enabled;
    private boolean compass;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    @SuppressLint("MissingPermission")
    public synchronized boolean enableMyLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return false;
        try {
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, 1000, 0, this);
            }
            enabled = true;
        } catch (SecurityException e) {
            enabled = false;
        }
        return enabled;
    }

    public synchronized void disableMyLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) manager.removeUpdates(this);
        enabled = false;
    }

    public boolean isMyLocationEnabled() {
        return enabled;
    }

    /**
     * Only sets a flag; the add-on's version also registers a listener for the orientation sensor.
     */
    public boolean enableCompass() {
        compass = true;
        return true;
    }

    public void disableCompass() {
        compass = false;
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public Location getLastFix() {
        return lastFix;
    }

    public GeoPoint getMyLocation() {
        Location fix = lastFix;
        return fix == null ? null : new GeoPoint((int) (fix.getLatitude() * 1e6), (int) (fix.getLongitude() * 1e6));
    }

    /** Runs now if there is a fix, else on the first one. */
    public synchronized boolean runOnFirstFix(Runnable runnable) {
        if (lastFix != null) {
            runnable.run();
            return true;
        }
        firstFix.add(runnable);
        return false;
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        boolean first = lastFix == null;
        lastFix = location;
        if (first) {
            for (Runnable r : firstFix) r.run();
            firstFix.clear();
        }
        if (mapView != null) mapView.postInvalidate();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
