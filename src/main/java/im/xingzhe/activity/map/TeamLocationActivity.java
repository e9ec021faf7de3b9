/*
 * Shows a team's members on a map next to the user's own position, using an AMap or osmdroid
 * fragment chosen from preferences. The fused location listener and the orientation sensor both
 * feed refreshLocation, which puts the latest heading onto the fix before drawing it.
 * LocationRefreshHandler polls member positions: each refresh message requests them for teamId and
 * schedules the next poll, and member data messages are drawn on the fragment. Switching tiles
 * through MapTileChooser can replace the fragment, after which setMapListener must run again and
 * mapReady stays false until the new map reports ready.
 */
package im.xingzhe.activity.map;

import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.fragment.OsmMapFragment;
import im.xingzhe.fragment.amap.AMapMapFragment;
import im.xingzhe.fragment.amap.cluster.Cluster;
import im.xingzhe.fragment.amap.cluster.LocationClusterItem;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.FusionLocationManager;
import im.xingzhe.manager.LocationListener2;
import im.xingzhe.map.MapTileChooser;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.nav.NavServiceManager;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CoordinateTransform;
import im.xingzhe.util.MapDrawUtils;
import im.xingzhe.util.map.MapUtils;
import im.xingzhe.util.map.OrientationSensor;
import im.xingzhe.util.map.Polyline2;
import im.xingzhe.util.ui.BaseUIHandler;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.view.SportMapUserInfoView;

import java.util.ArrayList;

import org.osmdroid.views.MapView;

public class TeamLocationActivity extends BaseActivity implements View.OnClickListener {

    private final static int ORIENTATION_UPDATE_INTERVAL = 300;
    private long teamId;
    private ImageButton zoomInButton, zoomOutButton, locationButton, mapChangeButton;
    /**
     * Created with the activity; poll and member-data messages all go through this one handler, so
     * removeMessages on it cancels any pending poll.
     */
    private LocationRefreshHandler handler = new LocationRefreshHandler(this);
    /**
     * Last fix from locationListener; the orientation listener redraws with these and does nothing
     * until the first fix arrives.
     */
    private IGeoPoint lastGeoPoint = null;
    private Location lastLocation = null;
    /**
     * False until the current fragment calls onViewReady, and reset whenever the fragment is
     * swapped; the first poll and overlay clearing wait on it.
     */
    private boolean mapReady = false;
    private BaseMapFragment mapFragment;
    private FrameLayout mapContainer;
    private SportMapUserInfoView userInfoView;
    // 定位模式: 1 不跟随, 2 跟随, 3 跟随并旋转
    private int locationMode = 2;
    private BaseMapFragment.ViewReadyListener mapViewReadyListener;
    /**
     * Holds the result of startOrientationSensor, so start and stop are each issued only when the
     * state actually changes.
     */
    private boolean orientationSensorOn;
    private OrientationSensor.OnOrientationChangedListener orientationListener;
    /**
     * -1 means no heading yet: refreshLocation sets a bearing only when this is 0 or more, and
     * stopping the sensor puts it back to -1.
     */
    private float lastOrientation = -1;
    /**
     * Left unchanged by mode 1, so toggleLocationMode can return to the previous follow style.
     */
    private boolean followOrientation = false;  // 是否跟随指南针

    /**
     * A heading change larger than this, in the degrees that Location.setBearing takes, redraws at
     * once, without waiting out the 300 ms limit.
     */
    private static final float ORIENTATION_THRESHOLD = 5.0f;

