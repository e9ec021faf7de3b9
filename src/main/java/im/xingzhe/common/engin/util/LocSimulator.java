/*
 * Plays GpsSimulate.sml back as live location updates for a platform LocationListener and an AMap
 * listener. Lines are read lazily into a buffer of at most 50 parsed Locations. scheduleNext then
 * posts one step at a time on a main-thread Handler, waiting half the recorded gap between points
 * and shifting each timestamp so the first point reads as the current time. Registering a new
 * platform listener starts playback from the top of the file. Pending steps are cancelled only
 * once both listeners are unregistered.
 */
package im.xingzhe.common.engin.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;

import im.xingzhe.util.AppLog;
import im.xingzhe.util.CoordinateTransform;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.Locale;

public class LocSimulator {
    private static final String TAG = "LocSimulator";

    private static LocSimulator instance;

    /** GPS位置记录文件 */
    private RandomAccessFile file;

    private LocationListener locationListener;
    private AMapLocationListener aMapListener;
    private String coordType = "WGS84";

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Parsed locations not yet played. The buffer is refilled from the file when one or none
     * remain.
     */
    private LinkedList<Location> pendingLocations = new LinkedList<>();

    /**
     * The point held for delivery. It is sent when the step scheduled after it fires, so delivery
     * runs one point behind scheduling.
     */
    private Location lastLocation;
    /**
     * Milliseconds added to each recorded time at delivery. It is fixed each time playback
     * restarts.
     */
    private long timeOffset;

    public static boolean isLocSimulatorOpen = false;

    public static LocSimulator get() {
        if (instance == null) {
            instance = new LocSimulator();
        }
        return instance;
    }

    /**
     * Opens the file once here. If the file does not exist yet, restartPlayback tries to open it
     * again later.
     */
    private LocSimulator() {
        openFile();
    }

