/*
 * Drives a live workout map. Baidu fixes arrive every 2000 ms in onReceiveLocation, which moves
 * the my-location marker and, while the workout service runs, appends short polyline segments
 * after the stored track. refreshMapData redraws that stored track, along with the saved routes,
 * on a worker thread. The location button and map touches switch between normal, following and
 * compass modes, and sensor headings feed compass mode. A handler-posted poller refreshes
 * teammates into a ClusterManager. A chain of GeoCoder, nearby POI search and a picker dialog sets
 * targetLatLng, which is used for app navigation or an in-map route. lastLocation and targetLatLng
 * are the state most paths share.
 */
package im.xingzhe.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.common.base.Strings;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.AltitudeDorrorixSelectListAdapter;
import im.xingzhe.adapter.EventAndClubListAdapter;
import im.xingzhe.activity.map.SportMultiMapActivity;
import im.xingzhe.adapter.LocationSearchAdapter;
import im.xingzhe.lordevio.bean.search.Data;
import im.xingzhe.manager.AppSettings;
import im.xingzhe.manager.ShareController;
import im.xingzhe.manager.UserManager;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.WorkoutDisplay;
import im.xingzhe.model.data.IBasePOI;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.network.AltitudeService;
import im.xingzhe.network.CouponApi;
import im.xingzhe.network.JsonResponseCallback;
import im.xingzhe.service.WorkoutRemoteService;
import im.xingzhe.util.Enums;
import im.xingzhe.util.CoordinateUtil;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.DistanceFormatUtil;
import im.xingzhe.util.DurationFormatUtil;
import im.xingzhe.util.EventBusHelper;
import im.xingzhe.util.FileCacheUtil;
import im.xingzhe.util.GeoDistanceUtil;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.LogUtil;
import im.xingzhe.util.MapOverlayUtil;
import im.xingzhe.util.ProcessUtil;
import im.xingzhe.util.ShareHelper;
import im.xingzhe.util.ShareUtil;
import im.xingzhe.util.SnapshotShareUtil;
import im.xingzhe.util.ui.KeyboardUtils;
import im.xingzhe.view.ConfirmDialog;
import im.xingzhe.view.MapNaviInfoLayout;
import im.xingzhe.view.MapZoomView;
import im.xingzhe.view.MarkerInfoView;
import im.xingzhe.view.ShareView;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map screen for a workout: live fixes draw the track, and it adds team positions, routes
 * ("dorrorix") with an altitude chart, destination search and navigation, and tap-to-measure distance
 * and altitude. Stored positions are GPS; the map draws in bd09ll, so values are converted at each
 * boundary.
 */
@SuppressWarnings("deprecation")
public class SportMapActivity extends BaseActivity implements BDLocationListener, BaiduMap.OnMapClickListener {

