/*
 * Runs a map screen that shows a Baidu or an osmdroid map fragment, picked from a saved
 * preference. On that map it draws the current location, the recorded workout, road books, team
 * members, POI markers, measurement overlays and the navigation state. While a sport is recording,
 * location comes from the DisplayPoint updates; otherwise it comes from a Baidu LocationClient.
 * Both sources pass through onReceiveLocation and then refreshLocation, which adds the compass
 * heading. Slow work runs on BGHandler, which sits on its own HandlerThread: loading road books,
 * drawing the workout and polling team positions. UI changes go back through UIHandler or
 * runOnUiThread. chooseNavEnd is the single switch for the navigation-end state, and
 * destinationPoint is always kept in earth coordinates while markers use the current map's own
 * system.
 */
package im.xingzhe.activity.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.github.mikephil.charting.charts.LineChart;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseDisplayActivity;
import im.xingzhe.activity.bike.BikePlaceDetailActivity;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.adapter.AltitudeDorrorixSelectListAdapter;
import im.xingzhe.adapter.EventAndClubListAdapter;
import im.xingzhe.adapter.DorrorixChooserAdapter;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.common.engin.util.EnginUtil;
import im.xingzhe.fragment.BaiduMapFragment;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.fragment.OsmMapFragment;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.manager.PlaceCouponSharedPreference;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.data.IBasePOI;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.model.map.GeoPoint;
import im.xingzhe.mvp.presetner.SportMapPresenterImpl;
import im.xingzhe.mvp.presetner.i.ISportMapPresenter;
import im.xingzhe.mvp.view.sport.MapPOISearchFragment;
import im.xingzhe.nav.NavServiceManager;
import im.xingzhe.nav.json.RouteStep;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.service.INavigationServiceCallback;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.DistanceUtil;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.LocCountry;
import im.xingzhe.util.Log;
import im.xingzhe.util.DorrorixUtil;
import im.xingzhe.util.MapUtil;
import im.xingzhe.util.map.MapConfigs;
import im.xingzhe.map.MapTileChooser;
import im.xingzhe.util.map.MapToolBox;
import im.xingzhe.util.map.SensorHelper;
import im.xingzhe.util.map.TeamInfoWindow;
import im.xingzhe.util.ui.AnimationUtil;
import im.xingzhe.util.ui.BaseUIHandler;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.MapNavInfoLayout;
import im.xingzhe.view.MarkerCarShopView;
import im.xingzhe.view.MarkerInfoView;
import im.xingzhe.view.SportMapUserInfoView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * @deprecated
 * 运动地图界面，统一百度地图和OSM地图。
 */
@Deprecated
public class SportMultiMapActivity extends BaseDisplayActivity implements View.OnClickListener, BDLocationListener, MapDrawSupport {

    /**
     * Request code for BikePlaceDetailActivity; onActivityResult uses its result to drop a changed
     * POI and refresh the shop card.
     */
    public static final int REQUEST_GOTO_BIKEPLACE_DETAIL = 10086;
    private static final int REQUEST_CODE_CHOOSE_ROAD_BOOK = 1;
    /**
     * Team polling period in milliseconds, 60 000. It is the default delay in
     * refreshMemberLocation and the fixed re-post delay inside BGHandler.
     */
    private static final int TEAM_LOC_REFRESH_INTERVAL = 60 * 1000;
    /**
     * Together with ORIENTATION_TIME_LIMIT this throttles compass redraws: the location marker is
     * redrawn when more than 300 ms have passed or the heading has moved more than 5 degrees since
     * the last redraw.
     */
    private static final float ORIENTATION_DEGREE_LIMIT = 5.0f;
    private static final int ORIENTATION_TIME_LIMIT = 300;
    /**
     * One tag serves both the first add and every later replace of the map fragment, so there is
     * only ever one map fragment under this tag.
     */
    private static final String TAG_MAP = "multiMap";
    private static final String TAG = "SportMultiMapActivity";

    @InjectView(R.id.searchView)
    View searchView;
    @InjectView(R.id.map_content)
    RelativeLayout mapContent;
    @InjectView(R.id.mapChangeBtn)
    TextView mapChangeBtn;
    @InjectView(R.id.speedView)
    TextView speedView;
    @InjectView(R.id.distanceView)
    TextView distanceView;
    @InjectView(R.id.durationView)
    TextView durationView;
    @InjectView(R.id.teamBtn)
    TextView teamBtn;
    @InjectView(R.id.zoomIn)
    ImageButton zoomIn;
    @InjectView(R.id.zoomOut)
    ImageButton zoomOut;
    @InjectView(R.id.locationBtn)
    ImageButton locationBtn;
    @InjectView(R.id.toolBoxBtn)
    TextView toolBoxBtn;
    @InjectView(R.id.altitudeLayout)
    LinearLayout altitudeLayout;
    @InjectView(R.id.altitudeChart)
    LineChart altitudeChart;
    @InjectView(R.id.altitudeChartIcon)
    TextView altitudeChartIcon;
    @InjectView(R.id.markerInfoView)
    MarkerInfoView markerInfoView;
    @InjectView(R.id.mapBottomInfoLayout)
    MapNavInfoLayout mapNavInfoLayout;
    @InjectView(R.id.marker_car_shop)
    MarkerCarShopView markerCarShopView;
    @InjectView(R.id.centerLocationIcon)
    ImageView navEndWaterMarker;
    @InjectView(R.id.nav_open_btn)
    View navOpenBtn;
    @InjectView(R.id.nav_info_text)
    TextView navInfoText;
    @InjectView(R.id.nav_info_panel)
    View navInfoPanel;
    @InjectView(R.id.measure_info_panel)
    View measureInfoPanel;
    @InjectView(R.id.measure_info_text)
    TextView measureInfoText;
    @InjectView(R.id.status_bar)
    View statusBar;
    @InjectView(R.id.roadBookBtn)
    TextView roadBookBtn;
    @InjectView(R.id.sport_map_user_info)
    SportMapUserInfoView mapUserInfoView;
    @InjectView(R.id.sport_map_info_layout)
    LinearLayout sportMapInfoLayout;

    @InjectView(R.id.map_cancel_sos)
    View cancelSosLayout;
    @InjectView(R.id.map_quit_measure)
    View quitMeasureLayout;

    /**
     * The live map fragment; every draw, move and overlay call goes through it. The tile chooser's
     * afterChanged can swap it for a new instance.
     */
    private BaseMapFragment mapFragment;

    /**
     * Last accepted location in common coordinates. mapProvider fills it lazily from the last
     * known location when nothing has arrived yet.
     */
    private BDLocation currLoc;
    /**
     * Set true in initListener.onViewReady and back to false whenever a new fragment is swapped
     * in. It gates resetMapData and the workout redraw in onResume.
     */
    private boolean isMapReady = false;

    /** 方向传感器是否在运行，当获得对焦后设为TRUE */
    private boolean isOrientationSensorOn;
    /** 运动记录展示 */
    private DisplayPoint displayPoint;

