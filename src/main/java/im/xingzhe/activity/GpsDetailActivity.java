/*
 * Shows live GPS details: position, altitude, accuracy, speed, bearing, fix time and the count of
 * satellites used in the fix, drawn beside a sky view. onCreate binds the views, opens system GPS
 * with status updates and registers gpsListener. The listener's callbacks post their updates to
 * the UI thread. onDestroy unregisters the listener and shuts the location manager down in reverse
 * order. A button asks the manager to refresh assisted-GPS data and reports whether that worked.
 */
package im.xingzhe.activity;

import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.manager.SystemLocationManager;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.view.GpsSkyView;

/**
 * GPS 详细信息页面
 */
public class GpsDetailActivity extends BaseActivity {

    private GpsSkyView skyView;
    private TextView satellitesNumView;
    private TextView latitudeView;
    private TextView longitudeView;
    private TextView altitudeView;
    private TextView accuracyView;
    private TextView speedView;
    private TextView bearingView;
    private TextView gpsTimeView;
    private View refreshAgpsButton;

    /**
     * Receives location and satellite-status callbacks from SystemLocationManager. Each UI change
     * is posted with runOnUiThread.
     */
    private SystemLocationManager.GpsListener gpsListener = new SystemLocationManager.GpsListener() {
        @Override
        public void onGpsLocationChanged(GpsPoint gpsPoint) {
            // Copies the fields into final locals before posting, so the Runnable shows the values
            // as they were when the callback fired.
            final double latitude = gpsPoint.getLatitude();
            final double longitude = gpsPoint.getLongitude();
            final double altitude = gpsPoint.getAltitude();
            final float accuracy = gpsPoint.getAccuracy();
            final float speed = gpsPoint.getSpeed();
            final float bearing = gpsPoint.getBearing();
            final long timestamp = gpsPoint.getTimestamp();

            GpsDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // String.format uses the default locale, so the decimal separator can vary.
                    // For example, a latitude of 31.2345678 prints as 31.234568.
                    latitudeView.setText(String.format("%.6f", latitude));
                    longitudeView.setText(String.format("%.6f", longitude));
                    altitudeView.setText(String.format("%.1f m", altitude));
                    accuracyView.setText(String.format("%.1f m", accuracy));
                    speedView.setText(String.format("%.1f m/s", speed));
                    gpsTimeView.setText(DateTimeUtil.format(timestamp, 0));
                    bearingView.setText(String.format("%.1f°", bearing));
                    // Also turns the sky view by the fix's bearing.
                    skyView.onOrientationChanged(bearing);
                }
            });
        }

        @Override
        public void onGpsStatusChanged(final int event, final GpsStatus gpsStatus, GnssStatus gnssStatus) {
            AppLog.v("zdf", "[GpsDetailActivity] onGpsStatusChanged, evnet = " + event);
            GpsDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // GPS_EVENT_STARTED and STOPPED only switch the sky view's state. Satellite
                    // events update both the sky view and the in-use/total label.
                    switch (event) {
                        case GpsStatus.GPS_EVENT_STARTED:
                            skyView.setStarted();
                            break;
                        case GpsStatus.GPS_EVENT_STOPPED:
                            skyView.setStopped();
                            break;
                        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                            skyView.setSats(gpsStatus);
                            showGpsSatellites(gpsStatus);
                            break;
                        // GnssStatus 卫星数据回调
                        case 5:
                            // This branch reads gnssStatus, not the older gpsStatus object.
                            skyView.setGnssSats(gnssStatus);
                            showGnssSatellites(gnssStatus);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };

    /**
     * Puts zero placeholders in every field until the first fix arrives. Coordinates show one
     * decimal here but six once real data comes in.
     */
    private void resetViews() {
        latitudeView.setText(String.format("%.1f", 0f));
        longitudeView.setText(String.format("%.1f", 0f));
        altitudeView.setText(String.format("%.1f m", 0f));
        accuracyView.setText(String.format("%.1f m", 0f));
        speedView.setText(String.format("%.1f m/s", 0f));
        gpsTimeView.setText(String.valueOf(0));
        bearingView.setText(String.format("%.1f°", 0f));
        satellitesNumView.setText(String.valueOf(0));
    }

    /**
     * Shows a success message, or a failure message asking the user to check permissions, based on
     * the manager's boolean.
     */
    private void onRefreshAgpsClicked() {
        boolean success = refreshAgps();
        if (success) {
            App.getContext().showMessage("AGPS辅助信息已刷新");
        } else {
            App.getContext().showMessage("AGPS辅助信息刷新失败！请检查您的权限设置");
        }
    }

    /**
     * Counts the satellites marked usedInFix by index. For example, 12 satellites with 8 used in
     * the fix display as "8 / 12".
     */
    private void showGnssSatellites(GnssStatus gnssStatus) {
        int sum = gnssStatus.getSatelliteCount();
        int inUse = 0;
        for (int i = 0; i < sum; i++) {
            if (gnssStatus.usedInFix(i)) {
                inUse++;
            }
        }
        satellitesNumView.setText(String.format("%d / %d", inUse, sum));
    }

    @SuppressWarnings("deprecation")
    private void showGpsSatellites(GpsStatus gpsStatus) {
        // The older GpsStatus gives an Iterable with no size, so the total is counted while
        // looping.
        int sum = 0;
        int inUse = 0;
        Iterable<GpsSatellite> gpsSatellites = gpsStatus.getSatellites();
        for (GpsSatellite satellite : gpsSatellites) {
            if (satellite.usedInFix()) {
                inUse += 1;
            }
            sum++;
        }
        satellitesNumView.setText(String.format("%d / %d", inUse, sum));
    }

    private void openGps() {
        openSystemGpsWithStatus(gpsListener);
    }

    private void closeGps() {
        closeSystemGpsWithStatus(gpsListener);
    }

    private void bindView(View windowRoot) {
        skyView = (GpsSkyView) windowRoot.findViewById(R.id.gps_sky_view);
        satellitesNumView = (TextView) windowRoot.findViewById(R.id.satellites_num);
        latitudeView = (TextView) windowRoot.findViewById(R.id.latitude_view);
        longitudeView = (TextView) windowRoot.findViewById(R.id.longitude_view);
        altitudeView = (TextView) windowRoot.findViewById(R.id.altitude_view);
        accuracyView = (TextView) windowRoot.findViewById(R.id.accuracy_view);
        speedView = (TextView) windowRoot.findViewById(R.id.speed_view);
        bearingView = (TextView) windowRoot.findViewById(R.id.bearing_view);
        gpsTimeView = (TextView) windowRoot.findViewById(R.id.gps_time_view);
        refreshAgpsButton = windowRoot.findViewById(R.id.btn_refresh_agps);
        refreshAgpsButton.setOnClickListener(v -> onRefreshAgpsClicked());
    }

    /**
     * Undoes openSystemGpsWithStatus in reverse order, then terminates the manager singleton. It
     * runs even if opening GPS had failed.
     */
    public void closeSystemGpsWithStatus(SystemLocationManager.GpsListener gpsListener){
        SystemLocationManager.getInstance().unregisterGpsChangedListener(gpsListener);
        SystemLocationManager.getInstance().stopSystemGpsStatus();
        SystemLocationManager.getInstance().closeSystemGps();
        SystemLocationManager.terminate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gps_detail);
        View windowRoot = getWindow().getDecorView();
        bindView(windowRoot);
        setupActionBar(true);
        // The listener is registered before resetViews, and the placeholders are overwritten once
        // the posted updates run.
        openGps();
        resetViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeGps();
    }

    /**
     * When openSystemGps returns false, the status updates are not started, the listener is not
     * registered and the method returns false. openGps ignores this result.
     */
    public boolean openSystemGpsWithStatus(SystemLocationManager.GpsListener gpsListener) {
        if (SystemLocationManager.getInstance().openSystemGps()) {
            SystemLocationManager.getInstance().startSystemGpsStatus();
            SystemLocationManager.getInstance().registerGpsChangedListener(gpsListener);
            return true;
        }
        return false;
    }

    public boolean refreshAgps(){
        return SystemLocationManager.getInstance().refreshAgps();
    }
}