    /**
     * Reads until 50 locations are pending or the file ends. On an I/O error, the locations
     * already read are kept.
     */
    private void fillBuffer() {
        try {
            while (pendingLocations.size() < 50) {
                String line = file.readLine();
                if (line == null) {
                    break;
                }
                Location location = parseLocation(line);
                pendingLocations.add(location);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits a line in the GpsRecorder layout. Column 7 becomes the provider, and empty numeric
     * columns become 0.
     */
    private Location parseLocation(String locString) {
        /*
        * timestamp,latitude,longitude,altitude,accuracy,speed,bearing,provider,elapsedRealtimeNanos
        * */
        String[] values = locString.split(",");

        Location location = new Location(values[7]);
        location.setTime(parseLongOrZero(values[0]));
        location.setLatitude(parseDoubleOrZero(values[1]));
        location.setLongitude(parseDoubleOrZero(values[2]));
        location.setAltitude(parseDoubleOrZero(values[3]));
        location.setAccuracy(parseFloatOrZero(values[4]));
        location.setSpeed(parseFloatOrZero(values[5]));
        location.setBearing(parseFloatOrZero(values[6]));
        location.setElapsedRealtimeNanos(parseLongOrZero(values[8]));

        return location;
    }

    private boolean openFile() {
        try {
            file = new RandomAccessFile(EnginUtil.getGpsSimulateFile(), "r");
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each step posts the next one, so a single chain of runnables drives playback. The delay is
     * half the recorded gap: points stamped 1000 and 3000 are 2000 ms apart, so the step fires
     * after 1000 ms, which is double speed.
     */
    private void scheduleNext() {

        // Refills before polling, so the buffer runs dry only at the end of the file.
        if (pendingLocations.size() <= 1) {
            fillBuffer();
        }

        // End of file: the held point is delivered and nothing more is scheduled. The buffer is
        // left empty, which lets restartPlayback run again.
        if (pendingLocations.isEmpty()) {
            deliverLastLocation();
            return;
        }

        final Location next = pendingLocations.poll();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deliverLastLocation();

                AppLog.i(TAG, "loc: " + next.getLatitude() + "," + next.getLongitude());
                lastLocation = next;
                scheduleNext();
            }
        }, (next.getTime() - lastLocation.getTime())/2);

    }

    /**
     * Does nothing while locations are still pending, so a second registration cannot start a
     * second chain. Otherwise it rewinds the file and takes the first point as the held one.
     */
    private void restartPlayback() {
        if ( pendingLocations.isEmpty() ) {
            if (file == null && !openFile()) {
                return;
            }
            try {
                file.seek(0);
            } catch (IOException e) {
                e.printStackTrace();
            }
            fillBuffer();

            if (!pendingLocations.isEmpty()) {
                lastLocation = pendingLocations.poll();
                // Example: a first recorded time of 1,000,000 with a clock of 5,000,000 gives an
                // offset of 4,000,000, so a point recorded at 1,002,000 is delivered stamped
                // 5,002,000.
                timeOffset = System.currentTimeMillis() - lastLocation.getTime();
                scheduleNext();
            }
        }
    }

    private void clearPending() {
        pendingLocations.clear();
        // The null token removes every pending callback on this handler, which breaks the chain of
        // steps.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Changes the held Location in place. The same object goes to the platform listener and, after
     * conversion, to the AMap listener.
     */
    private void deliverLastLocation() {
        lastLocation.setTime(lastLocation.getTime() + timeOffset);
        if (locationListener != null) {
            locationListener.onLocationChanged(lastLocation);
        }

        if (aMapListener != null) {
            aMapListener.onLocationChanged(toAMapLocation(lastLocation));
        }
    }

    /**
     * Passes latitude and longitude through CoordinateTransform.earth2Common and labels the fix as
     * GPS. Altitude and provider are not carried over.
     */
    private AMapLocation toAMapLocation(Location location) {
        AMapLocation bdLocation = new AMapLocation("Simulator");

        bdLocation.setTime(location.getTime());
        LatLng latLng = CoordinateTransform.earth2Common(
                new LatLng(location.getLatitude(), location.getLongitude()));
        bdLocation.setLatitude(latLng.latitude);
        bdLocation.setLongitude(latLng.longitude);
        bdLocation.setSpeed(location.getSpeed());
        bdLocation.setBearing(location.getBearing());
        bdLocation.setAccuracy(location.getAccuracy());
        bdLocation.setLocationType(AMapLocation.LOCATION_TYPE_GPS);

        return bdLocation;
    }

    private Double parseDoubleOrZero(String real) {
        if (TextUtils.isEmpty(real)) {
            return 0.0;
        }
        return Double.parseDouble(real);
    }

    private Float parseFloatOrZero(String real) {
        if (TextUtils.isEmpty(real)) {
            return 0f;
        }
        return Float.parseFloat(real);
    }

    private Long parseLongOrZero(String real) {
        if (TextUtils.isEmpty(real)) {
            return 0L;
        }
        return Long.parseLong(real);
    }

    /**
     * Stores the AMap listener but does not start playback, so this listener receives points only
     * while a playback started by registerLocationListener is running. Always returns false.
     */
    public boolean registerBDLocationListener(String coorType, AMapLocationListener listener) {
        if (listener != null) {
            coordType = coorType;
            aMapListener = listener;
        }
        return false;
    }

    /**
     * Starts playback only for a listener different from the current one. Registering the same
     * listener again returns false and changes nothing.
     */
    public boolean registerLocationListener(LocationListener listener) {
        if (listener != null) {
            if (locationListener != listener) {
                locationListener = listener;
                restartPlayback();
                return true;
            }
        }
        return false;
    }

    /**
     * Pending points are dropped only if the platform listener is also gone.
     */
    public void unregisterBDLocationListener() {
        aMapListener = null;
        if (locationListener == null) {
            clearPending();
        }
    }

    /**
     * Mirror of unregisterBDLocationListener: playback keeps running while the AMap listener
     * remains.
     */
    public void unregisterLocationListener() {
        locationListener = null;
        if (aMapListener == null) {
            clearPending();
        }
    }
}