    /**
     * Heading in degrees passed to the location marker; -1 means no reading yet, and
     * switchOrientationSensor restores -1 on stop.
     */
    private float lastRotation = -1;
    /**
     * Altitude and distance measuring are mutually exclusive: measureAltitude and measureDistance
     * each clear the other's flag and overlay before setting their own.
     */
    private boolean altitudeOpen = false;
    private boolean distanceOpen = false;
    /**
     * Running total and last tapped point of the distance measurement. MapViewUtil reads and
     * writes them through the MapDrawSupport getters and setters at the end of this class.
     */
    private double disSum;
    private LatLng lastDisPoint;
    private Object altitudeMarker;
    private boolean altitudeChartOpen = false;
    private boolean teamOpen = false;
    /**
     * Remembers whether the last following mode was 3 (true) or 2 (false), so onLocationClick can
     * return to it from mode 1.
     */
    private boolean locCompassMode = false;
    /**
     * True while BGHandler is drawing road books. onBackPressed and the road book button refuse to
     * act while it is set.
     */
    private boolean loadingDorrorix;
    /**
     * Time of the last "still loading" toast from onBackPressed, used to show it at most once
     * every 2 seconds.
     */
    private long lastTouchTime;
    /**
     * Current navigation-end mode. Only chooseNavEnd writes it, as its last step.
     */
    private NavEndMode navEndMode = NavEndMode.none;
    /** 导航终点（地球坐标） */
    private LatLng destinationPoint;
    /**
     * Stays null when sporting or when location is simulated, because initBDLocation only creates
     * it outside those cases.
     */
    private LocationClient mLocationClient = null;
    private MapTileChooser mapTileChooser;
    private MapToolBox mapToolBox;
    private HandlerThread handlerThread;
    private Handler bgHandler;
    /**
     * Formats speed and distance with two decimals, e.g. 18 becomes "18.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private Object naviEndMarker;
    /**
     * Road book whose altitude profile is shown or being loaded. closeAltitudeChart and
     * onLoadAltitudeFailed reset it to null.
     */
    private Dorrorix dorrorixWithAltitude = null;
    /**
     * Road books currently drawn, replaced on each msg_map_load_road_book. It stays null until the
     * first load message runs on the background thread.
     */
    private List<Dorrorix> dorrorixList;
    private Dorrorix navigatingDorrorix = null;
    private BaseMapFragment.InitListener initListener;
    private List<EventAndClubData> mEventAndClubList = new ArrayList<>();
    private EventAndClubListAdapter mEventAndClubListAdapter;
    private UIHandler uiHandler;
    /**
     * Location mode mirrored into the fragment by switchMapLocationMode. Mode 1 is set on any
     * drag; modes 2 and 3 recenter the map, and mode 3 also sets locCompassMode.
     */
    private int locationMode = 2;
    private boolean isSportMode;    //显示运动轨迹的界面
    private SensorHelper.OnOrientationChangeListener onOrientationChangeListener;
    private MapPOISearchFragment searchFragment;
    private boolean fromOther = false;
    private boolean navVoice = true;
    private boolean navPause = false;
    private SportMapPresenterImpl sportMapPresenter;
    /**
     * Fragments ask this provider for the current position. If no fix has been received, it builds
     * one from MapConfigs' last earth location converted to common coordinates and caches it in
     * currLoc.
     */
    private BaseMapFragment.MapProvider mapProvider = new BaseMapFragment.MapProvider() {
        @Override
        public BDLocation getLocation() {
            if (currLoc == null) {
                currLoc = new BDLocation();
                LatLng lastLoc = MapConfigs.getNotNullLastLocation();
                lastLoc = BiCiCoorConverter.earth2Common(lastLoc);
                currLoc.setLatitude(lastLoc.latitude);
                currLoc.setLongitude(lastLoc.longitude);
            }
            return currLoc;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_multi_map);
        ButterKnife.inject(this);

        // Saved tile index; index 1 is treated as the dark tile, giving light status bar icons
        // here and in afterChanged.
        int tileTypeIndex = SharedManager.getInstance().getInt("map_choose_tile", 0);

        initActionBar(tileTypeIndex == 1);

        // initData must run before the fragment is added: it starts the background thread and
        // creates bgHandler, which onViewReady posts to.
        initData();

        fromOther = getIntent().getBooleanExtra("fromDorrorix",false);
        // Sport mode is read once here and fixes the location source for the life of the screen:
        // service display points when sporting, LocationClient otherwise.
        isSportMode = RemoteServiceManager.getInstance().isSporting();
        if (isSportMode) {
            RemoteServiceManager.getInstance().flushLocation();
        }

        // Map type preference, default 1, selects the Baidu fragment at zoom 17; any other value
        // selects OSM at zoom 15. The start point is the last earth location converted to that
        // map's coordinate system.
        int mapChooseType = SharedManager.getInstance().getInt("map_choose_type", 1);
        if (mapChooseType == 1) {
            LatLng lastLoc = BiCiCoorConverter.earth2Baidu(MapConfigs.getNotNullLastLocation());
            mapFragment = BaiduMapFragment.newInstance(lastLoc.latitude, lastLoc.longitude, isSportMode, 17.0f,
                    locationMode, tileTypeIndex);
        } else {
            LatLng lastLoc = BiCiCoorConverter.earth2Common(MapConfigs.getNotNullLastLocation());
            mapFragment = OsmMapFragment.newInstance(lastLoc.latitude, lastLoc.longitude, isSportMode, 15,
                    locationMode, tileTypeIndex);
        }

        // beforeChange clears overlays and measurements only when a map is ready, and reports
        // isMapReady back to the chooser.
        mapTileChooser = new MapTileChooser(mapFragment, tileTypeIndex, new MapTileChooser.TileChangeListener() {
            @Override
            public boolean beforeChange() {
                if (isMapReady) {
                    resetMapData();
                }
                return isMapReady;
            }

            @Override
            public void afterChanged(BaseMapFragment newMapFragment, int tileType) {
                boolean isLight = tileType != 1;
                darkStatusBarIcon(isLight);
                // On a real fragment change the listeners are re-attached to the new instance and
                // isMapReady drops to false. The new fragment replaces the old one under the same
                // tag, and its own onViewReady redraws everything.
                if (newMapFragment != null && !newMapFragment.equals(mapFragment)) {
                    mapFragment = newMapFragment;
                    initMapListener();
                    isMapReady = false;
                    getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment, TAG_MAP).commit();
                }
            }
        });
        mapToolBox = new MapToolBox(toolBoxBtn, (ViewGroup) mapContent.getParent(), new MapToolBox.ToolClickListener() {
            @Override
            public void onAltitudeClick() {
                measureAltitude();
            }

            @Override
            public void onDistanceClick() {
                measureDistance();
            }

            @Override
            public void onSosClick() {
                // SOS from the toolbox: a signed-in user whose status is already 1 only gets a
                // hint, other signed-in users get the confirm dialog, and signed-out users are
                // sent to sign in.
                if (App.getContext().isUserSignin()) {
                    int status = SharedManager.getInstance().getUserStatus();
                    if (status == 1) {
                        App.getContext().showMessage(getResources().getString(R.string.map_clear_sos_hint));
                    } else {
                        requestSosDialog();
                    }
                } else {
                    App.getContext().userSignin();
                }
            }
        });
        uiHandler = new UIHandler(this);
        // The display point passed in the intent fills speed, distance and duration before the
        // first service update arrives.
        displayPoint = getIntent().getParcelableExtra("display_point");
        refreshWorkoutUI(displayPoint);
        // Runs each time a fragment finishes creating its view, including after tile swaps, so all
        // overlays are rebuilt per fragment.
        initListener = new BaseMapFragment.InitListener() {
            @Override
            public void onViewReady(BaseMapFragment fragment) {
                isMapReady = true;
                // Zoom buttons may have been disabled by onZoom on a previous fragment; they are
                // re-enabled when the new zoom level is inside the fragment's limits.
                if (!zoomIn.isEnabled() && mapFragment.getZoomLevel() < mapFragment.getMaxOrMinZoom(true)) {
                    zoomIn.setEnabled(true);
                }
                if (!zoomOut.isEnabled() && mapFragment.getZoomLevel() > mapFragment.getMaxOrMinZoom(false)) {
                    zoomOut.setEnabled(true);
                }
                if (isSportMode) {
                    RemoteServiceManager.getInstance().flushLocation();
                }
                //加载运动轨迹与路书的逻辑
                Message msg = bgHandler.obtainMessage(R.id.msg_map_load_road_book, fromOther ? getIntent().getLongExtra("dorrorix_id",0L) : 0L);
                bgHandler.sendMessageDelayed(msg, 100);
                msg = bgHandler.obtainMessage(R.id.msg_map_load_workout);
                bgHandler.sendMessageDelayed(msg, 200);
                //展示团队的位置信息
                if (teamOpen) {
                    refreshMemberLocation(true);
                }
                // checkPOIMarker may set fromOther to true, so it has to run before the check
                // below: a shop passed in the intent also puts the map into mode 1.
                checkPOIMarker();

                if (fromOther) {
                    switchMapLocationMode(1);
                }
                // The SOS location overlay is turned on only when the stored user status is 1.
                mapFragment.openSosLocation(SharedManager.getInstance().getUserStatus() == 1);
                // 判断导航在没在进行中
                if (NavServiceManager.getInstance().isNavigating()) {
                    chooseNavEnd(NavEndMode.navigating);
                }
                mapFragment.setLoadPoi(true);
            }
        };
        initMapListener();
        getSupportFragmentManager().beginTransaction().add(R.id.map_container, mapFragment, TAG_MAP).commit();
        // Each listener instance keeps its own last-push time, starting at its creation.
        onOrientationChangeListener = new SensorHelper.OnOrientationChangeListener() {
            long time = System.currentTimeMillis();
            @Override
            public void onOrientationChanged(float val) {
                long currTime = System.currentTimeMillis();
                // Example: the last heading was 90 and 100 ms have passed. A reading of 93 is
                // skipped, but 96 passes because it differs by 6, which is over 5; after 300 ms
                // any reading passes.
                if ((currTime - time > ORIENTATION_TIME_LIMIT) || Math.abs(lastRotation - val) > ORIENTATION_DEGREE_LIMIT) {
                    if (currLoc != null) {
                        lastRotation = val;
                        time = currTime;
                        // refreshLocation overwrites the direction of the object it is given, so a
                        // new BDLocation built from currLoc is passed instead of currLoc itself.
                        refreshLocation(new BDLocation(currLoc));
                    }
                }
            }
        };
        initBDLocation();
        initSosButton();

        // 捕获 navInfoPanel 的点击事件，避免点击时穿透到地图上触发其他事件
        navInfoPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The measure panel swallows touches the same way the nav panel does, so taps on it do not
        // reach the map's click handlers.
        measureInfoPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * The cancel-SOS bar is shown only for a signed-in user whose stored status is 1; requestSOS
     * updates it after each change.
     */
    public void initSosButton(){
        if (App.getContext().isUserSignin()&&SharedManager.getInstance().getUserStatus()==1)
            cancelSosLayout.setVisibility(View.VISIBLE);
        else
            cancelSosLayout.setVisibility(View.GONE);
    }

    /**
     * Places a shop passed as "car-shop" on the map, centers the map on it and opens its card. The
     * place's coordinates are converted from earth to the current map's system.
     */
    private void checkPOIMarker() {
        Place place = getIntent().getParcelableExtra("car-shop");
        if (place != null) {
            fromOther = true;
            int iconDrawable = R.drawable.bike_place_blue_map_icon;
            float anchorX = 0.5f;
            float anchorY = 0.95f;
            // Authenticated shops use a centered anchor (0.5, 0.5). They get the coupon icon only
            // when the place has discounts and the coupon preference still marks its server id as
            // new; other shops use the blue pin anchored near its bottom (0.95).
            if (place.isAuthentication()) {
                //如果是认证骑行驿站，要区别显示
                if (place.getPlaceDiscountList().size() > 0 && PlaceCouponSharedPreference.getInstance().isShowNewPlaceCoupon(place.getServerId())) {
                    iconDrawable = R.drawable.ic_marker_shop_auth_coupon_selected;
                } else {
                    iconDrawable = R.drawable.ic_marker_shop_auth_selected;
                }
                anchorX = 0.5f;
                anchorY = 0.5f;
            }
            com.amap.api.maps.model.LatLng placeLatLng = place.getLatLng();
            LatLng latLng = new LatLng(placeLatLng.latitude, placeLatLng.longitude);
            if (mapFragment instanceof BaiduMapFragment) {
                latLng = BiCiCoorConverter.earth2Baidu(latLng);
            } else {
                latLng = BiCiCoorConverter.earth2Common(latLng);
            }
            Drawable icon = ResourcesCompat.getDrawable(getResources(), iconDrawable, getTheme());
            Object marker = mapFragment.drawMarker(0, toMapPoint(latLng), icon, null, anchorX, anchorY);
            // Attach the place to the marker so that tapping it later opens this card again. Baidu
            // markers use the "infoPoint" bundle key read in onMarkerClick; OSM markers use the
            // related object.
            if (marker instanceof Marker) {
                Bundle bundle= new Bundle();
                bundle.putParcelable("infoPoint", place);
                ((Marker) marker).setExtraInfo(bundle);
            } else if (marker instanceof org.osmdroid.views.overlay.Marker){
                ((org.osmdroid.views.overlay.Marker) marker).setRelatedObject(place);
            }
            // The map is moved to the converted point, which is in the map's own coordinates.
            mapFragment.moveTo(latLng.latitude, latLng.longitude);
            markerCarShopView.show(place);
        }
    }

    /**
     * 非运动时使用百度定位获取当前位置
     */
    private void initBDLocation() {
        // LocationClient is only set up when no sport is recording and location is not simulated.
        // It requests high accuracy with GPS every 2000 ms in gcj02, is started in onResume and is
        // stopped in onPause.
        if (!isSportMode && !EnginUtil.isSimulateLocation()) {
            mLocationClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
            option.setScanSpan(2000);//定位间隔 2000ms
            option.setOpenGps(true);//使用gps
            // Simulated GPS positions are accepted only when the APK is debuggable.
            option.setEnableSimulateGps(EnginUtil.isAPKDebugable(this));
            option.setCoorType("gcj02");
            mLocationClient.registerLocationListener(this);
            mLocationClient.setLocOption(option);
        }
    }

    /**
     * 初始化数据的部分
     */
    private void initData() {
        //网络数据管理器
        sportMapPresenter = new SportMapPresenterImpl(null, null);

        //下载并查询POI的信息
        LatLng latLng = MapConfigs.getNotNullLastLocation();
        // POIs are downloaded around the last known earth location; the presenter reports
        // completion through onPoiDownloaded, which flushes them onto the map.
        sportMapPresenter.downloadPoi(GeoPoint.fromEarth(latLng.latitude, latLng.longitude));

        // Road book, workout and team-poll messages run on this thread's looper, off the main
        // thread; onDestroy quits it.
        handlerThread = new HandlerThread("Map-loading");
        handlerThread.start();
        bgHandler = new BGHandler(this, handlerThread.getLooper());

        mEventAndClubListAdapter = new EventAndClubListAdapter(this, mEventAndClubList);
        loadEventAndClubData(false);
        // The navigation callback is registered here and unregistered in onDestroy; it holds only
        // a weak reference to this activity.
        navigationServiceCallback = new NavigationServiceCallback(this);
        NavServiceManager.getInstance().registerNavigationCallback(navigationServiceCallback);
    }

