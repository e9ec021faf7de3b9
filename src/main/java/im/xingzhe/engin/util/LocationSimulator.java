/*
 * Replays the lines written by LocationRecorder as live fixes to one Android LocationListener
 * and/or one BDLocationListener. Registering either listener starts playback, and playback stops
 * only once both are unregistered. Points are read from the file into a queue in batches of up to
 * 50. Each point is delivered from a main-thread Handler after half the recorded gap to the
 * following point, with its time shifted by the offset between now and the first recorded time.
 * The Android listener gets the fix as is; the BD listener gets it converted to the chosen
 * coordinate type.
 */
package im.xingzhe.engin.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;

import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class LocationSimulator {

    private static final String TAG = "LocSimulator";

    private static LocationSimulator instance = null;

    public static LocationSimulator get() {
        if (instance == null) {
            instance = new LocationSimulator();
        }

        return instance;
    }

    public static boolean isLocSimulatorOpen = false;

    /**
     * Coordinate type for the BD listener: wgs84 (no conversion), gcj02 or bd09ll. It is set by
     * registerBDLocationListener.
     */
    private String BDLocType = "wgs84";

    private RandomAccessFile mReader;

    private LinkedList<Location> locations;

    /**
     * Used only from toBDLocation, which runs inside main-looper callbacks.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private Handler handler;

    private Location curLocation;

    /**
     * Added to every replayed fix time so the first point carries the current wall-clock time; a
     * first point recorded at 1000 with the clock at 51000 gives an offset of 50000.
     */
    private long timeDifference;

    /**
     * Binding the handler to the main looper means every fix is delivered on the main thread,
     * whichever thread registered. If the file cannot be opened here, startSimulator tries again.
     */
    private LocationSimulator() {
        handler = new Handler(Looper.getMainLooper());
        locations = new LinkedList<>();
        initSimulator();
    }

    private boolean initSimulator() {
        boolean success = false;
        try {
            mReader = new RandomAccessFile(EnginUtil.getGpsSimulateFile(), "r");
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return success;
    }

    private LocationListener locationListener;

    /**
     * Ignores null and a second registration of the same listener; a different listener replaces
     * the old one. startSimulator does nothing while playback is already running.
     */
    public boolean registerLocationListener(LocationListener locationListener) {
        boolean success = false;
        if (locationListener != null && this.locationListener != locationListener) {
            this.locationListener = locationListener;
            startSimulator();
            success = true;
        }
        return success;
    }

    public void unregisterLocationListener() {
        locationListener = null;
        if (bdLocationListener == null) {
            stopSimulator();
        }
    }

    private BDLocationListener bdLocationListener;

    /**
     * @param coorType wgs84, gcj02, bd09ll
     */
    public boolean registerBDLocationListener(String coorType, BDLocationListener locationListener) {
        boolean success = false;
        // Unlike registerLocationListener, the same listener may be registered again, which only
        // updates the coordinate type while playback continues.
        if (locationListener != null) {
            this.BDLocType = coorType;
            this.bdLocationListener = locationListener;
            startSimulator();
            success = true;
        }
        return success;
    }

    public void unregisterBDLocationListener() {
        bdLocationListener = null;
        if (locationListener == null) {
            stopSimulator();
        }
    }

    ///////////////// start location simulator
    private void startSimulator() {
        // An empty queue means nothing is playing. The file is reopened if it was never opened,
        // and rewound so playback always starts at the first line; a seek failure is only logged.
        // The first point becomes curLocation and fixes timeDifference.
        if (locations.isEmpty()) {
            if (mReader == null && !initSimulator()) {
                return;
            }
            try {
                mReader.seek(0);
            } catch (IOException e) {
                e.printStackTrace();
            }
            cacheLocations();

            if (!locations.isEmpty()) {
                curLocation = locations.poll();
                timeDifference = System.currentTimeMillis() - curLocation.getTime();
                nextLocation();
            }
        }
    }

    /**
     * Clearing the queue lets the next startSimulator begin again, and removing all callbacks
     * drops the pending delivery, so no further fix is sent.
     */
    private void stopSimulator() {
        locations.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Refills when at most one point is left, so the following point is queued before it is
     * needed. The delay is half the recorded gap: points recorded 1000 ms apart are delivered
     * every 500 ms. When the file is exhausted and the queue is empty, nothing more is posted and
     * playback ends.
     */
    private void nextLocation() {
        if (locations.size() <= 1) {
            cacheLocations();
        }

        if (!locations.isEmpty()) {
            final Location loc = locations.poll();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The time is shifted in place, and curLocation is then replaced by loc, so
                    // each point is shifted only once.
                    curLocation.setTime(curLocation.getTime() + timeDifference);
                    if (locationListener != null) {
                        locationListener.onLocationChanged(curLocation);
                    }
                    if (bdLocationListener != null) {
                        bdLocationListener.onReceiveLocation(toBDLocation(curLocation));
                    }
                    Log.i(TAG, "loc: " + loc.getLatitude() + "," + loc.getLongitude());
                    curLocation = loc;
                    nextLocation();
                }
            }, (loc.getTime() - curLocation.getTime()) / 2);
        }
    }

    /**
     * Reads from the current file position. At end of file it returns and leaves the position
     * there, so later calls add nothing until startSimulator seeks back. An IOException ends the
     * batch, keeping whatever was read.
     */
    private void cacheLocations() {
        // keep up to 50 points cached
        try {
            while (locations.size() < 50) {
                String line = mReader.readLine();
                if (line == null) return;
                else locations.add(decode(line));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Location decode(String locString) {
        String[] params = locString.split(",");
        Location loc = new Location(params[7]);
        loc.setTime(toLong(params[0]));
        loc.setLatitude(toDouble(params[1]));
        loc.setLongitude(toDouble(params[2]));
        loc.setAltitude(toDouble(params[3]));
        loc.setAccuracy(toFloat(params[4]));
        loc.setSpeed(toFloat(params[5]));
        loc.setBearing(toFloat(params[6]));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            loc.setElapsedRealtimeNanos(toLong(params[8]));
        }
        return loc;
    }

    /**
     * Converts the stored WGS-84 coordinates to BDLocType; wgs84 or any other value falls through
     * the switch unchanged. Accuracy becomes the radius and bearing the direction.
     */
    private BDLocation toBDLocation(Location location) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.setTime(sdf.format(new Date(location.getTime())));
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        switch (BDLocType) {
            case "bd09ll":
                latLng = BiCiCoorConverter.earth2Baidu(latLng);
                break;
            case "gcj02":
                latLng = BiCiCoorConverter.earth2Common(latLng);
                break;
        }
        bdLocation.setLatitude(latLng.latitude);
        bdLocation.setLongitude(latLng.longitude);
        bdLocation.setSpeed(location.getSpeed());
        bdLocation.setDirection(location.getBearing());
        bdLocation.setRadius(location.getAccuracy());
        // GPS location type = 61
        bdLocation.setLocType(61);
        return bdLocation;
    }

    /**
     * Null or empty text gives 0; any other text must parse, or NumberFormatException is thrown.
     */
    private Long toLong(String real) {
        return TextUtils.isEmpty(real) ? 0L : Long.parseLong(real);
    }

    private Float toFloat(String real) {
        return TextUtils.isEmpty(real) ? 0.0f : Float.parseFloat(real);
    }

    private Double toDouble(String real) {
        return TextUtils.isEmpty(real) ? 0.0D : Double.parseDouble(real);
    }
}
