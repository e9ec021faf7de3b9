/*
 * Wraps the platform GPS provider, or a location simulator in simulator mode, and turns fixes into
 * GpsPoint objects for a set of GpsListener callbacks. Every fix goes through the same steps: it
 * is recorded and checked for validity. If its timestamp is below a cutoff it gets the current
 * time, then it passes through the altitude calibrator and is wrapped and dispatched.
 * openSystemGps requests location updates and startSystemGpsStatus registers for satellite status;
 * both fetch the LocationManager lazily, and refreshAgps relies on one of them having done so.
 * terminate closes everything and drops the instance, so the next getInstance builds new listeners
 * and a new calibrator.
 */
package im.xingzhe.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.amap.api.maps.LocationSource;

import im.xingzhe.App;
import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.calc.fixer.AltitudeCalibrator;
import im.xingzhe.common.engin.util.GpsRecorder;
import im.xingzhe.common.engin.util.LocSimulator;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CommonUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 系统GPS的管理器
 */

public class SystemLocationManager {

    private static final String TAG = "SystemLocationManager";

    /** 默认的位置更新间隔 */
    private static final int NORMAL_INTERVAL_MS = 1000;

    /** 节电模式的位置更新间隔 */
    private static final int BATTERY_SAVING_INTERVAL_MS = 5000;

    /**
     * True once location updates were requested from the GPS provider; closeSystemGps clears it.
     */
    private boolean systemGpsWorked = false;

    private static volatile SystemLocationManager instance;
    /**
     * Created on the first registration and set back to null by reset; as a HashSet it holds each
     * listener once and gives no call order.
     */
    private Set<GpsListener> gpsListeners;
    private LocationManager locationManager;
    private AltitudeCalibrator altitudeCalibrator = new AltitudeCalibrator();
    private GpsStatus.Listener gpsStatusListener = null;
    private GnssStatus.Callback gnssStatusCallback = null;
    /**
     * Chooses between the simulator and the platform LocationManager in openSystemGps and
     * closeSystemGps.
     */
    private boolean simulatorMode = false;

    private SystemLocationManager() {
        createGnssCallback();
    }

    private void createGnssCallback() {
        // Satellite updates are forwarded with event code 5 and a null GpsStatus, so listeners
        // read the data from the GnssStatus argument.
        gnssStatusCallback = new GnssStatus.Callback() {

            @Override
            public void onSatelliteStatusChanged(@NonNull GnssStatus status) {
                super.onSatelliteStatusChanged(status);
                // Updates that arrive after reset has cleared the manager are dropped here.
                if (locationManager != null) {
                    dispatchStatusChanged(5, null, status);
                }
            }
        };
    }

    private void createGpsStatusListener() {
        // Legacy status path: each event pulls a fresh GpsStatus from the manager and forwards it
        // with a null GnssStatus; stopSystemGpsStatus removes it if it was created.
        gpsStatusListener = new GpsStatus.Listener() {
            @Override
            public void onGpsStatusChanged(int event) {
                AppLog.d(TAG, "onGpsStatusChanged event = " + event);
                if (locationManager != null) {
                    GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                    dispatchStatusChanged(event, gpsStatus, null);
                }
            }
        };
    }