    private void refreshWorkoutUI(DisplayPoint displayPoint) {
        if (displayPoint != null) {
            // The previous point's location is kept so the workout line is extended only when the
            // position actually changed.
            Location preLoc = this.displayPoint == null ? null : this.displayPoint.getLocation();
            Location loc = displayPoint.getLocation();
            if (isSportMode) {
                // While sporting, the service location is converted from earth to common
                // coordinates and sent through onReceiveLocation, so it gets the same validity and
                // accuracy filter as LocationClient fixes.
                if (loc != null) {
                    BDLocation point = new BDLocation();
                    LatLng commonLatLng = BiCiCoorConverter.earth2Common(new LatLng(loc.getLatitude(), loc.getLongitude()));
                    point.setLatitude(commonLatLng.latitude);
                    point.setLongitude(commonLatLng.longitude);
                    point.setSpeed(loc.getSpeed());
                    point.setDirection(loc.getBearing());
                    point.setRadius(loc.getAccuracy());
                    point.setLocType(BDLocation.TypeGpsLocation);
                    onReceiveLocation(point);
                    // Skips updateWorkout when latitude and longitude equal the previous point's,
                    // which avoids adding repeated points for the same fix.
                    if (mapFragment != null && (preLoc == null || preLoc.getLatitude() != loc.getLatitude()
                            || preLoc.getLongitude() != loc.getLongitude())) {
                        mapFragment.updateWorkout(loc.getLatitude(), loc.getLongitude());
                    }
                }
            }
            // Speed arrives in m/s and is shown in km/h (5 m/s gives "18.00"); distance arrives in
            // metres and is shown in km (12340 gives "12.34").
            double speed = displayPoint.getSpeed(0) * 3.6;
            double distance = displayPoint.getDistance(0) / 1000;
            // The duration is already a long count of seconds when it is multiplied
            // into milliseconds.
            String duration = DateUtil.format(displayPoint.getDuration(0) * 1000, 2);
            speedView.setText(decimalFormat.format(speed));
            distanceView.setText((decimalFormat.format(distance)));
            durationView.setText(duration);
            // Sport states 0 and 32 show the app name, 16 GPS searching, 17 sporting and 18 auto
            // pause; any other state leaves the title as it was.
            switch (displayPoint.getSportState()) {
                case 0:
                    setTitle(R.string.app_name);
                    break;
                case 16:
                    setTitle(R.string.sport_label_gps_searching);
                    break;
                case 17:
                    setTitle(R.string.sport_label_sporting);
                    break;
                case 18:
                    setTitle(R.string.sport_label_auto_pause);
                    break;
                case 32:
                    setTitle(R.string.app_name);
                    break;
            }
            // Stored only after the comparison above, so preLoc always holds the point before this
            // one.
            this.displayPoint = displayPoint;
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void initActionBar(boolean tileSatellite) {
        // The translucent shadow is applied only if immersiveStatusBar reports success; satellite
        // tiles request light icons.
        if (immersiveStatusBar(0, !tileSatellite)) {
            shadowTranslucent(true);
        }
    }

    /**
     * 初始化基本的界面监听事件。
     */
    private void initMapListener() {
        // Called at creation and again after every fragment swap. The Baidu and OSM listeners
        // below mirror each other and differ only in how they convert coordinates and read marker
        // payloads.
        mapNavInfoLayout.setNavListener(new MapNavInfoLayout.OnNavListener() {
            @Override
            public void onQuickNavClick() {
                quickNavigation();
            }

            @Override
            public void onCancelNav() {
                toast(R.string.map_cancel_nav_plan);
                chooseNavEnd(NavEndMode.none);
            }
        });
        markerCarShopView.setCarShopClickListener(new MarkerCarShopView.OnCarShopClickListener() {
            @Override
            public void onNav(double latitude, double longitude) {
                // Navigating from the shop card closes the card, takes its coordinates as the
                // destination and plans a quick route.
                if (markerCarShopView.isShow()) {
                    markerCarShopView.hide();
                }
                destinationPoint = new LatLng(latitude, longitude);
                quickNavigation();
            }

            @Override
            public void onToPlaceDetail(Place place) {
                Intent intent = new Intent(SportMultiMapActivity.this, BikePlaceDetailActivity.class);
                intent.putExtra("place", (Parcelable)place);
                intent.putExtra("mapPoi", place.getMapPoi());
                intent.putExtra("fromMap", true);
                startActivityForResult(intent, REQUEST_GOTO_BIKEPLACE_DETAIL);
            }
        });
        if (mapFragment != null) {
            mapFragment.setInitListener(initListener);
            mapFragment.setMapProvider(mapProvider);
            if (mapFragment instanceof BaiduMapFragment) {
                mapFragment.setMapViewListener(
                        new BaseMapFragment.MapViewListener<com.baidu.mapapi.map.MapView, LatLng, Marker, Polyline>() {
                            // True while a drag is in progress, so the floating pin image is set
                            // once at drag start rather than on every move.
                            boolean start = false;

                            @Override
                            public void onDragMap(MapView mapView, boolean end) {
                                // Any drag leaves the following modes for mode 1 and pauses
                                // navigation text updates until the user taps the nav info text.
                                if (locationMode != 1) {
                                    switchMapLocationMode(1);
                                }
                                if (NavServiceManager.getInstance().isNavigating() && !navPause) {
                                    pauseNav(true);
                                }
                                // When a drag ends in center mode, the map center is the new
                                // destination. It is converted from Baidu to earth coordinates,
                                // and its distance is measured from the last known earth location.
                                if (end) {
                                    start = false;
                                    if (navEndMode == NavEndMode.center) {
                                        // The pin rests with 30 dp bottom padding and is raised to
                                        // 40 dp while dragging, giving a lifted look during the
                                        // drag.
                                        navEndWaterMarker.setImageResource(R.drawable.map_navi_end_point);
                                        navEndWaterMarker.setPadding(0, 0, 0,
                                                Density.dp2px(getApplicationContext(), 30));
                                        LatLng latLng = toLatLng(mapFragment.getCenter());
                                        destinationPoint = BiCiCoorConverter.baidu2Earth(latLng);
                                        mapNavInfoLayout.show(GeoPoint.fromEarth(destinationPoint.latitude, destinationPoint.longitude));
                                        LatLng mapLoc = MapConfigs.getNotNullLastLocation();
                                        mapNavInfoLayout.updateDistance(DistanceUtil.get(mapLoc, destinationPoint));
                                    } else if (navEndMode == NavEndMode.navigating && mapNavInfoLayout.isShown()) {
                                        mapNavInfoLayout.hide();
                                    }
                                } else if (!start) {
                                    start = true;
                                    if (navEndMode == NavEndMode.center) {
                                        navEndWaterMarker.setImageResource(R.drawable.map_navi_end_point_float);
                                        navEndWaterMarker.setPadding(0, 0, 0,
                                                Density.dp2px(getApplicationContext(), 40));
                                    }
                                }
                            }

                            @Override
                            public void onMapClick(MapView mapView, LatLng point) {
                                // Measuring taps: distance mode wins over altitude if both flags
                                // are somehow set. The map-space and earth points both go to
                                // MapViewUtil, which writes the result into measureInfoText.
                                if (distanceOpen) {
                                    MapViewUtil.drawDistance(SportMultiMapActivity.this, point, BiCiCoorConverter.baidu2Earth(point), measureInfoText);
                                } else if (altitudeOpen) {
                                    MapViewUtil.drawAltitude(SportMultiMapActivity.this, point, BiCiCoorConverter.baidu2Earth(point), measureInfoText);
                                }
                                if (altitudeChartOpen) {
                                    closeAltitudeChart();
                                }

                                // hide() on the shop card runs first; the info card is hidden only
                                // when that call returns false.
                                if (!markerCarShopView.hide() && markerInfoView.isShown()) {
                                    markerInfoView.hide();
                                }

                                if (navEndMode == NavEndMode.navigating && mapNavInfoLayout.isShown()) {
                                    mapNavInfoLayout.hide();
                                }

                                if (mapUserInfoView != null && mapUserInfoView.isShown()) {
                                    mapUserInfoView.hide();
                                }
                            }

                            @Override
                            public void onMapLongClick(MapView mapView, LatLng point) {
                                // A long press sets the tapped point as destination, unless
                                // navigation is running.
                                if (!NavServiceManager.getInstance().isNavigating()) {
                                    centerNaviEnd(point, BiCiCoorConverter.baidu2Earth(point));
                                }
                            }

                            @Override
                            public void onMarkerClick(Marker marker) {
                                // Marker taps are ignored during navigation. A bundle with a POI
                                // under "infoPoint" opens the shop card for a Place or the info
                                // card for others; a bundle with "latestLocation" opens the team
                                // member panel.
                                if (!NavServiceManager.getInstance().isNavigating()) {
                                    if (marker.getExtraInfo() != null) {
                                        Bundle bundle = marker.getExtraInfo();
                                        IBasePOI poi = bundle.getParcelable("infoPoint");
                                        if (poi != null) {
                                            if (poi instanceof Place) {
                                                MobclickAgent.onEventValue(SportMultiMapActivity.this, "v20_Map_poi_shop", null, 1);
                                                markerCarShopView.show((Place) poi);
                                            } else {
                                                markerInfoView.show(poi);
                                            }
                                            // Only the fragment's mode is set here; the
                                            // locationMode field and the button icon stay as they
                                            // were.
                                            if (locationMode != 1) {
                                                mapFragment.setLocationMode(1);
                                            }
                                            mapFragment.moveTo(marker.getPosition().latitude, marker.getPosition().longitude);
                                        } else {
                                            if (bundle.containsKey("latestLocation")) {
                                                LatestLocation latestLocation = bundle.getParcelable("latestLocation");
                                                onShowMember(latestLocation);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onPolylineClick(Polyline polyline) {
                                Bundle extra = polyline.getExtraInfo();
                                // Only polylines carrying a "dorrorix" extra are road books; other
                                // lines ignore taps.
                                if (extra != null && extra.getParcelable("dorrorix") != null) {
                                    Dorrorix dorrorix = extra.getParcelable("dorrorix");
                                    showDorrorixMenu(dorrorix);
                                }
                            }

                            // Each zoom button is disabled on reaching its limit and re-enabled
                            // once back inside. For example, with a maximum of 21, zoom 21
                            // disables zoom-in and zoom 20.5 enables it again.
                            @Override
                            public void onZoom(float zoom) {
                                if (zoomIn.isEnabled()) {
                                    if (zoom >= mapFragment.getMaxOrMinZoom(true)) {
                                        zoomIn.setEnabled(false);
                                    }
                                } else {
                                    if (zoom < mapFragment.getMaxOrMinZoom(true)) {
                                        zoomIn.setEnabled(true);
                                    }
                                }
                                if (zoomOut.isEnabled()) {
                                    if (zoom <= mapFragment.getMaxOrMinZoom(false)) {
                                        zoomOut.setEnabled(false);
                                    }
                                } else {
                                    if (zoom > mapFragment.getMaxOrMinZoom(false)) {
                                        zoomOut.setEnabled(true);
                                    }
                                }

                            }
                        });
            } else if (mapFragment instanceof OsmMapFragment) {
                // OSM version of the listener above. It works in common coordinates, converts with
                // common2Earth, and reads marker and polyline payloads from their related objects
                // instead of bundles.
                mapFragment.setMapViewListener(
                        new BaseMapFragment.MapViewListener<org.osmdroid.views.MapView,
                                IGeoPoint, org.osmdroid.views.overlay.Marker, im.xingzhe.util.map.Polyline2>() {
                            boolean start = false;

                            @Override
                            public void onDragMap(org.osmdroid.views.MapView mapView, boolean end) {
                                if (locationMode != 1) {
                                    switchMapLocationMode(1);
                                }
                                if (NavServiceManager.getInstance().isNavigating() && !navPause) {
                                    pauseNav(true);
                                }
                                if (end) {
                                    start = false;
                                    if (navEndMode == NavEndMode.center) {
                                        navEndWaterMarker.setImageResource(R.drawable.map_navi_end_point);
                                        navEndWaterMarker.setPadding(0, 0, 0,
                                                Density.dp2px(getApplicationContext(), 30));
                                        LatLng latLng = toLatLng(mapFragment.getCenter());
                                        // OSM centers are in common coordinates, so common2Earth
                                        // is used here where the Baidu listener uses baidu2Earth.
                                        destinationPoint = BiCiCoorConverter.common2Earth(latLng);
                                        mapNavInfoLayout.show(GeoPoint.fromEarth(destinationPoint.latitude, destinationPoint.longitude));
                                        LatLng mapLoc = MapConfigs.getNotNullLastLocation();
                                        mapNavInfoLayout.updateDistance(DistanceUtil.get(mapLoc, destinationPoint));
                                    } else if (navEndMode == NavEndMode.navigating && mapNavInfoLayout.isShown()) {
                                        mapNavInfoLayout.hide();
                                    }
                                } else if (!start) {
                                    start = true;
                                    if (navEndMode == NavEndMode.center) {
                                        navEndWaterMarker.setImageResource(R.drawable.map_navi_end_point_float);
                                        navEndWaterMarker.setPadding(0, 0, 0,
                                                Density.dp2px(getApplicationContext(), 40));
                                    }
                                }
                            }

                            @Override
                            public void onMapClick(org.osmdroid.views.MapView mapView, IGeoPoint geoPoint) {
                                // Converts the osmdroid point into a common-coordinate LatLng
                                // before the measuring and destination code uses it.
                                LatLng point = toLatLng(geoPoint);
                                if (distanceOpen) {
                                    MapViewUtil.drawDistance(SportMultiMapActivity.this, point,
                                            BiCiCoorConverter.common2Earth(point), measureInfoText);
                                } else if (altitudeOpen) {
                                    MapViewUtil.drawAltitude(SportMultiMapActivity.this, point,
                                            BiCiCoorConverter.common2Earth(point), measureInfoText);
                                }
                                if (altitudeChartOpen) {
                                    closeAltitudeChart();
                                }

                                if (!markerCarShopView.hide() && markerInfoView.isShown()) {
                                    markerInfoView.hide();
                                }

                                if (navEndMode == NavEndMode.navigating && mapNavInfoLayout.isShown()) {
                                    mapNavInfoLayout.hide();
                                }

                                if (mapUserInfoView != null && mapUserInfoView.isShown()) {
                                    mapUserInfoView.hide();
                                }
                            }

                            @Override
                            public void onMapLongClick(org.osmdroid.views.MapView mapView, IGeoPoint geoPoint) {
                                LatLng point = toLatLng(geoPoint);
                                if (!NavServiceManager.getInstance().isNavigating()) {
                                    centerNaviEnd(point, BiCiCoorConverter.common2Earth(point));
                                }
                            }

                            @Override
                            public void onMarkerClick(org.osmdroid.views.overlay.Marker marker) {
                                if (!NavServiceManager.getInstance().isNavigating()) {
                                    // The related object decides the action: an IBasePOI opens a
                                    // card and centers on the marker, and a LatestLocation opens
                                    // the team member panel.
                                    Object object = marker.getRelatedObject();
                                    if (object != null && object instanceof IBasePOI) {
                                        IBasePOI poi = (IBasePOI) object;
                                        if (poi instanceof Place) {
                                            MobclickAgent.onEventValue(SportMultiMapActivity.this, "v20_Map_poi_shop", null, 1);
                                            markerCarShopView.show((Place) poi);
                                        } else {
                                            markerInfoView.show(poi);
                                        }
                                        mapFragment.moveTo(marker.getPosition().getLatitude(), marker.getPosition().getLongitude());
                                    } else if (object != null && object instanceof LatestLocation) {
                                        onShowMember((LatestLocation) object);
                                    }
                                }
                            }

                            @Override
                            public void onPolylineClick(im.xingzhe.util.map.Polyline2 polyline) {
                                Object object = polyline.getRelatedObject();
                                if (object != null && object instanceof Dorrorix) {
                                    showDorrorixMenu((Dorrorix)object);
                                }
                            }

                            @Override
                            public void onZoom(float zoom) {
                                if (zoomIn.isEnabled()) {
                                    if (zoom >= mapFragment.getMaxOrMinZoom(true)) {
                                        zoomIn.setEnabled(false);
                                    }
                                } else {
                                    if (zoom < mapFragment.getMaxOrMinZoom(true)) {
                                        zoomIn.setEnabled(true);
                                    }
                                }
                                if (zoomOut.isEnabled()) {
                                    if (zoom <= mapFragment.getMaxOrMinZoom(false)) {
                                        zoomOut.setEnabled(false);
                                    }
                                } else {
                                    if (zoom > mapFragment.getMaxOrMinZoom(false)) {
                                        zoomOut.setEnabled(true);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /** 快速发起导航 */
    private void quickNavigation() {
        // Quick navigation needs a destination. It clears overlay group 2, shows progress and asks
        // the presenter for a two-point route from the last earth location to the destination. The
        // route counts as abroad when the OSM map is in use or the destination is outside China;
        // the result arrives in onQuickNavResult.
        if (destinationPoint != null) {
            mapFragment.clearOverlay(2);
            showMyProgressDialog(R.string.map_loading_track);
            List<BiciLatlng> points = new ArrayList<BiciLatlng>();
            points.add(new BiciLatlng(MapConfigs.getNotNullLastLocation()));
            points.add(new BiciLatlng(destinationPoint));
            Log.v("dev", "quickNavigation, LastLocation = " + MapConfigs.getNotNullLastLocation());
            Log.v("dev", "quickNavigation, destinationPoint = " + destinationPoint);
            boolean isAbroad = mapFragment instanceof OsmMapFragment || !LocCountry.inChina(destinationPoint, false);
            sportMapPresenter.quickDorrorix(points, isAbroad);
        }
    }

    /**
     * A route with fewer than 2 stored points is dropped. Otherwise it is drawn highlighted
     * through the road book loader, its distance is shown, and the map goes to mode 1. The
     * end-picking UI is reset in both cases, and the road book broadcast is sent for any non-null
     * result.
     */
    public void onQuickNavResult(Dorrorix dorrorix) {
        if (dorrorix != null) {
            List<DorrorixPoint> points = DorrorixPoint.getByDorrorixId(dorrorix.getId());
            if (points.size() < 2) {
                chooseNavEnd(NavEndMode.none);
            } else {
                bgHandler.obtainMessage(R.id.msg_map_load_road_book, dorrorix.getId()).sendToTarget();
                mapNavInfoLayout.updateDistance(dorrorix.getDistance());
                switchMapLocationMode(1);
                chooseNavEnd(NavEndMode.none);
            }
            App.getContext().sendBroadcast(new Intent("im.xingzhe.com.downDorrorix"));
        }
    }

    /**
     * Drops a destination pin at loc (map coordinates) and shows the panel with the earth point.
     * It does nothing in center mode, where the fixed center pin marks the destination; an earlier
     * pin is removed first so only one remains.
     */
    private void centerNaviEnd(@NonNull LatLng loc, @NonNull LatLng earthLatLng) {
        if (navEndMode != NavEndMode.center) {
            if (naviEndMarker != null) {
                mapFragment.removeOverlay(naviEndMarker, 0);
            }
            Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.map_navi_end_point, getTheme());
            naviEndMarker = mapFragment.drawMarker(0,
                    toMapPoint(loc), icon, null, 0.5f, 0.92f);
            mapNavInfoLayout.show(GeoPoint.fromEarth(earthLatLng.latitude, earthLatLng.longitude));
            LatLng mapLoc = MapConfigs.getNotNullLastLocation();
            mapNavInfoLayout.updateDistance(DistanceUtil.get(mapLoc, earthLatLng));
            destinationPoint = earthLatLng;
            chooseNavEnd(NavEndMode.click);
        }
    }

    /**
     * Points inside Taiwan or Hong Kong are converted from common to earth coordinates in place
     * before use. Fixes are accepted only if the point is valid and the radius is between 0 and
     * 500 m, so a fix with radius 650 is ignored and leaves currLoc unchanged.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null) {
            Log.d("location", "[Multi-Map] onReceiveLocation  : " + bdLocation.getLatitude() + ", "
                    + bdLocation.getLongitude() + ", " + bdLocation.getRadius() + ", " + bdLocation.getCity()
                    + ", " + bdLocation.getCoorType() + " " + bdLocation.getDirection());
            if(LocCountry.inTW_HK(bdLocation.getLatitude(), bdLocation.getLongitude())) {
                LatLng loc = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                loc = BiCiCoorConverter.common2EarthDirectly(loc);
                bdLocation.setLatitude(loc.latitude);
                bdLocation.setLongitude(loc.longitude);
            }
            // refreshLocation changes the direction of, and may convert, the object it receives;
            // the copy keeps bdLocation, which becomes currLoc, free of those changes.
            BDLocation location = new BDLocation(bdLocation);
            if (CommonUtil.isPointValid(location.getLatitude(), location.getLongitude())
                    && !(location.getRadius() > 500f) && !(location.getRadius() < 0f)) {
                refreshLocation(location);
                currLoc = bdLocation;
            }
        }
    }

    /**
     * Adds the current heading, then hands the location to the fragment, converted to Baidu
     * coordinates for the Baidu map and unchanged for OSM. An open shop card gets the position in
     * earth coordinates so it can update its distance.
     */
    private void refreshLocation(BDLocation location) {
        location.setDirection(lastRotation);
        if (mapFragment instanceof BaiduMapFragment) {
            mapFragment.refreshLocation(BiCiCoorConverter.common2Baidu(location));
        } else if (mapFragment instanceof OsmMapFragment) {
            mapFragment.refreshLocation(location);
        }

        if(markerCarShopView.isShow()){
            LatLng lastLatLng = new LatLng(location.getLatitude(),location.getLongitude());
            lastLatLng = BiCiCoorConverter.common2Earth(lastLatLng);
            markerCarShopView.updateLocatedPos(lastLatLng.latitude, lastLatLng.longitude);
        }
    }

    /**
     * 切换方向传感器的状态
     */
    private void switchOrientationSensor(boolean on) {
        // Does nothing when already in the requested state. The start result is stored, so a
        // failed start leaves the flag false and the next resume tries again.
        if (on && !isOrientationSensorOn) {
            isOrientationSensorOn = SensorHelper.getInstance().startOrientationSensor(SensorManager.SENSOR_DELAY_NORMAL,
                    onOrientationChangeListener);
        } else if (!on && isOrientationSensorOn) {
            SensorHelper.getInstance().stopOrientationSensor();
            isOrientationSensorOn = false;
            lastRotation = -1;
        }
    }

    /**
     * Runs before a tile change. It clears overlay group 2, the distance measurement, the altitude
     * marker reference, the destination and any open chart. The nav-end UI is reset only when no
     * navigation is running, so an active route and its end survive the switch.
     */
    private void resetMapData() {
        mapFragment.clearOverlay(2);
        disSum = 0;
        lastDisPoint = null;
        altitudeMarker = null;
        destinationPoint = null;
        if (altitudeChartOpen) {
            closeAltitudeChart();
        }
        // 如果导航正在进行，不要删除路书和终点
        if (!NavServiceManager.getInstance().isNavigating()) {
            chooseNavEnd(NavEndMode.none);
        }
    }

    /**
     * 展示团队
     */
    private void loadEventAndClubData(boolean showToast) {
        // When the list is non-empty, it replaces the local list. If the user is signed in with a
        // stored event id above 0, team mode turns on and polling starts at once. The button icon
        // is set via runOnUiThread because this callback may arrive off the main thread; an empty
        // result toasts only when showToast is set.
        MapUtil.requestTeamInfo(new MapUtil.RequestDataListener<List<EventAndClubData>>() {
            @Override
            public void onResult(List<EventAndClubData> dataList) {
                if (dataList != null && !dataList.isEmpty()) {
                    mEventAndClubList.clear();
                    mEventAndClubList.addAll(dataList);
                    long eventId = SharedManager.getInstance().getEventId();
                    if (App.getContext().isUserSignin() && eventId > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //显示出团队的标志
                                teamBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.v1_friends_2, 0, 0);
                            }
                        });
                        teamOpen = true;
                        refreshMemberLocation(true);
                    }
                } else {
                    if (showToast) {
                        App.getContext().showMessage(R.string.map_none_clue_found);
                    }
                }
            }
        });
    }

    /**
     * Lists the user's events and clubs. Choosing one stores its id and type and turns team mode
     * on; choosing a type-3 entry clears the stored event, the team overlay (group 6) and any info
     * window and turns team mode off.
     */
    private void showEventAndClubListDialog() {
        if (mEventAndClubListAdapter != null) {
            TextView titleView = new TextView(this);
            titleView.setBackgroundColor(getResources().getColor(R.color.global_blue_color));
            titleView.setText(R.string.map_show_teammate_location);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_text_size));
            titleView.setHeight(getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_bar_height));
            titleView.setGravity(Gravity.CENTER);
            BiciAlertDialogBuilder builder = new BiciAlertDialogBuilder(this,
                    android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            builder.setCustomTitle(titleView).setCancelable(true)
                    .setSingleChoiceItems(mEventAndClubListAdapter, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventAndClubData data = mEventAndClubList.get(which);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("item_index", String.valueOf(which));
                            map.put("team_type", String.valueOf(data.getType()));
                            map.put("team_id", String.valueOf(data.getId()));
                            MobclickAgent.onEventValue(SportMultiMapActivity.this, "map_team_location", map, 1);
                            if (data.getType() == 3) {
                                SharedManager.getInstance().setEventId(0);
                                SharedManager.getInstance().setEventType(0);
                                //隐藏出团队的标志
                                teamBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.v1_friends_1, 0, 0);
                                mapFragment.clearOverlay(6);
                                uiHandler.removeMessages(R.id.msg_map_refresh_team_location);
                                TeamInfoWindow.closeShowed();
                                teamOpen = false;
                            } else {
                                SharedManager.getInstance().setEventId((int) data.getId());
                                SharedManager.getInstance().setEventType(data.getType());
                                //显示出团队的标志
                                teamBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.v1_friends_2, 0, 0);
                                teamOpen = true;
                            }
                            mEventAndClubListAdapter.notifyDataSetChanged();
                            // Polling is requested in both branches; when team mode was just
                            // turned off, BGHandler sees teamOpen false and makes no request.
                            refreshMemberLocation(true);
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * 获取成员的位置信息
     * @param immediately true时api的请求实时调用
     */
    private void refreshMemberLocation(boolean immediately) {
        // Pending polls are removed first, so only one poll chain exists. Battery-saving builds
        // read the interval from preferences, and a missing or negative value (default -1) stops
        // polling. The interval is used only when immediately is false; later polls re-post every
        // 60 s from BGHandler.
        bgHandler.removeMessages(R.id.msg_map_refresh_team_location);
        Message msg = bgHandler.obtainMessage(R.id.msg_map_refresh_team_location);
        int interval = TEAM_LOC_REFRESH_INTERVAL;
        if (App.getContext().isBatterySavingVersion()) {
            interval = SharedManager.getInstance().getInt("team_location_get_interval", -1);
            if (interval < 0) {
                return;
            }
        }
        bgHandler.sendMessageDelayed(msg, immediately ? 0 : interval);
    }

    /**
     * 选择模式的操作
     */
    void chooseNavEnd(NavEndMode mode) {
        // Switches the screen between picking a destination by map center, picking by tap,
        // navigating, and none, and shows or hides the search bar, info layout, pins and panels to
        // match.
        if (mode == NavEndMode.center) {
            searchView.setVisibility(View.VISIBLE);
            sportMapInfoLayout.setVisibility(View.INVISIBLE);
            navEndWaterMarker.setVisibility(View.VISIBLE);
            // 展开地图时收起地图上的详情窗
            if (markerCarShopView.isShow()) {
                markerCarShopView.hide();
            }
            if (markerInfoView.isShown()) {
                markerInfoView.hide();
            }
            if (mapUserInfoView != null && mapUserInfoView.isShown()) {
                mapUserInfoView.hide();
            }
            if (altitudeChartOpen) {
                closeAltitudeChart();
            }
            // In center mode the map center is the destination right away, converted to earth
            // coordinates for the map type in use.
            LatLng latLng = toLatLng(mapFragment.getCenter());
            if (mapFragment instanceof BaiduMapFragment) {
                destinationPoint = BiCiCoorConverter.baidu2Earth(latLng);
            } else if (mapFragment instanceof OsmMapFragment) {
                destinationPoint = BiCiCoorConverter.common2Earth(latLng);
            }
            mapNavInfoLayout.show(GeoPoint.fromEarth(destinationPoint.latitude, destinationPoint.longitude));
            LatLng mapLoc = MapConfigs.getNotNullLastLocation();
            mapNavInfoLayout.updateDistance(DistanceUtil.get(mapLoc, destinationPoint));
            switchMapLocationMode(1);
        } else if (mode == NavEndMode.click) {
            searchView.setVisibility(View.VISIBLE);
            sportMapInfoLayout.setVisibility(View.INVISIBLE);
            // 展开地图时收起地图上的详情窗
            if (markerCarShopView.isShow()) {
                markerCarShopView.hide();
            }
            if (markerInfoView.isShown()) {
                markerInfoView.hide();
            }
            if (mapUserInfoView != null && mapUserInfoView.isShown()) {
                mapUserInfoView.hide();
            }
            if (altitudeChartOpen) {
                closeAltitudeChart();
            }
            switchMapLocationMode(1);
        } else if (mode == NavEndMode.navigating) {
            // Navigation started: the loading dialog from navRoadBook is closed, pickers are
            // hidden, the tap pin is removed, and pause is cleared. The nav panel shows
            // "navigating", the map enters compass mode 3, and after 1 s it recenters at zoom 19
            // on Baidu or 17 on OSM.
            closeWaitingDialog();

            if (searchView.getVisibility() == View.VISIBLE) {
                searchView.setVisibility(View.GONE);
            }
            if (sportMapInfoLayout.getVisibility() != View.VISIBLE) {
                sportMapInfoLayout.setVisibility(View.VISIBLE);
            }
            if (navEndWaterMarker.getVisibility() == View.VISIBLE) {
                navEndWaterMarker.setVisibility(View.GONE);
            }
            if (naviEndMarker != null) {
                mapFragment.removeOverlay(naviEndMarker, 0);
                naviEndMarker = null;
            }
            navPause = false;
            navOpenBtn.setVisibility(View.GONE);
            AnimationUtil.slideDownHide(navOpenBtn, null);
            AnimationUtil.slideUpShow(navInfoPanel, true, null);
            navInfoText.setText(R.string.navigating);
            switchMapLocationMode(3);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mapFragment.moveToCenter(mapFragment instanceof BaiduMapFragment ? 19.0f : 17.0f);
                }
            }, 1000);
        } else {
            // Back to normal: the navigation button and altitude icon appear only when road books
            // are loaded. The nav panel, end pin and overlay group 2 are cleared; a running
            // navigation is stopped by unbinding the service and showing a toast.
            if (searchView.getVisibility() == View.VISIBLE) {
                searchView.setVisibility(View.GONE);
            }
            if (sportMapInfoLayout.getVisibility() != View.VISIBLE) {
                sportMapInfoLayout.setVisibility(View.VISIBLE);
            }
            if (navEndWaterMarker.getVisibility() == View.VISIBLE) {
                navEndWaterMarker.setVisibility(View.GONE);
            }
            if (mapNavInfoLayout.isShown()) {
                mapNavInfoLayout.hide();
            }
            // 有路书时显示导航按钮和海拔图标
            if (dorrorixList == null || dorrorixList.isEmpty()) {
                navOpenBtn.setVisibility(View.GONE);
                altitudeChartIcon.setVisibility(View.GONE);
            } else {
                AnimationUtil.slideUpShow(navOpenBtn, true, null);
                altitudeChartIcon.setVisibility(View.VISIBLE);
            }
            AnimationUtil.slideDownHide(navInfoPanel, null);
            // 模式不是导航的时候，清除导航相关的View
            if (naviEndMarker != null) {
                mapFragment.removeOverlay(naviEndMarker, 0);
                naviEndMarker = null;
            }
            mapFragment.clearOverlay(2);
            if (NavServiceManager.getInstance().isNavigating()) {
                NavServiceManager.getInstance().unbindService();
                toast(R.string.nav_stop);
            }
        }
        // Recorded after the UI changes.
        navEndMode = mode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From the road book chooser: "quick_nav" switches to picking an end by map center. Any
        // other result reloads road books in mode 1, highlighting the returned id, or 0 when no
        // data came back.
        if (RESULT_OK == resultCode && requestCode == REQUEST_CODE_CHOOSE_ROAD_BOOK) {
            if (data != null && data.getBooleanExtra("quick_nav", false)) {
                chooseNavEnd(NavEndMode.center);
                return;
            }
            switchMapLocationMode(1);
            bgHandler.obtainMessage(R.id.msg_map_load_road_book,
                    data != null ? data.getLongExtra("dorrorix_id", 0L) : 0L)
                    .sendToTarget();
        }else if(resultCode == RESULT_OK && requestCode == REQUEST_GOTO_BIKEPLACE_DETAIL && data != null
                && data.getBooleanExtra("needRefreshMap", false)){
            MapPOI mapPOI = data.getParcelableExtra("mapPoi");
            if(mapPOI != null) {
                mapFragment.removePoi((MapPOI) data.getParcelableExtra("mapPoi"));
                mapFragment.flushPoi();
            }
            Place p = data.getParcelableExtra("place");
            if(p != null) {
                markerCarShopView.updatePlace((Place) data.getParcelableExtra("place"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes one thing per press, in this order: search, member panel, destination
        // picking, info card, shop card, altitude chart. While road books load, back is swallowed
        // with a toast at most every 2 s; presses at 0, 1.5 and 2.5 s toast at 0 and 2.5 s.
        if (!popSearchFragment()) {
            if (mapUserInfoView != null && mapUserInfoView.isShown()) {
                mapUserInfoView.hide();
            } else if (navEndMode == NavEndMode.center || navEndMode == NavEndMode.click) {
                chooseNavEnd(NavEndMode.none);
            } else if (!markerCarShopView.hide() && markerInfoView.isShown()) {
                markerInfoView.hide();
            } else if (markerCarShopView.isShow()) {
                markerCarShopView.hide();
            } else if (altitudeChartOpen) {
                closeAltitudeChart();
            } else if (loadingDorrorix) {
                long currTime = System.currentTimeMillis();
                if (currTime - lastTouchTime > 2000) {
                    App.getContext().showMessage(R.string.map_loading_road_book);
                    lastTouchTime = currTime;
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        switchOrientationSensor(true);
        // The same condition as in initBDLocation, so mLocationClient exists whenever this branch
        // runs.
        if (!isSportMode && !EnginUtil.isSimulateLocation()) {
            mLocationClient.start();
        }
        // The first workout draw comes from onViewReady. On later resumes the workout is redrawn
        // after removing any pending draw so it is not drawn twice, and team polling restarts at
        // once.
        if (isMapReady) {
            bgHandler.removeMessages(R.id.msg_map_load_workout);
            bgHandler.obtainMessage(R.id.msg_map_load_workout).sendToTarget();
            if (teamOpen) {
                refreshMemberLocation(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        switchOrientationSensor(false);
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        // Polling stops while paused; onResume restarts it when team mode is on.
        if (teamOpen) {
            bgHandler.removeMessages(R.id.msg_map_refresh_team_location);
        }
    }

    @Override
    protected void updateDisplayPoint(DisplayPoint displayPoint) {
        // Passes the point to uiHandler, whose msg_map_update_state case calls refreshWorkoutUI.
        uiHandler.obtainMessage(R.id.msg_map_update_state, displayPoint).sendToTarget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            if (!isSportMode && !EnginUtil.isSimulateLocation()) {
                mLocationClient.unRegisterLocationListener(this);
            }
        }
        // Quitting the thread ends the background looper. The pending messages of both handlers
        // are then dropped, and the nav callback is unregistered and cleared.
        if (handlerThread.isAlive()) {
            handlerThread.quit();
        }
        if (teamOpen) {
            teamOpen = false;
        }
        bgHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);

        NavServiceManager.getInstance().unregisterNavigationCallback(navigationServiceCallback);
        navigationServiceCallback = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.searchView:
                navSearch();
                break;
            case R.id.mapChangeBtn:
                mapTileChooser.show(mapChangeBtn);
                MobclickAgent.onEventValue(App.getContext(), "v20_sportmap_map", null, 1);
                break;
            case R.id.locationBtn:
                onLocationClick();
                break;
            case R.id.toolBoxBtn:
                // The toolbox and the altitude chart are refused while a navigation plan panel is
                // open.
                if (mapNavInfoLayout.isShown()) {
                    toast(R.string.map_nav_plan_first);
                    return;
                }
                mapToolBox.show();
                MobclickAgent.onEventValue(App.getContext(), "v20_sportmap_tool", null, 1);
                break;
            case R.id.altitudeChartIcon:
                if (mapNavInfoLayout.isShown()) {
                    toast(R.string.map_nav_plan_first);
                    return;
                }
                onAltitudeChartClick();
                break;
            case R.id.map_quit_measure:
                onQuitMeasureClick();
                break;
            case R.id.map_cancel_sos:
                if (App.getContext().isUserSignin()) {
                    new BiciAlertDialogBuilder(this).setTitle(R.string.dialog_prompt)
                            .setMessage(R.string.map_sos_close_tips)
                            .setNegativeButton(R.string.map_sos_close_confirm, null)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestSOS(0);
                                }
                            }).show();
                } else {
                    App.getContext().userSignin();
                }
                break;
            case R.id.roadBookBtn:
                // The road book chooser is refused while road books load, while a plan is open, or
                // during navigation.
                if (loadingDorrorix) {
                    toast(R.string.map_loading_road_book);
                    return;
                }
                if (mapNavInfoLayout.isShown()) {
                    toast(R.string.map_nav_plan_first);
                    return;
                }
                if (NavServiceManager.getInstance().isNavigating()) {
                    toast(R.string.map_end_nav_first_tips);
                    return;
                }
                Intent intent = new Intent(this, DorrorixChooserActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_ROAD_BOOK);
                MobclickAgent.onEventValue(App.getContext(), "v20_sportmap_roadbook", null, 1);
                break;
            case R.id.nav_open_btn:
                openNav();
                MobclickAgent.onEventValue(App.getContext(), "v20_sportmap_navigation", null, 1);
                break;
            case R.id.teamBtn:
                onTeamClick();
                MobclickAgent.onEventValue(App.getContext(), "v20_sportmap_teammate", null, 1);
                break;
            case R.id.nav_info_text:
                pauseNav(false);
                break;
            // Ending navigation from the panel goes through chooseNavEnd(none), which unbinds the
            // nav service when it is running.
            case R.id.nav_info_end:
                chooseNavEnd(NavEndMode.none);
                break;
            case R.id.zoomIn:
                if (mapFragment != null) {
                    Log.i(TAG, "onClick: zoom in " + mapFragment.getZoomLevel());
                    mapFragment.zoomIn();
                }
                break;
            case R.id.zoomOut:
                if(mapFragment != null) {
                    Log.i(TAG, "onClick: zoom out " + mapFragment.getZoomLevel());
                    mapFragment.zoomOut();
                }
                break;
            default:
                break;
        }
    }

    public void quitMeasureIsVisible(){
        AnimationUtil.slideUpShow(measureInfoPanel, true, null);
    }

    /**
     * Refused during navigation; a second tap while already measuring altitude only shows a hint.
     * Switching from distance clears overlay group 5, and resets the last point only when that
     * clear reports something removed.
     */
    void measureAltitude() {
        if (NavServiceManager.getInstance().isNavigating()) {
            toast(R.string.map_end_nav_first_tips);
            return;
        }
        if (altitudeOpen) {
            App.getContext().showMessage(R.string.map_clear_altitude_hint);
        } else {
            quitMeasureIsVisible();
            if (distanceOpen) {
                if (mapFragment.clearOverlay(5)) {
                    lastDisPoint = null;
                }
                distanceOpen = false;
            }
            App.getContext().showMessage(R.string.map_click_show_altitude);
            measureInfoText.setText(R.string.map_measure_altitude_text);
            altitudeOpen = true;
        }
    }

    /**
     * Mirror of measureAltitude: leaving altitude mode clears overlay group 4 before distance mode
     * starts.
     */
    void measureDistance() {
        if (NavServiceManager.getInstance().isNavigating()) {
            toast(R.string.map_end_nav_first_tips);
            return;
        }
        if (distanceOpen) {
            App.getContext().showMessage(R.string.map_clear_distance_hint);
        } else {
            quitMeasureIsVisible();
            if (altitudeOpen) {
                mapFragment.clearOverlay(4);
                altitudeOpen = false;
            }
            App.getContext().showMessage(R.string.map_click_measure_distance);
            measureInfoText.setText(R.string.map_measure_distance_text);
            distanceOpen = true;
        }
    }

    public void requestSosDialog(){
        new BiciAlertDialogBuilder(this).setTitle(R.string.dialog_prompt).setMessage(R.string.map_sos_open_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestSOS(1);
                    }
                }).show();
    }

    /**
     * Type 1 raises an SOS and type 0 clears it. The location upload flag is set, and the current
     * location is uploaded with the type. On success the type is stored as the user status and the
     * cancel bar and map SOS overlay follow it on the UI thread; on failure only a raise reports
     * an error.
     */
    public void requestSOS(final int type){
        if(type == 1){
            showMyProgressDialog(R.string.map_dialog_string_sos_request);
        }else{
            showMyProgressDialog(R.string.map_dialog_string_sos_clear);
        }
        RemoteSharedPreference.getInstance().setValue("key_upload_location", true);
        App.getContext().uploadMyLocationIfNeed(SharedManager.getInstance().getCurIGeoPointWithMP(),
                null, null, type, true, new BiCiCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        closeWaitingDialog();
                        if (type == 1) {
                            App.getContext().showMessage(getResources().getString(R.string.map_request_sos_failed));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        super.onResponse(call, response);
                        closeWaitingDialog();
                    }

                    @Override
                    public void onResponseString(String string) throws JSONException {
                        closeWaitingDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SharedManager.getInstance().setUserStatus(type);
                                if (type == 1) {
                                    App.getContext().showMessage(getResources().getString(R.string.map_request_sos_success));
                                }

                                cancelSosLayout.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
                                if (mapFragment != null) {
                                    mapFragment.openSosLocation(type == 1);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Ends whichever measurement is active, clearing its overlay group (4 altitude, 5 distance)
     * and toasting only if something was removed, then slides the measure panel away.
     */
    void onQuitMeasureClick() {
        if (altitudeOpen) {
            if (mapFragment.clearOverlay(4)) {
                App.getContext().showMessage(R.string.map_clear_altitude_info);
            }
            altitudeOpen = false;
        } else if (distanceOpen) {
            if (mapFragment.clearOverlay(5)) {
                App.getContext().showMessage(R.string.map_clear_distance_info);
                lastDisPoint = null;
            }
            distanceOpen = false;
        }
        AnimationUtil.slideDownHide(measureInfoPanel, null);
    }

    /**
     * With one road book its profile opens directly; with several the user picks one first. A
     * second tap closes an open chart, and other cards are hidden before a chart opens.
     */
    void onAltitudeChartClick() {
        if (dorrorixList.isEmpty()) {
            App.getContext().showMessage(R.string.map_load_road_book_first);
        } else if (altitudeChartOpen) {
            closeAltitudeChart();
        } else {
            // 查看海拔图表时收起地图上的图标详情页
            if (markerCarShopView.isShow()) {
                markerCarShopView.hide();
            }
            if (mapNavInfoLayout.isShown()) {
                mapNavInfoLayout.hide();
            }
            if (markerInfoView.isShown()) {
                markerInfoView.hide();
            }
            if (dorrorixList.size() > 1) {
                chooseAltitudeChart();
            } else {
                dorrorixWithAltitude = dorrorixList.get(0);
                showAltitudeChart();
            }
        }
    }

    /**
     * Menu entries follow R.array.dorrorix_click_menu: index 0 shows the altitude chart, index 1
     * navigates the road book with voice on.
     */
    private void showDorrorixMenu(final Dorrorix dorrorix) {
        TextView titleView = new TextView(this);
        titleView.setBackgroundColor(getResources().getColor(R.color.global_blue_color));
        titleView.setText(R.string.map_dialog_choose_road_book_operation);
        titleView.setTextColor(Color.WHITE);
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_text_size));
        titleView.setHeight(getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_bar_height));
        titleView.setGravity(Gravity.CENTER);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.dorrorix_click_menu));
        BiciAlertDialogBuilder builder = new BiciAlertDialogBuilder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        builder.setCustomTitle(titleView).setCancelable(true)
                .setSingleChoiceItems(arrayAdapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) { //显示海拔图表
                            dorrorixWithAltitude = dorrorix;
                            showAltitudeChart();
                        } else if (which == 1) { //路书导航
                            navVoice = true;
                            navRoadBook(dorrorix);
                        }
                        dialog.dismiss();
                    }
                }).show();
    }
    private void chooseAltitudeChart() {
        TextView titleView = new TextView(this);
        titleView.setBackgroundColor(getResources().getColor(R.color.global_blue_color));
        titleView.setText(R.string.map_dialog_choose_road_book);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_text_size));
        titleView.setHeight(getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_bar_height));
        titleView.setGravity(Gravity.CENTER);
        // toRouteBooks keeps list order, so the clicked index also indexes dorrorixList. The
        // current chart's road book is pre-selected.
        final AltitudeDorrorixSelectListAdapter adapter = new AltitudeDorrorixSelectListAdapter(this, toRouteBooks(dorrorixList));
        if (dorrorixWithAltitude != null) {
            adapter.selectDorrorix(dorrorixWithAltitude.getId());
        }
        BiciAlertDialogBuilder builder = new BiciAlertDialogBuilder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        builder.setCustomTitle(titleView).setCancelable(true)
                .setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dorrorixWithAltitude = dorrorixList.get(which);
                        adapter.selectDorrorix(dorrorixWithAltitude.getId());
                        adapter.notifyDataSetChanged();
                        showAltitudeChart();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Marks the chart open and gets markerInfoView out of the way: state 1 hides it, and state 2
     * collapses it by its big-state height. The profile is loaded by the presenter, and a failure
     * comes back through onLoadAltitudeFailed.
     */
    private void showAltitudeChart() {
        altitudeChartOpen = true;
        if (markerInfoView.getState() == 1) {
            markerInfoView.hide();
        } else if (markerInfoView.getState() == 2) {
            markerInfoView.changeToHide(markerInfoView.getBigStateHeight());
        }
        altitudeChartIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.altitude_chart_blue, 0, 0);
        sportMapPresenter.loadRouteAltitude(dorrorixWithAltitude);
    }

    private void navSearch() {
        // A new search fragment is added only when none is attached, so repeated taps do not stack
        // copies.
        if (searchFragment == null || !searchFragment.isAdded() || searchFragment.isDetached()) {
            searchFragment = (MapPOISearchFragment) Fragment.instantiate(SportMultiMapActivity.this,
                    MapPOISearchFragment.class.getName());
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_enter_anim, R.anim.fade_out)
                    .add(R.id.sport_map_content, searchFragment).commit();
        }
    }

