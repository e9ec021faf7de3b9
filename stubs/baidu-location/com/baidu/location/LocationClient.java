// Stand-in for the Baidu location SDK: the location client. Its network positioning needs the SDK's servers, which can't be
// reached here, so it hands on the device's own fixes (android.location, GPS and passive providers)
// converted to the asked coordinate type; without a fix or the location permission it sends none.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private static boolean agreePrivacy;

    private final Context context;
    private final List<Object> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
            if (option.scanSpan < 1000) stop();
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
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only stores the flag, which nothing here reads; the SDK refuses to build a client until
     * privacy has been agreed.
     */
    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        LocationManager manager = manager();
        if (manager == null) return;
        started = true;
        // Of the option, only scanSpan and coorType are used; mode, openGps, needAddress,
        // simulated-GPS and timeout settings have no effect, unlike in the SDK.
        long interval = Math.max(1000, option.scanSpan);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            if (manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, interval, 0, platformListener, Looper.getMainLooper());
            }
        }
    }

    public void stop() {
        if (!started) return;
        started = false;
        LocationManager manager = manager();
        if (manager != null) manager.removeUpdates(platformListener);
    }

    public void restart() {
        stop();
        start();
    }

    /** Sends the last known fix, if there is one. */
    public boolean requestLocation() {
        LocationManager manager = manager();
        if (!started || manager == null) return false;
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Delivers on the caller's thread before returning, where the SDK answers later.
        if (last != null) deliver(last);
        return last != null;
    }

    private LocationManager manager() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void deliver(Location location) {
        double[] converted = Coordinates.convert(location.getLatitude(), location.getLongitude(), option.coorType);
        BDLocation fix = new BDLocation();
        fix.setLatitude(converted[0]);
        fix.setLongitude(converted[1]);
        if (location.hasAltitude()) fix.setAltitude(location.getAltitude());
        fix.setRadius(location.hasAccuracy() ? location.getAccuracy() : 0);
        fix.setSpeed(location.getSpeed() * 3.6f);
        fix.setDirection(location.getBearing());
        // Every fix is marked as GPS, even one the passive provider got from the network, which
        // the SDK would mark 161.
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setCoorType(option.coorType);
        fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime())));
        for (Object listener : new ArrayList<>(listeners)) {
            if (listener instanceof BDLocationListener) ((BDLocationListener) listener).onReceiveLocation(fix);
            else ((BDAbstractLocationListener) listener).onReceiveLocation(fix);
        }
    }
}