    /**
     * Fixes delivered through the AMap LocationSource interface follow the same steps as
     * locationListener, without the debug log.
     */
    private LocationSource.OnLocationChangedListener amapLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Every callback is recorded before filtering, including null or invalid fixes.
            GpsRecorder.get().recordLocation(location);
            if (location != null && CommonUtils.isPointValid(location)) {
                // 早于2015-02-01的时间认为无效，设置为当前时间
                if (location.getTime() < 1422783421173L) {
                    location.setTime(System.currentTimeMillis());
                }

                if (altitudeCalibrator != null)
                    altitudeCalibrator.process(location);

                dispatchLocationChanged(new GpsPoint(location));
            }
        }
    };

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            GpsRecorder.get().recordLocation(location);
            if (App.getContext().isDebugMode())
                AppLog.d(TAG, "onLocationChanged location = " + location);
            // Only non-null fixes that pass CommonUtils.isPointValid reach calibration and
            // listeners.
            if (location != null && CommonUtils.isPointValid(location)) {
                // 早于2015-02-01的时间认为无效，设置为当前时间
                if (location.getTime() < 1422783421173L) {
                    location.setTime(System.currentTimeMillis());
                }

                if (altitudeCalibrator != null)
                    altitudeCalibrator.process(location);

                dispatchLocationChanged(new GpsPoint(location));
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            AppLog.d(TAG, "onProviderDisabled provider = " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            AppLog.d(TAG, "onProviderEnabled provider = " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            AppLog.d(TAG, "onStatusChanged provider = " + provider + ", status = " + status + ", extras = " + extras);
        }
    };

    private void reset() {
        // Updates and status callbacks are removed first, while locationManager and the listener
        // fields are still set; nulling the fields beforehand would skip the removal.
        closeSystemGps();
        stopSystemGpsStatus();
        systemGpsWorked = false;
        locationManager = null;
        locationListener = null;
        gpsStatusListener = null;
        altitudeCalibrator = null;
        gnssStatusCallback = null;
        if (gpsListeners != null) {
            gpsListeners.clear();
            gpsListeners = null;
        }
    }

    /**
     * Double-checked locking on a volatile field yields one instance even when first calls run
     * concurrently.
     */
    public static SystemLocationManager getInstance() {
        if (instance == null) {
            synchronized (SystemLocationManager.class) {
                if (instance == null) {
                    instance = new SystemLocationManager();
                }
            }
        }
        return instance;
    }

    public static void terminate() {
        if (instance != null) {
            instance.reset();
            instance = null;
        }
    }

    public void closeSystemGps() {
        // Stops whichever source openSystemGps registered with, chosen by simulatorMode.
        if (simulatorMode) {
            LocSimulator.get().unregisterLocationListener();
        } else {
            if (locationManager != null) {
                if (locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }
            }
        }
        systemGpsWorked = false;
    }

    public void dispatchLocationChanged(GpsPoint location) {
        if (gpsListeners != null) {
            for (GpsListener listener : gpsListeners) {
                // Each listener call runs while holding the set's monitor.
                synchronized (gpsListeners) {
                    listener.onGpsLocationChanged(location);
                }

            }
        }
    }

    public void dispatchStatusChanged(int event, GpsStatus status, GnssStatus gnssStatus) {
        if (gpsListeners != null) {
            for (GpsListener listener : gpsListeners) {
                synchronized (gpsListeners) {
                    listener.onGpsStatusChanged(event, status, gnssStatus);
                }

            }
        }
    }

    public boolean isSystemGpsWorked() {
        return systemGpsWorked;
    }

    public boolean openSystemGps() {
        // Returns true at once while updates are already active.
        if (systemGpsWorked) {
            return true;
        }
        if (simulatorMode) {
            // In simulator mode the same locationListener receives simulated fixes, and
            // systemGpsWorked is left unchanged.
            LocSimulator.get().registerLocationListener(locationListener);
        } else {
            // The GPS-enabled check runs on every call, with a new or a cached manager.
            if (locationManager == null) {
                try {
                    // Any exception while fetching the service or querying the provider is printed
                    // and reported as false.
                    locationManager = (LocationManager)
                            App.getContext().getSystemService(Context.LOCATION_SERVICE);
                    // 判断Gps是否可用
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            try {
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    return false;
                }
                // Interval choice: the remote battery-saving preference wins with 5000 ms.
                // Otherwise the interval is 1000 ms, unless the app is the battery-saving build,
                // which takes its interval from AppPreferences. Both requests pass a minimum
                // distance of 0, so updates are driven by time alone.
                boolean batterySavingMode = RemoteSharedPreference.getInstance().
                        getBoolean("key_battery_saving_mode", false);
                if (batterySavingMode) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, BATTERY_SAVING_INTERVAL_MS, 0, locationListener);
                } else {
                    int interval = NORMAL_INTERVAL_MS;
                    if (App.getContext().isBatterySavingVersion()) {
                        interval = AppPreferences.getInstance().getGpsLocationIntervalWithMP();
                    }
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0, locationListener);
                }
                systemGpsWorked = true;
            } catch (Exception e) {
                // A failure here, such as a SecurityException when location permission is missing,
                // leaves systemGpsWorked false.
                e.printStackTrace();
                systemGpsWorked = false;
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean refreshAgps() {
        // Needs a LocationManager obtained earlier by openSystemGps or startSystemGpsStatus.
        if (locationManager == null) {
            return false;
        }

        // Without ACCESS_LOCATION_EXTRA_COMMANDS nothing is sent. With it, both injection commands
        // go to the GPS provider and true is returned whatever their results, which are only
        // logged.
        if (App.getContext().getPackageManager().
                checkPermission(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,App.getContext().getPackageName()) ==
                PackageManager.PERMISSION_GRANTED) {
            boolean forceResult = locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", null);
            AppLog.i(TAG, "refreshAgps: " + forceResult);
            boolean timeResult = locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_time_injection", null);
            AppLog.i(TAG, "refreshAgps: " + timeResult);
            return true;
        } else {
            return false;
        }
    }

    public void registerGpsChangedListener(GpsListener listener) {
        if (gpsListeners == null) {
            gpsListeners = new HashSet<>();
        }

        // A listener already in the set is not added twice.
        gpsListeners.add(listener);
    }

    public boolean startSystemGpsStatus() {
        if (locationManager == null) {
            try {
                locationManager = (LocationManager)
                        App.getContext().getSystemService(Context.LOCATION_SERVICE);
                // 判断Gps是否可用
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        try {
            // new Handler() binds callbacks to the calling thread's Looper; on a thread without a
            // Looper the constructor throws and the method returns false.
            locationManager.registerGnssStatusCallback(
                    gnssStatusCallback, new Handler());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void stopSystemGpsStatus() {
        // Each callback is removed only if it was created, and both removals need the manager.
        if (locationManager != null) {
            if (gpsStatusListener != null)
                locationManager.removeGpsStatusListener(gpsStatusListener);

            if (gnssStatusCallback != null)
                locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
        }
    }

    public void unregisterGpsChangedListener(GpsListener listener) {
        if (gpsListeners != null) {
            gpsListeners.remove(listener);
        }
    }

    public void updateAltitudeConfigs(int altitudeSource, int altitudeAdjustValue) {
        // Passes the altitude source and offset to the calibrator that processes every fix.
        altitudeCalibrator.updateConfigs(altitudeSource, altitudeAdjustValue);
    }

    /**
     * GNSS status calls arrive on the Looper of the thread that called startSystemGpsStatus.
     */
    public interface GpsListener {
        public void onGpsLocationChanged(GpsPoint location);

        public void onGpsStatusChanged(int event, GpsStatus status, GnssStatus gnssStatus);
    }
}