    /**
     * The search fragment is closed first. The POI location is in Baidu coordinates, so it is
     * converted to common for OSM before moving and pinning. The destination is converted from the
     * original point to earth, and the panel is shown directly because centerNaviEnd does nothing
     * in center mode.
     */
    public void navToPoi(PoiInfo poiInfo) {
        popSearchFragment();
        LatLng point = poiInfo.location;
        // poi搜索的返回的是百度坐标
        if (mapFragment instanceof OsmMapFragment) {
            point = BiCiCoorConverter.baidu2Common(point);
        }
        mapFragment.moveTo(point.latitude, point.longitude);
        destinationPoint = BiCiCoorConverter.baidu2Earth(poiInfo.location);
        centerNaviEnd(point, destinationPoint);
        mapNavInfoLayout.show(GeoPoint.fromEarth(destinationPoint.latitude, destinationPoint.longitude));
        LatLng mapLoc = MapConfigs.getNotNullLastLocation();
        mapNavInfoLayout.updateDistance(DistanceUtil.get(mapLoc, destinationPoint));
    }

    /**
     * Binder callback from the navigation service. It holds the activity weakly, does nothing once
     * the activity is gone, and otherwise moves its work onto the UI thread.
     */
    private static class NavigationServiceCallback extends INavigationServiceCallback.Stub {

