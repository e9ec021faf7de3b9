/*
 * Replays the fixes stored in the GPS simulation file as if they were live, feeding them to one
 * Android LocationListener and one Baidu BDLocationListener. Registering a platform listener
 * starts playback. The file is read from its start into a buffer of at most 50 decoded fixes, and
 * nextLocation then chains delayed main-thread callbacks, each delivering the current fix and
 * scheduling the next. Fix times are shifted so the first one matches the moment playback began,
 * and fixes are sent at half the recorded gaps. Playback stops once both listeners are
 * unregistered, which empties the buffer and cancels pending callbacks.
 */
package im.xingzhe.common.engin.util;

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

/**
 * 定位模拟器，模拟Gps Location定位和百度Sdk定位
 */
public class LocationSimulator {

    public static boolean isLocSimulatorOpen = false;

    private static final String TAG = "LocSimulator";
    private static LocationSimulator instance;
    private RandomAccessFile mReader; //解析前的轨迹点
    private LocationListener locationListener;
    private BDLocationListener bdLocationListener;
    /**
     * Sets the coordinate system for fixes sent to the Baidu listener; wgs84, or any value other
     * than bd09ll or gcj02, leaves coordinates unconverted.
     */
    private String BDLocType = "wgs84";

    private Handler handler;
    /**
     * Holds the decoded fixes still to deliver; while it is non-empty, playback counts as running.
     */
    private LinkedList<Location> locations;
    private Location curLocation;
    /**
     * Offset added to every delivered fix time: the wall clock at start minus the first recorded
     * time.
     */
    private long timeDifference;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static LocationSimulator get() {
        if (instance == null) {
            instance = new LocationSimulator();
        }
        return instance;
    }

    private LocationSimulator() {
        // Callbacks run on the main looper, so listeners are called on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        locations = new LinkedList<>();
        initSimulator();
    }

    private boolean initSimulator() {
        try {
            mReader = new RandomAccessFile(EnginUtil.getGpsSimulateFile(), "r");
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean registerLocationListener(LocationListener listener) {
        if (listener != null) {
            // Registering the same listener again neither restarts playback nor returns true.
            if (locationListener != listener) {
                locationListener = listener;
                startSimulator();
                return true;
            }
        }
        return false;
    }

    public void unregisterLocationListener() {
        locationListener = null;
        if (bdLocationListener == null) {
            stopSimulator();
        }
    }

    /**
     * Only stores the type and listener; fixes reach it while playback started by a platform
     * listener is running.
     */
    public boolean registerBDLocationListener(String locType, BDLocationListener listener) {
        if (listener != null) {
            BDLocType = locType;
            bdLocationListener = listener;
        }
        return false;
    }

    public void unregisterBDLocationListener() {
        bdLocationListener = null;
        if (locationListener == null) {
            stopSimulator();
        }
    }

    private void startSimulator() {
        // A non-empty buffer means playback is already under way, so it is not restarted.
        if (!locations.isEmpty()) return;
        if (mReader == null && !initSimulator()) return;
        try {
            // Each start replays the file from its first line.
            mReader.seek(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        cacheLocations();
        if (!locations.isEmpty()) {
            curLocation = locations.poll();
            // If the first fix is stamped 1000 and the clock reads 5000, the difference is 4000
            // and that fix goes out stamped 5000.
            timeDifference = System.currentTimeMillis() - curLocation.getTime();
            nextLocation();
        }
    }

    private void stopSimulator() {
        locations.clear();
        // Removing the pending callback breaks the nextLocation chain, since each run schedules
        // the next one.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Refills once one fix or fewer is buffered. Delivery lags one step: each run sends
     * curLocation, then makes the polled fix current. startSimulator takes the first fix off the
     * queue as curLocation.
     */
    private void nextLocation() {
        if (locations.size() <= 1) {
            cacheLocations();
        }
        // If the buffer is still empty after a refill, the file is exhausted: the last fix is sent
        // and no further callback is scheduled.
        if (locations.isEmpty()) {
            deliverCurLocation();
            return;
        }
        final Location loc = locations.poll();
        // The delay is half the recorded gap: fixes stamped 1000 and 3000 are 2000 ms apart, so
        // the next one fires after 1000 ms, which replays at double speed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deliverCurLocation();
                Log.i(TAG, "loc: " + loc.getLatitude() + "," + loc.getLongitude());
                curLocation = loc;
                nextLocation();
            }
        }, (loc.getTime() - curLocation.getTime()) / 2);
    }

    private void deliverCurLocation() {
        // Shifts the stamp by timeDifference, so a fix recorded at 3000 with a difference of 4000
        // goes out as 7000; the shift changes curLocation itself before either listener sees it.
        curLocation.setTime(curLocation.getTime() + timeDifference);
        if (locationListener != null)
            locationListener.onLocationChanged(curLocation);
        if (bdLocationListener != null)
            bdLocationListener.onReceiveLocation(toBDLocation(curLocation));
    }

    private void cacheLocations() {
        try {
            // Reads lines until 50 fixes are buffered or readLine returns null at end of file.
            while (locations.size() < 50) {
                String row = mReader.readLine();
                if (row == null) return;
                Location location = decode(row);
                locations.add(location);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 将GPS原始记录文件，解析成Location
     */
    private Location decode(String locString) {
        // Fields are taken by position in the layout written by LocationRecorder, and the provider
        // field becomes the Location provider name.
        String[] loc = locString.split(",");

        //0 time, 1 latitude, 2 longitude, 3 altitude, 4 accuracy, 5 speed, 6 bearing, 7 provider, 8 elapsedRealtimeNanos
        Location location = new Location(loc[7]);
        location.setTime(toLong(loc[0]));
        location.setLatitude(toDouble(loc[1]));
        location.setLongitude(toDouble(loc[2]));
        location.setAltitude(toDouble(loc[3]));
        location.setAccuracy(toFloat(loc[4]));
        location.setSpeed(toFloat(loc[5]));
        location.setBearing(toFloat(loc[6]));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            location.setElapsedRealtimeNanos(toLong(loc[8]));
        }

        return location;
    }

    private BDLocation toBDLocation(Location location) {

        BDLocation bdLocation = new BDLocation();
        // The shifted time is formatted in the device's default time zone using the pattern above.
        bdLocation.setTime(sdf.format(new Date(location.getTime())));
        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());

        switch (BDLocType) {
            case "bd09ll":
                ll = BiCiCoorConverter.earth2Baidu(ll);
                break;
            case "gcj02":
                ll = BiCiCoorConverter.earth2Common(ll);
                break;
        }
        bdLocation.setLatitude(ll.latitude);
        bdLocation.setLongitude(ll.longitude);
        bdLocation.setSpeed(location.getSpeed());
        bdLocation.setDirection(location.getBearing());
        // Accuracy becomes the Baidu radius and bearing becomes direction, and every fix is
        // reported as a GPS fix.
        bdLocation.setRadius(location.getAccuracy());
        bdLocation.setLocType(BDLocation.TypeGpsLocation);
        return bdLocation;
    }

    private Long toLong(String real) {
        // An empty field maps to zero instead of raising a parse error; other text that is not a
        // number still throws NumberFormatException.
        if (TextUtils.isEmpty(real)) return 0l;
        return Long.parseLong(real);
    }

    private Float toFloat(String real) {
        if (TextUtils.isEmpty(real)) return 0f;
        return Float.parseFloat(real);
    }

    private Double toDouble(String real) {
        if (TextUtils.isEmpty(real)) return 0d;
        return Double.parseDouble(real);
    }
}