    /**
     * Bound by ButterKnife.inject in onCreate, so these views are null until that call has run.
     */
    @InjectView(R.id.mapBottomInfoLayout)
    MapNaviInfoLayout mapBottomInfoLayout;
    @InjectView(R.id.searchText)
    EditText searchText;
    @InjectView(R.id.searchView)
    View searchView;
    @InjectView(R.id.speedView)
    TextView speedView;
    @InjectView(R.id.distanceView)
    TextView distanceView;
    @InjectView(R.id.durationView)
    TextView durationView;
    @InjectView(R.id.titleView)
    TextView titleView;
    @InjectView(R.id.zoomView)
    MapZoomView zoomView;
    @InjectView(R.id.locationBtn)
    ImageButton locationBtn;
    @InjectView(R.id.mapChangeBtn)
    ImageButton mapChangeBtn;
    @InjectView(R.id.navigationBtn)
    ImageButton navigationBtn;
    @InjectView(R.id.teamBtn)
    ImageButton teamBtn;
    @InjectView(R.id.centerLocationIcon)
    ImageView centerLocationIcon;
    @InjectView(R.id.sport_map_info_layout)
    LinearLayout sportMapInfoLayout;
    @InjectView(R.id.altitudeChart)
    LineChart altitudeChart;
    @InjectView(R.id.altitudeLayout)
    LinearLayout altitudeLayout;
    @InjectView(R.id.altitudeMarkerText)
    TextView altitudeMarkerText;
    @InjectView(R.id.altitudeMarkerView)
    LinearLayout altitudeMarkerView;
    @InjectView(R.id.altitudeChartIcon)
    ImageButton altitudeChartIcon;
    @InjectView(R.id.altitudeBtn)
    ImageButton altitudeBtn;
    @InjectView(R.id.distanceBtn)
    ImageButton distanceBtn;
    @InjectView(R.id.mapView)
    MapView mapView;
    @InjectView(R.id.markerInfoView)
    MarkerInfoView markerInfoView;
    /**
     * Fetched from mapView in onCreate. getMap() re-reads it from mapView if it is ever null.
     */
    private BaiduMap baiduMap;
    /**
     * Two-decimal format shared by the distance, speed, average-speed and measured-distance
     * labels, e.g. 12.3456 km shows as 12.35.
     */
    private DecimalFormat distanceFormat = new DecimalFormat("0.00");
    /**
     * One-decimal format used only by formatDistance, for axis labels between 1 and 10 km.
     */
    private DecimalFormat shortDistanceFormat = new DecimalFormat("0.0");
    private LocationClient locationClient;
    private Marker navigationMarker;
    /**
     * navigationActive follows the navigation button, and navigationConfirmed is set only by a map
     * long-press. The long-press handler in onCreate acts only while the two flags are equal.
     */
    private boolean navigationActive = false;
    private boolean navigationConfirmed = false;
    /**
     * Last heading passed to updateMyLocation. In compass mode, GPS fixes reuse it, so the arrow
     * keeps the sensor heading instead of the fix's direction.
     */
    private float currentDirection;
    /**
     * Newest accepted fix, in bd09ll. drawWorkoutTrack also seeds it from the last stored
     * trackpoint, and onPause clears it.
     */
    private BDLocation lastLocation;
    /**
     * Start of the next live track segment. It only advances when a segment longer than 5 m is
     * drawn, so short moves add up until they pass that length.
     */
    private BDLocation previousLocation;
    private Workout workout;
    private LayoutInflater layoutInflater;
    private Overlay mapOverlay;
    private ShareController shareController;
    private User currentUser;
    private String photoPath;
    private long lastBackPressTime;
    private SensorManager sensorManager;
    private Sensor orientationSensor;
    private Sensor magnetometerSensor;
    private Sensor accelerometerSensor;
    private Timer teamTimer = null;
    private Handler handler = new Handler();
    /**
     * True when the workout already has stored trackpoints. onReceiveLocation then waits for
     * drawWorkoutTrack to seed lastLocation, so the live line starts at the stored track's end.
     */
    private boolean hasWorkoutTrack = false;
    /**
     * Cleared when no orientation, accelerometer or magnetic sensor exists. updateLocationMarker
     * then uses the fix's direction even in compass mode.
     */
    private boolean compassAvailable = true;
    private boolean altitudeModeOn = false;
    private ArrayList<Overlay> altitudeOverlays = new ArrayList<>();
    private boolean distanceModeOn = false;
    private ArrayList<Overlay> distanceOverlays = new ArrayList<>();
    /**
     * Running sum in meters over all distance-mode taps. It is reset only when distance mode is
     * switched off.
     */
    private double totalMeasuredDistance = 0;
    private LatLng lastMeasurePoint;
    private ArrayList<Overlay> dorrorixOverlays = new ArrayList<>();
    private ClusterManager<TeamMarkerItem> clusterManager;
    private boolean dorrorixLoading = false;
    /**
     * Guards the snapshot share paths against a second tap before the snapshot callback has run
     * and cleared the flag.
     */
    private boolean shareInProgress = false;
    private List<EventAndClubData> teamList = new ArrayList<>();
    private EventAndClubListAdapter teamListAdapter;
    private List<Overlay> workoutOverlays = new ArrayList<>();
    /**
     * Upper bound on elevation samples sent and chart entries drawn. It is a float, so size /
     * MAX_SAMPLE_POINTS does not truncate: 450 / 200 is 2.25 before ceil turns it into 3.
     */
    private static final float MAX_SAMPLE_POINTS = 200;
    private static final int TEAM_REFRESH_INTERVAL = 60000; // 查看团队间隔(ms)
    // 广播接收
    private BroadcastReceiver workoutReceiver = new BroadcastReceiver() {

        // Registered in onCreate for this one action only. Each broadcast carries a
        // WorkoutDisplay, and a missing extra is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(getClass() + " onReceive action = " + action);
            switch (action) {
                case "ACTION_WORKOUT_RECORD_DATAS":
                    WorkoutDisplay display = intent.getParcelableExtra("workoutDisplay");
                    if (display != null) {
                        updateWorkoutDisplay(display);
                    }
                    break;
            }
        }
    };
    // 海拔chart相关变量
    private int altitudeChartHeight = DensityUtil.dp2px(100);
    /**
     * altitudeChartHeight above starts at 100 dp and is replaced by the layout's measured height
     * once the chart has slid in; it is the slide distance both ways. altitudeChartShown tracks
     * whether the chart is up or being loaded.
     */
    private boolean altitudeChartShown = false;
    private List<Dorrorix> dorrorixList = new ArrayList<>();
    /**
     * Route whose altitude chart was asked for. parseAltitudeArray caches the elevation reply on
     * it and saves it, so the next showAltitudeChart skips the network.
     */
    private Dorrorix selectedDorrorix = null;
    /**
     * Chart point last tapped. updateAltitudeMarker re-places its map marker on every map move.
     */
    private DorrorixPoint selectedAltitudePoint;
    /**
     * Navigation target in GPS coordinates. It is set from the map centre after each pan, from a
     * long-press or from a POI pick, and converted back to bd09ll for navigation.
     */
    private LatLng targetLatLng = null;
    private List<Overlay> routeOverlays = new ArrayList<>();
    /**
     * Results of the last nearby search. The picker indexes into this list, and geocodeAddress
     * takes its city from the first entry.
     */
    private List<PoiInfo> poiResults = new ArrayList<>();
    private Overlay destinationOverlay = null;
    private GeoCoder geoCoder;
    private PoiSearch poiSearch;
    private SensorEventListener sensorListener = new SensorEventListener() {

        private boolean orientationAvailable;
        private float[] accelerometerValues;
        private float[] magnetometerValues;
        private long lastUpdateTime;

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                int type = event.sensor.getType();
                if (type == Sensor.TYPE_ORIENTATION) {
                    orientationAvailable = true;
                    throttleDirection(event.values[0]);
                }

                if (type == Sensor.TYPE_MAGNETIC_FIELD) {
                    magnetometerValues = event.values;
                }

                // Accelerometer events trigger the computation only once a magnetometer reading
                // has been stored.
                if (!orientationAvailable && type == Sensor.TYPE_ACCELEROMETER) {
                    accelerometerValues = event.values;
                    if (accelerometerValues != null && magnetometerValues != null) {
                        float R[] = new float[9];
                        // getRotationMatrix returns false when the two readings cannot give a
                        // matrix, and that sample is skipped.
                        if (SensorManager.getRotationMatrix(R, null, accelerometerValues, magnetometerValues)) {
                            float values[] = new float[3];
                            SensorManager.getOrientation(R, values);
                            throttleDirection((float) Math.toDegrees(values[0]));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Passes at most one heading per second to updateDirection. A heading of exactly 0 is
        // dropped and does not restart the one-second window.
        private void throttleDirection(float direction) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastUpdateTime < 1000 || direction == 0.f) {
                // 过滤在1秒内产生的后续采样事件
                return;
            }

            lastUpdateTime = currentTime;
            updateDirection(direction);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    /**
     * Reschedules itself on the handler every 60 s. It skips the request while paused or offline
     * but keeps rescheduling. In debug mode the interval comes from the team_location_get_interval
     * setting, and a missing or negative value ends the loop after this run.
     */
    private Runnable teamLocationPoller = new Runnable() {
        @Override
        public void run() {
            if (!isPaused() && App.networkState != Enums.NetworkState.disable) {
                pollTeamLocations(true);
            }
            int interval = TEAM_REFRESH_INTERVAL;
            if (App.getInstance().isDebugMode()) {
                interval = UserManager.getInstance().getInt("team_location_get_interval", -1);
                if (interval < 0) {
                    return;
                }
            }

            handler.postDelayed(this, interval);
        }
    };
    /**
     * Share-dialog callback. It snapshots the map, composes the snapshot with the user's photo and
     * the workout, and shares it by the chosen type. onShareClick sets currentUser before the
     * dialog can open.
     */
    private ShareView.ShareItemClickListener shareItemListener = new ShareView.ShareItemClickListener() {
        @Override
        public void onItemClick(final int shareType) {
            if (shareInProgress) {
                return;
            }
            shareInProgress = true;
            App.getInstance().showMessage("正在处理...");
            baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    Bitmap outBitmap = ShareUtil.createShareBitmap(SportMapActivity.this, snapshot, currentUser.getPhotoUrl(), workout);
                    ShareHelper.share(SportMapActivity.this, outBitmap, workout, "sport_map", shareType);
                    shareInProgress = false;
                }
            });
        }
    };
    /**
     * Y-axis labels as whole meters, truncated, e.g. 123.9 shows as 123.
     */
    private IAxisValueFormatter altitudeFormatter = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase yAxis) {
            return String.valueOf((int) value);
        }
    };
    /**
     * Fills down to the chart's lower bound instead of zero. configureAltitudeAxis puts that bound
     * below the lowest point, so the fill stays under the line.
     */
    private FillFormatter fillFormatter = new FillFormatter() {
        @Override
        public float getFillLinePosition(ILineDataSet iLineDataSet, LineDataProvider lineDataProvider) {
            return lineDataProvider.getYChartMin();
        }
    };
    private OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {

        // A successful geocode only gives a centre, and the nearby POI search around it is posted
        // to the handler. On failure, the waiting dialog opened by geocodeAddress is closed here.
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                String address = geoCodeResult.getAddress();
                final LatLng location = geoCodeResult.getLocation();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        searchNearbyPoi(location);
                    }
                });
            } else {
                closeWaitingDialog();
                App.getInstance().showMessage("没有找到结果，请换个关键词试试");
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

        }
    };
    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            closeWaitingDialog();
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> allPoi = result.getAllPoi();
                if (allPoi != null) {
                    poiResults.clear();
                    poiResults.addAll(allPoi);
                }
                showPoiPicker();
            } else {
                App.getInstance().showMessage("没有找到结果，请换个关键词试试");
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }
    };

    /**
     * Views are injected before any are used, and the map and cluster manager exist before the
     * listeners that call them. The first route and track load is posted, so its worker thread
     * starts after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_map);

        ButterKnife.inject(this);

        EventBusHelper.getInstance().register(this);

        if (!UserManager.getInstance().isSportMapGuideShown()) {
            showGuideIfFirstRun();
            UserManager.getInstance().setSportMapGuideShown(true);
        }

        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        mapView.showZoomControls(false);
        zoomView.setBaiduMap(baiduMap);

        // Clustered teammate markers. Cluster taps are consumed with no action, and item taps open
        // that teammate's info window.
        clusterManager = new ClusterManager<>(this, baiduMap);
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<TeamMarkerItem>() {
            @Override
            public boolean onClusterClick(Cluster<TeamMarkerItem> cluster) {
                return true;
            }
        });
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener() {
            @Override
            public boolean onClusterItemClick(ClusterItem clusterItem) {
                return handleClusterItem((TeamMarkerItem) clusterItem);
            }

            public boolean handleClusterItem(TeamMarkerItem teamMarkerItem) {
                showTeamMemberInfo(teamMarkerItem.getLatestLocation(), teamMarkerItem.getPosition());
                return true;
            }
        });
        // The cluster manager is installed as the map's status listener below, so map moves reach
        // these callbacks. Each callback moves the chart's point marker to follow the map.
        clusterManager.setOnMapStatusChangeListener(new ClusterManager.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                LogUtil.d("zdf", "onMapStatusChangeStart");
                updateAltitudeMarker();
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                LogUtil.d("zdf", "onMapStatusChange");
                updateAltitudeMarker();
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LogUtil.d("zdf", "onMapStatusChangeFinish");
                updateAltitudeMarker();
                // When a pan ends, the map centre becomes the navigation target in GPS
                // coordinates. An open bottom panel is refreshed with it.
                targetLatLng = CoordinateUtil.baiduToGps(mapStatus.target);
                if (mapBottomInfoLayout.isShown()) {
                    mapBottomInfoLayout.show(targetLatLng);
                }
            }
        });
        baiduMap.setOnMapStatusChangeListener(clusterManager);
        // Markers carrying an IBasePOI under infoPoint open the info view. Returning false leaves
        // further marker handling to the map.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getExtraInfo() != null) {
                    IBasePOI infopoint = marker.getExtraInfo().getParcelable("infoPoint");
                    if (infopoint != null) {
                        markerInfoView.show(infopoint);
                    }
                }
                return false;
            }
        });
        // Starts in following mode. A touch-down on the map switches to normal, so manual panning
        // is not pulled back to the user.
        setLocationMode(MyLocationConfiguration.LocationMode.FOLLOWING);

        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Requests a fix every 2000 ms, high accuracy with GPS on, in bd09ll, so fixes can be
        // drawn without conversion.
        option.setScanSpan(2000);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        locationClient.setLocOption(option);
        locationClient.start();
        // A missing or zero workout_id leaves workout null. The stats, track drawing and photo
        // extras then fall back or do nothing until a workout broadcast arrives.
        long workoutId = getIntent().getLongExtra("workout_id", 0);
        if (workoutId > 0) {
            workout = Workout.getById(workoutId);
            hasWorkoutTrack = hasWorkoutTrackPoints();
        }

        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    setLocationMode(MyLocationConfiguration.LocationMode.NORMAL);
                }
            }
        });
        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // Proceeds only when both flags are equal. With navigation off (false, false) a
                // press turns both on. After the button turns navigation on (true, false) presses
                // are ignored. After an earlier press (true, true) a new press moves the
                // destination.
                if ((navigationActive || navigationConfirmed)
                        && (!navigationActive || !navigationConfirmed)) {
                    return;
                }
                navigationActive = true;
                navigationConfirmed = true;
                navigationBtn.setImageResource(R.drawable.nav_navigation_2);
                clearDestinationOverlay();
                destinationOverlay = addEndPointMarker(latLng);
                // latLng comes from the map in bd09ll, and the target is kept in GPS like every
                // other targetLatLng assignment.
                targetLatLng = CoordinateUtil.baiduToGps(latLng);
                mapBottomInfoLayout.show(targetLatLng);
            }
        });

        layoutInflater = LayoutInflater.from(this);

        // move map to current location
        moveToLocationWithZoom(17);
        String message = getIntent().getStringExtra("message");
        titleView.setText(message);

        mapBottomInfoLayout.setNaviListener(new MapNaviInfoLayout.OnNaviListener() {
            @Override
            public void onBaiduNaviClick() {
                // Sport type 3 uses cycling navigation, and every other type uses walking
                // navigation.
                if (AppSettings.getInstance().getSportType() == 3) {
                    startBikeNavi();
                } else {
                    startWalkNavi();
                }
            }

            @Override
            public void onQuickNaviClick() {
                // Draws a route inside this map instead of handing off to the navigation app.
                requestRouteToTarget();
            }
        });

        updateWorkoutStats();
        shareController = new ShareController(this);
        ShareView shareView = new ShareView(this);
        shareView.setShareItemClickListener(shareItemListener);
        shareController.setShareView(shareView);
        teamListAdapter = new EventAndClubListAdapter(this, teamList);
        // Loads teams quietly. An empty list gives no toast here, unlike the team button.
        loadTeamList(false);
        // Posted so the worker thread starts after onCreate returns. It redraws the saved routes
        // and, when a workout was given, its stored track.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshMapData(true, true);
            }
        });
        registerReceiver(workoutReceiver, new IntentFilter("ACTION_WORKOUT_RECORD_DATAS"));
    }

    private void showGuideIfFirstRun() {
        // Opens the guide screen once. onCreate records that it was shown right after calling
        // this.
        startActivity(new Intent(this, GuideActivity.class).putExtra("page", "sport_map"));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Re-reads the map from mapView if the field is null. Most map calls go through here.
     */
    private BaiduMap getMap() {
        if (baiduMap == null) {
            baiduMap = mapView.getMap();
        }
        return baiduMap;
    }

    @Override
    protected void onResume() {
        // isPaused() is read before super.onResume(), so this branch handles a return from
        // onPause. The location client stopped there is restarted, and the track is redrawn, which
        // also reseeds lastLocation. Routes are not reloaded on this path.
        if (isPaused()) {
            hasWorkoutTrack = hasWorkoutTrackPoints();
            locationClient.start();
            refreshMapData(false, true);
        }
        super.onResume();
        mapView.onResume();
        refreshTeamButton();
        // Compass sensors are stopped in onPause and restarted here only if the map is still in
        // compass mode.
        MyLocationConfiguration config = getMap().getLocationConfigeration();
        if (config.locationMode == MyLocationConfiguration.LocationMode.COMPASS) {
            startCompass();
        }
    }

    @Override
    protected void onPause() {
        // Stops the location client and clears both fixes, so after resume live segments restart
        // from the reloaded track's end.
        super.onPause();
        refreshTeamButton();
        mapView.onPause();
        MyLocationConfiguration config = getMap().getLocationConfigeration();
        if (config.locationMode == MyLocationConfiguration.LocationMode.COMPASS) {
            stopCompass();
        }

        try {
            previousLocation = null;
            lastLocation = null;
            locationClient.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending team poll, frees the search services and overlays, cancels the timer
        // and destroys the map. It then detaches the location listener, clears clusters, ends
        // Baidu navigation and unregisters the receiver.
        EventBusHelper.getInstance().unregister(this);
        handler.removeCallbacks(teamLocationPoller);
        releaseSearchServices();
        clearAllOverlays();
        try {
            if (teamTimer != null) {
                teamTimer.cancel();
                teamTimer = null;
            }
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        locationClient.unRegisterLocationListener(this);
        if (clusterManager != null) {
            clusterManager.clearItems();
        }
        BaiduMapNavigation.finish(this);
        if (workoutReceiver != null) {
            unregisterReceiver(workoutReceiver);
        }
        super.onDestroy();
    }

    /**
     * Distance is stored in meters and duration in seconds, e.g. 12345 m shows as 12.35. The
     * duration is multiplied by 1000 for DurationFormatUtil.
     */
    private void updateWorkoutStats() {
        if (workout != null) {
            double distance = workout.getDistance() / 1000d;
            String duration = DurationFormatUtil.format(workout.getDuration() * 1000L, 2);
            distanceView.setText(distanceFormat.format(distance));
            durationView.setText(duration);
        }
    }

    /**
     * Removes the stored-track, dorrorix and navigation-route overlays plus mapOverlay. Teammate
     * clusters are cleared separately in onDestroy.
     */
    private void clearAllOverlays() {
        clearTrackOverlays();
        clearDorrorixOverlays();
        clearRouteOverlays();
        if (mapOverlay != null) {
            mapOverlay.remove();
        }
    }

    /**
     * Uses the orientation sensor when present and looks up the accelerometer and magnetic sensors
     * only when it is missing. Each sensor found is registered at normal rate to the same
     * listener.
     */
    private void startCompass() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) App.getInstance().getSystemService(Context.SENSOR_SERVICE);
        }

        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (orientationSensor == null) {
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }

        final boolean unsupported = orientationSensor == null
                && accelerometerSensor == null
                && magnetometerSensor == null;

        // With none of the three sensors, it warns, drops sensorManager and the listener, and
        // clears compassAvailable, so GPS direction is used.
        if (unsupported) {
            App.getInstance().showMessage("手机没有电子罗盘，将使用GPS方向。");
            sensorManager = null;
            sensorListener = null;
            compassAvailable = false;
        } else {
            if (orientationSensor != null) {
                sensorManager.registerListener(
                        sensorListener, orientationSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (accelerometerSensor != null) {
                sensorManager.registerListener(
                        sensorListener, accelerometerSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (magnetometerSensor != null) {
                sensorManager.registerListener(
                        sensorListener, magnetometerSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    private void stopCompass() {
        // Unregistering without naming a sensor removes the listener from every sensor it was
        // registered on.
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * Updates only the heading. The position is lastLocation (already bd09ll) or, before any fix,
     * the stored GPS location converted, and accuracy is reported as 0.
     */
    private void updateDirection(float direction) {
        LatLng latLng = (lastLocation == null)
                ? CoordinateUtil.gpsToBaidu(UserManager.getInstance().getLastLocation())
                : new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        updateMyLocation(latLng, 0, direction);
    }

    /**
     * Each call starts a new thread, so this drawing overlaps UI work. Both reload methods are
     * synchronized on the activity, so overlapping refreshes run their reloads one at a time.
     */
    private void refreshMapData(final boolean reloadLushus, final boolean reloadTrack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (reloadLushus) {
                    reloadLushus();
                }
                if (reloadTrack) {
                    reloadWorkoutTrack();
                }
            }
        }).start();
    }

    private synchronized void reloadWorkoutTrack() {
        if (workout != null) {
            drawWorkoutTrack();
        }
    }

    /**
     * Replaces the track overlays with the whole stored track. It then seeds lastLocation with the
     * last stored trackpoint, converted to bd09ll and typed TypeGpsLocation, so onReceiveLocation
     * can join the live line to it.
     */
    private void drawWorkoutTrack() {
        clearTrackOverlays();
        List<Overlay> overlayList = MapOverlayUtil.drawWorkoutTrack(baiduMap, workout);
        if (overlayList != null && !overlayList.isEmpty()) {
            workoutOverlays.addAll(overlayList);
        }

        Trackpoint point = WorkoutDatabaseHelper.queryLastTrackPoint(workout.getId());
        if (point != null) {
            LatLng latLng = CoordinateUtil.gpsToBaidu(new LatLng(point.getLatitude(), point.getLongitude()));
            lastLocation = new BDLocation();
            lastLocation.setLatitude(latLng.latitude);
            lastLocation.setLongitude(latLng.longitude);
            lastLocation.setLocType(BDLocation.TypeGpsLocation);
        }
    }

    /**
     * Each removal is in its own try, so a failing entry does not stop the rest. This includes
     * null entries stored when addPolylineOverlay returned null.
     */
    private synchronized void clearTrackOverlays() {
        if (workoutOverlays != null && workoutOverlays.size() > 0) {
            for (Overlay overlay : workoutOverlays) {
                try {
                    overlay.remove();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            workoutOverlays.clear();
        }
    }

    private boolean hasWorkoutTrackPoints() {
        // False with no workout; otherwise true when at least one trackpoint is stored for it.
        return workout != null && Trackpoint.getCountByWorkout(workout.getId()) > 0;
    }

    /**
     * Start and stop markers are centred on the point (anchor 0.5, 0.5). The end-point marker uses
     * MapOverlayUtil's default anchor.
     */
    private Marker addStartMarker(LatLng latLng) {
        return MapOverlayUtil.addMarker(baiduMap, latLng, R.drawable.location_start, 0.5f, 0.5f);
    }

    private Marker addStopMarker(LatLng latLng) {
        return MapOverlayUtil.addMarker(baiduMap, latLng, R.drawable.location_stop, 0.5f, 0.5f);
    }

    private Marker addEndPointMarker(LatLng latLng) {
        return MapOverlayUtil.addMarker(baiduMap, latLng, R.drawable.map_navi_end_point);
    }

    @OnClick(R.id.cover_shareView)
    void onShareClick() {
        // A signed-in user is needed because the share image uses their photo. Otherwise sign-in
        // is started and no dialog opens.
        currentUser = App.getInstance().getSigninUser();
        if (currentUser == null) {
            App.getInstance().userSignin();
        } else {
            showShareDialog();
        }
    }

    /**
     * Shares the map snapshot with a stats band drawn over it by shareWithStatsOverlay.
     */
    private void shareMapSnapshot() {
        MobclickAgent.onEventValue(this, "map_share", null, 1);
        getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                shareWithStatsOverlay(snapshot);
            }
        });
    }

    private void shareSportMapImage() {
        // Same flow as the share-dialog listener but shares through SnapshotShareUtil.
        // shareInProgress is cleared only when the snapshot callback runs.
        if (shareInProgress) {
            return;
        }
        shareInProgress = true;
        MobclickAgent.onEventValue(this, "sport_map_share", null, 1);
        App.getInstance().showMessage("正在处理...");
        getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                Bitmap outBitmap = ShareUtil.createShareBitmap(SportMapActivity.this, snapshot, currentUser.getPhotoUrl(), workout);
                SnapshotShareUtil.share(SportMapActivity.this, outBitmap, workout, "sport_map");
                shareInProgress = false;
            }
        });
    }

    private void showShareDialog() {
        // show(true) is skipped when the share panel is already open, so a second tap does not
        // stack it.
        if (!shareController.isShowing()) {
            shareController.show(true);
        }
    }

    private void shareWithStatsOverlay(Bitmap snapshot) {
        // Draws three translucent grey boxes, each a third of the width, with distance, time and
        // average speed. A width of 1080 gives boxes 5–355, 365–715 and 725–1075, each 60 dp tall.
        // Without a started workout, or if drawing throws, the plain snapshot is shared.
        if (workout != null && workout.getStartTime() > 0) {
            try {
                int width = snapshot.getWidth();
                Bitmap outputBitmap = Bitmap.createBitmap(width, snapshot.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outputBitmap);
                canvas.drawBitmap(snapshot, 0f, 0f, null);
                // The source snapshot is recycled once it has been copied into the new bitmap.
                snapshot.recycle();
                float density = getResources().getDisplayMetrics().density;
                Paint paint = new Paint();
                paint.setColor(Color.GRAY);
                paint.setAlpha(180);
                paint.setAntiAlias(true);
                RectF rect1 = new RectF(5, 5, (width / 3) - 5, 60 * density);
                RectF rect2 = new RectF((width / 3) + 5, 5, ((width / 3) * 2) - 5, 60 * density);
                RectF rect3 = new RectF(((width / 3) * 2) + 5, 5, width - 5, 60 * density);
                canvas.drawRoundRect(rect1, 0, 0, paint);
                canvas.drawRoundRect(rect2, 0, 0, paint);
                canvas.drawRoundRect(rect3, 0, 0, paint);
                double distance = workout.getDistance() / 1000d;
                String duration = DurationFormatUtil.format(workout.getDuration() * 1000L, 2);
                // Meters per second times 3.6 gives km/h: 12000 m in 3600 s is 3.33 m/s, shown as
                // 12.00. With zero duration the division is not finite, so the next line forces 0.
                double speed = (workout.getDistance() / (double) workout.getDuration()) * 3.6;
                speed = (workout.getDuration() > 0) ? speed : 0d;
                Paint textPaint = new Paint();
                textPaint.setColor(Color.WHITE);
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(18f * density);
                canvas.drawText("距离 km", 10, 20f * density, textPaint);
                canvas.drawText("时间", (width / 3) + 10, 20f * density, textPaint);
                canvas.drawText("均速 km/h", ((width / 3) * 2) + 10, 20f * density, textPaint);
                textPaint.setTextSize(20f * density);
                canvas.drawText(distanceFormat.format(distance), 10, 50 * density, textPaint);
                canvas.drawText(duration, (width / 3) + 10, 50 * density, textPaint);
                canvas.drawText(distanceFormat.format(speed), ((width / 3) * 2) + 10, 50 * density, textPaint);
                snapshot = outputBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SnapshotShareUtil.share(snapshot, workout, this, "map");
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null) {
            return;
        }

        // Drops fixes whose accuracy radius is over 500 m or truncates to 0, and fixes with
        // invalid coordinates. Accepted fixes always move the marker before any track logic runs.
        if (bdLocation.getRadius() > 500
                || ((int) bdLocation.getRadius()) == 0
                || !DistanceFormatUtil.isValidLatLng(bdLocation.getLatitude(), bdLocation.getLongitude())) {
            // ignore low accuracy point
            return;
        }

        updateLocationMarker(bdLocation);
        // With a stored track, this waits until drawWorkoutTrack has seeded lastLocation, so no
        // live segment starts before the stored track's end.
        if (hasWorkoutTrack && lastLocation == null) {
            return;
        }
        // Re-anchors the segment start after onPause cleared both fixes, or on the first fix after
        // the track seed.
        if (previousLocation == null) {
            previousLocation = lastLocation;
        }

        // Segments are drawn only while the workout service runs and only when both ends have
        // locType 61. lastLocation is updated either way.
        if (ProcessUtil.isServiceRunning(this, WorkoutRemoteService.class.getName())) {
            // 仅在骑行时画track
            if (previousLocation != null && previousLocation.getLocType() == 61
                    && bdLocation.getLocType() == 61) {
                recordTrackSegment(previousLocation, bdLocation);
            }
        }
        lastLocation = bdLocation;
    }

    /**
     * The first argument is the segment start and the second the new fix. Below 5 m nothing is
     * drawn and the start is kept, so fixes 3 m and then 6 m from the start draw one 6 m segment.
     * Segments go into workoutOverlays and are removed with the stored track.
     */
    private void recordTrackSegment(BDLocation bdLocation, BDLocation lastLocationRef) {
        LatLng pointA = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        LatLng pointB = new LatLng(lastLocationRef.getLatitude(), lastLocationRef.getLongitude());
        // point diff less then 5m will not draw
        if (DistanceUtil.getDistance(pointA, pointB) > 5) {
            List<LatLng> points = new ArrayList<>();
            points.add(pointA);
            points.add(pointB);
            previousLocation = lastLocationRef;
            Overlay overlay = addPolylineOverlay(points);
            workoutOverlays.add(overlay);
        }
    }

    /**
     * Returns null for fewer than 2 or more than 9999 points, or when the map throws. Callers
     * store the result as it is.
     */
    private Overlay addPolylineOverlay(List<LatLng> latLngs) {
        Overlay overlay = null;
        if (latLngs.size() <= 9999 && latLngs.size() >= 2) {
            OverlayOptions options = new PolylineOptions()
                    .points(latLngs)
                    .width(10)
                    .color(0xC800A0FF);

            try {
                overlay = getMap().addOverlay(options);
            } catch (Exception e) {
                // do nothing
            }
        }
        return overlay;
    }

    /**
     * Runs on the worker thread from refreshMapData. The old list is cleared, replaced by the
     * routes marked for display, and all of them are redrawn.
     */
    private synchronized void reloadLushus() {
        dorrorixList.clear();
        dorrorixList = Dorrorix.getDisplaylushus();
        drawDorrorixRoutes(dorrorixList);
    }

    /**
     * dorrorixLoading stays true while drawing, and the dorrorix button and the back key are held off
     * meanwhile. Colours cycle through the first five entries of dorrorix_colors, so that array needs
     * at least five.
     */
    private void drawDorrorixRoutes(List<Dorrorix> dorrorixList) {
        dorrorixLoading = true;
        clearDorrorixOverlays();
        String[] stringArray = getResources().getStringArray(R.array.dorrorix_colors);
        List<Overlay> overlayList;
        for (int i = 0; i < dorrorixList.size(); i++) {
            overlayList = MapOverlayUtil.drawDorrorix(
                    baiduMap,
                    dorrorixList.get(i),
                    Color.parseColor(stringArray[i % 5]),
                    false);
            if (overlayList != null) {
                dorrorixOverlays.addAll(overlayList);
            }
        }
        dorrorixLoading = false;
    }

    private void clearDorrorixOverlays() {
        // Removal errors are ignored per overlay, so every entry is tried before the list is
        // emptied.
        if (dorrorixOverlays.size() > 0) {
            for (Overlay overlay : dorrorixOverlays) {
                try {
                    overlay.remove();
                } catch (Exception e) {
                    // nothing to do
                }
            }
            dorrorixOverlays.clear();
        }
    }

    /**
     * Overlays of the in-map navigation route with its start and end markers, replaced as a set by
     * parseRouteResponse.
     */
    private void clearRouteOverlays() {
        if (routeOverlays.size() > 0) {
            for (Overlay overlay : routeOverlays) {
                try {
                    overlay.remove();
                } catch (Exception e) {
                    // nothing to do
                }
            }
            routeOverlays.clear();
        }
    }

    private void clearDestinationOverlay() {
        // Removes the long-press destination marker from the map.
        if (destinationOverlay != null) {
            destinationOverlay.remove();
        }
    }

    @OnClick(R.id.locationBtn)
    void onMapLocationModeClick() {
        MobclickAgent.onEventValue(this, "map_location", null, 1);
        MyLocationConfiguration config = getMap().getLocationConfigeration();
        MyLocationConfiguration.LocationMode mode = config.locationMode;
        if (mode == MyLocationConfiguration.LocationMode.NORMAL
                || mode == MyLocationConfiguration.LocationMode.COMPASS) {
            setLocationMode(MyLocationConfiguration.LocationMode.FOLLOWING);
        } else if (mode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            setLocationMode(MyLocationConfiguration.LocationMode.COMPASS);
        }
    }

    private void setLocationMode(MyLocationConfiguration.LocationMode mode) {
        // The previous mode is read before the new configuration is applied, so that leaving
        // compass mode can reset the map's rotation and tilt.
        MyLocationConfiguration.LocationMode lastLocationMode = (getMap().getLocationConfigeration() != null)
                ? getMap().getLocationConfigeration().locationMode
                : null;
        MyLocationConfiguration configuration = new MyLocationConfiguration(mode, true, null);
        // Normal and following stop the compass sensors. Compass starts them and places the map's
        // compass at 48, 120 dp.
        if (mode == MyLocationConfiguration.LocationMode.NORMAL) {
            locationBtn.setImageResource(R.drawable.location_0);
            stopCompass();
        } else if (mode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            locationBtn.setImageResource(R.drawable.location_1);
            stopCompass();
        } else {
            locationBtn.setImageResource(R.drawable.location_2);
            startCompass();
            getMap().setCompassPosition(new Point(DensityUtil.dp2px(48), DensityUtil.dp2px(120)));
        }
        try {
            getMap().setMyLocationConfigeration(configuration);
        } catch (Exception e) {
            // nothing to do
        }
        // Without this reset, the map would stay rotated and tilted from compass mode after
        // switching to normal or following.
        if (lastLocationMode == MyLocationConfiguration.LocationMode.COMPASS) {
            applyMapStatus(MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().rotate(0f).overlook(0f).build()));
        }
    }

    private void animateOverlook(float overlook) {
        // Animates only the map tilt, over 100 ms.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().overlook(overlook).build());
        try {
            getMap().animateMapStatus(mapStatusUpdate, 100);
        } catch (Exception e) {
            // nothing to do
        }
    }

    private void moveToLocationWithZoom(float zoom) {
        // A zoom of 0 or less keeps the current zoom. Before the first fix it centres on the
        // stored GPS location; afterwards it only updates the marker from lastLocation.
        if (zoom > 0) {
            animateZoom(zoom);
        }

        if (lastLocation == null) {
            LatLng latLng = UserManager.getInstance().getLastLocation();
            moveToLatLng(latLng);
        } else {
            updateLocationMarker(lastLocation);
        }
    }

    private void animateZoom(float zoom) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(zoom);
        try {
            getMap().animateMapStatus(mapStatusUpdate);
        } catch (Exception e) {
            // nothing to do
        }
    }

    private void moveToLatLng(LatLng latLng) {
        // The stored location is GPS and is converted here before both the marker and the map
        // centre use it.
        latLng = CoordinateUtil.gpsToBaidu(latLng);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
        updateMyLocation(latLng, 0, currentDirection);
        applyMapStatus(update);
    }

    private void updateLocationMarker(BDLocation bdLocation) {
        LatLng latLng = new LatLng(
                bdLocation.getLatitude(),
                bdLocation.getLongitude());
        // In compass mode with sensors available, the heading stays the sensor's
        // (currentDirection). Otherwise the fix's own direction is used.
        if (compassAvailable && getMap().getLocationConfigeration().locationMode
                == MyLocationConfiguration.LocationMode.COMPASS) {
            updateMyLocation(latLng, bdLocation.getRadius(), currentDirection);
        } else {
            updateMyLocation(latLng, bdLocation.getRadius(), bdLocation.getDirection());
        }
    }

    private void updateMyLocation(LatLng latLng, float radius, float direction) {
        MyLocationData.Builder builder = new MyLocationData.Builder();
        // Every marker update passes through here, so currentDirection holds the last heading set
        // on the marker.
        currentDirection = direction;
        MyLocationData locationData = builder.latitude(latLng.latitude)
                .longitude(latLng.longitude)
                .accuracy(radius)
                .direction(direction)
                .build();
        try {
            getMap().setMyLocationData(locationData);
        } catch (Exception e) {
            // nothing to do
        }
    }

    private void applyMapStatus(MapStatusUpdate mapStatusUpdate) {
        try {
            // Exceptions from the map are ignored here, as in the other small map helpers.
            getMap().setMapStatus(mapStatusUpdate);
        } catch (Exception e) {
            // nothing to do
        }
    }

    public void updateWorkoutDisplay(WorkoutDisplay display) {
        // A display with workout id 0 is ignored. Without a workout yet, an empty Workout is
        // created so the broadcast data can fill it.
        if (display.getWorkoutId() == 0) {
            return;
        }

        if (workout == null) {
            workout = new Workout();
        }

        workout.setDatas(display);
        // Values are computed on the caller's thread and only the views are set on the UI thread.
        // Realtime speed in m/s times 3.6 gives km/h.
        final double speedKmh = workout.getRealtimeSpeed() * 3.6;
        final double distanceKm = workout.getDistance() / 1000d;
        final String durationText = DurationFormatUtil.format(
                workout.getDuration() * 1000L,
                2);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                speedView.setText(distanceFormat.format(speedKmh));
                distanceView.setText(distanceFormat.format(distanceKm));
                durationView.setText(durationText);
                // The title follows the workout status, and statuses not listed leave it
                // unchanged.
                switch (workout.getWorkStatus()) {
                    case Workout.STATUS_UNSTART:
                        titleView.setText(R.string.app_name);
                        break;
                    case Workout.STATUS_GPS_SEARCHING:
                        titleView.setText(R.string.locationing);
                        break;
                    case Workout.STATUS_WORKING:
                        titleView.setText("正在运动...");
                        break;
                    case Workout.STATUS_PAUSED:
                        titleView.setText("自动暂停");
                        break;
                    case Workout.STATUS_STOPED:
                        titleView.setText(R.string.app_name);
                        break;
                }
            }
        });
    }

    @OnClick(R.id.mapChangeBtn)
    void onMapTypeClick() {
        MobclickAgent.onEventValue(this, "map_type", null, 1);
        // Toggles between the normal and satellite map. mapOverlay is shown only on the normal
        // map.
        if (getMap().getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
            getMap().setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            mapChangeBtn.setImageResource(R.drawable.v1_switch_2);
            if (mapOverlay != null) {
                mapOverlay.setVisible(false);
            }
        } else {
            getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mapChangeBtn.setImageResource(R.drawable.v1_switch_1);
            if (mapOverlay != null) {
                mapOverlay.setVisible(true);
            }
        }
    }

    @OnClick(R.id.teamBtn)
    void onTeamLocationClick() {
        MobclickAgent.onEventValue(this, "map_team", null, 1);
        // A signed-out user is sent to sign-in. An empty team list is fetched again with an
        // empty-list toast; otherwise the picker opens.
        if (!App.getInstance().isUserSignin()) {
            App.getInstance().userSignin();
        } else if (teamList == null || teamList.isEmpty()) {
            loadTeamList(true);
        } else {
            showTeamSelectDialog();
        }
    }

    private void refreshTeamButton() {
        // Offline, this only warns and leaves polling as it was.
        if (App.networkState == Enums.NetworkState.disable) {
            App.getInstance().showMessage("当前无网络，无法查看队友位置！");
            return;
        }
        // With a team chosen and the screen active, the poller is restarted after removing any
        // pending copy, so only one loop runs. Otherwise polling stops and teammate markers are
        // cleared.
        if (UserManager.getInstance().getTeamId() > 0 && !isPaused()) {
            handler.removeCallbacks(teamLocationPoller);
            handler.post(teamLocationPoller);
            teamBtn.setImageResource(R.drawable.v1_friends_2);
        } else {
            handler.removeCallbacks(teamLocationPoller);
            clearTeamMarkers();
            teamBtn.setImageResource(R.drawable.v1_friends_1);
        }
    }

    private void startTeamLocation() {
        // Timer-based polling on a background thread, first run immediately and then every
        // TEAM_REFRESH_INTERVAL. onDestroy cancels teamTimer.
        if (UserManager.getInstance().getTeamId() == 0) {
            App.getInstance().showMessage("请先选择队伍，再打开队友位置。");
        } else {
            UserManager.getInstance().setTeamLocationEnabled(true);
            teamTimer = new Timer();
            teamTimer.schedule(new TeamLocationTask(), 0, TEAM_REFRESH_INTERVAL);
            App.getInstance().showMessage("已开启队友位置。");
            teamBtn.setImageResource(R.drawable.v1_friends_2);
        }
    }

    private synchronized void stopTeamLocation() {
        // Turns the stored flag off, cancels the timer if one exists, clears the markers and
        // resets the button icon.
        UserManager.getInstance().setTeamLocationEnabled(false);
        if (teamTimer != null) {
            teamTimer.cancel();
        }
        clearTeamMarkers();
        App.getInstance().showMessage("已关闭队友位置。");
        teamBtn.setImageResource(R.drawable.v1_friends_1);
    }

    private void showTeamSelectDialog() {
        // Shows the team list as a single choice. The type-3 entry clears the stored team, and any
        // other row stores its id and type; refreshTeamButton then starts or stops polling.
        if (teamListAdapter != null) {
            TextView title = new TextView(this);
            title.setBackgroundColor(Color.BLACK);
            title.setText("查看队友位置");
            title.setTextColor(Color.WHITE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_text_size));
            title.setHeight(getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_bar_height));
            title.setGravity(Gravity.CENTER);
            new ConfirmDialog(this)
                    .setCustomTitle(title)
                    .setCancelable(true)
                    .setSingleChoiceItems(teamListAdapter, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int position) {
                            EventAndClubData data = teamList.get(position);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("item_index", String.valueOf(position));
                            map.put("team_type", String.valueOf(data.getType()));
                            map.put("team_id", String.valueOf(data.getId()));
                            MobclickAgent.onEventValue(SportMapActivity.this, "map_team_location", map, 1);
                            if (data.getType() == 3) {
                                // 关闭队友位置
                                UserManager.getInstance().setTeamId(0);
                                UserManager.getInstance().setTeamType(0);
                            } else {
                                UserManager.getInstance().setTeamId((int) data.getId());
                                UserManager.getInstance().setTeamType(data.getType());
                            }
                            teamListAdapter.notifyDataSetChanged();
                            refreshTeamButton();
                            dialogInterface.dismiss();
                        }
                    }).show();
        }
    }

    private void loadTeamList(final boolean showEmptyToast) {
        // Rebuilds teamList: a type-3 entry at index 0, then a (2, true) entry followed by the
        // activities, then a (1, true) entry followed by the teams. If both arrays are empty, the
        // list stays empty and no type-3 entry is added.
        CouponApi.requestTeamList(new JsonResponseCallback() {
            @Override
            public void onResponse(Response response) throws IOException {
                // 403 replies are not passed on to the base JsonResponseCallback handling, so this
                // onSuccess does not parse them.
                if (response.code() != 403) {
                    super.onResponse(response);
                }
            }

            @Override
            public void onSuccess(String jsonString) throws JSONException {
                if (teamList != null) {
                    teamList.clear();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONObject data = JsonUtil.getJSONObject("data", jsonObject);
                    JSONArray eventArray = JsonUtil.getJSONArray("activity", data);
                    if (eventArray != null && eventArray.length() > 0) {
                        teamList.add(new EventAndClubData(2, true));
                        EventAndClubData eventData;
                        for (int i = 0; i < eventArray.length(); i++) {
                            JSONObject eventObject = eventArray.getJSONObject(i);
                            eventData = new EventAndClubData(eventObject, 2);
                            teamList.add(eventData);
                        }
                    }

                    JSONArray clubArray = JsonUtil.getJSONArray("team", data);
                    if (clubArray != null && clubArray.length() > 0) {
                        EventAndClubData clubData;
                        teamList.add(new EventAndClubData(1, true));
                        for (int i = 0; i < clubArray.length(); i++) {
                            JSONObject clubObject = clubArray.getJSONObject(i);
                            clubData = new EventAndClubData(clubObject, 1);
                            teamList.add(clubData);
                        }
                    }
                    if (!teamList.isEmpty()) {
                        teamList.add(0, new EventAndClubData(3, false));
                    } else {
                        if (showEmptyToast) {
                            App.getInstance().showMessage("没有队伍列表。");
                        }
                    }
                }
            }
        });
    }

    private void pollTeamLocations(boolean showToast) {
        // With no team stored, it can toast and refresh the button, posted to the UI thread.
        // Otherwise it requests the team's positions, with a final argument of 1 for team type 2
        // and 0 for other types.
        long selectedTeamId = UserManager.getInstance().getTeamId();
        if (selectedTeamId <= 0) {
            if (showToast) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshTeamButton();
                        App.getInstance().showMessage("请先选择队伍!");
                    }
                });
            }
        } else {
            CouponApi.requestTeamLocations(new JsonResponseCallback() {
                @Override
                public void onResponse(Response response) throws IOException {
                    // A 400 reply clears the stored team after 500 ms and refreshes the button,
                    // which stops polling. The reply is still passed to the base handling.
                    if (response.code() == 400) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UserManager.getInstance().setTeamId(0);
                                UserManager.getInstance().setTeamType(0);
                                refreshTeamButton();
                            }
                        }, 500);
                    }
                    super.onResponse(response);
                }

                @Override
                public void onSuccess(String jsonString) throws JSONException {
                    // Rechecks the team because the selection may have been cleared while the
                    // request ran. The signed-in user's own position is left out of the markers.
                    if (UserManager.getInstance().getTeamId() > 0) {
                        List<LatestLocation> locations = new ArrayList<>();
                        JSONArray array = new JSONArray(jsonString);
                        JSONObject location;
                        LatestLocation item;
                        for (int j = 0; j < array.length(); j++) {
                            location = array.getJSONObject(j);
                            item = new LatestLocation(location);
                            if (item.getServerUser().getUserId() != UserManager.getInstance().getUserId()) {
                                locations.add(item);
                            }
                        }
                        showTeamLocations(locations);
                    }
                }
            }, selectedTeamId, UserManager.getInstance().getTeamType() == 2 ? 1 : 0);
        }
    }

    private synchronized void clearTeamMarkers() {
        if (clusterManager != null) {
            // cluster() redraws the map, so the removed markers disappear at once.
            clusterManager.clearItems();
            clusterManager.cluster();
        }
    }

    private synchronized void showTeamLocations(List<LatestLocation> locationList) {
        // Replaces every teammate item in one pass and re-clusters. Positions are converted to
        // bd09ll inside TeamMarkerItem.
        List<TeamMarkerItem> itemList = new ArrayList<>();
        for (LatestLocation latestLocation : locationList) {
            itemList.add(new TeamMarkerItem(latestLocation));
        }
        clusterManager.clearItems();
        clusterManager.addItems(itemList);
        clusterManager.cluster();
    }

    private void showTeamMemberInfo(final LatestLocation location, LatLng targetLatLng) {
        // Info window 25 px above the marker, with the name (a tap opens the profile), the fix
        // time, the straight-line distance and the speed. Both ends of the distance are GPS, so no
        // conversion is needed; 1234 m shows as 1.23km. A negative speed is left out.
        View view = LayoutInflater.from(this).inflate(R.layout.popview, null);
        TextView descriptionView = (TextView) view.findViewById(R.id.bubble_description);
        TextView titleTextView = (TextView) view.findViewById(R.id.bubble_title);
        ImageView closeView = (ImageView) view.findViewById(R.id.bubble_close);
        titleTextView.setText(location.getServerUser().getName());
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SportMapActivity.this, UserProfileActivity.class);
                intent.putExtra("user_id", location.getServerUser().getUserId());
                startActivity(intent);
            }
        });
        StringBuilder builder = new StringBuilder();
        builder.append(DurationFormatUtil.format(location.getDateTime().getTime(), 8));
        LatLng currentLocation = UserManager.getInstance().getLastLocation();
        if (currentLocation != null) {
            double distance = GeoDistanceUtil.getDistance(currentLocation,
                    new LatLng(location.getLatitude(), location.getLongitude()));
            builder.append("\r\n").append(MessageFormat.format("直线距离：{0,number,#.##}km", distance / 1000));
        }
        if (location.getSpeed() >= 0) {
            builder.append("\r\n").append(MessageFormat.format("速度：{0,number,#.##}km/h", location.getSpeed() * 3.6));
        }
        descriptionView.setText(builder.toString());
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMap().hideInfoWindow();
            }
        });
        InfoWindow infoWindow = new InfoWindow(view, targetLatLng, -25);
        getMap().showInfoWindow(infoWindow);
    }

    public Marker addTeamMemberMarker(LatestLocation location) {
        // Adds a named marker outside the cluster manager, converting the teammate's GPS position
        // to bd09ll.
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        latLng = CoordinateUtil.gpsToBaidu(latLng);
        View view = LayoutInflater.from(this).inflate(R.layout.map_marker_with_text, null);
        TextView nameView = (TextView) view.findViewById(R.id.nameView);
        nameView.setText(location.getServerUser().getName());
        BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);
        OverlayOptions options = new MarkerOptions().position(latLng).icon(icon);
        return (Marker) getMap().addOverlay(options);
    }

    @OnClick(R.id.navigationBtn)
    void onNaviClick() {
        MobclickAgent.onEventValue(this, "map_navigation", null, 1);
        // Toggles navigation and always clears navigationConfirmed. Turning it on switches to
        // normal mode and shows the search bar, centre crosshair and bottom panel. It also closes
        // the altitude chart and creates the search services.
        navigationActive = !navigationActive;
        navigationConfirmed = false;
        if (navigationActive) {
            setLocationMode(MyLocationConfiguration.LocationMode.NORMAL);
            navigationBtn.setImageResource(R.drawable.nav_navigation_2);
            searchView.setVisibility(View.VISIBLE);
            sportMapInfoLayout.setVisibility(View.INVISIBLE);
            centerLocationIcon.setVisibility(View.VISIBLE);
            mapBottomInfoLayout.show(targetLatLng);
            if (altitudeChartShown) {
                hideAltitudeChart();
            }
            initSearchServices();
        } else {
            // Turning navigation off hides the search UI, removes the route and destination, and
            // frees the search services.
            navigationBtn.setImageResource(R.drawable.nav_navigation_1);
            searchView.setVisibility(View.GONE);
            sportMapInfoLayout.setVisibility(View.VISIBLE);
            centerLocationIcon.setVisibility(View.GONE);
            mapBottomInfoLayout.hide();
            clearRouteOverlays();
            clearDestinationOverlay();
            releaseSearchServices();
        }
    }

    @OnClick(R.id.searchView)
    void onSearchClick() {
        // Empty input only warns. Otherwise the search chain starts with geocoding.
        KeyboardUtils.hideKeyboard(searchText);
        String address = searchText.getText().toString();
        if (Strings.isNullOrEmpty(address)) {
            App.getInstance().showMessage("请输入导航目的地。");
        } else {
            geocodeAddress(address);
        }
    }

    public void startBaiduNavi() {
        // The start is the map's my-location point, already in bd09ll, and the GPS target is
        // converted to bd09ll. If the map app cannot navigate, an install prompt is shown.
        if (!checkNavigationReady()) {
            return;
        }
        LatLng startPoint = new LatLng(
                baiduMap.getLocationData().latitude,
                baiduMap.getLocationData().longitude);
        LatLng endPoint = CoordinateUtil.gpsToBaidu(targetLatLng);

        NaviParaOption para = new NaviParaOption()
                .startPoint(startPoint).endPoint(endPoint)
                .startName("起点").endName("终点");

        try {
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            showInstallMapDialog();
        }
    }

    public void startWalkNavi() {
        // Same inputs as startBaiduNavi but opens walking navigation.
        if (!checkNavigationReady()) {
            return;
        }
        LatLng startPoint = new LatLng(
                baiduMap.getLocationData().latitude,
                baiduMap.getLocationData().longitude);
        LatLng endPoint = CoordinateUtil.gpsToBaidu(targetLatLng);

        NaviParaOption para = new NaviParaOption()
                .startPoint(startPoint).endPoint(endPoint)
                .startName("起点").endName("终点");

        try {
            BaiduMapNavigation.openBaiduMapWalkNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            showInstallMapDialog();
        }
    }

    public void startBikeNavi() {
        // Same inputs as startBaiduNavi but opens cycling navigation.
        if (!checkNavigationReady()) {
            return;
        }
        LatLng startPoint = new LatLng(
                baiduMap.getLocationData().latitude,
                baiduMap.getLocationData().longitude);
        LatLng endPoint = CoordinateUtil.gpsToBaidu(targetLatLng);

        NaviParaOption para = new NaviParaOption()
                .startPoint(startPoint).endPoint(endPoint)
                .startName("起点").endName("终点");

        try {
            BaiduMapNavigation.openBaiduMapBikeNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            showInstallMapDialog();
        }
    }

    private boolean checkNavigationReady() {
        // Needs a network connection and a location already set on the map. Each failure shows its
        // own message and returns false.
        if (App.networkState == Enums.NetworkState.disable) {
            App.getInstance().showMessage("生成导航路线需要联网");
        } else if (baiduMap.getLocationData() == null) {
            App.getInstance().showMessage("尚未定位到起点，请稍等");
        } else {
            return true;
        }
        return false;
    }

    public void showInstallMapDialog() {
        // The confirm button opens the download of the latest map app, and cancel only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                OpenClientUtil.getLatestBaiduMapApp(SportMapActivity.this);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    @OnClick(R.id.altitudeBtn)
    void onAltitudeClick() {
        // Turning the mode off removes every altitude marker, placeholders included. Replies that
        // arrive later are not drawn because they check altitudeModeOn.
        if (altitudeModeOn) {
            altitudeModeOn = false;
            altitudeBtn.setImageResource(R.drawable.map_altitude_off);
            if (altitudeOverlays != null && altitudeOverlays.size() > 0) {
                for (Overlay overlay : altitudeOverlays) {
                    if (overlay != null) {
                        try {
                            overlay.remove();
                        } catch (Exception e) {
                            // nothing to do
                        }
                    }
                }
                altitudeOverlays.clear();
                App.getInstance().showMessage("清除海拔信息。");
            }
        } else {
            altitudeModeOn = true;
            altitudeBtn.setImageResource(R.drawable.map_altitude_on);
            App.getInstance().showMessage("点击地图，可以查看任何一点的海拔。");
        }
    }

    private void addAltitudeMarker(final LatLng pointA) {
        // Places an unlabelled marker at once, then asks for the elevation of the point converted
        // to GPS. A failure, a non-OK status, or a reply after the mode was turned off triggers
        // one retry with the last flag false.
        final View view = layoutInflater.inflate(R.layout.map_altidute_with_text, null);
        final Overlay overlay = addOverlaySafely(new MarkerOptions()
                .position(pointA)
                .icon(BitmapDescriptorFactory.fromView(view)));
        altitudeOverlays.add(overlay);
        AltitudeService.requestAltitude(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                retryAltitudeRequest(overlay, view, pointA);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    String jsonString = response.body().string();
                    LogUtil.i("response", "requestAltitude : " + jsonString);
                    JSONObject json = new JSONObject(jsonString);
                    if ("OK".equals(json.getString("status")) && altitudeModeOn) {
                        applyAltitudeResult(json, overlay, view, pointA);
                    } else {
                        throw new Exception();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    retryAltitudeRequest(overlay, view, pointA);
                }
            }
        }, CoordinateUtil.baiduToGps(pointA), true);
    }

    private void retryAltitudeRequest(final Overlay overlay, final View view, final LatLng pointA) {
        // Single retry. Its failures are ignored, and the unlabelled placeholder stays on the map.
        AltitudeService.requestAltitude(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String jsonString = response.body().string();
                    LogUtil.i("response", "requestAltitude : " + jsonString);
                    JSONObject json = new JSONObject(jsonString);
                    if ("OK".equals(json.getString("status")) && altitudeModeOn) {
                        applyAltitudeResult(json, overlay, view, pointA);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, CoordinateUtil.baiduToGps(pointA), false);
    }

    private void applyAltitudeResult(JSONObject json, final Overlay overlay, final View view, final LatLng pointA) throws Exception {
        // Uses the first result's elevation, truncated to whole meters, so 45.8 shows as 45米. The
        // marker swap is posted to the UI thread, removing the placeholder from the map and the
        // list before the labelled marker is added.
        final TextView nameView = (TextView) view.findViewById(R.id.nameView);
        JSONArray resultArray = json.getJSONArray("results");
        JSONObject altitudeObject = resultArray.getJSONObject(0);
        final double elevation = altitudeObject.getDouble("elevation");
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("bici_bike", " get altitude ==== " + elevation);
                Overlay newOverlay = null;
                if (overlay != null) {
                    try {
                        overlay.remove();
                    } catch (Exception e) {
                        // nothing to do
                    }
                    altitudeOverlays.remove(overlay);
                }
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(String.valueOf((int) elevation) + "米");
                OverlayOptions overlayOptions = new MarkerOptions()
                        .position(pointA)
                        .icon(BitmapDescriptorFactory.fromView(view));
                newOverlay = addOverlaySafely(overlayOptions);
                altitudeOverlays.add(newOverlay);
            }
        });
    }

    private Overlay addOverlaySafely(OverlayOptions optionsB) {
        // Returns null when the map throws. Callers add that null to their lists, and the removal
        // loops skip nulls.
        Overlay overlay = null;
        try {
            overlay = getMap().addOverlay(optionsB);
        } catch (Exception e) {
            // nothing to do
        }

        return overlay;
    }

    @OnClick(R.id.altitudeChartIcon)
    void onAltitudeChartClick() {
        // No routes gives a hint, an open chart closes, several routes open a picker, and a single
        // route is charted directly.
        if (dorrorixList.isEmpty()) {
            App.getInstance().showMessage("需要先加载一条路书~");
        } else if (altitudeChartShown) {
            hideAltitudeChart();
        } else if (dorrorixList.size() > 1) {
            showDorrorixSelectDialog();
        } else {
            selectedDorrorix = dorrorixList.get(0);
            showAltitudeChart();
        }
    }

    private void showDorrorixSelectDialog() {
        TextView title = new TextView(this);
        title.setBackgroundColor(Color.BLACK);
        title.setText("选择路书");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_text_size));
        title.setHeight(getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_bar_height));
        title.setGravity(Gravity.CENTER);
        final AltitudeDorrorixSelectListAdapter adapter = new AltitudeDorrorixSelectListAdapter(this, SportMultiMapActivity.toRouteBooks(dorrorixList));
        // Marks the current route, if any, as selected. A pick indexes dorrorixList directly,
        // stores the route and builds its chart.
        if (selectedDorrorix != null) {
            adapter.selectDorrorix(selectedDorrorix.getId());
        }
        new ConfirmDialog(this)
                .setCustomTitle(title)
                .setCancelable(true)
                .setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        selectedDorrorix = dorrorixList.get(position);
                        adapter.selectDorrorix(selectedDorrorix.getId());
                        adapter.notifyDataSetChanged();
                        showAltitudeChart();
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    /**
     * Requires selectedDorrorix to be set. It uses the cached altitude array when there is one and
     * asks the service otherwise.
     */
    public void showAltitudeChart() {
        altitudeChartShown = true;

        // markerInfoView state 1 is hidden and state 2 is shown again with its current point;
        // other states are left alone.
        if (markerInfoView.getState() == 1) {
            markerInfoView.hide();
        } else if (markerInfoView.getState() == 2) {
            markerInfoView.show(markerInfoView.getInfoPoint());
        }

        altitudeChartIcon.setImageResource(R.drawable.altitudechart_blue);
        // Route points are read in either case but are only used when the route has no cached
        // altitudes.
        List<DorrorixPoint> points = DorrorixPoint.getByDorrorixId(selectedDorrorix.getId());
        JSONArray altitudeJsonArray = selectedDorrorix.getAltitudeJsonArray();
        if (altitudeJsonArray == null) {
            requestAltitudes(points, true);
        } else {
            parseAltitudeArray(altitudeJsonArray);
        }
    }

    public void hideAltitudeChart() {
        // Slides the chart down by altitudeChartHeight over 200 ms and clears the route and chart
        // marker. The layout stays visible under its translation.
        float altitudeDisplacement = altitudeChartHeight;
        ObjectAnimator animator = ObjectAnimator.ofFloat(altitudeLayout, "translationY", 0, altitudeDisplacement);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        altitudeChartShown = false;
        selectedDorrorix = null;
        altitudeMarkerView.setVisibility(View.GONE);
        altitudeChartIcon.setImageResource(R.drawable.altitudechart_gray);
    }

    @OnClick(R.id.distanceBtn)
    void onDistanceClick() {
        // Turning the mode off removes every marker and segment and resets the running total and
        // the last tapped point.
        if (distanceModeOn) {
            distanceModeOn = false;
            distanceBtn.setImageResource(R.drawable.map_length_off);
            if (distanceOverlays != null && distanceOverlays.size() > 0) {
                for (Overlay overlay : distanceOverlays) {
                    if (overlay != null) {
                        try {
                            overlay.remove();
                        } catch (Exception e) {
                            // nothing to do
                        }
                    }
                }
                distanceOverlays.clear();
                App.getInstance().showMessage("清除测量距离信息。");
                lastMeasurePoint = null;
                totalMeasuredDistance = 0;
            }
        } else {
            distanceModeOn = true;
            distanceBtn.setImageResource(R.drawable.map_length_on);
            App.getInstance().showMessage("点击地图，可以测量距离。");
        }
    }

    private Marker addNavigationMarker(final LatLng latLng) {
        // Replaces the map's marker-click listener set in onCreate. Afterwards a tap on this
        // marker starts bike or walk navigation, and every marker tap is consumed.
        View view = layoutInflater.inflate(R.layout.navigation_marker, null);
        final Marker marker = addMarkerWithView(latLng, view);
        if (marker != null) {
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker clickedMarker) {
                    if (clickedMarker == marker) {
                        if (AppSettings.getInstance().getSportType() == 3) {
                            startBikeNavi();
                        } else {
                            startWalkNavi();
                        }
                    }
                    return true;
                }
            });
        }

        return marker;
    }

    private Marker addMarkerWithView(LatLng latLng, View view) {
        Marker marker = null;
        BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);
        OverlayOptions options = new MarkerOptions().position(latLng).icon(icon);
        try {
            marker = (Marker) getMap().addOverlay(options);
        } catch (Exception e) {
            // nothing to do
        }
        return marker;
    }

    private void addDistanceMeasurePoint(LatLng latLng) {
        // The first tap drops an unlabelled marker. Each later tap adds the segment from the
        // previous tap to the total, labels the new point with it, and draws the segment.
        if (lastMeasurePoint == null) {
            View view = layoutInflater.inflate(R.layout.map_altidute_with_text, null);
            Overlay overlay = addOverlaySafely(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(view)));
            distanceOverlays.add(overlay);
        } else {
            totalMeasuredDistance += DistanceUtil.getDistance(lastMeasurePoint, latLng);
            String label;
            // Under 1000 m whole meters, e.g. 734. Under 10000 m, two-decimal km, so 2345.6 gives
            // 2.35. Above that whole km, since (int) applies to the total before the division:
            // 12345.6 gives 12.
            if (totalMeasuredDistance < 1000) {
                label = ((int) totalMeasuredDistance) + getString(R.string.unit_m);
            } else if (totalMeasuredDistance < 10000) {
                label = distanceFormat.format(totalMeasuredDistance / 1000) + getString(R.string.unit_km);
            } else {
                label = ((int) totalMeasuredDistance / 1000) + getString(R.string.unit_km);
            }
            final View view = layoutInflater.inflate(R.layout.map_altidute_with_text, null);
            TextView nameView = (TextView) view.findViewById(R.id.nameView);
            view.findViewById(R.id.pointView).setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(label);
            Overlay overlay = addOverlaySafely(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(view)));
            distanceOverlays.add(overlay);
            ArrayList<LatLng> latLngs = new ArrayList<>();
            latLngs.add(lastMeasurePoint);
            latLngs.add(latLng);
            overlay = addPolylineOverlay(latLngs);
            distanceOverlays.add(overlay);
        }
        lastMeasurePoint = latLng;
    }

    @OnClick(R.id.cameraBtn)
    void onCameraClick() {
        MobclickAgent.onEventValue(this, "workout_photo", null, 1);

        // Needs external storage. The photo goes to photo/temp.jpg in the cache directory,
        // overwritten each time, and returns with request code 76.
        if (!FileCacheUtil.isSdCardAvailable()) {
            App.getInstance().showMessage(R.string.sdcard_null);
            return;
        }

        String photoDirectory = FileCacheUtil.getDirectory(new String[]{"photo/"});
        if (photoDirectory != null) {
            photoPath = photoDirectory + "temp.jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
            try {
                startActivityForResult(intent, 76);
            } catch (Exception e) {
                App.getInstance().showMessage("打开相机失败,请检查相机是否可用。");
            }
        }
    }

    @OnClick(R.id.dorrorixBtn)
    void onDorrorixClick() {
        // Blocked while routes are drawing. The route screen is opened with request code 1.
        if (dorrorixLoading) {
            App.getInstance().showMessage("路书正在加载中，请稍后再试。");
        } else {
            Intent intent = new Intent(SportMapActivity.this, DorrorixActivity.class);
            intent.putExtra("main_tab", false);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // A camera result (76, not cancelled) opens the watermark screen with the workout's km
            // distance, duration and stored GPS position. Without a workout it passes 0.00 and
            // 0:00:00.
            if (requestCode == 76 && resultCode != RESULT_CANCELED) {
                Uri uri = Uri.fromFile(new File(photoPath));
                Intent intent = new Intent(this, WatermarkNewActivity.class);
                intent.putExtra("image_url", uri.toString());

                if (workout != null) {
                    intent.putExtra("workout_id", workout.getId() != null ? workout.getId() : 0L);
                    String distanceText = MessageFormat.format("{0,number,#.##}", (workout.getDistance() / 1000d));
                    String durationText = DurationFormatUtil.format(workout.getDuration() * 1000L, 2);
                    intent.putExtra("distance", distanceText);
                    intent.putExtra("duration", durationText);
                } else {
                    intent.putExtra("distance", "0.00");
                    intent.putExtra("duration", "0:00:00");
                }

                LatLng latLng = UserManager.getInstance().getLastLocation();
                if (latLng != null) {
                    intent.putExtra("latitude", latLng.latitude);
                    intent.putExtra("longitude", latLng.longitude);
                }
                startActivity(intent);
            } else {
                // Other request codes go to the share SSO handler, if one is registered for that
                // code.
                UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share")
                        .getConfig().getSsoHandler(requestCode);
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
            }
            // A result code of 37 from any request reloads only the routes. Exceptions above are
            // swallowed, so super always runs.
            if (resultCode == 37) {
                refreshMapData(true, false);
            }
        } catch (Exception e) {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Altitude and distance modes can both be on, so one tap may add to both. Any tap closes
        // the chart and hides the info view.
        if (altitudeModeOn) {
            addAltitudeMarker(latLng);
        }
        if (distanceModeOn) {
            addDistanceMeasurePoint(latLng);
        }
        if (altitudeChartShown) {
            hideAltitudeChart();
        }
        markerInfoView.hide();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves map POI taps unhandled here.
        return false;
    }

    @Override
    public void onBackPressed() {
        // While routes are loading, back is ignored, and the reminder shows at most once every 2
        // s.
        if (dorrorixLoading) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                App.getInstance().showMessage("路书正在加载中，请稍后...");
                lastBackPressTime = System.currentTimeMillis();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void requestAltitudes(final List<DorrorixPoint> points, final boolean retryWithFallback) {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure on the first attempt retries once with the flag false. On the
                // second failure the icon goes back to grey with a network error.
                if (retryWithFallback) {
                    requestAltitudes(points, false);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            App.getInstance().showMessage(R.string.network_err);
                            altitudeChartIcon.setImageResource(R.drawable.altitudechart_gray);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Response response) {
                try {
                    String jsonString = response.body().string();
                    LogUtil.i("response", "requestAltitude : " + jsonString);
                    JSONObject json = new JSONObject(jsonString);
                    if ("OK".equals(json.getString("status"))) {
                        JSONArray array = JsonUtil.getJSONArray("results", json);
                        parseAltitudeArray(array);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A bad or unreadable reply also retries once. A non-OK status with valid JSON
                    // does not retry and leaves the chart unchanged.
                    if (retryWithFallback) {
                        requestAltitudes(points, false);
                    }
                }
            }
        };
        List<LatLng> latLngList = new ArrayList<>();
        LogUtil.i("response", "requestAltitude : points.size() = " + points.size());
        int i = 0;
        // Samples every step-th point, with step = ceil(size / 200): 450 points give step 3 and
        // 150 samples, 150 points give step 1. With no points, step is 0 and an empty list is
        // sent.
        float step = (float) Math.ceil(points.size() / MAX_SAMPLE_POINTS);
        while (i < points.size()) {
            LatLng latLng = new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude());
            latLngList.add(latLng);
            i += step;
        }
        AltitudeService.requestAltitudes(callback, latLngList, true);
    }

    public void parseAltitudeArray(JSONArray array) {
        // Builds points from each result's elevation and location.lat/lng and finds the highest
        // and lowest. It then sets the axis, draws the chart and caches the raw array on the
        // route. It may run on a network thread, and errors are only logged.
        try {
            DorrorixPoint point;
            if (array != null && array.length() > 0) {
                JSONObject object;
                List<DorrorixPoint> altitudePoints = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    object = (JSONObject) array.get(i);

                    double altitude = JsonUtil.getDouble("elevation", object);
                    double lat = JsonUtil.getDouble("lat", JsonUtil.getJSONObject("location", object));
                    double lng = JsonUtil.getDouble("lng", JsonUtil.getJSONObject("location", object));
                    point = new DorrorixPoint();
                    point.setAltitude(altitude);
                    point.setLatitude(lat);
                    point.setLongitude(lng);
                    altitudePoints.add(point);
                }
                // selectedDorrorix is null when the chart was hidden while the request ran. The reply
                // is then neither drawn nor cached.
                if (selectedDorrorix != null && altitudePoints.size() > 0) {
                    double maxAltitude = altitudePoints.get(0).getAltitude();
                    double minAltitude = maxAltitude;
                    double altitude;
                    for (int i = 0; i < altitudePoints.size(); i++) {
                        altitude = altitudePoints.get(i).getAltitude();
                        if (altitude > maxAltitude) {
                            maxAltitude = altitude;
                        }
                        if (altitude < minAltitude) {
                            minAltitude = altitude;
                        }
                    }
                    configureAltitudeAxis(maxAltitude, minAltitude);
                    setAltitudeData(altitudePoints, selectedDorrorix.getDistance());
                    selectedDorrorix.setAltitudeJsonArray(array);
                    selectedDorrorix.save();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configureAltitudeAxis(double max, double min) {
        // 0-100m时，最高海拔不低于 100m
        if (max < 100) {
            max = 100;
        }
        // Java integer division truncates toward zero, so for negative minimums the floor to a
        // multiple of 5 rounds up. A min of -3 gives -8, then -5, still below the lowest point.
        int intMin = (int) min - 5;
        // 海拔最低点必须是5米(预留空间)的倍数，且比最小点海拔低
        intMin = (intMin / 5) * 5;
        int intMax = (int) (max - intMin);
        // 海拔最高点预留15米的空间
        intMax = intMax + 15;
        // 海拔最高点必须是15米(预留空间)的倍数，且比最小点海拔高
        intMax = (intMax / 15) * 15;
        min = intMin;
        max = min + intMax;

        YAxis yAxis = altitudeChart.getAxisLeft();
        // 高度范围
        yAxis.setAxisMaxValue((float) max);
        yAxis.setAxisMinValue((float) min);
        // 高度坐标轴可见
        yAxis.setTextColor(getResources().getColor(R.color.history_chart_blue_color));
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(true);
        // 不绘制 0 高度线
        yAxis.setDrawZeroLine(false);
        // 分割线为虚线
        yAxis.enableGridDashedLine(1f, 2f, 0f);
        // Four labels with forced spacing divide the span into three equal steps, which is why the
        // span is kept a multiple of 15.
        yAxis.setLabelCount(4, true);
        yAxis.setValueFormatter(altitudeFormatter);
        yAxis.setDrawLabels(true);


        // 不显示右侧坐标轴
        YAxis rightAxis = altitudeChart.getAxisRight();
        rightAxis.setEnabled(false);

        // 不显示X轴网格线
        XAxis xAxis = altitudeChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 没有描述
        altitudeChart.getDescription().setText("");
        // 不绘制网格背景
        altitudeChart.setDrawGridBackground(false);
        // 可拖动
        altitudeChart.setHighlightPerDragEnabled(true);
        altitudeChart.setHighlightPerTapEnabled(true);
        altitudeChart.setTouchEnabled(true);
        altitudeChart.setDragEnabled(true);
        // 不允许缩放
        altitudeChart.setScaleEnabled(false);
        altitudeChart.setPinchZoom(false);
        // 没有Lengend
        altitudeChart.getLegend().setEnabled(false);
        // Every entry carries its DorrorixPoint as data (see setAltitudeData), so the cast holds for
        // each selected value.
        altitudeChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {
                LogUtil.d("zdf", "onValueSelected, e = " + entry + ", dataSetIndex = " + highlight.getDataSetIndex());
                Object data = entry.getData();
                selectedAltitudePoint = (DorrorixPoint) data;
                showAltitudeMarker(selectedAltitudePoint);
            }

            @Override
            public void onNothingSelected() {
                LogUtil.d("zdf", "onNothingSelected");
            }
        });
    }

    private void setAltitudeData(List<DorrorixPoint> altitudePoints, double totalDistance) {
        LogUtil.i("response", "setAltitudeData : points.size() = " + altitudePoints.size());
        if (altitudePoints == null || altitudePoints.isEmpty()) {
            return;
        }
        // Plots every skip-th point, with skip = ceil(size / 200) and at least 1. j is the x
        // index, and the label is the distance along the route at point i, assuming even spacing:
        // totalDistance / size × i.
        float interval = altitudePoints.size() / MAX_SAMPLE_POINTS;
        float z = (float) Math.ceil(interval);
        int skip = (int) z;
        if (skip == 0) {
            skip = 1;
        }

        ArrayList<String> xValueList = new ArrayList<>();
        List<Entry> values = new ArrayList<>();
        Entry entry;
        // Finds the highest point so it can be added even when sampling would skip it. Ties
        // resolve by the comparator, which never reports equality.
        DorrorixPoint maxAltitudePoint = Collections.max(altitudePoints, new Comparator<DorrorixPoint>() {
            @Override
            public int compare(DorrorixPoint pointA, DorrorixPoint pointB) {
                return pointA.getAltitude() >= pointB.getAltitude() ? 1 : -1;
            }
        });
        int maxPointIndex = altitudePoints.indexOf(maxAltitudePoint);
        LogUtil.d("max altitude point index = " + maxPointIndex + " , altitude = " + maxAltitudePoint.getAltitude());
        for (int i = 0, j = 0; i < altitudePoints.size(); i += skip, j++) {
            // For 450 points over 30 km (skip 3), entry j = 10 sits at point 30 and is labelled
            // 2.0km.
            xValueList.add(formatDistance(totalDistance / altitudePoints.size() * j * skip));
            // Y values are truncated to whole meters. The DorrorixPoint is attached as data so the
            // selection listener can place the map marker.
            entry = new Entry(j, (int) altitudePoints.get(i).getAltitude(), altitudePoints.get(i));
            values.add(entry);
            // 最高点落在采样间隔内时，补上最高点
            if (i < maxPointIndex && i + skip > maxPointIndex) {
                // With skip 3 and the highest index at 7, the check holds at i = 6 (6 < 7 < 9).
                // The peak takes the next x index, and later entries shift by one.
                j++;
                xValueList.add(formatDistance(totalDistance / altitudePoints.size() * maxPointIndex));
                entry = new Entry(j, new BigDecimal(maxAltitudePoint.getAltitude()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue(), maxAltitudePoint);
                values.add(entry);
            }
        }
        // Define data into a chart data set
        // 海拔曲线颜色
        LineDataSet set1;
        set1 = new LineDataSet(values, "海拔(m)");
        set1.setColor(getResources().getColor(R.color.history_chart_blue_color));
        set1.setDrawCircles(false);
        set1.setDrawCubic(false);
        set1.setDrawValues(false);
        set1.setLineWidth(1f);
        set1.setDrawFilled(true);
        set1.setFillFormatter(fillFormatter);
        set1.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.fade_blue));
        set1.setHighLightColor(getResources().getColor(R.color.history_chart_red_color));
        set1.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        // The distance labels sit at the entries' indexes on the x axis.
        altitudeChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = (int) value;
                return index >= 0 && index < xValueList.size() ? xValueList.get(index) : "";
            }
        });
        LineData data = new LineData(dataSets);
        altitudeChart.setData(data);

        // View changes are posted to the handler. The chart slides up from altitudeChartHeight,
        // and after the next layout that height is updated to the measured one for later slides.
        handler.post(new Runnable() {
            @Override
            public void run() {
                altitudeLayout.setVisibility(View.VISIBLE);
                altitudeChart.invalidate();
                float altitudeDisplacement = altitudeChartHeight;
                ObjectAnimator animator = ObjectAnimator.ofFloat(altitudeLayout, "translationY", altitudeDisplacement, 0);
                animator.setDuration(200);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
                altitudeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself, so the height is read only once per show.
                        altitudeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        altitudeChartHeight = altitudeLayout.getHeight();
                    }
                });
            }
        });
    }

    private String formatDistance(double distance) {
        // Over 10 km gives whole km, over 1 km one decimal, otherwise whole meters: 12345 gives
        // 12km, 10000 gives 10.0km and 1000 gives 1000m.
        String dis;
        if (distance > 10000) {
            dis = (int) (distance / 1000) + "km";
        } else if (distance > 1000) {
            dis = shortDistanceFormat.format(distance / 1000) + "km";
        } else {
            dis = (int) distance + "m";
        }
        return dis;
    }

    private void showAltitudeMarker(DorrorixPoint point) {
        // Chart points are converted with marsToBaidu and projected to screen pixels. The marker
        // view's bottom centre is placed there, lowered 1.5 dp: a point at (500, 800) with a
        // 120×60 view gives x 440 and y 740 plus 1.5 dp.
        LatLng latLng = CoordinateUtil.marsToBaidu(new LatLng(point.getLatitude(), point.getLongitude()));
        Point screenPoint = baiduMap.getProjection().toScreenLocation(latLng);
        float x = screenPoint.x - altitudeMarkerView.getWidth() / 2f;
        float y = screenPoint.y - altitudeMarkerView.getHeight() + DensityUtil.dp2px(1.5f);
        altitudeMarkerText.setText(String.format("%.2f", point.getAltitude()));
        altitudeMarkerView.setTranslationX(x);
        altitudeMarkerView.setTranslationY(y);
        if (!altitudeMarkerView.isShown()) {
            altitudeMarkerView.setVisibility(View.VISIBLE);
        }
    }

    private void updateAltitudeMarker() {
        // Called on every map move, so the marker stays on its point while the chart is up.
        if (altitudeChartShown && selectedAltitudePoint != null) {
            showAltitudeMarker(selectedAltitudePoint);
        }
    }

    private void initSearchServices() {
        // Created when navigation starts, and destroyed when it ends or the activity is destroyed.
        // geocodeAddress does nothing while geoCoder is null.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
    }

    private void releaseSearchServices() {
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }

        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
    }

    public void searchNearbyPoi(LatLng center) {
        // First page of up to 50 POIs within 1000 m of the geocoded centre that match the current
        // search text.
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        option.location(center);
        option.keyword(searchText.getText().toString());
        option.radius(1000);
        option.pageCapacity(50);
        option.pageNum(0);
        poiSearch.searchNearby(option);
    }

    private void geocodeAddress(String address) {
        // Shows the waiting dialog that the result listeners close. The city comes from the
        // previous POI results, then the user's stored city, then a fixed default.
        if (geoCoder != null) {
            showWaitingDialog("正在搜索...");
            String city = "";
            if (poiResults.size() > 0) {
                city = poiResults.get(0).city;
            }

            if (Strings.isNullOrEmpty(city)) {
                city = UserManager.getInstance().getCity();
            }
            if (Strings.isNullOrEmpty(city)) {
                city = "上海"; // 默认为上海
            }
            LogUtil.d("geoCodeSearch city = " + city);
            GeoCodeOption option = new GeoCodeOption().address(address).city(city);
            try {
                geoCoder.geocode(option);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showPoiPicker() {
        // Lists each POI's name and address. A pick moves the map there at zoom 17 and makes it
        // the GPS target shown in the bottom panel.
        TextView title = new TextView(this);
        title.setBackgroundColor(Color.BLACK);
        title.setText("选择目的地");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_text_size));
        title.setHeight(getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_bar_height));
        title.setGravity(Gravity.CENTER);
        List<Data> locations = new ArrayList<>();
        for (PoiInfo poi : poiResults) {
            locations.add(new Data(poi.name, poi.address));
        }
        final LocationSearchAdapter adapter = new LocationSearchAdapter(this, locations);
        new ConfirmDialog(this)
                .setCustomTitle(title)
                .setCancelable(true)
                .setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        PoiInfo poiInfo = poiResults.get(position);
                        moveMapTo(poiInfo.location);
                        targetLatLng = CoordinateUtil.baiduToGps(poiInfo.location);
                        mapBottomInfoLayout.show(targetLatLng);
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    public void moveMapTo(LatLng latLng) {
        // latLng must already be bd09ll, as POI locations are. The map moves there at zoom 17.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, 17);
        MapOverlayUtil.updateMapStatus(baiduMap, update);
    }

    private void requestRouteToTarget() {
        // Shows the waiting dialog, then requests a two-point route from the stored last location
        // to the target only when a target exists. Both points stay in GPS.
        showWaitingDialog(R.string.loading_track);
        if (targetLatLng != null) {
            List<BiciLatlng> points = new ArrayList<>();
            points.add(new BiciLatlng(UserManager.getInstance().getLastLocation())); // 不转换成百度坐标系
            points.add(new BiciLatlng(targetLatLng));
            requestRoute(points, true);
        }
    }

    private void requestRoute(final List<BiciLatlng> points, final boolean retryWithFallback) {
        // retryWithFallback is also passed to the service. When it is true, a network failure or
        // an unparsable reply brings one more attempt with false, and the waiting dialog closes
        // after the last attempt or on success.
        AltitudeService.requestRoute(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                e.printStackTrace();
                if (retryWithFallback) {
                    requestRoute(points, false);
                } else {
                    closeWaitingDialog();
                    App.getInstance().showMessage(R.string.network_err);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String jsonString = response.body().string();
                LogUtil.i("HttpClient", " response : " + response + " body : " + jsonString);
                if (!parseRouteResponse(jsonString)) {
                    if (retryWithFallback) {
                        requestRoute(points, false);
                    } else {
                        closeWaitingDialog();
                        App.getInstance().showMessage("数据解析错误");
                    }
                } else {
                    closeWaitingDialog();
                }
            }
        }, points, retryWithFallback, false);
    }

    private boolean parseRouteResponse(String jsonString) {
        // Returns false only on a JSONException. A non-OK status or an empty route list still
        // returns true and changes nothing.
        try {
            RouteResult routeResult = null;
            JSONObject json = new JSONObject(jsonString);
            if ("OK".equals(json.getString("status"))) {
                JSONArray routeArray = json.getJSONArray("routes");
                if (routeArray != null && routeArray.length() >= 1) {
                    JSONObject route = routeArray.getJSONObject(0);
                    routeResult = parseRoute(route);
                }
            }

            List<LatLng> projectedPolylines = new ArrayList<>();
            if (routeResult != null) {
                List<LatLng> latLngs = routeResult.getPoints();
                if (latLngs != null) {
                    LatLng projectedLatLng;
                    for (LatLng latLng : latLngs) {
                        projectedLatLng = CoordinateUtil.marsToBaidu(latLng);
                        projectedPolylines.add(projectedLatLng);
                    }
                }
            }
            // The first route's points are converted with marsToBaidu and drawn with start and end
            // markers, replacing any previous route.
            if (!projectedPolylines.isEmpty()) {
                clearRouteOverlays();
                routeOverlays.add(MapOverlayUtil.drawPolyline(
                        baiduMap,
                        projectedPolylines,
                        10,
                        0xAAE51C23,
                        true));
                Overlay startPoint = MapOverlayUtil.addStartPoint(baiduMap, projectedPolylines.get(0));
                Overlay endPoint = MapOverlayUtil.addEndPoint(baiduMap, projectedPolylines.get(projectedPolylines.size() - 1));
                routeOverlays.add(startPoint);
                routeOverlays.add(endPoint);
            }
            if (routeResult != null) {
                // Any parsed route sends its distance to the panel, which then closes, and the
                // search UI and destination marker are removed.
                final double routeDistance = routeResult.getDistance();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mapBottomInfoLayout.updateDistance(routeDistance);
                        mapBottomInfoLayout.hide();
                        searchView.setVisibility(View.GONE);
                        sportMapInfoLayout.setVisibility(View.VISIBLE);
                        centerLocationIcon.setVisibility(View.GONE);
                        clearDestinationOverlay();
                    }
                });
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    private RouteResult parseRoute(JSONObject routeJson) {
        // Joins the decoded polylines of every step of every leg in order, and sums each leg's
        // distance.value in meters. A leg without steps adds neither points nor distance.
        List<LatLng> latLngList = new ArrayList<>();
        double distance = 0;
        JSONArray legs = JsonUtil.getJSONArray("legs", routeJson);
        if (legs != null) {
            for (int i = 0; i < legs.length(); i++) {
                // A JSON error skips the rest of that leg, keeping the points decoded before the
                // error, and parsing continues with the next leg.
                try {
                    JSONObject leg = legs.getJSONObject(i);
                    JSONArray steps = JsonUtil.getJSONArray("steps", leg);
                    if (steps != null) {
                        JSONObject step;
                        for (int j = 0; j < steps.length(); j++) {
                            step = steps.getJSONObject(j);
                            JSONObject polyline = step.getJSONObject("polyline");
                            String points = polyline.getString("points");
                            // decodePolyline returns another library's LatLng type, so each point
                            // is copied into a Baidu LatLng.
                            for (com.amap.api.maps.model.LatLng point : DistanceFormatUtil.decodePolyline(points)) {
                                latLngList.add(new LatLng(point.latitude, point.longitude));
                            }
                        }
                        JSONObject distanceObject = leg.getJSONObject("distance");
                        distance += distanceObject.getDouble("value");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        RouteResult routeResult = new RouteResult();
        routeResult.setPoints(latLngList);
        routeResult.setDistance(distance);
        return routeResult;
    }

    /**
     * Timer-thread counterpart of teamLocationPoller, used by startTeamLocation. pollTeamLocations
     * posts its UI work to the handler.
     */
    class TeamLocationTask extends TimerTask {

        @Override
        public void run() {
            if (!isPaused() && App.networkState != Enums.NetworkState.disable) {
                pollTeamLocations(true);
            }
        }
    }

    /**
     * Points in the route service's coordinates and total distance in meters. parseRouteResponse
     * converts the points before drawing.
     */
    private class RouteResult {
        private List<LatLng> points = null;
        private double distance = 0;

        public void setPoints(List<LatLng> points) {
            this.points = points;
        }

        public List<LatLng> getPoints() {
            return points;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public double getDistance() {
            return distance;
        }
    }

    /**
     * Converts the GPS fix to bd09ll once at construction. The icon is inflated with the
     * teammate's name each time the cluster manager asks for it.
     */
    public class TeamMarkerItem implements ClusterItem {

        private final LatestLocation latestLocation;
        private final LatLng position;

        public TeamMarkerItem(LatestLocation latestLocation) {
            this.latestLocation = latestLocation;
            this.position = CoordinateUtil.gpsToBaidu(new LatLng(latestLocation.getLatitude(), latestLocation.getLongitude()));
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        public LatestLocation getLatestLocation() {
            return latestLocation;
        }

        @Override
        public ArrayList<BitmapDescriptor> getBitmapDescriptor() {
            View view = LayoutInflater.from(SportMapActivity.this).inflate(R.layout.map_marker_with_text, null);
            TextView nameView = (TextView) view.findViewById(R.id.nameView);
            nameView.setText(latestLocation.getServerUser().getName());
            ArrayList<BitmapDescriptor> icons = new ArrayList<>();
            icons.add(BitmapDescriptorFactory.fromView(view));
            return icons;
        }
    }

}