        private WeakReference<SportMultiMapActivity> activityWeakReference;

        private NavigationServiceCallback(SportMultiMapActivity mapActivity) {
            activityWeakReference = new WeakReference<>(mapActivity);
        }

        @Override
        public void onNavStart() throws RemoteException {
            Log.d(TAG, "onNavStart");
            final SportMultiMapActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.chooseNavEnd(NavEndMode.navigating);
                    }
                });
            }
        }

        @Override
        public void onNavUpdate(final int type, final String msg, final double distance) throws RemoteException {
            Log.d(TAG, "type = " + type + ", msg = " + msg + ", distance = " + distance);
            final SportMultiMapActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.updateNavInfo(type, msg, distance);
                    }
                });
            }
        }

        @Override
        public void onNavYaw(RouteStep routeStep) throws RemoteException {
            final SportMultiMapActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.updateYaw(true);
                    }
                });
            }
        }

        @Override
        public void onYawBack(RouteStep routeStep) throws RemoteException {
            final SportMultiMapActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.updateYaw(false);
                    }
                });
            }
        }

        @Override
        public void onArrived() throws RemoteException {
            final SportMultiMapActivity activity = activityWeakReference.get();
            if (activity != null) {
                // On arrival the service is unbound at once, then the UI is reset through
                // uiHandler; chooseNavEnd(none) finds navigation no longer running.
                NavServiceManager.getInstance().unbindService();
                activity.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.chooseNavEnd(NavEndMode.none);
                    }
                });
            }
        }

        @Override
        public void onNavFailed(int errorCode) throws RemoteException {
            if (errorCode < 50) {
                SportMultiMapActivity activity = activityWeakReference.get();
            }
        }
    }
    
    /**
     * Created in initData and nulled in onDestroy after being unregistered.
     */
    private NavigationServiceCallback navigationServiceCallback;

    @Override
    public void switchMapLocationMode(int type) {
        // Does nothing when the mode is unchanged or no fragment exists. Mode 1 only changes the
        // icon; modes 2 and 3 also set locCompassMode and recenter the map before the mode is
        // pushed to the fragment.
        if (locationMode != type && mapFragment != null) {
            if (type == 1) {
                locationBtn.setImageResource(R.drawable.location_0);
            } else if (type == 2) {
                locationBtn.setImageResource(R.drawable.location_1);
                locCompassMode = false;
                mapFragment.moveToCenter(-1);
            } else if (type == 3) {
                locationBtn.setImageResource(R.drawable.location_2);
                locCompassMode = true;
                mapFragment.moveToCenter(-1);
            }
            locationMode = type;
            mapFragment.setLocationMode(locationMode);
        }
    }

    public void closeAltitudeChart() {
        altitudeChartIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.altitude_chart_gray, 0, 0);
        // Slides the chart down by its own height over 200 ms and sets it GONE when the animation
        // ends. The open flag, the selected road book and the altitude marker are cleared right
        // away.
        ObjectAnimator animator = ObjectAnimator.ofFloat(altitudeLayout, "translationY", 0, altitudeLayout.getHeight());
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
                                 @Override
                                 public void onAnimationEnd(Animator animation) {
                                     super.onAnimationEnd(animation);
                                     altitudeLayout.setVisibility(View.GONE);
                                 }
                             }
        );
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        altitudeChartOpen = false;
        dorrorixWithAltitude = null;
        if (altitudeMarker != null) {
            mapFragment.removeOverlay(altitudeMarker, 0);
        }
    }

    /**
     * Returns true only when it removed a fragment, which lets back and navRoadBook stop after
     * closing search. commitAllowingStateLoss lets the removal run even after state is saved.
     */
    public boolean popSearchFragment() {
        if (searchFragment != null && searchFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.pop_exit_anim)
                    .remove(searchFragment)
                    .commitAllowingStateLoss();
            searchFragment = null;
            return true;
        }
        return false;
    }

    /**
     * Signed-in users get the team list, fetched first with a toast on empty if none is cached;
     * signed-out users go to sign in.
     */
    void onTeamClick() {
        MobclickAgent.onEventValue(this, "map_team", null, 1);
        if (App.getContext().isUserSignin()) {
            if (mEventAndClubList == null || mEventAndClubList.isEmpty()) {
                loadEventAndClubData(true);
            } else {
                showEventAndClubListDialog();
            }
        } else {
            App.getContext().userSignin();
        }
    }

    void onLocationClick() {
        MobclickAgent.onEventValue(this, "map_location", null, 1);
        // From mode 1 it returns to the last following mode (3 if compass was last, else 2);
        // otherwise it toggles between 2 and 3.
        if(locationMode == 1) {
            switchMapLocationMode(locCompassMode ? 3 : 2);
        } else {
            switchMapLocationMode(locCompassMode ? 2 : 3);
        }
    }

    private void openNav() {
        // With road books loaded, the user chooses one to navigate; an active navigation is ended
        // either way.
        if (dorrorixList.isEmpty()) {
            toast(R.string.map_load_road_book_first);
        } else {
            chooseNavRoadBook();
        }

        if (navEndMode == NavEndMode.navigating) {
            chooseNavEnd(NavEndMode.none);
        }
    }

    private void navRoadBook(final Dorrorix dorrorix) {
        // Closes at most one open overlay in the same order as back, then ends any measurement. It
        // looks for a route file named by uuid, with ".xz" for source type 0 and ".bd" for type 3,
        // and launches from it when present. A ".gpx" file name launches by id; otherwise the
        // route is downloaded first.
        if (!popSearchFragment()) {
            if (mapUserInfoView != null && mapUserInfoView.isShown()) {
                mapUserInfoView.hide();
            } else if (navEndMode == NavEndMode.center || navEndMode == NavEndMode.click) {
                chooseNavEnd(NavEndMode.none);
            } else if (!markerCarShopView.hide() && markerInfoView.isShown()) {
                markerInfoView.hide();
            } else if (markerCarShopView.isShow()) {
                markerCarShopView.hide();
            } else if (altitudeChartOpen) {
                closeAltitudeChart();
            }
        }
        onQuitMeasureClick();
        String uuid = dorrorix.getUuid();
        String fileName = uuid;
        if (dorrorix.getSourceType() == 0) {
            fileName = fileName + ".xz";
        } else if (dorrorix.getSourceType() == 3) {
            fileName = fileName + ".bd";
        }
        String filePath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/") + fileName;
        File routeInfo = new File(filePath);
        if (routeInfo.exists()) {
            NavServiceManager.getInstance().launchNav(uuid, navVoice);
            showMyProgressDialog(R.string.dialog_loading);
        }else {
            String url = dorrorix.getFileName();
            if (!TextUtils.isEmpty(url) && url.endsWith(".gpx")) {
                showMyProgressDialog(R.string.dialog_loading);
                NavServiceManager.getInstance().launchNav(dorrorix.getId().longValue(), navVoice);
            } else {
                showMyProgressDialog(R.string.dialog_loading);
                BiCiCallback callback = new BiCiCallback() {
                    String requestUrl = null;

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // The request URL is saved before the super call so onResponseString can
                        // choose a parser by its suffix.
                        requestUrl = response.request().url().toString();
                        super.onResponse(response);
                    }

                    @Override
                    public void onResponseString(String string) throws JSONException {
                        Log.v("dev", "downloadDorrorix, requestUrl = " + requestUrl);
                        // When getHttpDomain is 1, the suffixes are ".gpx" and ".json"; other
                        // domains use ".gpxtest" and ".jsontest". Any other suffix is parsed as
                        // GPX, and navigation starts by uuid once the road book has an id.
                        if (requestUrl.toLowerCase().endsWith(App.getContext().getHttpDomain() == 1 ? ".gpx" : ".gpxtest")) {
                            DorrorixUtil.parseGpxFile(string, dorrorix);
                        } else if (requestUrl.toLowerCase().endsWith(App.getContext().getHttpDomain() == 1 ? ".json" : ".jsontest")) {
                            DorrorixUtil.parseDirection(string, null, dorrorix, dorrorix.getServerType());
                        } else {
                            DorrorixUtil.parseGpxFile(string, dorrorix);
                        }
                        if (dorrorix.getId() != null) {
                            NavServiceManager.getInstance().launchNav(dorrorix.getUuid(), navVoice);
                        }
                        App.getContext().sendBroadcast(new Intent("im.xingzhe.com.downDorrorix"));
                    }

                    @Override
                    public void onResponseFail(String errMsg) {
                        // A failed download closes the loading dialog and resets the navigation UI
                        // to none.
                        super.onResponseFail(errMsg);
                        closeWaitingDialog();
                        chooseNavEnd(NavEndMode.none);
                    }
                };
                BiciHttpClient.downloadDorrorix2(callback, dorrorix.getServerType(), dorrorix.getServerId(), dorrorix.getUuid());
            }
        }
    }

    /**
     * 导航中暂停、继续导航
     */
    private void pauseNav(boolean pause) {
        // Acts only on a real change. Pausing turns the text blue with a resume prompt; resuming
        // restores the grey "navigating" text and compass mode 3.
        if (navPause != pause) {
            navInfoText.setTextColor(getResources().getColor(
                    pause ? R.color.global_blue_color : R.color.grey_333333));
            if (pause) {
                navPause = true;
                navInfoText.setText(R.string.navigation_resume);
            } else {
                navPause = false;
                navInfoText.setText(R.string.navigating);
                switchMapLocationMode(3);
            }
        }
    }

    private void chooseNavRoadBook() {
        // Voice starts on at each opening; the switch in the header updates navVoice before a road
        // book is picked, and picking one starts navigation.
        navVoice = true;
        View titleView = getLayoutInflater().inflate(R.layout.header_choose_nav_road_book,
                mapContent, false);
        Switch voiceSwitchBtn = (Switch) titleView.findViewById(R.id.nav_voice_switch_btn);
        voiceSwitchBtn.setChecked(navVoice);
        voiceSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                navVoice = isChecked;
            }
        });
        DorrorixChooserAdapter dorrorixAdapter = new DorrorixChooserAdapter(this, dorrorixList);
        BiciAlertDialogBuilder builder = new BiciAlertDialogBuilder(this,
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        AlertDialog chooser = builder.setCustomTitle(titleView)
                .setCancelable(true)
                .setSingleChoiceItems(dorrorixAdapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigatingDorrorix = dorrorixList.get(which);
                        navRoadBook(navigatingDorrorix);
                        dialog.dismiss();
                    }
                })
                .create();
        ListView listView = chooser.getListView();
        listView.setBackgroundColor(Color.WHITE);
        listView.setPadding(0, 0, 0, 0);
        chooser.show();
    }

    private void updateNavInfo(int type, String msg, double distance) {
        // While paused, the resume prompt stays, so route messages and yaw changes do not
        // overwrite it.
        if (!navPause) {
            navInfoText.setText(msg);
        }
    }

    private void updateYaw(boolean yaw) {
        if (!navPause) {
            navInfoText.setText(yaw ? R.string.navigation_yaw : R.string.navigating);
        }
    }

    /**
     * Runs on the background looper. It holds the activity weakly and skips every message once the
     * activity is gone.
     */
    private static class BGHandler extends Handler {

        private WeakReference<SportMultiMapActivity> reference;

        private BGHandler(SportMultiMapActivity uiObj, Looper looper) {
            super(looper);
            reference = new WeakReference<>(uiObj);
        }

        @Override
        public void handleMessage(Message msg) {
            final SportMultiMapActivity uiObj = reference.get();
            if (uiObj != null) {
                switch (msg.what) {
                    // 加载路书的内容
                    case R.id.msg_map_load_road_book:
                        // Reloads the displayed road books and redraws them in overlay group 1,
                        // with colors cycling every five (the sixth road book reuses the first
                        // color). The one whose id matches the message id is highlighted.
                        long start = System.currentTimeMillis();
                        long selectedDorrorixId;
                        if (msg.obj != null && msg.obj instanceof Long) {
                            selectedDorrorixId = (Long) msg.obj;
                        } else {
                            selectedDorrorixId = 0;
                        }
                        // loadingDorrorix blocks back and the road book button until drawing ends.
                        uiObj.loadingDorrorix = true;
                        if(uiObj.dorrorixList != null && !uiObj.dorrorixList.isEmpty()) {
                            uiObj.dorrorixList.clear();
                        }
                        uiObj.dorrorixList = Dorrorix.getDisplaylushus();
                        final List<Dorrorix> dorrorixList = uiObj.dorrorixList;
                        if (uiObj.mapFragment != null) {
                            uiObj.mapFragment.clearOverlay(1);
                            String[] colors = uiObj.getResources().getStringArray(R.array.dorrorix_colors);
                            for (int i = 0; i < dorrorixList.size(); i++) {
                                Dorrorix dorrorix = dorrorixList.get(i);
                                if (dorrorix != null) {
                                    uiObj.mapFragment.drawDorrorix(dorrorix, Color.parseColor(colors[i % 5]),
                                            dorrorix.getId().longValue() == selectedDorrorixId);
                                }
                            }
                        }
                        // The navigation button and altitude icon are shown only when road books
                        // exist and no navigation runs, and this is set on the UI thread.
                        uiObj.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (uiObj.dorrorixList != null && !uiObj.dorrorixList.isEmpty()
                                        && !NavServiceManager.getInstance().isNavigating()) {
                                    uiObj.altitudeChartIcon.setVisibility(View.VISIBLE);
                                    uiObj.navOpenBtn.setVisibility(View.VISIBLE);
                                } else {
                                    uiObj.altitudeChartIcon.setVisibility(View.GONE);
                                    uiObj.navOpenBtn.setVisibility(View.GONE);
                                }
                            }
                        });
                        uiObj.loadingDorrorix = false;
                        Log.i(TAG, "handleMessage:  load road book finished ! cost: " +
                                (System.currentTimeMillis() - start));
                        break;
                    case R.id.msg_map_load_workout:
                        if (uiObj.displayPoint != null && uiObj.mapFragment != null) {
                            Workout workout = uiObj.displayPoint.makeWorkout();
                            if (workout != null) {
                                uiObj.mapFragment.drawWorkout(workout, false, true);
                            }
                        }
                        break;
                    // Each poll re-posts itself after 60 s while team mode is on; a poll finding
                    // teamOpen false ends the chain. Results go to uiHandler as team messages.
                    case R.id.msg_map_refresh_team_location:
                        if (uiObj.teamOpen) {
                            Log.i(TAG, "handleMessage: requestTeamMemberLoc");
                            long eventId = SharedManager.getInstance().getEventId();
                            MapUtil.requestTeamMemberLoc(uiObj.uiHandler, eventId);
                            msg = obtainMessage(R.id.msg_map_refresh_team_location);
                            sendMessageDelayed(msg, TEAM_LOC_REFRESH_INTERVAL);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Destination-picking states used by chooseNavEnd: none, picking by tap, picking by map
     * center, and navigating.
     */
    private enum NavEndMode {
        none, click, center, navigating
    }

    private static class UIHandler extends BaseUIHandler<SportMultiMapActivity> {

        private UIHandler(SportMultiMapActivity uiObj) {
            super(uiObj);
        }

        @Override
        public void handleMessage(Message msg, final SportMultiMapActivity uiObj) {
            switch (msg.what) {
                // Member positions are drawn only while an event id above 0 is stored and team
                // mode is on.
                case R.id.msg_map_team_member_data:
                    if (SharedManager.getInstance().getEventId() > 0) {
                        ArrayList<LatestLocation> locations = (ArrayList<LatestLocation>) msg.obj;
                        if (uiObj.mapFragment != null && uiObj.teamOpen) {
                            uiObj.mapFragment.drawTeamMembers(locations);
                        }
                    }
                    break;

                // A team still waiting for approval clears the stored event and stops polling; no
                // team shows a hint and also stops polling.
                case R.id.msg_map_team_wait_approve:
                    SharedManager.getInstance().setEventId(0);
                    SharedManager.getInstance().setEventType(0);
                    uiObj.bgHandler.removeMessages(R.id.msg_map_refresh_team_location);
                    break;

                case R.id.msg_map_no_team:
                    App.getContext().showMessage(R.string.map_choose_clue_first);
                    uiObj.bgHandler.removeMessages(R.id.msg_map_refresh_team_location);
                    break;

                case R.id.msg_map_update_state:
                    DisplayPoint displayPoint = (DisplayPoint) msg.obj;
                    uiObj.refreshWorkoutUI(displayPoint);
                    break;
                // Lets callers change the navigation-end mode through the UI handler.
                case R.id.msg_map_change_nav_mode:
                    uiObj.chooseNavEnd((NavEndMode) msg.obj);
                    break;
            }
        }
    }

    /**
     * Reverts the chart icon and state when the presenter fails to load the altitude profile.
     */
    public void onLoadAltitudeFailed() {
        altitudeChartIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.altitude_chart_gray, 0, 0);
        altitudeChartOpen = false;
        dorrorixWithAltitude = null;
    }

    /**
     * Flushes downloaded POIs only while the fragment is attached, since a swapped-out or detached
     * fragment would be drawn on for nothing.
     */
    public void onPoiDownloaded() {
        if (mapFragment != null && mapFragment.isAdded() && !mapFragment.isDetached()) {
            mapFragment.flushPoi();
        }
    }

    public void onPoiDetail(MapPOI mapPOI) {
    }

    /**
     * The map fragments take and give IGeoPoint; this screen works in the map's own system
     * (Baidu's on BaiduMapFragment, common on the others).
     */
    private IGeoPoint toMapPoint(LatLng latLng) {
        return mapFragment instanceof BaiduMapFragment ? GeoPoint.fromBaidu(latLng.latitude, latLng.longitude)
                : GeoPoint.fromCommon(latLng.latitude, latLng.longitude);
    }

    /**
     * Inverse of toMapPoint: turns a fragment point into a LatLng in the current map's own system
     * (Baidu or common).
     */
    private LatLng toLatLng(IGeoPoint point) {
        IGeoPoint mapPoint = mapFragment instanceof BaiduMapFragment ? point.toBaidu() : point.toCommon();
        return new LatLng(mapPoint.getLatitude(), mapPoint.getLongitude());
    }

    /** The road-book chooser lists LordeVio rows (id, title). */
    public static List<LordeVio> toRouteBooks(List<Dorrorix> dorrorixList) {
        List<LordeVio> routeBooks = new ArrayList<>();
        for (Dorrorix dorrorix : dorrorixList) {
            LordeVio lordeVio = new LordeVio();
            lordeVio.setId(dorrorix.getId());
            lordeVio.setTitle(dorrorix.getTitle());
            routeBooks.add(lordeVio);
        }
        return routeBooks;
    }

    @NonNull
    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public BaseMapFragment getMapFragment() {
        return mapFragment;
    }

    @Override
    public boolean isAltitudeOpen() {
        return altitudeOpen;
    }

    /**
     * The distance getters and setters below hold MapViewUtil's measurement state between taps;
     * resetMapData and the quit and switch paths set lastDisPoint back to null.
     */
    @Override
    public LatLng getLastDistancePoint() {
        return lastDisPoint;
    }

    @Override
    public void setLastDistancePoint(@NonNull LatLng lastDistancePoint) {
        this.lastDisPoint = lastDistancePoint;
    }

    @Override
    public double getDistanceSum() {
        return disSum;
    }

    @Override
    public void setDistanceSum(double distanceSum) {
        disSum = distanceSum;
    }

    @Override
    public Object getAltitudeMarker() {
        return altitudeMarker;
    }

    @Override
    public void setAltitudeMarker(@NonNull Object altitudeMarker) {
        this.altitudeMarker = altitudeMarker;
    }

    /**
     * Hides the POI and shop cards, then fills and shows the member panel; update and show run
     * only when the panel is not already shown.
     */
    public void onShowMember(LatestLocation latestLocation){
        if(markerInfoView.isShown()) {
            markerInfoView.hide();
        }
        if(markerCarShopView.isShown()) {
            markerCarShopView.hide();
        }
        if(!mapUserInfoView.isShown()) {
            mapUserInfoView.update(latestLocation);
            mapUserInfoView.show();
        }
    }
}
