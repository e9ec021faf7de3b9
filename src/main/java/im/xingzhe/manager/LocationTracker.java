package im.xingzhe.manager;

import android.location.GnssStatus;
import android.location.GpsStatus;

import im.xingzhe.calc.data.GpsPoint;

/**
 * The phone's GPS for the older sport screen (activity/SportNewActivity) while no workout is
 * recorded, on SystemLocationManager: startTracking opens the system GPS and follows its fixes,
 * each of which becomes the user's current location (SharedManager), as the recording's processor
 * does while it records. clearTrack stops following them when a recording starts (the recording
 * service uses the same GPS); pauseLocating and stopLocating also close the GPS.
 */
public class LocationTracker implements SystemLocationManager.GpsListener {

    private static LocationTracker instance;

    public static synchronized LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    /**
     * @param follow whether the fixes become the current location
     * @return whether the system GPS runs
     */
    public Boolean startTracking(boolean follow) {
        if (follow) {
            SystemLocationManager.getInstance().registerGpsChangedListener(this);
        }
        return SystemLocationManager.getInstance().openSystemGps();
    }

    public void clearTrack() {
        SystemLocationManager.getInstance().unregisterGpsChangedListener(this);
    }

    public void pauseLocating() {
        clearTrack();
        SystemLocationManager.getInstance().closeSystemGps();
    }

    public void stopLocating() {
        pauseLocating();
    }

    @Override
    public void onGpsLocationChanged(GpsPoint location) {
        SharedManager.getInstance().setCurLocationInfoWithMP(location.getLatitude(), location.getLongitude(), null);
    }

    @Override
    public void onGpsStatusChanged(int event, GpsStatus status, GnssStatus gnssStatus) {
    }
}
