// Stand-in for the Amap location SDK: the location client. Its network positioning needs Amap's servers, which can't be
// reached here, so it hands on the device's own fixes (android.location, GPS and passive providers)
// converted to GCJ-02; without the location permission it answers with an error fix.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
            if (option.isOnceLocation()) stopLocation();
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

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * privacyShown and privacyAgreed are set by these two methods and read nowhere in this class,
     * so a client is built and started whether or not they were called; the SDK's own client does
     * not locate until both are set.
     */
    public static void updatePrivacyShow(Context context, boolean containsPrivacy, boolean shown) {
        privacyShown = containsPrivacy && shown;
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        if (started) return;
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            final AMapLocation error = new AMapLocation("lbs");
            error.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            error.setErrorInfo("no location permission");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onLocationChanged(error);
                }
            });
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return;
        started = true;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            if (manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, option.getInterval(), 0, platformListener, Looper.getMainLooper());
            }
        }
    }

    public void stopLocation() {
        if (!started) return;
        started = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) manager.removeUpdates(platformListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    public AMapLocation getLastKnownLocation() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = manager == null ? null : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return last == null ? null : toAMapLocation(last);
    }

    private void deliver(Location location) {
        if (listener != null) listener.onLocationChanged(toAMapLocation(location));
    }

    private static AMapLocation toAMapLocation(Location location) {
        AMapLocation fix = new AMapLocation(location);
        double[] gcj = Gcj02.fromWgs84(location.getLatitude(), location.getLongitude());
        fix.setLatitude(gcj[0]);
        fix.setLongitude(gcj[1]);
        // Every fix here is typed GPS and leaves city, province, district, address and the codes
        // null, even with needAddress on; the SDK's client fills those fields when needAddress is
        // true.
        fix.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        return fix;
    }
}