    private MapTileChooser mapTypeSwitcher;
    private static final String MAP_TAG = "map_tag";
    /**
     * Normal poll period: 1000 * 60 = 60,000 ms, one minute.
     */
    private static final int REFRESH_INTERVAL = 1000 * 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_location);
        setupActionBar(true);

        bindView(getWindow().getDecorView());

        // The -1 default marks a missing extra; any negative id shows an error and finishes.
        teamId = getIntent().getLongExtra("team_id", -1);
        if (teamId < 0) {
            toast(R.string.params_error);
            finish();
        }

        int defaultTileType = AppPreferences.getInstance().getInt("map_choose_tile", 0);
        int mapType = AppPreferences.getInstance().getInt("map_choose_type_", 1);
        // 根据地图类型初始化地图，1 为高德地图
        if (mapType == 1) {
            // Both branches center on the last known location converted by earth2Common and pass
            // the current locationMode; AMap starts at zoom 17, osmdroid at 15.
            LatLng latLng = CoordinateTransform.earth2Common(MapUtils.getNotNullLastLocation());
            mapFragment = AMapMapFragment.newInstance(latLng.latitude, latLng.longitude,
                    false, 17.0f, locationMode,  defaultTileType, 40);
        } else {
            LatLng latLng = CoordinateTransform.earth2Common(MapUtils.getNotNullLastLocation());
            mapFragment = OsmMapFragment.newInstance(latLng.latitude, latLng.longitude, false,
                    15, locationMode, defaultTileType, 40);
        }


        // 更换地图类型时使用
        mapTypeSwitcher = new MapTileChooser(mapFragment, defaultTileType, new MapTileChooser.TileChangeListener() {
            @Override
            public void afterChanged(BaseMapFragment newMapFragment, int newTileType) {
                // Only a different fragment is swapped in. Listeners are reattached and mapReady
                // cleared before the replace, so the new fragment's onViewReady restores zoom
                // buttons and restarts polling.
                if (newMapFragment != null && !newMapFragment.equals(mapFragment)) {
                    mapFragment = newMapFragment;

                    setMapListener();
                    mapReady = false;

                    // 重新添加mapFragment
                    getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment, MAP_TAG).commit();
                }
            }

            @Override
            public boolean beforeChange() {
                // Clears the old map's overlay only when it is ready; the returned flag tells the
                // chooser whether the map was ready.
                if (mapReady) {
                    resetMapData();
                }
                return mapReady;
            }
        });

        // 地图初始化完成监听器
        mapViewReadyListener = new BaseMapFragment.ViewReadyListener() {
            @Override
            public void onViewReady(BaseMapFragment fragment) {
                mapReady = true;
                // Only enables buttons; disabling at the limits is left to onZoom. Example: at
                // zoom 17 with limits 3 and 19, both buttons end up enabled.
                if (!zoomInButton.isEnabled() && mapFragment.getZoomLevel() < mapFragment.getMaxOrMinZoom(true)) {
                    zoomInButton.setEnabled(true);
                }
                if (!zoomOutButton.isEnabled() && mapFragment.getZoomLevel() > mapFragment.getMaxOrMinZoom(false)) {
                    zoomOutButton.setEnabled(true);
                }
                // Polls at once; each poll then reschedules itself through the handler.
                refreshMemberLocation(true);
            }
        };
        // The ready listener is set before the fragment is committed.
        setMapListener();

        getSupportFragmentManager().beginTransaction().add(R.id.map_container, mapFragment, MAP_TAG).commit();

        orientationListener = new OrientationSensor.OnOrientationChangedListener() {
            // lastOrientation starts at -1, so most first readings already differ by more than the
            // threshold and pass at once.
            long lastUpdateTime = System.currentTimeMillis();

            @Override
            public void onOrientationChanged(float orientation) {
                // 限定更新频率,最多300ms一次,方向变化较大时立即更新
                long currentTime = System.currentTimeMillis();
                // Example: readings 100 ms apart going from 90 to 93 are dropped, while 90 to 97
                // redraws at once. lastUpdateTime advances only when a fix exists.
                if (currentTime - lastUpdateTime > 300 || Math.abs(lastOrientation - orientation) > ORIENTATION_THRESHOLD) {
                    if (lastGeoPoint != null) {
                        // 用最新方向直接刷新marker
                        lastOrientation = orientation;
                        lastUpdateTime = currentTime;
                        // Reuses the stored fix; refreshLocation overwrites its bearing with
                        // lastOrientation.
                        refreshLocation(lastGeoPoint, lastLocation);
                    }
                }
            }
        };


        // Registered here and removed in onDestroy; locationListener stores each fix and draws it.
        FusionLocationManager.Companion.getInstance().addListener(this.locationListener);
    }

    /**
     * 每次更换地图类型后须重新执行
     */
    private void setMapListener() {
        if (mapFragment == null) {
            return;
        }
        mapFragment.setInitListener(mapViewReadyListener);
        if (mapFragment instanceof AMapMapFragment) {
            // Logo placement is set only for AMap, with values converted from dp to pixels.
            mapFragment.setMapLogoPosition(DensityUtils.dp2px(16.0f), DensityUtils.dp2px(20.0f));
            mapFragment.setLogoMargin(DensityUtils.dp2px(-300.0f), DensityUtils.dp2px(-500.0f));
            mapFragment.setMapViewListener(new BaseMapFragment.MapViewListener<TextureMapView, LatLng, Marker, Polyline>() {
                @Override
                public void onDragMap(TextureMapView mapView, boolean hasMarker) {
                    // Any drag drops to mode 1, so the map stops following the user.
                    if (locationMode != 1) {
                        switchMapLocationMode(1);
                    }
                }

                @Override
                public void onZoom(float scale) {
                    // Each button flips only when the scale crosses its limit: zoom in is disabled
                    // at or above the limit for true and enabled again below it; zoom out is
                    // disabled at or below the limit for false.
                    if (zoomInButton.isEnabled()) {
                        if (scale >= mapFragment.getMaxOrMinZoom(true)) {
                            zoomInButton.setEnabled(false);
                        }
                    } else {
                        if (scale < mapFragment.getMaxOrMinZoom(true)) {
                            zoomInButton.setEnabled(true);
                        }
                    }

                    if (zoomOutButton.isEnabled()) {
                        if (scale <= mapFragment.getMaxOrMinZoom(false)) {
                            zoomOutButton.setEnabled(false);
                        }
                    } else {
                        if (scale > mapFragment.getMaxOrMinZoom(false)) {
                            zoomOutButton.setEnabled(true);
                        }
                    }
                }

                @Override
                public void onMapClick(TextureMapView mapView, LatLng point) {
                    if (userInfoView != null && userInfoView.isShown()) {
                        userInfoView.hide();
                    }
                }

                @Override
                public void onMapLongClick(TextureMapView mapView, LatLng point) {

                }

                @Override
                public void onMarkerClick(Marker marker) {
                    // Ignored while navigating or when the marker carries no object; AMap markers
                    // carry either a Cluster or a Bundle holding a LatestLocation.
                    if (!NavServiceManager.getInstance().isNavigating() && marker.getObject() != null) {
                        Object obj = marker.getObject();
                        if (obj instanceof Cluster) {
                            Cluster cluster = (Cluster) obj;
                            // Only a cluster of exactly one item opens the member card; larger
                            // clusters do nothing here.
                            if (!cluster.getClusterItems().isEmpty() && cluster.getClusterItems().size() == 1) {
                                LocationClusterItem clusterItem = (LocationClusterItem) cluster.getClusterItems().get(0);
                                LatestLocation location = clusterItem.getLatestLocation();
                                onShowMember(location);
                            }
                        } else if (obj instanceof Bundle) {
                            Bundle bundle = (Bundle) obj;
                            if (bundle.containsKey("latestLocation")) {
                                LatestLocation location = bundle.getParcelable("latestLocation");
                                onShowMember(location);
                            }
                        }
                    }
                }

                @Override
                public void onPolylineClick(Polyline polyline) {

                }
            });

        } else if (mapFragment instanceof OsmMapFragment) {
            mapFragment.setMapViewListener(new BaseMapFragment.MapViewListener<MapView, IGeoPoint, org.osmdroid.views.overlay.Marker, Polyline2>() {

                @Override
                public void onDragMap(MapView mapView, boolean hasMarker) {
                    if (locationMode != 1) {
                        switchMapLocationMode(1);
                    }
                }

                @Override
                public void onZoom(float scale) {
                    // Same limit logic as the AMap listener's onZoom.
                    if (zoomInButton.isEnabled()) {
                        if (scale >= mapFragment.getMaxOrMinZoom(true)) {
                            zoomInButton.setEnabled(false);
                        }
                    } else {
                        if (scale < mapFragment.getMaxOrMinZoom(true)) {
                            zoomInButton.setEnabled(true);
                        }
                    }

                    if (zoomOutButton.isEnabled()) {
                        if (scale <= mapFragment.getMaxOrMinZoom(false)) {
                            zoomOutButton.setEnabled(false);
                        }
                    } else {
                        if (scale > mapFragment.getMaxOrMinZoom(false)) {
                            zoomOutButton.setEnabled(true);
                        }
                    }

                }

                @Override
                public void onMapClick(MapView mapView, IGeoPoint point) {
                    if (userInfoView != null && userInfoView.isShown()) {
                        userInfoView.hide();
                    }
                }

                @Override
                public void onMapLongClick(MapView mapView, IGeoPoint point) {

                }

                @Override
                public void onMarkerClick(org.osmdroid.views.overlay.Marker marker) {
                    if (NavServiceManager.getInstance().isNavigating()) {
                        return;
                    }

                    Object relatedObject = marker.getRelatedObject();
                    // osmdroid markers carry the LatestLocation directly as their related object.
                    if (relatedObject != null && relatedObject instanceof LatestLocation) {
                        onShowMember((LatestLocation) relatedObject);
                    }
                }

                @Override
                public void onPolylineClick(Polyline2 polyline2) {

                }
            });
        }

    }

    LocationListener2 locationListener = new LocationListener2() {

        @Override
        public void onLocationReceived(@NonNull IGeoPoint geoPoint, Location location) {
            if (geoPoint == null) {
                return;
            }

            // Stored before drawing so the orientation listener can redraw this fix with newer
            // headings.
            lastLocation = location;
            lastGeoPoint = geoPoint;

            refreshLocation(geoPoint, location);
        }
    };

    public void switchMapLocationMode(int locationMode) {
        // Asking for the current mode does nothing, so the button is not reset and the map is not
        // re-centered again.
        if (this.locationMode == locationMode) {
            return;
        }

        if (mapFragment != null) {

            // Button image and followOrientation changes are posted to the UI thread, while the
            // field and fragment mode below are set right away, possibly before those runnables
            // run.
            if (locationMode == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        locationButton.setImageResource(R.drawable.location_0);
                    }
                });
            } else if (locationMode == 2) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        locationButton.setImageResource(R.drawable.location_1);
                        followOrientation = false;
                        // Both follow modes re-center the map when entered.
                        mapFragment.moveToCenter(-1.0f);
                    }
                });
            } else if (locationMode == 3) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        locationButton.setImageResource(R.drawable.location_2);
                        followOrientation = true;
                        mapFragment.moveToCenter(-1.0f);
                    }
                });
            }

            this.locationMode = locationMode;
            mapFragment.setLocationMode(locationMode);
        }
    }

    /**
     * From mode 1 it returns to the last follow style; otherwise it swaps 2 and 3. Example: mode
     * 3, drag to 1 with followOrientation still true, tap gives 3; in mode 2 a tap gives 3, in
     * mode 3 a tap gives 2.
     */
    void toggleLocationMode() {
        if (locationMode == 1) {
            switchMapLocationMode(followOrientation ? 3 : 2);
        } else {
            switchMapLocationMode(!followOrientation ? 3 : 2);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_team_location, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item opens the team-location help page in a browser and consumes the event.
        if (item.getItemId() == R.id.menu_help) {
            IntentUtils.gotoWebBrowser(this, Constants.TEAM_LOCATION_HELP, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the sensor, which clears lastOrientation, and cancels the pending poll, so nothing
        // polls while paused.
        enableOrientationSensor(false);
        handler.removeMessages(R.id.msg_map_refresh_team_location);
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableOrientationSensor(true);
        // Requests a location from FusionLocationManager; fixes arrive through locationListener.
        FusionLocationManager.Companion.getInstance().startOnce();
        // If the map is not ready yet, onViewReady starts polling instead.
        if (mapReady) {
            refreshMemberLocation(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener added in onCreate.
        FusionLocationManager.Companion.getInstance().removeListener(this.locationListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.locationBtn) {
            toggleLocationMode();
        } else if (id == R.id.mapChangeBtn) {
            // The chooser may replace mapFragment through afterChanged.
            mapTypeSwitcher.show(view);
        } else if (id == R.id.zoomIn) {
            if (mapFragment != null) {
                mapFragment.zoomIn();
            }
        } else if (id == R.id.zoomOut) {
            if (mapFragment != null) {
                mapFragment.zoomOut();
            }
        }
    }

    /**
     * 请求刷新队员位置，立即或按刷新间隔
     */
    private void refreshMemberLocation(boolean isNow) {
        // Only one poll is queued at a time: any pending one is cancelled before scheduling.
        handler.removeMessages(R.id.msg_map_refresh_team_location);
        Message msg = handler.obtainMessage(R.id.msg_map_refresh_team_location);
        int interval = REFRESH_INTERVAL;

        // Battery-saving builds take the interval from preferences instead of the one-minute
        // default.
        if (App.getContext().isBatterySavingVersion()) {
            //super power save mode case,
            interval = AppPreferences.getInstance().getInt("team_location_get_interval", -1);

            //if stop perpetually get location
            if (interval < 0) {
                // The pending poll was already removed above, so a negative or unset (-1) interval
                // stops polling until this is called again.
                return;
            }
        }

        // The handler calls this again after each poll, so every poll uses this interval.
        handler.sendMessageDelayed(msg, isNow ? 0 : interval);
    }

    private void resetMapData() {
        // Called from beforeChange, only when ready, on the fragment about to be replaced.
        mapFragment.clearOverlay(2);
    }


    private void refreshLocation(IGeoPoint geoPoint, Location loc) {
        // Overwrites the bearing on the passed Location, which from the listeners is the shared
        // lastLocation object.
        if (lastOrientation >= 0) {
            loc.setBearing(lastOrientation);
        }

        // Only AMap and osmdroid fragments are drawn; any other BaseMapFragment type is skipped.
        if (mapFragment instanceof AMapMapFragment) {
            mapFragment.refreshLocation(geoPoint, loc);
        } else if (mapFragment instanceof OsmMapFragment) {
            mapFragment.refreshLocation(geoPoint, loc);
        }
    }

    /**
     * 根据参数开启或者关闭方向sensor
     */
    private void enableOrientationSensor(boolean enableRotate) {
        // orientationSensorOn takes the start call's result, so a failed start is tried again on
        // the next resume.
        if (enableRotate && !orientationSensorOn) {
            orientationSensorOn = OrientationSensor.getInstance()
                    .startOrientationSensor(SensorManager.SENSOR_DELAY_NORMAL, orientationListener);
        } else if (!enableRotate && orientationSensorOn) {
            OrientationSensor.getInstance().stopOrientationSensor();
            orientationSensorOn = false;
            lastOrientation = -1;
        }
    }

    /**
     * Called once from onCreate on the decor view; the casts assume the layout's widget types.
     */
    private void bindView(View view) {
        mapContainer = (FrameLayout) view.findViewById(R.id.map_container);
        mapChangeButton = (ImageButton) view.findViewById(R.id.mapChangeBtn);
        zoomInButton = (ImageButton) view.findViewById(R.id.zoomIn);
        zoomOutButton = (ImageButton) view.findViewById(R.id.zoomOut);
        locationButton = (ImageButton) view.findViewById(R.id.locationBtn);
        userInfoView = (SportMapUserInfoView) view.findViewById(R.id.sport_map_user_info);
        // onClick handles the map switch, zoom and location buttons
        mapChangeButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
    }

    public void onShowMember(LatestLocation location) {
        // Updates the card before showing it; a card already on screen is only refreshed.
        userInfoView.update(location);

        if (!userInfoView.isShown()) {
            userInfoView.show();
        }
    }

    /**
     * The members' latest locations, after they are drawn.
     */
    protected void onTeamMembers(ArrayList<LatestLocation> locations) {
    }

    /**
     * Reaches the activity only through getTarget or the passed uiObj; polling is skipped when
     * getTarget returns null.
     */
    private static class LocationRefreshHandler extends BaseUIHandler<TeamLocationActivity> {

        private LocationRefreshHandler(TeamLocationActivity uiObj) {
            super(uiObj);
        }

        @Override
        public void handleMessage(Message msg, TeamLocationActivity uiObj) {
            TeamLocationActivity activity = getTarget();

            switch (msg.what) {
                case R.id.msg_map_refresh_team_location:
                    AppLog.i("handler", "handleMessage: requestTeamMemberLoc");
                    if (activity != null) {
                        // Requests positions for teamId, handing over this handler, then queues
                        // the next poll at the normal interval.
                        MapDrawUtils.requestTeamMemberLoc(activity.handler, activity.teamId);
                        activity.refreshMemberLocation(false);
                    }
                    break;
                case R.id.msg_map_team_member_data:
                    // The payload is a list of LatestLocation; it is drawn only if a fragment
                    // exists, but onTeamMembers is called either way.
                    ArrayList<LatestLocation> latestLocations = (ArrayList<LatestLocation>) msg.obj;
                    if (uiObj.mapFragment != null) {
                        uiObj.mapFragment.drawTeamMembers(latestLocations);
                    }
                    uiObj.onTeamMembers(latestLocations);
                    break;
            }
        }
    }
}
