/*
 * Registers one listener object with the LocationManager and relays every callback to a delegate
 * that can be swapped or cleared. startListening stores the delegate and then requests updates
 * from each enabled GPS or network provider; stopListening clears the delegate and then removes
 * all updates. Callbacks that arrive while the delegate is null are dropped.
 */
package app.sensor;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

public class ForwardingLocationListener implements LocationListener {

    private final LocationManager locationManager;

    private LocationListener delegate = null;

    public ForwardingLocationListener(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The local copy keeps the null check and the call on the same value even if stopListening
        // clears the field in between.
        LocationListener listener = delegate;
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        LocationListener listener = delegate;
        if (listener != null) {
            listener.onProviderDisabled(provider);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        LocationListener listener = delegate;
        if (listener != null) {
            listener.onProviderEnabled(provider);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LocationListener listener = delegate;
        if (listener != null) {
            listener.onStatusChanged(provider, status, extras);
        }
    }

    public boolean startListening(LocationListener listener, long minTime, float minDistance) {
        // Set before registering so the first update already has a delegate.
        this.delegate = listener;
        boolean providerAvailable = false;
        // Only enabled providers are listed, and only GPS or network is used. For example, an
        // enabled list of just "passive" registers nothing and returns false.
        List<String> allProviders = locationManager.getProviders(true);
        for (String provider : allProviders) {
            if (LocationManager.GPS_PROVIDER.equals(provider)
                    || LocationManager.NETWORK_PROVIDER.equals(provider)
            ) {
                locationManager.requestLocationUpdates(provider, minTime, minDistance, this);
                providerAvailable = true;
            }
        }
        return providerAvailable;
    }

    public void stopListening() {
        this.delegate = null;
        // A single removeUpdates call drops this listener from every provider it was registered
        // with.
        locationManager.removeUpdates(this);
    }
}
