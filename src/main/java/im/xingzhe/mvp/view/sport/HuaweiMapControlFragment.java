/*
 * Drives the sport map screen. It owns the buttons and bottom panels laid over the map, turns
 * location fixes into a drawn trail, and runs route planning, navigation, distance and altitude
 * measuring, team location and SOS on top of a map adapter. The map arrives through attachMap and
 * onMapReadyListener, and iMapAdapter stays null until that listener fires. Presenter callbacks
 * (road books, workout, altitude samples, team locations, POI results, quick navigation) write
 * back into the shared fields. Two bit sets, switchesFlag and bottomViewsFlag, record which tool
 * is on and which bottom panel is visible, and the dashboard is hidden whenever any panel is up.
 */
package im.xingzhe.mvp.view.sport;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.baidu.mapapi.model.LatLng;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.huawei.hms.maps.LocationSource;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.site.api.model.Coordinate;
import com.huawei.hms.site.api.model.Site;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.bike.BikePlaceDetailActivity;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.map.IGeoPointMapDrawSupport;
import im.xingzhe.activity.map.DorrorixChooserActivity;
import im.xingzhe.activity.map.MapViewUtil;
import im.xingzhe.activity.more.CadenceTrainingActivity;
import im.xingzhe.activity.sport.SportActivity;
import im.xingzhe.adapter.EventAndClubListAdapter;
import im.xingzhe.adapter.DorrorixChooserAdapter;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.chart.line.SportMapAltitudeChartView;
import im.xingzhe.chart.sample.result.i.ISportMapPointSampleResult;
import im.xingzhe.fragment.BaseFragment;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.manager.CadenceTrainingManager;
import im.xingzhe.manager.PlaceCouponSharedPreference;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.map.AbsMapFragment;
import im.xingzhe.map.IMapAdapter;
import im.xingzhe.map.OnMapEventListener;
import im.xingzhe.map.OnMapReadyListener;
import im.xingzhe.map.util.LordevioDrawUtil;
import im.xingzhe.map.util.WorkoutDrawUtil;
import im.xingzhe.model.database.IDorrorixPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.mvp.base.IViewInterface;
import im.xingzhe.mvp.presetner.HuaweiSportMapPresenterImpl;
import im.xingzhe.mvp.presetner.i.IHuaweiSportMapPresenter;
import im.xingzhe.nav.NavServiceManager;
import im.xingzhe.record.CameraActivity;
import im.xingzhe.setting.SettingActivity;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.DistanceUtil;
import im.xingzhe.util.Log;
import im.xingzhe.util.MapUtil;
import im.xingzhe.util.RxPermissionUtil;
import im.xingzhe.util.map.GeoCoorConverter;
import im.xingzhe.util.map.GeoPoint;
import im.xingzhe.util.map.HuaweiMapTileChooseUtils;
import im.xingzhe.util.map.MapConfigs;
import im.xingzhe.util.map.MapToolBox;
import im.xingzhe.util.map.SensorHelper;
import im.xingzhe.util.map.TeamInfoWindow;
import im.xingzhe.util.ui.AnimationUtil;
import im.xingzhe.util.ui.BadgeView;
import im.xingzhe.util.ui.DashboardBehavior;
import im.xingzhe.util.ui.StatusBarUtil;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.CompassView;
import im.xingzhe.view.HuaweiMapNavInfoLayout;
import im.xingzhe.view.MarkerCarShopView;
import im.xingzhe.view.MarkerInfoView;
import im.xingzhe.view.SportMapUserInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 运动地图显示和控制界面。
 */
public class HuaweiMapControlFragment extends BaseFragment implements IViewInterface,
        View.OnClickListener, IGeoPointSportMapView, IMapControl, IGeoPointMapDrawSupport,
        HuaweiMapPOISearchFragment.IPOISearchContainer {
    private final static String TAG = "MapControlFragment";

    /**
     * Request code for the place detail screen. onActivityResult checks it to refresh the car-shop
     * card after that screen returns.
     */
    public static final int REQUEST_GOTO_BIKE_PLACE_DETAIL = 10086;

    /**
     * Request code for the road book chooser. Its result can switch to picking the destination by
     * map centre, and can reload a road book.
     */
    private final static int REQUEST_CODE_CHOOSE_ROAD_BOOK = 1;

    private static final float ORIENTATION_DEGREE_LIMIT = 5.0f;
    private static final int ORIENTATION_TIME_LIMIT = 300;
    /**
     * Default team location refresh interval, 60 000 ms. refreshMemberLocation uses it whenever
     * the app is not the battery saving version.
     */
    private static final int TEAM_LOC_REFRESH_INTERVAL = 60 * 1000;

    /**
     * Minimum gap between altitude chart refreshes while navigating: 10 000 ms, measured against
     * altitudeChartUpdateTime in refreshWorkoutUI.
     */
    private static final int ALTITUDE_CHART_UPDATE_TIME_INTERVAL = 10 * 1000;

    /**
     * Each mask is a single bit, so several can be combined with |. The same masks index both
     * switchesFlag (tool turned on) and bottomViewsFlag (panel visible).
     */
    private static final int FLAG_MASK_ALTITUDE_CHART = 0x01;
    private static final int FLAG_MASK_NAV_INFO = 0x02;
    private static final int FLAG_MASK_MEASURE_ALTITUDE = 0x04;
    private static final int FLAG_MASK_MEASURE_DISTANCE = 0x08;
    private static final int FLAG_MASK_MARKER_INFO = 0x10;
    private static final int FLAG_MASK_CAR_SHOP = 0x20;
    private static final int FLAG_MASK_USER_INFO = 0x40;

    private ViewGroup rootView;
    private AbsMapFragment mapFragment;
    private IMapAdapter iMapAdapter;
    SportActivity sportActivity;
    private HuaweiMapNavInfoLayout mapNavInfoView;
    HuaweiMapTileChooseUtils mapTileChooser;
    MapToolBox mapToolBox;
    private MarkerCarShopView markerCarShopView;

    /**
     * Map location mode: 0, 1 or 2. onLocationClick cycles it, and switchMapLocationMode swaps the
     * button icon and enables the compass only for 2.
     */
    private int locationMode = 0;

    /**
     * Set to true at the end of onMapReadyListener. Until then, onStateChanged only records the
     * area to adjust, and tile changes skip resetMapData.
     */
    private boolean isMapReady = false;
    /**
     * Pending show-area adjustment recorded while the map was not ready. onMapReadyListener
     * applies it once with adjustTop and adjustBottom.
     */
    private boolean isNeedAdjustMap = false;
    private int adjustTop;
    private int adjustBottom;

    private boolean isOrientationSensorOn;
    private float lastRotation = -1;
    private SensorHelper.OnOrientationChangeListener onOrientationChangeListener;

    private boolean locCompassMode = false;
    /**
     * Destination picking mode. 1 is idle, 2 means an end point was set by long press or POI, 3
     * means the map centre is the end point, and 4 means navigating. chooseNavEnd is the only
     * place that changes it.
     */
    private int navEndMode = 1;
    private ImageView navEndWaterMarker;
    private HuaweiMapPOISearchFragment searchFragment;
    /**
     * Marker handle returned by the map adapter for the chosen end point. It is held as Object
     * because the adapter's marker type is generic. It is removed before a new one is drawn.
     */
    private Object naviEndMarker;
    /**
     * Navigation destination kept in earth coordinates, after common2Earth. Quick navigation and
     * the distance shown in mapNavInfoView read it.
     */
    private IGeoPoint destinationPoint;
    /**
     * Running state of the distance measurement. It is cleared whenever overlay group 8 is
     * cleared, and resetMapData sets disSum back to 0.
     */
    private IGeoPoint lastDisPoint;
    private double disSum;
    /**
     * Road book whose altitude profile the chart shows. showAltitudeChart requires it non-null. It
     * is reset to null when the chart closes or when no samples come back.
     */
    private Dorrorix dorrorixWithAltitude = null;
    private Dorrorix navigatingDorrorix = null;
    /**
     * Marker for the point picked on the altitude chart. It is replaced on each selection through
     * get/setAltitudeMarker.
     */
    private Object altitudeMarker;
    private SportMapUserInfoView mapUserInfoView;
    private MarkerInfoView markerInfoView;
    /**
     * Last known dashboard sheet state. It is restored from SharedManager in onCreate and saved
     * back when the hide button finishes the activity. States 3, 4 and 5 drive map clicks, team
     * drawing and follow mode.
     */
    private int mDashboardState;

    /**
     * Last fix passed to refreshWorkoutUI. It is compared with the next fix to decide whether the
     * trail needs a new point.
     */
    private DisplayPoint displayPoint;

    private boolean isSportMode;
    /**
     * Read from the "center_my_loc" argument. When false, onMapReadyListener drops the map to
     * location mode 0 so the view is not pinned to the user.
     */
    private boolean centerMyLoc = false;
    private SportStateHelper sportStateHelper;
    private SportMapAltitudeChartView altitudeChartView;
    private long altitudeChartUpdateTime;

    private boolean navVoice = true;
    private boolean navPause = false;

    /**
     * Tools that are switched on, such as a measurement or the altitude chart. See isSwitchOn,
     * openSwitch and closeSwitch.
     */
    private int switchesFlag = 0;
    /**
     * Bottom panels currently visible. When it is 0, setBottomViewShown and hideBottomViews bring
     * the dashboard back.
     */
    private int bottomViewsFlag = 0;

    private List<EventAndClubData> mEventAndClubList = new ArrayList<>();
    private EventAndClubListAdapter mEventAndClubListAdapter;
    /**
     * True while team member locations are being shown. It pauses and resumes the presenter's team
     * polling with the fragment's lifecycle.
     */
    private boolean teamOpen = false;
    /**
     * Latest raw fix from the location listener. While it is null, the first fix also moves the
     * map there, and showAltitudeChart falls back to the stored last position.
     */
    private Location currLoc;
    /**
     * Road books currently drawn. onRoadBookLoaded refills this list in place, and the navigation
     * and altitude dialogs index into it.
     */
    private List<Dorrorix> dorrorixList;
    /**
     * Altitude points of dorrorixWithAltitude delivered by onRoadBookAltitude. refreshWorkoutUI
     * samples them into the chart while navigating.
     */
    private List<DorrorixPoint> dorrorixPoints;
    /**
     * Last team result. It is kept so onStateChanged can redraw the members when the dashboard
     * returns to state 4.
     */
    private List<LatestLocation> teamLocations;
    private HuaweiNavigationServiceCallback navigationServiceCallback;
    private HuaweiMapControlViewHelper viewHelper;

    private IHuaweiSportMapPresenter presenter;

    /**
     * Main-looper handler shared with SportStateHelper and used for delayed map moves. onDestroy
     * clears everything still pending on it.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    // 同步锁
    protected final Object syncLock = new Object();
    // 运动地图上绘制的轨迹点
    private LinkedList<IGeoPoint> workoutPoints = new LinkedList<>();

    /**
     * ----------------------------------view start-----------------------------------
     */
    //**常规控制相关**
    ViewGroup topBar;

    View searchView;

    View topMenuView;

    View topBgView;

    ViewGroup topMenuBar;

    View homeHide;

    ImageButton menuCameraBtn;

    ImageButton menuSettingBtn;

    TextView menuExitBtn;

    TextView gpsStateText;

    View navInfoPanel;

    private ImageView navInfoIcon;

    private TextView navInfoText;

    CompassView compassView;

    TextView roadBookBtn;

    TextView changeTileBtn;

    RelativeLayout mRlSwitchMap;

    TextView toolBoxBtn;

    View cancelSosLayout;

    View cadenceTrainingModeView;

    TextView altitudeChartBtn;

    TextView teamLocBtn;

    ImageButton locationBtn;

    View zoomView;
    private View zoomInBtn;
    private View zoomOutBtn;

    ViewGroup topControls;

    ViewGroup bottomControls;

    //**测量相关**
    private ViewGroup bottomPanel;
    private TextView measureInfoText;
    private View measureInfoPanel;

    private View quitMeasureLayout;

    //**导航相关**
    TextView navStartBtn;

    private TextView mBadgeView;

    /**
     * ----------------------------------view end-----------------------------------
     */

    public static HuaweiMapControlFragment newInstance(int mapType, DisplayPoint displayPoint,
                                                       long dorrorixId, boolean centerMyLoc, Place place) {
        Bundle args = new Bundle();
        args.putInt("tile_type", mapType);
        args.putParcelable("display_point", displayPoint);
        args.putLong("route_id", dorrorixId);
        args.putBoolean("center_my_loc", centerMyLoc);
        args.putParcelable("car-shop", place);
        HuaweiMapControlFragment fragment = new HuaweiMapControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host must be a SportActivity, or the cast throws. onDetach clears the reference, so
     * later callbacks check it for null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.sportActivity = (SportActivity) context;
    }

    /**
     * The presenter is created before any view exists, because initData and the map-ready listener
     * call it straight away.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new HuaweiSportMapPresenterImpl(this);
        presenter.onInit();
        mDashboardState = SharedManager.getInstance().getDashboardState();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_map_control, container, false);
        viewHelper = new HuaweiMapControlViewHelper(this);
        return rootView;
    }

    /**
     * Order matters here. initViews must come first, since initData and initListener use the
     * views. initData fills sportActivity and displayPoint before refreshWorkoutUI uses them.
     * initMapBtn runs here only if a map fragment was attached already; otherwise attachMap calls
     * it later.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initData();
        initActionBar();
        initListener();
        initSystemLocation();
        if (mapFragment != null) {
            initMapBtn();
        }
        refreshWorkoutUI(displayPoint);
        hideRedhot();
    }

    private void initActionBar() {
        viewHelper.switchActionBar(NavServiceManager.getInstance().isNavigating());
    }

    /**
     * Binds every view. The road book, tile, toolbox and altitude buttons start INVISIBLE and the
     * start button fully transparent; the view helper reveals them later. SportStateHelper is
     * created last because it needs gpsStateText.
     */
    private void initViews(View view) {
        topBar = view.findViewById(R.id.toolbar);
        searchView = view.findViewById(R.id.searchView);
        topMenuView = view.findViewById(R.id.top_menu_view);
        topBgView = view.findViewById(R.id.top_menu_bg);
        topMenuBar = view.findViewById(R.id.top_menu_bar);
        homeHide = view.findViewById(R.id.sport_home_hide);
        menuCameraBtn = view.findViewById(R.id.sport_menu_camera_btn);
        menuSettingBtn = view.findViewById(R.id.sport_menu_setting_btn);
        menuExitBtn = view.findViewById(R.id.sport_menu_exit_btn);
        gpsStateText = view.findViewById(R.id.sport_gps_state_tv);
        navInfoPanel = view.findViewById(R.id.nav_info_panel);
        navInfoIcon = view.findViewById(R.id.nav_info_icon);
        navInfoText = view.findViewById(R.id.nav_info_text);
        compassView = view.findViewById(R.id.compass_view);
        roadBookBtn = view.findViewById(R.id.road_book_btn);
        changeTileBtn = view.findViewById(R.id.change_map_tile_btn);
        mRlSwitchMap = view.findViewById(R.id.rl_switch_map);
        toolBoxBtn = view.findViewById(R.id.tool_box_btn);
        cancelSosLayout = view.findViewById(R.id.map_cancel_sos);
        cadenceTrainingModeView = view.findViewById(R.id.map_cadence_training);
        altitudeChartBtn = view.findViewById(R.id.altitude_chart_btn);
        teamLocBtn = view.findViewById(R.id.team_loc_btn);
        locationBtn = view.findViewById(R.id.location_btn);
        zoomView = view.findViewById(R.id.zoomView);
        zoomInBtn = view.findViewById(R.id.zoomIn);
        zoomOutBtn = view.findViewById(R.id.zoomOut);
        topControls = view.findViewById(R.id.top_control_layout);
        bottomControls = view.findViewById(R.id.bottom_control_layout);

        bottomPanel = view.findViewById(R.id.bottom_panel);
        measureInfoText = view.findViewById(R.id.measure_info_text);
        measureInfoPanel = view.findViewById(R.id.measure_info_panel);

        quitMeasureLayout = view.findViewById(R.id.map_quit_measure);

        navEndWaterMarker = view.findViewById(R.id.center_location_icon);

        markerInfoView = view.findViewById(R.id.marker_info_view);
        mapNavInfoView = view.findViewById(R.id.map_nav_info_view);
        markerCarShopView = view.findViewById(R.id.marker_car_shop);

        mapUserInfoView = view.findViewById(R.id.sport_map_user_info);
        altitudeChartView = view.findViewById(R.id.altitude_chart_view);

        navStartBtn = view.findViewById(R.id.navigation_start_btn);

        mBadgeView = view.findViewById(R.id.badge_view);
        roadBookBtn.setVisibility(View.INVISIBLE);
        mRlSwitchMap.setVisibility(View.INVISIBLE);
        toolBoxBtn.setVisibility(View.INVISIBLE);
        altitudeChartBtn.setVisibility(View.INVISIBLE);
        navStartBtn.setAlpha(0.0f);

        sportStateHelper = new SportStateHelper(gpsStateText, handler);
    }

    /**
     * centerMyLoc defaults to true when the key is absent. Event and club data is requested
     * without showing a dialog (false) only for signed-in users.
     */
    private void initData() {
        this.sportActivity = (SportActivity) getActivity();
        Bundle data = getArguments();

        if (data != null) {
            this.displayPoint = data.getParcelable("display_point");
            this.centerMyLoc = data.getBoolean("center_my_loc", true);
        }

        mEventAndClubListAdapter = new EventAndClubListAdapter(getActivity(), mEventAndClubList);

        if (App.getContext().isUserSignin()) {
            presenter.requestEventAndClue(false);
        }

        // The navigation callback is registered once per fragment. onDestroy unregisters it and
        // sets it back to null.
        if (navigationServiceCallback == null) {
            navigationServiceCallback = new HuaweiNavigationServiceCallback(this);
            NavServiceManager.getInstance().registerNavigationCallback(navigationServiceCallback);
        }

        // Starts the 10 s altitude chart timer now, so the first chart refresh comes at least one
        // interval after the view is created.
        altitudeChartUpdateTime = System.currentTimeMillis();
        isSportMode = RemoteServiceManager.getInstance().isSporting();
    }

    /**
     * Wires the panel callbacks, the map toolbox and all click targets to onClick.
     */
    private void initListener() {
        mapNavInfoView.setNavListener(new HuaweiMapNavInfoLayout.OnNavListener() {

            @Override
            public void onQuickNavClick() {
                quickNavigation();
            }

            // Cancelling the plan returns to idle mode 1 and clears the nav info bit in both flag
            // sets so the dashboard can come back.
            @Override
            public void onCancelNav() {

                toast(R.string.map_cancel_nav_plan);
                chooseNavEnd(1);
                closeSwitch(FLAG_MASK_NAV_INFO);
                setBottomViewShown(FLAG_MASK_NAV_INFO, false);
            }
        });
        markerCarShopView.setCarShopClickListener(new MarkerCarShopView.OnCarShopClickListener() {

            // The car-shop card hands over raw coordinates. They become the destination with
            // GeoPoint type 0, and quickNavigation then plans from the last known location to it.
            @Override
            public void onNav(double latitude, double longitude) {
                hideBottomViews(FLAG_MASK_CAR_SHOP);
                destinationPoint = new GeoPoint(0, latitude, longitude);
                quickNavigation();
            }

            @Override
            public void onToPlaceDetail(Place place) {
                Intent intent = new Intent(getActivity(), BikePlaceDetailActivity.class);
                intent.putExtra("place", (Parcelable) place);
                intent.putExtra("mapPoi", place.getMapPoi());
                intent.putExtra("fromMap", true);
                startActivityForResult(intent, REQUEST_GOTO_BIKE_PLACE_DETAIL);
            }
        });

        ViewGroup container = (ViewGroup) sportActivity.findViewById(R.id.sport_content);
        mapToolBox = new MapToolBox(toolBoxBtn, container, new MapToolBox.ToolClickListener() {
            @Override
            public void onAltitudeClick() {
                MobclickAgent.onEventValue(App.getContext(), "v30_map_tool_altitude", null, 1);
                measureAltitude();
            }

            @Override
            public void onDistanceClick() {
                MobclickAgent.onEventValue(App.getContext(), "v30_map_tool_distance", null, 1);
                measureDistance();
            }

            // SOS can only be raised by a signed-in user. A user status of 1 means SOS is already
            // on, so only a hint is shown.
            @Override
            public void onSosClick() {
                MobclickAgent.onEventValue(App.getContext(), "v30_map_tool_sos", null, 1);
                if (App.getContext().isUserSignin()) {
                    if (SharedManager.getInstance().getUserStatus() == 1) {
                        toast(R.string.map_clear_sos_hint);
                    } else {
                        requestSosDialog();
                    }
                } else {
                    App.getContext().userSignin();
                }
            }
        });

        homeHide.setOnClickListener(this);
        searchView.setOnClickListener(this);
        menuCameraBtn.setOnClickListener(this);
        menuSettingBtn.setOnClickListener(this);
        menuExitBtn.setOnClickListener(this);
        roadBookBtn.setOnClickListener(this);
        changeTileBtn.setOnClickListener(this);
        toolBoxBtn.setOnClickListener(this);
        altitudeChartBtn.setOnClickListener(this);
        teamLocBtn.setOnClickListener(this);
        locationBtn.setOnClickListener(this);
        zoomInBtn.setOnClickListener(this);
        zoomOutBtn.setOnClickListener(this);
        quitMeasureLayout.setOnClickListener(this);
        navStartBtn.setOnClickListener(this);
        cancelSosLayout.setOnClickListener(this);
        cadenceTrainingModeView.setOnClickListener(this);
    }

    /**
     * Draws the place passed in as "car-shop", if any. Authenticated shops get a different icon
     * and an anchor of 0.82 instead of 0.95; the coupon icon is used only when the shop has
     * discounts and the new-coupon preference is set. The map is then moved onto the place and the
     * car-shop card is shown instead of the dashboard.
     */
    private void checkPOIMarker() {
        if (sportActivity == null) return;
        float anchorY = 0.95f;
        Bundle bundle = getArguments();
        Place place = null;
        if (bundle != null) {
            place = bundle.getParcelable("car-shop");
        }
        if (place != null) {
            int authDrawableId = R.drawable.bike_place_blue_map_icon;
            if (place.isAuthentication()) { // 认证车店
                authDrawableId = R.drawable.ic_marker_shop_auth_selected;
                int couponCount = place.getPlaceDiscountList().size();
                if (couponCount > 0) {
                    boolean showNewPlaceCoupon = PlaceCouponSharedPreference.getInstance().isShowNewPlaceCoupon(place.getServerId());
                    if (showNewPlaceCoupon) {
                        authDrawableId = R.drawable.ic_marker_shop_auth_coupon_selected;
                    }
                }
                anchorY = 0.82f;
            }
            // The place is stored in earth coordinates and converted to the map's common
            // coordinates before drawing and moving.
            IGeoPoint poiGeo = GeoCoorConverter.earth2Common(place.getGeoPoint());
            Drawable poiDrawable = ResourcesCompat.getDrawable(getResources(), authDrawableId, sportActivity.getTheme());

            mapFragment.getMapAdapter().drawMarker(2, poiGeo, poiDrawable, place.getTitle(), 0.5f, anchorY);
            this.showDashBoard(false);
            mapFragment.getMapAdapter().moveTo(poiGeo);
            setBottomViewShown(FLAG_MASK_CAR_SHOP, true);
            markerCarShopView.show(place);
        }
    }

    /**
     * 初始化SOS按钮.
     */
    public void initSosButton() {
        // Status 1 marks an active SOS for the signed-in user and shows the cancel button.
        if (App.getContext().isUserSignin() && SharedManager.getInstance().getUserStatus() == 1) {
            cancelSosLayout.setVisibility(View.VISIBLE);
        } else {
            cancelSosLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化sos 地图状态
     */
    public void initSosMapState() {
        // Mirrors the same SOS condition onto the map. It needs iMapAdapter, so it runs from
        // onMapReadyListener.
        if (App.getContext().isUserSignin() && SharedManager.getInstance().getUserStatus() == 1) {
            iMapAdapter.openSosLocation(true);
        } else {
            iMapAdapter.openSosLocation(false);
        }
    }

    /**
     * The cadence training shortcut appears only while training and when the dashboard is in state
     * 4 or 5.
     */
    public void initCadenceTrainingBtn() {
        boolean isTraining = CadenceTrainingManager.isTraining();
        if (isTraining && (mDashboardState == 4 || mDashboardState == 5)) {
            cadenceTrainingModeView.setVisibility(View.VISIBLE);
        } else {
            cadenceTrainingModeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        initCadenceTrainingBtn();

        // listener is the location callback field, which is always assigned, so resuming always
        // posts the GPS searching message.
        if (listener != null) {
            sendMessage(R.id.msg_map_gps_start_searching);
        }

        presenter.onResume();
        // Team polling is restarted only if it was on and the map can draw the result. onPause
        // cancels it.
        if (isMapReady && teamOpen) {
            refreshMemberLocation(true);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();

        if (teamOpen) {
            presenter.cancelTeamLocation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        setBottomViewShown(FLAG_MASK_MARKER_INFO, false);
    }

    private boolean isMapAvailable() {
        return mapFragment != null && iMapAdapter != null;
    }

    /**
     * 根据新的定位点刷新位置和运动轨迹.
     */
    private void refreshWorkoutUI(DisplayPoint point) {

        // Returns early on null and leaves displayPoint unchanged, so the next fix still compares
        // against the last real one.
        if (point == null) {
            return;
        }

        DisplayPoint lastDisplayPoint = displayPoint;
        Location lastLoc = lastDisplayPoint == null ? null : lastDisplayPoint.getLocation();
        Location newLoc = point.getLocation();

        // Outside sport mode nothing is drawn, but displayPoint is still replaced at the end.
        if (isSportMode && newLoc != null) {
            GeoPoint geoPoint = new GeoPoint(1, newLoc.getLatitude(),
                    newLoc.getLongitude());

            refreshLocation(newLoc);

            // 绘制运动轨迹
            boolean needUpdateWorkout = isMapAvailable() && (lastLoc == null ||
                    lastLoc.getLatitude() != newLoc.getLatitude() ||
                    lastLoc.getLongitude() != newLoc.getLongitude());

            if (needUpdateWorkout) {
                updateWorkout(geoPoint);
            }
            //更新海拔图
            if (NavServiceManager.getInstance().isNavigating()) {
                if (System.currentTimeMillis() - altitudeChartUpdateTime > ALTITUDE_CHART_UPDATE_TIME_INTERVAL) {

                    getAltitudeChartDate(geoPoint, dorrorixPoints);
                    altitudeChartUpdateTime = System.currentTimeMillis();
                }
            }
        }

        displayPoint = point;
    }

    /**
     * Each call cancels the opposite pending message before posting its own after 30 ms, so when
     * calls come in quick succession only the last one takes effect.
     */
    private void showDashBoard(boolean show) {
        if (show) {
            cancelMessage(R.id.msg_map_hide_dashboard);
            sendMessageDelayed(R.id.msg_map_show_dashboard, 30L);
        } else {
            cancelMessage(R.id.msg_map_show_dashboard);
            sendMessageDelayed(R.id.msg_map_hide_dashboard, 30L);
        }
    }

    /**
     * The target state travels in arg1 of the delayed message. A newer call cancels an older
     * pending one.
     */
    private void setDashboardState(int state) {
        cancelMessage(R.id.msg_map_set_dashboard_state);
        sendMessageDelayed(R.id.msg_map_set_dashboard_state, state, 0, 30L);
    }

    /**
     * Posts to the UI thread because fixes can arrive from service callbacks. It updates the
     * location dot at zoom 17, re-applies follow mode 1 unless the dashboard is in state 4, and
     * feeds the car-shop card an earth-coordinate position for its distance.
     */
    private void refreshLocation(final Location location) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "refreshLocation: lat=" + location.getLatitude()
                        + " lng=" + location.getLongitude());

                if (isMapAvailable()) {

                    iMapAdapter.updateMyLocation(location, true, 17);

                    if (locationMode == 1 && mDashboardState != 4) {
                        mapFragment.getMapAdapter().changeLocationMode(1);
                    }
                }

                if (markerCarShopView.isShow()) {

                    LatLng lastLoc = new LatLng(location.getLatitude(), location.getLongitude());
                    lastLoc = BiCiCoorConverter.common2Earth(lastLoc);
                    markerCarShopView.updateLocatedPos(lastLoc.latitude, lastLoc.longitude);
                }

            }
        });
    }

    /**
     * Called before a tile switch when the map is ready. It clears overlay group 4 and the
     * measurement and destination state, and it leaves a running navigation untouched.
     */
    private void resetMapData() {
        mapFragment.getMapAdapter().clearOverlay(4);
        disSum = 0;
        lastDisPoint = null;
        altitudeMarker = null;
        destinationPoint = null;
        this.hideBottomViews(FLAG_MASK_ALTITUDE_CHART);
        if (!NavServiceManager.getInstance().isNavigating()) {
            chooseNavEnd(1);
        }
    }

    /**
     * Ignored while navigation is running and not paused. Otherwise the mode cycles 0 → 1 → 2 → 0.
     */
    void onLocationClick() {
        //友盟事件统计
        MobclickAgent.onEventValue(App.getContext(), "map_location", null, 1);
        if (NavServiceManager.getInstance().isNavigating() && !navPause) {
            return;
        }
        if (locationMode == 0) {
            switchMapLocationMode(1);
        } else if (locationMode == 1) {
            switchMapLocationMode(2);
        } else if (locationMode == 2) {
            switchMapLocationMode(0);
        }
    }

    /**
     * Turns on altitude measuring; the distance measurement is switched off if it was on. Pressing
     * again while it is on only shows a hint and does not toggle it off; quitting goes through the
     * quit button in onClick.
     */
    void measureAltitude() {
        if (NavServiceManager.getInstance().isNavigating()) {
            toast(R.string.map_end_nav_first_tips);
            return;
        }

        if (this.isSwitchOn(FLAG_MASK_MEASURE_ALTITUDE)) {
            App.getContext().showMessage(R.string.map_clear_altitude_hint);
        } else {
            AnimationUtil.slideUpShow(measureInfoPanel, true, null);
            this.setBottomViewShown(FLAG_MASK_MEASURE_ALTITUDE, true);
            this.openSwitch(FLAG_MASK_MEASURE_ALTITUDE);
            this.hideBottomViewsExcept(FLAG_MASK_MEASURE_DISTANCE | FLAG_MASK_MEASURE_ALTITUDE);

            // 关闭距离测量
            if (this.isSwitchOn(FLAG_MASK_MEASURE_DISTANCE)) {
                if (mapFragment.getMapAdapter().clearOverlay(8)) {
                    lastDisPoint = null;
                }
                this.closeSwitch(FLAG_MASK_MEASURE_DISTANCE);
                this.setBottomViewShown(FLAG_MASK_MEASURE_DISTANCE, false);
            }

            App.getContext().showMessage(R.string.map_click_show_altitude);
            measureInfoText.setText(R.string.map_measure_altitude_text);
        }
    }

    /**
     * Turns on distance measuring; altitude measuring is switched off if it was on. Like
     * measureAltitude, it is refused while navigating.
     */
    void measureDistance() {
        if (NavServiceManager.getInstance().isNavigating()) {
            toast(R.string.map_end_nav_first_tips);
            return;
        }

        if (this.isSwitchOn(FLAG_MASK_MEASURE_DISTANCE)) {
            App.getContext().showMessage(R.string.map_clear_distance_hint);
        } else {
            AnimationUtil.slideUpShow(measureInfoPanel, true, null);
            this.setBottomViewShown(FLAG_MASK_MEASURE_DISTANCE, true);
            this.openSwitch(FLAG_MASK_MEASURE_DISTANCE);
            this.hideBottomViewsExcept(FLAG_MASK_MEASURE_DISTANCE | FLAG_MASK_MEASURE_ALTITUDE);

            // 关闭高程
            if (this.isSwitchOn(FLAG_MASK_MEASURE_ALTITUDE)) {
                iMapAdapter.clearOverlay(9);
                this.closeSwitch(FLAG_MASK_MEASURE_ALTITUDE);
                this.setBottomViewShown(FLAG_MASK_MEASURE_ALTITUDE, false);
            }

            App.getContext().showMessage(R.string.map_click_measure_distance);
            measureInfoText.setText(R.string.map_measure_distance_text);
        }
    }

    public void requestSosDialog() {
        if (sportActivity == null) return;

        new BiciAlertDialogBuilder(sportActivity)
                .setTitle(R.string.dialog_prompt)
                .setMessage(R.string.map_sos_open_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestSOS(1);
                    }
                })
                .show();
    }

    /**
     * Besides asking the presenter, this flags "sos_changed" on the activity's result data so the
     * screen that opened SportActivity can react.
     */
    public void requestSOS(int sos) {
        presenter.requestSOS(sos);

        if (sportActivity != null) {
            Intent data = sportActivity.getReturnData();
            data.putExtra("sos_changed", true);
            sportActivity.setResult(Activity.RESULT_OK, data);
        }

    }

    /**
     * Presenter callback. It stores the new status and syncs both the cancel button and the map's
     * SOS layer; only turning SOS on (1) shows a success message.
     */
    @Override
    public void onRequestSOS(int sos) {
        SharedManager.getInstance().setUserStatus(sos);

        if (sos == 1) {
            // 弹出提示
            App.getContext().showMessage(getResources().getString(R.string.map_request_sos_success));
        }

        cancelSosLayout.setVisibility((sos == 1) ? View.VISIBLE : View.GONE);

        if (isMapAvailable()) {
            boolean isSosOpen = sos == 1;
            mapFragment.getMapAdapter().openSosLocation(isSosOpen);
        }
    }

    @Override
    public void onRefreshLocation(DisplayPoint point) {
        refreshWorkoutUI(point);
    }

    /**
     * With more than one road book the choice goes to chooseAltitudeChart; with exactly one, that
     * book is charted directly.
     */
    void onAltitudeChartClick() {
        if (dorrorixList.isEmpty()) {
            App.getContext().showMessage(R.string.map_load_road_book_first);
            return;
        }

        if (isSwitchOn(FLAG_MASK_ALTITUDE_CHART)) {
            hideBottomViews(FLAG_MASK_ALTITUDE_CHART);
        } else {
            if (dorrorixList.size() > 1) {
                chooseAltitudeChart();
            } else {
                this.dorrorixWithAltitude = dorrorixList.get(0);
                showAltitudeChart();
            }
        }
    }

    /**
     * 组队功能.
     */
    void onTeamClick() {
        //友盟事件统计
        MobclickAgent.onEventValue(App.getContext(), "v30_map_teammate", null, 1);
        MobclickAgent.onEventValue(App.getContext(), "map_team", null, 1);
        if (App.getContext().isUserSignin()) {
            if (mEventAndClubList != null && !mEventAndClubList.isEmpty()) {
                showEventAndClubListDialog();
            } else {
                presenter.requestEventAndClue(true);
            }
        } else {
            App.getContext().userSignin();
        }
    }

    /**
     * Builds the team picker from mEventAndClubList. Picking an item of type 3 turns team display
     * off: it clears the stored event, the member overlay and polling. Any other type stores its
     * id and type and turns display on. Both paths then call refreshMemberLocation(true).
     */
    private void showEventAndClubListDialog() {
        if (sportActivity == null || mEventAndClubListAdapter == null) return;

        TextView titleView = new TextView(sportActivity);
        titleView.setBackgroundColor(getResources().getColor(R.color.global_blue_color));
        titleView.setText(R.string.map_show_teammate_location);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_text_size));
        int height = getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_bar_height);
        titleView.setHeight(height);
        titleView.setGravity(Gravity.CENTER);
        final AlertDialog dialog = new BiciAlertDialogBuilder(sportActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
                .setCustomTitle(titleView)
                .setCancelable(true)
                .setSingleChoiceItems(mEventAndClubListAdapter, -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventAndClubData eventAndClubData = mEventAndClubList.get(which);
                        // 统计活动或俱乐部被选中次数
                        HashMap<String, String> event_value = new HashMap<>();
                        event_value.put("item_index", String.valueOf(which));
                        event_value.put("team_type", String.valueOf(eventAndClubData.getType()));
                        event_value.put("team_id", String.valueOf(eventAndClubData.getId()));
                        MobclickAgent.onEventValue(App.getContext(), "map_team_location", event_value, 1);

                        if (eventAndClubData.getType() == 3) {

                            SharedManager.getInstance().setEventId(0);
                            SharedManager.getInstance().setEventType(0);
                            teamLocBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.v1_friends_1, 0, 0);
                            mapFragment.getMapAdapter().clearOverlay(7);
                            presenter.cancelTeamLocation();
                            TeamInfoWindow.closeShowed();
                            teamOpen = false;

                        } else {

                            SharedManager.getInstance().setEventId((int) eventAndClubData.getId());
                            SharedManager.getInstance().setEventType(eventAndClubData.getType());
                            teamLocBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.v1_friends_2, 0, 0);
                            teamOpen = true;
                        }

                        mEventAndClubListAdapter.notifyDataSetChanged();
                        refreshMemberLocation(true);
                        dialog.dismiss();
                    }
                })
                .create();
        // The list divider is removed after create() because the list view exists only from that
        // point.
        dialog.getListView().setDivider(null);
        dialog.getListView().setDividerHeight(0);
        dialog.show();

    }

    /**
     * Menu for one road book. Index 0 charts its altitude; index 1 starts navigation on it with
     * voice on.
     */
    private void showDorrorixMenu(final Dorrorix dorrorix) {
        if (sportActivity == null) return;

        TextView titleView = new TextView(sportActivity);
        titleView.setBackgroundColor(getResources().getColor(R.color.global_blue_color));
        titleView.setText(R.string.map_dialog_choose_road_book_operation);
        titleView.setTextColor(Color.WHITE);
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_text_size));
        int height = getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_bar_height);
        titleView.setHeight(height);
        titleView.setGravity(Gravity.CENTER);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(sportActivity,
                android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.dorrorix_click_menu));
        new BiciAlertDialogBuilder(sportActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
                .setCustomTitle(titleView)
                .setCancelable(true)
                .setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            dorrorixWithAltitude = dorrorix;
                            showAltitudeChart();
                        } else if (which == 1) {
                            navVoice = true;
                            navRoadBook(dorrorix);
                        }

                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Lists the loaded road books with a voice switch in the header. navVoice is reset to true
     * each time the dialog opens, and the chosen book becomes navigatingDorrorix.
     */
    private void chooseNavRoadBook() {
        if (sportActivity == null) return;
        navVoice = true;
        View topView = LayoutInflater.from(sportActivity).inflate(R.layout.header_choose_nav_road_book, rootView, false);
        Switch navVoiceBtn = (Switch) topView.findViewById(R.id.nav_voice_switch_btn);
        navVoiceBtn.setChecked(navVoice);
        navVoiceBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                navVoice = isChecked;
            }
        });

        DorrorixChooserAdapter adapter = new DorrorixChooserAdapter(sportActivity, dorrorixList);
        AlertDialog dialog = new BiciAlertDialogBuilder(sportActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
                .setCustomTitle(topView)
                .setCancelable(true)
                .setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigatingDorrorix = dorrorixList.get(which);
                        navRoadBook(navigatingDorrorix);
                        dialog.dismiss();
                    }
                }).create();
        ListView lv = dialog.getListView();
        lv.setBackgroundColor(Color.WHITE);
        lv.setPadding(0, 0, 0, 0);
        dialog.show();
    }

    private void chooseAltitudeChart() {
    }

    /**
     * Hides every panel except the chart and the two measurements, then asks the presenter for the
     * altitude profile. The chart appears later, after onRoadBookAltitude and
     * onGetAltitudeChartSampleData.
     */
    private void showAltitudeChart() {
        this.hideBottomViewsExcept(FLAG_MASK_ALTITUDE_CHART | FLAG_MASK_MEASURE_ALTITUDE | FLAG_MASK_MEASURE_DISTANCE);
        openSwitch(FLAG_MASK_ALTITUDE_CHART);
        altitudeChartBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.altitude_chart_blue, 0, 0);

        IGeoPoint currIGeoLoc;
        if (currLoc == null) {
            currIGeoLoc = SharedManager.getInstance().getCurIGeoPointWithMP();
        } else {
            currIGeoLoc = new GeoPoint(0, currLoc.getLatitude(), currLoc.getLongitude());
        }
        presenter.loadRoadBookAltitude(dorrorixWithAltitude, dorrorixWithAltitude.getDistance(), currIGeoLoc);
    }

    /**
     * Slides the chart down by its own height over 200 ms and sets it GONE only when the animation
     * ends. The chart marker, if any, is removed from the map.
     */
    private void closeAltitudeChart() {
        altitudeChartBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.altitude_chart_gray, 0, 0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(altitudeChartView, "translationY",
                0, altitudeChartView.getHeight());
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                altitudeChartView.setVisibility(View.GONE);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        dorrorixWithAltitude = null;
        if(this.altitudeMarker != null) {
            mapFragment.getMapAdapter().removeOverlay(altitudeMarker);
        }
    }

    /**
     * Needs loaded road books; otherwise a hint is shown. In mode 4 it also returns to mode 1,
     * which stops a running navigation.
     */
    private void openNav() {
        if (dorrorixList == null || dorrorixList.isEmpty()) {
            toast(R.string.map_load_road_book_first);
        } else {
            chooseNavRoadBook();
        }

        if (navEndMode == 4) {
            chooseNavEnd(1);
        }

    }

    /**
     * 地图选择终点方式.
     *
     * @param mode
     */
    void chooseNavEnd(int mode) {
        if (navEndMode == mode) {
            return;
        }
        switch (mode) {
            // Mode 1 tears picking down: search bar, centre pin, end marker and overlay group 4.
            // If navigation is running it is also stopped.
            case 1:
                viewHelper.switchSearch(false);

                if (navEndWaterMarker.getVisibility() == View.VISIBLE) {
                    navEndWaterMarker.setVisibility(View.GONE);
                }

                hideBottomViews(FLAG_MASK_NAV_INFO);

                if (naviEndMarker != null) {
                    mapFragment.getMapAdapter().removeOverlay(naviEndMarker);
                    naviEndMarker = null;
                }

                viewHelper.switchActionBar(false);
                viewHelper.showNavStartBtn(this.dorrorixList != null && !this.dorrorixList.isEmpty());
                mapFragment.getMapAdapter().clearOverlay(4);

                // 当结束选择终点时，如果真的开始导航了，则先终止导航
                if (NavServiceManager.getInstance().isNavigating()) {
                    NavServiceManager.getInstance().unbindService();
                    toast(R.string.nav_stop);
                }
                break;
            // Mode 3 uses the map centre as the destination. The centre pin is shown, the distance
            // from the last known location is filled in, and follow mode is switched off so
            // dragging the map picks the point.
            case 3:
                viewHelper.switchSearch(true);
                viewHelper.showNavStartBtn(false);
                navEndWaterMarker.setVisibility(View.VISIBLE);
                hideBottomViewsExcept(FLAG_MASK_NAV_INFO);
                // 获取中心点，定义新的导航终点
                destinationPoint=GeoCoorConverter.common2Earth(mapFragment.getMapAdapter().getCenterPosition());

                mapNavInfoView.show(destinationPoint);
                setBottomViewShown(FLAG_MASK_NAV_INFO, true);
                IGeoPoint lastLocation = MapConfigs.getNotNullLastIGeoLocation();
                mapNavInfoView.updateDistance(DistanceUtil.get(lastLocation, destinationPoint));
                switchMapLocationMode(0);
                break;
            // Mode 2 follows centerNavEnd, which has already drawn the marker and filled the nav
            // info panel.
            case 2:
                viewHelper.switchSearch(true);
                viewHelper.showNavStartBtn(false);
                hideBottomViewsExcept(FLAG_MASK_NAV_INFO);
                switchMapLocationMode(0);
                break;
            // Mode 4 is the navigating layout. It goes to location mode 2 when the dashboard is
            // already in state 4, or asks for state 4 first. The map is recentred at zoom 17 after
            // one second, so the layout changes can settle first.
            case 4:
                dismissLoadingDialog();
                viewHelper.switchSearch(false);
                if (navEndWaterMarker.getVisibility() == View.VISIBLE) {
                    navEndWaterMarker.setVisibility(View.GONE);
                }
                if (naviEndMarker != null) {
                    mapFragment.getMapAdapter().removeOverlay(naviEndMarker);
                    naviEndMarker = null;
                }

                navPause = false;

                viewHelper.showNavStartBtn(false);
                viewHelper.switchActionBar(true);

                if (mDashboardState == 4) {
                    switchMapLocationMode(2);
                } else {
                    setDashboardState(4);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapFragment.getMapAdapter().moveToCenter(17);
                    }
                }, 1000L);

                break;
            default:
                break;
        }
        navEndMode = mode;
    }

    /**
     * Plans a two-point route from the last known location to destinationPoint. A loading dialog
     * is shown, and cancelling it cancels the request. The result comes back in onQuickNavResult.
     */
    private void quickNavigation() {
        if (mapFragment != null && destinationPoint != null) {
            mapFragment.getMapAdapter().clearOverlay(4);


            List<BiciLatlng> wayPoints = new ArrayList<>();
            wayPoints.add(new BiciLatlng(MapConfigs.getNotNullLastLocation()));
            wayPoints.add(new BiciLatlng(destinationPoint.getLatitude(), destinationPoint.getLongitude()));

            presenter.quickDorrorix(wayPoints, false);
            showLoadingDialog(R.string.map_loading_track, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    presenter.cancelQuickDorrorix();
                }
            });
        }
    }

    /**
     * 打开POI搜索界面
     */
    private void navSearch() {
        // A new search fragment is added only when none is currently attached, so repeated taps do
        // not stack copies.
        if (sportActivity != null &&
                (searchFragment == null || !searchFragment.isAdded() || searchFragment.isDetached())) {

            searchFragment = (HuaweiMapPOISearchFragment) HuaweiMapPOISearchFragment.instantiate(sportActivity, HuaweiMapPOISearchFragment.class.getName());

            sportActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.pop_enter_anim, R.anim.fade_out)
                    .add(R.id.map_control_container, searchFragment)
                    .commit();
            searchFragment.attach(this);
        }
    }

    /**
     * Returns true when a search fragment was removed, which lets onBackPressed consume the back
     * key. Any running POI search is cancelled first.
     */
    public boolean popSearchFragment() {
        if (sportActivity != null && searchFragment != null && searchFragment.isAdded()) {
            presenter.cancelPoiSearch();
            sportActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.pop_exit_anim)
                    .remove(searchFragment)
                    .commitAllowingStateLoss();
            searchFragment = null;
            return true;
        }
        return false;
    }

    @Override
    public void closePOISearchView() {
        popSearchFragment();
    }

    /**
     * 搜索POI点后，导航到终点.
     */
    @Override
    public void navToPoi(Site poiInfo) {
        popSearchFragment();

        Coordinate location = poiInfo.getLocation();
        IGeoPoint point = new GeoPoint(1, location.getLat(), location.getLng());
        IMapAdapter mapAdapter = mapFragment.getMapAdapter();
        mapAdapter.moveTo(point);
        destinationPoint = GeoCoorConverter.common2Earth(point);
        centerNavEnd(point, destinationPoint);
        IGeoPoint lastLocation = MapConfigs.getNotNullLastIGeoLocation();
        mapNavInfoView.updateDistance(DistanceUtil.get(lastLocation, destinationPoint));
    }

    @Override
    public void PoiSearch(String query) {
        presenter.POISearch(query);
    }

    /**
     * In mode 3 the map centre already defines the destination, so long presses and POIs are
     * ignored there. Otherwise it replaces the end marker, shows the plan panel with the distance,
     * and moves to mode 2.
     */
    private void centerNavEnd(IGeoPoint point, IGeoPoint geoPoint) {
        if (sportActivity == null || mapFragment == null || navEndMode == 3) {
            return;
        }

        openSwitch(FLAG_MASK_NAV_INFO);

        if (naviEndMarker != null) {
            mapFragment.getMapAdapter().removeOverlay(naviEndMarker);
        }
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.map_navi_end_point, sportActivity.getTheme());
        naviEndMarker = mapFragment.getMapAdapter().drawMarker(2, point, drawable, null, 0.5f, 0.92f);

        mapNavInfoView.show(geoPoint);

        setBottomViewShown(FLAG_MASK_NAV_INFO, true);
        IGeoPoint lastLocation = MapConfigs.getNotNullLastIGeoLocation();
        mapNavInfoView.updateDistance(DistanceUtil.get(lastLocation, geoPoint));
        destinationPoint = geoPoint;
        chooseNavEnd(2);
    }

    /**
     * A drag while navigating pauses following. The nav text then becomes a clickable "resume",
     * and clicking it calls this with false, which restores the text and location mode 2.
     */
    private void pauseNav(boolean pause) {
        if (navPause == pause) {
            return;
        }
        int color = pause ? R.color.global_blue_color : R.color.grey_333333;
        navInfoText.setTextColor(getResources().getColor(color));

        if (pause) {
            navPause = true;
            navInfoText.setText(R.string.navigation_resume);
            navInfoText.setOnClickListener(this);
        } else {
            navPause = false;
            navInfoText.setText(R.string.navigating);
            navInfoText.setOnClickListener(null);
            switchMapLocationMode(2);
        }
    }

    /**
     * Clears search and every bottom panel except the marker info before the presenter starts
     * navigation with the current voice choice.
     */
    private void navRoadBook(final Dorrorix dorrorix) {
        popSearchFragment();
        viewHelper.switchSearch(false);
        this.hideBottomViewsExcept(0);
        presenter.navRoadBook(dorrorix, navVoice);
    }

    /**
     * The battery saving version reads the interval from settings, and a missing or negative value
     * (default -1) skips the request entirely. Otherwise the interval is 60 000 ms.
     */
    private void refreshMemberLocation(boolean immediate) {
        int interval;
        if (App.getContext().isBatterySavingVersion()) {
            interval = SharedManager.getInstance().getInt("team_location_get_interval", -1);
            if (interval < 0) {
                return;
            }
        } else {
            interval = TEAM_LOC_REFRESH_INTERVAL;
        }
        int eventId = SharedManager.getInstance().getEventId();
        presenter.refreshTeamLocation(eventId, immediate, interval);
    }

    /**
     * Shows a teammate card; every other panel except the marker info is hidden first. The
     * user-info bits are set only the first time the card appears.
     */
    public void onShowMember(LatestLocation latestLocation) {
        this.hideBottomViewsExcept(FLAG_MASK_USER_INFO);
        mapUserInfoView.update(latestLocation);
        if (!mapUserInfoView.isShown()) {
            mapUserInfoView.show();
            openSwitch(FLAG_MASK_USER_INFO);
            setBottomViewShown(FLAG_MASK_USER_INFO, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_ROAD_BOOK:
                    if (data != null) {
                        // quick_nav switches to picking by map centre (mode 3). reload defaults to
                        // true, and a missing dorrorix_id loads id 0.
                        if (data.getBooleanExtra("quick_nav", false)) {
                            openSwitch(FLAG_MASK_NAV_INFO);
                            chooseNavEnd(3);
                        }
                        if (data.getBooleanExtra("reload", true)) {
                            switchMapLocationMode(0);
                            presenter.loadRoadBook(data.getLongExtra("dorrorix_id", 0));
                        }
                    }
                    break;
                // The car-shop card is refreshed only when the detail screen reports
                // "needRefreshMap" and sends a place back.
                case REQUEST_GOTO_BIKE_PLACE_DETAIL:
                    if (data != null && data.getBooleanExtra("needRefreshMap", false)) {
                        MapPOI mapPOI = data.getParcelableExtra("mapPoi");
                        Place place = data.getParcelableExtra("place");
                        if (place != null) {
                            markerCarShopView.updatePlace(data.getParcelableExtra("place"));
                        }
                    }
                 break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.sportActivity = null;
    }

    @Override
    public void onDestroy() {
        // Pending handler work is dropped first, for example the one-second recentre from
        // chooseNavEnd(4), so none of it runs against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);

        presenter.cancelLoadWorkout();
        presenter.cancelTeamLocation();
        presenter.cancelQuickDorrorix();
        presenter.cancelRoadBookAltitude();
        presenter.destroy();

        NavServiceManager.getInstance().unregisterNavigationCallback(this.navigationServiceCallback);
        this.navigationServiceCallback = null;

        super.onDestroy();
    }


    @Override
    protected boolean registerMessageEvent() {
        return true;
    }

    private void hideRedhot() {
        if (BadgeView.shouldShowByFirstTime(menuSettingBtn)) {
            new BadgeView(getContext())
                    .setAutoHide(true)
                    .setHideOnNull(false)
                    .setOnHideListener(new BadgeView.OnHideListener() {
                        @Override
                        public void onHide() {
                            BadgeView.setNotFirst(menuSettingBtn);
                        }
                    })
                    .toTargetView(menuSettingBtn);
        }
    }

    /**
     * Dispatches every click target. Several entries are refused while a route plan panel or
     * navigation is showing, and each shows a hint instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_btn:
                onLocationClick();
                break;

            // The chooser opens only when no plan panel is showing and no navigation is running.
            // Any open altitude chart is closed first.
            case R.id.road_book_btn:
                MobclickAgent.onEventValue(App.getContext(), "v30_map_navigation", null, 1);
                if (sportActivity == null) return;

                if (mapNavInfoView.isShown()) {
                    toast(R.string.map_nav_plan_first);
                } else if (NavServiceManager.getInstance().isNavigating()) {
                    toast(R.string.map_end_nav_first_tips);
                } else {
                    closeAltitudeChart();
                    Intent intent = new Intent(sportActivity, DorrorixChooserActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_ROAD_BOOK);
                    MobclickAgent.onEventValue(App.getContext(), "v20_sportmap_roadbook", null, 1);
                }
                break;

            case R.id.team_loc_btn:
                onTeamClick();
                MobclickAgent.onEventValue(App.getContext(), "v20_sportmap_teammate", null, 1);
                break;

            case R.id.tool_box_btn:
                if (mapToolBox == null) break;

                if (mapNavInfoView.isShown()) {
                    toast(R.string.map_nav_plan_first);
                } else {
                    mapToolBox.show();
                    MobclickAgent.onEventValue(App.getContext(), "v20_sportmap_tool", null, 1);
                }
                break;

            case R.id.navigation_start_btn:
                openNav();
                MobclickAgent.onEventValue(App.getContext(), "v30_map_navigation_click", null, 1);
                MobclickAgent.onEventValue(App.getContext(), "v20_sportmap_navigation", null, 1);
                break;

            case R.id.change_map_tile_btn:
                if (mapTileChooser == null) return;
                SharedManager.getInstance().setValue("sport_switch_map_red_hot", false);
                hideRedhot();
                mapTileChooser.show();
                MobclickAgent.onEventValue(App.getContext(), "v20_sportmap_map", null, 1);
                break;
            case R.id.sport_menu_camera_btn:
                // Camera permission is requested first. Managers that need permissions are
                // initialised on grant if they were not yet.
                RxPermissionUtil.getInstance().setPermissions(RxPermissionUtil.getCameraPermission())
                        .permissionRequestEachCombined(getActivity(),
                                new RxPermissionUtil.PermissionCallBack() {
                                    @Override
                                    public void granted() {
                                        if (!App.isManagersInit) {
                                            App.getContext().initManagersWithPermissions();
                                        }

                                        goCameraActivity();
                                    }

                                    @Override
                                    public void deny() {

                                    }
                                });
                break;
            // Quitting measurement hides both measure panels and clears their overlays and
            // switches.
            case R.id.map_quit_measure:
                this.hideBottomViews(FLAG_MASK_MEASURE_ALTITUDE | FLAG_MASK_MEASURE_DISTANCE);
                break;
            // The current dashboard state is saved before the activity finishes; onCreate restores
            // it.
            case R.id.sport_home_hide:
                SharedManager.getInstance().setDashboardState(mDashboardState);
                MobclickAgent.onEventValue(getActivity(), "v30_sport_hide", null, 1);
                if (sportActivity != null) {
                    sportActivity.finish();
                }

                break;
            case R.id.sport_menu_exit_btn:
                chooseNavEnd(1);
                break;

            case R.id.sport_menu_setting_btn:
                MobclickAgent.onEventValue(App.getContext(), "v30_sports_setting", null, 1);
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.altitude_chart_btn:
                if (mapNavInfoView.isShown()) {
                    toast(R.string.map_nav_plan_first);
                } else {
                    onAltitudeChartClick();
                }

                break;
            case R.id.nav_info_text:
                pauseNav(false);
                break;

            case R.id.searchView:
                navSearch();

                break;
            // Confirming asks the presenter to set status 0, which clears SOS through
            // onRequestSOS.
            case R.id.map_cancel_sos:
                if (App.getContext().isUserSignin()) {
                    new BiciAlertDialogBuilder(getActivity())
                            .setTitle(R.string.dialog_prompt)
                            .setMessage(R.string.map_sos_close_tips)
                            .setNegativeButton(R.string.map_sos_close_confirm, null)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestSOS(0);
                                }
                            })
                            .show();
                } else {
                    App.getContext().userSignin();
                }
                break;
            case R.id.map_cadence_training: {
                Intent intentTraining = new Intent(v.getContext(), CadenceTrainingActivity.class);
                startActivity(intentTraining);

            }
            break;
            case R.id.zoomIn:
                if (isMapAvailable()) {
                    mapFragment.getMapAdapter().zoomIn();
                }
                break;
            case R.id.zoomOut:
                if (isMapAvailable()) {
                    mapFragment.getMapAdapter().zoomOut();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Request code 82 is the camera path: on grant it opens the camera screen, on denial it only
     * logs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 82:
                    goCameraActivity();
                    break;

                default:
                    break;
            }

        } else {
            switch (requestCode) {
                case 82:
                    Log.w("sportMap", "request camera permission failed !");
                    break;
                default:
                    break;
            }
        }
    }

    // 启动摄像
    public void goCameraActivity() {
        // The workout id is attached only while sporting and a fix is known. If no activity can
        // handle the intent, a toast is shown.
        Intent cameraIntent = new Intent(getActivity(), CameraActivity.class);
        if (displayPoint != null && isSportMode) {
            cameraIntent.putExtra("workout_id", displayPoint.getWorkoutId());
        }
        try {
            startActivity(cameraIntent);
        } catch (Exception e) {
            toast(R.string.sport_toast_open_camera_failed);
        }
        //友盟事件统计
        MobclickAgent.onEventValue(App.getContext(), "v20_take_photo", null, 1);
        MobclickAgent.onEventValue(App.getContext(), "v30_take_photo", null, 1);
    }

    /**
     * All bits of flag must be set. For example, with switchesFlag 0x0C, isSwitchOn(0x04) is true,
     * but isSwitchOn(0x05) is false because 0x01 is missing.
     */
    private boolean isSwitchOn(int flag) {
        return (this.switchesFlag & flag) == flag;
    }

    private void openSwitch(int flag) {
        this.switchesFlag |= flag;
    }

    private void closeSwitch(int flag) {
        this.switchesFlag &= ~flag;
    }

    private boolean isBottomViewShown(int flag) {
        return (this.bottomViewsFlag & flag) == flag;
    }

    /**
     * Keeps the dashboard and bottom panels mutually exclusive. Setting any bit hides the
     * dashboard; clearing the last bit shows it again. For example, 0x02 → 0x00 brings the
     * dashboard back.
     */
    private void setBottomViewShown(int flag, boolean shown) {
        if (shown) {
            this.bottomViewsFlag |= flag;
            if (this.hasBottomViewShow()) {
                this.showDashBoard(false);
            }
        } else {
            this.bottomViewsFlag &= ~flag;
            if (!this.hasBottomViewShow()) {
                this.showDashBoard(true);
            }
        }
    }

    private boolean hasBottomViewShow() {
        return this.bottomViewsFlag != 0;
    }

    private boolean hideBottomViews(int flag) {
        return hideBottomViews(flag, false);
    }

    /**
     * Hides every panel named in flag that is currently shown, checked in the order user info, car
     * shop, nav info, marker info, altitude chart, distance, altitude. With onlyOne, it stops
     * after the first one hidden, which lets onBackPressed close one panel per press. It returns
     * whether anything was hidden.
     */
    private boolean hideBottomViews(int flag, boolean onlyOne) {
        boolean hide = false;

        if ((flag & FLAG_MASK_USER_INFO) == FLAG_MASK_USER_INFO && isBottomViewShown(FLAG_MASK_USER_INFO)) {
            if (mapUserInfoView.isShown()) {
                mapUserInfoView.hide();
            }
            this.bottomViewsFlag &= ~FLAG_MASK_USER_INFO;
            this.closeSwitch(FLAG_MASK_USER_INFO);
            hide = true;
        }

        if ((!onlyOne || !hide) && (flag & FLAG_MASK_CAR_SHOP) == FLAG_MASK_CAR_SHOP && isBottomViewShown(FLAG_MASK_CAR_SHOP)) {
            if (markerCarShopView.isShow()) {
                markerCarShopView.hide();
            }
            this.bottomViewsFlag &= ~FLAG_MASK_CAR_SHOP;
            this.closeSwitch(FLAG_MASK_CAR_SHOP);
            hide = true;
        }
        if ((!onlyOne || !hide) && (flag & FLAG_MASK_NAV_INFO) == FLAG_MASK_NAV_INFO && isBottomViewShown(FLAG_MASK_NAV_INFO)) {
            if (mapNavInfoView.isShown()) {
                mapNavInfoView.hide();
            }
            this.bottomViewsFlag &= ~FLAG_MASK_NAV_INFO;
            this.closeSwitch(FLAG_MASK_NAV_INFO);
            hide = true;
        }
        if ((!onlyOne || !hide) && (flag & FLAG_MASK_MARKER_INFO) == FLAG_MASK_MARKER_INFO && isBottomViewShown(FLAG_MASK_MARKER_INFO)) {
            if (markerInfoView.isShown()) {
                markerInfoView.hide();
            }
            this.bottomViewsFlag &= ~FLAG_MASK_MARKER_INFO;
            this.closeSwitch(FLAG_MASK_MARKER_INFO);
            hide = true;
        }
        if ((!onlyOne || !hide) && (flag & FLAG_MASK_ALTITUDE_CHART) == FLAG_MASK_ALTITUDE_CHART && isBottomViewShown(FLAG_MASK_ALTITUDE_CHART)) {
            if (altitudeChartView.isShown()) {
                closeAltitudeChart();
            }
            this.bottomViewsFlag &= ~FLAG_MASK_ALTITUDE_CHART;
            this.closeSwitch(FLAG_MASK_ALTITUDE_CHART);
            hide = true;
        }
        if ((!onlyOne || !hide) && (flag & FLAG_MASK_MEASURE_DISTANCE) == FLAG_MASK_MEASURE_DISTANCE && isBottomViewShown(FLAG_MASK_MEASURE_DISTANCE)) {
            if (measureInfoPanel.isShown()) {
                AnimationUtil.slideDownHide(measureInfoPanel, null);
            }
            // Measurement overlays live in groups 8 (distance) and 9 (altitude). A message is
            // shown only when the adapter reports something was actually cleared.
            if (mapFragment.getMapAdapter().clearOverlay(8)) {
                App.getContext().showMessage(R.string.map_clear_distance_info);
                lastDisPoint = null;
            }
            this.bottomViewsFlag &= ~FLAG_MASK_MEASURE_DISTANCE;
            this.closeSwitch(FLAG_MASK_MEASURE_DISTANCE);
            hide = true;
        }
        if ((!onlyOne || !hide) && (flag & FLAG_MASK_MEASURE_ALTITUDE) == FLAG_MASK_MEASURE_ALTITUDE && isBottomViewShown(FLAG_MASK_MEASURE_ALTITUDE)) {
            if (measureInfoPanel.isShown()) {
                AnimationUtil.slideDownHide(measureInfoPanel, null);
            }
            if (mapFragment.getMapAdapter().clearOverlay(9)) {
                App.getContext().showMessage(R.string.map_clear_altitude_info);
            }
            this.bottomViewsFlag &= ~FLAG_MASK_MEASURE_ALTITUDE;
            this.closeSwitch(FLAG_MASK_MEASURE_ALTITUDE);
            hide = true;
        }

        // Checked once at the end, so hiding several panels brings the dashboard back only once.
        if (!hasBottomViewShow()) {
            this.showDashBoard(true);
        }

        return hide;
    }

    private boolean hideBottomViewsExcept(int flag) {
        return hideBottomViewsExcept(flag, false);
    }

    /**
     * The full mask leaves out marker info, so that panel is never hidden from here. For example,
     * hideBottomViewsExcept(FLAG_MASK_NAV_INFO) passes 0x6F & ~0x02 = 0x6D.
     */
    private boolean hideBottomViewsExcept(int flag, boolean onlyOne) {
        // 标记点信息不在此处隐藏
        int allFlags = FLAG_MASK_ALTITUDE_CHART | FLAG_MASK_CAR_SHOP | FLAG_MASK_NAV_INFO | FLAG_MASK_MEASURE_ALTITUDE | FLAG_MASK_MEASURE_DISTANCE | FLAG_MASK_USER_INFO;
        allFlags &= ~flag;
        return hideBottomViews(allFlags, onlyOne);
    }

    /**
     * ---------------------------------------IMapControl------------------------------------------
     */

    @Override
    public void attachMap(BaseMapFragment mapFragment) {

    }

    /**
     * Re-attaching the same fragment does nothing. A new one is stored, and the tile chooser is
     * built only when the activity is known.
     */
    @Override
    public void attachMap(AbsMapFragment mapFragment) {
        if (this.mapFragment != null && this.mapFragment.equals(mapFragment)) {
            return;
        }
        this.mapFragment = mapFragment;

        if (sportActivity != null) {
            initMapBtn();
        }
    }

    /**
     * The host registers this listener with the map. iMapAdapter, isMapReady and the first road
     * book and workout loads all depend on it firing.
     */
    public OnMapReadyListener getOnMapReadListener() {
        return onMapReadyListener;
    }

    /**
     * Runs once, because a built tile chooser ends it early. The start tile comes from
     * "tile_type", default 0.
     */
    private void initMapBtn() {
        if (mapTileChooser != null) {
            return;
        }
        Bundle arguments = this.getArguments();
        int type = arguments == null ? 0 : arguments.getInt("tile_type", 0);

        if (iMapAdapter != null) {
            iMapAdapter.changeMapTile(type);
        }

        ViewGroup container = (ViewGroup) sportActivity.findViewById(R.id.sport_content);
        mapTileChooser = new HuaweiMapTileChooseUtils(mRlSwitchMap, container, mapFragment, type,
                new HuaweiMapTileChooseUtils.MapTileChangedListener() {
                    // Clears measurement and destination state before a tile switch only when the
                    // map is ready. isMapReady is also returned to the chooser.
                    @Override
                    public boolean beforeChange() {
                        if (isMapReady) {
                            resetMapData();
                        }
                        return isMapReady;
                    }

                    @Override
                    public void afterChanged(AbsMapFragment newMapFragment, int newType) {
                        boolean dark = NavServiceManager.getInstance().isNavigating();
                        if (!dark && newType == 1) {
                            dark = false;
                        } else {
                            dark = true;
                        }
                        if (!dark) {
                            StatusBarUtil.shadowStatusBar(sportActivity, false);
                        }
                        if (!StatusBarUtil.darkMode(sportActivity, dark)) {
                            StatusBarUtil.shadowStatusBar(sportActivity, dark);
                        }
                        iMapAdapter.changeMapTile(newType);
                        sendMessage(R.id.msg_map_request_map_area);
                    }

                    @Override
                    public void workoutMapIdChangge(long currentSportMapId, int newSportMapId) {

                    }

                });
    }

    @Override
    public AbsMapFragment getMapFragment() {
        return mapFragment;
    }

    @Override
    public void detachMap() {
        this.mapFragment = null;
    }

    /**
     * Back is consumed in order: close search; leave destination picking modes 2 and 3; then hide
     * a single bottom panel. It returns false only when none of these applied.
     */
    @Override
    public boolean onBackPressed() {
        if (popSearchFragment()) {
            return true;
        }
        if (this.navEndMode == 3 || this.navEndMode == 2) {
            chooseNavEnd(1);
            return true;
        }
        return this.hideBottomViewsExcept(0, true);
    }

    /**
     * Skipped while paused, so the clickable "resume" text is not overwritten by navigation
     * updates.
     */
    void updateYaw(boolean yes) {
        if (navPause) {
            return;
        }
        @StringRes int textId = yes ? R.string.navigation_yaw : R.string.navigating;
        navInfoText.setText(textId);
    }

    void updateNavInfo(int transport, String nextAddr, double distance) {
        if (navPause) {
            return;
        }
        navInfoText.setText(nextAddr);
    }

    /**
     * GPS state is shown only while sporting. The helper's result is passed back, and false is
     * returned otherwise.
     */
    @Override
    public boolean onGPSState(int state) {
        if (RemoteServiceManager.getInstance().isSporting() && sportStateHelper != null) {
            return sportStateHelper.updateGPSState(state);
        }
        return false;
    }

    @Override
    public void onRoadBookLoaded(List<Dorrorix> roadBooks, long centerRoadBookId) {
        // The existing list is reused, since other code holds dorrorixList. It is updated even when
        // there is no map fragment to draw on.
        if (dorrorixList == null) {
            dorrorixList = new ArrayList<>(roadBooks.size());
        } else {
            dorrorixList.clear();
        }
        dorrorixList.addAll(roadBooks);
        // The altitude and start buttons follow whether any road book exists; the start button is
        // also hidden while navigating.
        boolean showAltitude = !roadBooks.isEmpty();
        boolean showNavStart = !roadBooks.isEmpty();
        if (showNavStart && NavServiceManager.getInstance().isNavigating()) {
            showNavStart = false;
        }
        viewHelper.showAltitudeBtn(showAltitude);
        viewHelper.showNavStartBtn(showNavStart);

        if (mapFragment == null) {
            return;
        }
        // Overlay group 10 is cleared before each road book is drawn again, so a reload replaces
        // earlier drawings instead of adding to them.
        mapFragment.getMapAdapter().clearOverlay(10);
        String[] dorrorixColors = getResources().getStringArray(R.array.dorrorix_colors);
        for (int i = 0; i < dorrorixList.size(); i++) {
            Dorrorix dorrorix = dorrorixList.get(i);

            if (dorrorix != null ) {
                LordevioDrawUtil.Companion.drawLordeVio(requireActivity(),dorrorix,mapFragment.getMapAdapter());

            }
        }
    }

    /**
     * Draws the stored workout and fills workoutPoints. The last point is then added again through
     * updateWorkout so the live trail continues from it.
     */
    @Override
    public void onWorkoutLoaded(Workout workout) {
        if (mapFragment == null) {
            return;
        }

        WorkoutDrawUtil.Companion.drawWorkout(this.getActivity(), workout, iMapAdapter,false,
                workoutPoints);

        if (!workoutPoints.isEmpty()) {
            updateWorkout(workoutPoints.get(workoutPoints.size() - 1));
        }
    }

    /**
     * Only stores the points. The chart is filled later by getAltitudeChartDate on the next
     * eligible fix.
     */
    @Override
    public void onRoadBookAltitude(List<DorrorixPoint> dorrorixPoints) {
        this.dorrorixPoints = dorrorixPoints;
    }

    /**
     * Does nothing without altitude points or with the chart switch off. The sample result comes
     * back in onGetAltitudeChartSampleData.
     */
    public void getAltitudeChartDate(IGeoPoint currLatLng, List<DorrorixPoint> pointList ) {
        if (pointList == null || pointList.isEmpty()) {
            return;
        }
        if (!isSwitchOn(FLAG_MASK_ALTITUDE_CHART)) {
            return;
        }

        presenter.getAltitudeChartSampleData(dorrorixWithAltitude.getDistance(), pointList, currLatLng);
    }

    @Override
    public void onGetAltitudeChartSampleData(ISportMapPointSampleResult result, IGeoPoint currLatLng) {
        // A non-empty sample result fills and shows the chart. An empty or null result resets the
        // button and switch and drops dorrorixWithAltitude, so the chart does not stay half-open.
        if (result != null && result.getSampleDataSource() != null && !result.getSampleDataSource().isEmpty()) {

            final com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(currLatLng.getLatitude(), currLatLng.getLongitude());
            altitudeChartView.setDorrorixPoints(dorrorixWithAltitude.getDistance(), latLng, result, new OnChartValueSelectedListener() {

                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    IDorrorixPoint point = (IDorrorixPoint) e.getData();
                    IGeoPoint position = new GeoPoint(0, point.getLatitude(), point.getLongitude());
                    position = GeoCoorConverter.earth2Common(position);
                    View customizeMarker = LayoutInflater.from(getContext()).inflate(R.layout.map_nav_sport_altitude_chart, null);

                    TextView altitudeMarkerText = (TextView) customizeMarker.findViewById(R.id.altitudeMarkerText);
                    TextView distanceMarkerText = (TextView) customizeMarker.findViewById(R.id.distanceMarkerText);

                    String altitude = MapUtil.formatAltitude(point.getAltitude());
                    String distance = MapUtil.formatDistance(point.getDistance());
                    altitudeMarkerText.setText(altitude);
                    distanceMarkerText.setText(distance);

                    Object altitudeMarker = getAltitudeMarker();
                    if (null != altitudeMarker) {
                        mapFragment.getMapAdapter().removeOverlay(altitudeMarker);
                    }
                    altitudeMarker = mapFragment.getMapAdapter().drawMarker(9, position, customizeMarker, 0.5f, 0.907f);
                    setAltitudeMarker(altitudeMarker);
                    switchMapLocationMode(0);
                    mapFragment.getMapAdapter().moveTo(position);
                }

                @Override
                public void onNothingSelected() {
                }
            });

            this.setBottomViewShown(FLAG_MASK_ALTITUDE_CHART, true);
            showAltitudeChartAnimator();
        } else {
            altitudeChartBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.altitude_chart_gray, 0, 0);
            closeSwitch(FLAG_MASK_ALTITUDE_CHART);
            dorrorixWithAltitude = null;
        }
    }

    /**
     * The chart is measured with UNSPECIFIED specs because while GONE it has no laid-out height.
     * It slides up from that height to 0 over 200 ms and becomes VISIBLE when the animation
     * starts.
     */
    public void showAltitudeChartAnimator() {
        if (altitudeChartView.getVisibility() != View.VISIBLE) {
            altitudeChartView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int height = altitudeChartView.getMeasuredHeight();
            ObjectAnimator animator = ObjectAnimator.ofFloat(altitudeChartView, "translationY", height, 0);
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    altitudeChartView.setVisibility(View.VISIBLE);
                }
            });
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
    }

    private void moveMapCenterToShowArea() {
        if (null == mapFragment) return;
        IGeoPoint center = mapFragment.getMapAdapter().getCenterPosition();
        if (null == center) {
            return;
        }
        mapFragment.getMapAdapter().moveTo(center);
    }

    /**
     * The list is refilled in place because the dialog adapter holds the same list. A stored event
     * id above 0 for a signed-in user restores team display and polling.
     */
    @Override
    public void onEventAndClubResult(List<EventAndClubData> eventAndClubDatas) {
        mEventAndClubList.clear();
        mEventAndClubList.addAll(eventAndClubDatas);

        long eventId = SharedManager.getInstance().getEventId();
        if (App.getContext().isUserSignin() && eventId > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    teamLocBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.v1_friends_2, 0, 0);
                }
            });
            teamOpen = true;
            refreshMemberLocation(true);
        }
    }

    /**
     * Results are dropped if the team is off or the map is not ready. They are drawn only in
     * dashboard state 4 and kept for onStateChanged otherwise.
     */
    @Override
    public void onTeamLocationResult(List<LatestLocation> latestLocations) {
        if (!isMapAvailable() || latestLocations == null || !teamOpen) {
            return;
        }

        this.teamLocations = latestLocations;
        if (mDashboardState == 4) {
            mapFragment.getMapAdapter().drawTeamMembers(latestLocations);
        }
    }

    @Override
    public void dispatchPoiResult(List<Site> resultList) {
        if (searchFragment != null && searchFragment.isAdded()) {
            searchFragment.onSearchResult(resultList);
        }
    }

    @Override
    public void onPoiDownloaded() {

    }

    @Override
    public void onPoiDetail(MapPOI mapPOI){

    }

    /**
     * A planned route with fewer than two stored points is discarded and picking ends. Otherwise
     * the route is loaded as a road book and its distance shown before picking ends. Any non-null
     * result also sends the download broadcast.
     */
    @Override
    public void onQuickNavResult(Dorrorix dorrorix) {
        if (dorrorix == null) {
            return;
        }
        int size = DorrorixPoint.getByDorrorixId(dorrorix.getId()).size();
        if (size < 2) {
            chooseNavEnd(1);
        } else {
            presenter.loadRoadBook(dorrorix.getId());
            mapNavInfoView.updateDistance(dorrorix.getDistance());
            switchMapLocationMode(0);
            chooseNavEnd(1);
        }

        Context context = App.getContext();
        Intent intent = new Intent("im.xingzhe.com.downDorrorix");
        context.sendBroadcast(intent);
    }

    @Override
    public void onNavigationFailed(int code) {
        // Codes of 50 and above end picking and always show a toast; lower codes are only shown in
        // debug mode.
        if(code >= 50) {
            toast("Nav Error: " + code);
            chooseNavEnd(1);
        } else if (App.getContext().isDebugMode()) {
            toast("Nav Error: " + code);
        }
    }

    @Override
    public boolean isAltitudeOpen() {
        return this.isSwitchOn(FLAG_MASK_MEASURE_ALTITUDE);
    }

    @Override
    public IGeoPoint getLastDistancePoint() {
        return lastDisPoint;
    }

    @Override
    public void setLastDistancePoint(IGeoPoint lastPoint) {
        this.lastDisPoint = lastPoint;
    }

    @Override
    public double getDistanceSum() {
        return disSum;
    }

    @Override
    public void setDistanceSum(double disSum) {
        this.disSum = disSum;
    }

    @Override
    public Object getAltitudeMarker() {
        return altitudeMarker;
    }

    @Override
    public void setAltitudeMarker(Object marker) {
        altitudeMarker = marker;
    }

    public int getLocationMode() {
        return locationMode;
    }

    /**
     * Does nothing if the mode is unchanged or no map fragment is attached. Mode 2 alone enables
     * the compass. Each change recentres at zoom 17 before the adapter's mode is set.
     */
    @Override
    public void switchMapLocationMode(int mode) {
        if (locationMode == mode || mapFragment == null) {
            return;
        }
        android.util.Log.e("switchMapLocationMode", "mode == " + locationMode);
        if (mode == 0) {
            locationBtn.setImageResource(R.drawable.location_0);
            compassView.disableCompass();
        } else if (mode == 1) {
            locationBtn.setImageResource(R.drawable.location_1);
            locCompassMode = false;
            compassView.disableCompass();
        } else if (mode == 2) {
            locationBtn.setImageResource(R.drawable.location_2);
            locCompassMode = true;
            compassView.enableCompass();
        }
        locationMode = mode;
        iMapAdapter.moveToCenter(17);
        iMapAdapter.changeLocationMode(locationMode);
    }

    @Override
    public boolean onMessage(int msgId, int arg1, int arg2, Object extra, Bundle data) {
        // Expects data with "state", "peek_height" and "height". The bottom panel's minimum height
        // is the peek height less 18 dp, and controls are placed by the sheet's expanded extra
        // height. Only state 4 keeps the adapter's location mode.
        if (msgId == R.id.msg_map_center_map) {
            if (mapFragment != null && isMapReady) {
                int state = data.getInt("state");
                int peekHeight = data.getInt("peek_height");
                int height = data.getInt("height");
                if (state != 4) {
                    mapFragment.getMapAdapter().changeLocationMode(0);
                }
                bottomPanel.setMinimumHeight(peekHeight - Density.dp2px(sportActivity, 18));
                viewHelper.initMapControls(state, height - peekHeight);
                mDashboardState = state;
            }
        } else if (msgId == R.id.msg_sport_switch_state) {
            isSportMode = data.getBoolean("is_sporting", false);
            long workoutId = data.getLong("workout_id");
            if (isSportMode) {
                sendMessage(R.id.msg_map_gps_start_searching);
                presenter.loadWorkout(workoutId);
            } else {
                if (isResumed()) {
                    sendMessage(R.id.msg_map_gps_start_searching);
                }
                displayPoint = null;
                presenter.cancelLoadWorkout();
                if (isMapAvailable()) {
                    mapFragment.getMapAdapter().clearOverlay(3);
                }
                workoutPoints.clear();
                if (sportStateHelper != null) {
                    sportStateHelper.dismissGpsState();
                }
                presenter.onStopSport();
            }
        }
        return super.onMessage(msgId, arg1, arg2, extra, data);
    }

    /**
     * Only moves into states 3, 4 or 5 count as changes. Team members are drawn in state 4 and
     * their overlay (7) is cleared in the others. Before the map is ready, the area is only
     * recorded for onMapReadyListener.
     */
    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        Log.i("mapControl", "onStateChanged=" + newState + ", enable=" + (newState == 4 || newState == 6));
        boolean stateChanged = mDashboardState != newState && (newState == 4 || newState == 5 || newState == 3);
        if (isMapReady) {
            if (stateChanged) {
                DashboardBehavior behavior = DashboardBehavior.from(bottomSheet);
                int top = topBar.getBottom();
                int bottom = behavior.getCurrentTop();
                viewHelper.switchMapControls(newState, behavior.getCurrentHeight() - behavior.getPeekHeight());
                mDashboardState = newState;
                if (newState == 4) {
                    if (teamOpen && teamLocations != null) {
                        iMapAdapter.drawTeamMembers(teamLocations);
                    }
                } else {
                    iMapAdapter.clearOverlay(7);
                }
                adjustShowArea(top, bottom, false);
            }
        } else if (stateChanged) {
            // 地图未就绪时记录显示区域，待地图就绪后调整
            DashboardBehavior behavior = DashboardBehavior.from(bottomSheet);
            int top = topBar.getBottom();
            int bottom = behavior.getCurrentTop();
            isNeedAdjustMap = true;
            adjustTop = top;
            adjustBottom = bottom;
        }
    }

    /**
     * Recentres the map on every slide step so it follows the sheet. A sheet top of 0 is skipped.
     */
    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
        DashboardBehavior behavior = DashboardBehavior.from(bottomSheet);
        int top = topBar.getBottom();
        int bottom = behavior.getCurrentTop();
        android.util.Log.e("slideOffset", "offset==" + slideOffset);
        if (bottom == 0) {
            return;
        }
        adjustShowArea(top, bottom, false);
    }

    // 平移地图，使地图中心位于顶部栏和面板之间的可见区域中央
    private void adjustShowArea(int top, int bottom, boolean finished) {
        Rect showArea = new Rect();
        showArea.set(0, top, rootView.getWidth(), bottom);
        Rect mapArea = new Rect();
        mapArea.set(0, iMapAdapter.getMapView().getTop(), iMapAdapter.getMapView().getRight(),
                iMapAdapter.getMapView().getBottom());
        int offsetY = showArea.centerY() - mapArea.centerY();
        iMapAdapter.getMapView().setTranslationY(offsetY);
        if (finished) {
            iMapAdapter.getMapView().setPadding(0, top, 0, iMapAdapter.getMapView().getHeight() - bottom + offsetY);
        }
    }

    /**
     * Appends under syncLock and redraws once there are at least two points. At 10 000 points,
     * every other point is kept plus the last: indices 0, 2, …, 9998 and then 9999, which is 5001
     * points.
     */
    private void updateWorkout(IGeoPoint point) {
        synchronized (syncLock) {
            workoutPoints.add(point);
            final int size = workoutPoints.size();
            if (size > 1) {
                WorkoutDrawUtil.Companion.drawWorkout(getActivity(), workoutPoints, iMapAdapter, false, false, false);
            }
            // 轨迹点过多时隔点抽稀
            if (size >= 10000) {
                Log.w("Multi-map", "simplify point, size = " + size);
                // The Runnable is invoked through run(), so the thinning executes on the calling
                // thread while syncLock is still held.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<IGeoPoint> simplified = new ArrayList<>(size / 2 + 1);
                        for (int i = 0; i < size - 1; i += 2) {
                            simplified.add(workoutPoints.get(i));
                        }
                        simplified.add(workoutPoints.get(size - 1));
                        workoutPoints.clear();
                        workoutPoints.addAll(simplified);
                    }
                }).run();
            }
        }
    }

    /**
     * ---------------------------------------其它------------------------------------------
     */

    LocationSource.OnLocationChangedListener listener = new LocationSource.OnLocationChangedListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (isMapAvailable()) {
                HuaweiMapControlFragment.this.refreshLocation(location);

                if (locationMode == 1 && mDashboardState != 4) {
                    IGeoPoint geoPoint = new GeoPoint(1, location.getLatitude(), location.getLongitude());
                    mapFragment.getMapAdapter().moveTo(geoPoint);
                }

                if (currLoc == null) {
                    iMapAdapter.moveTo(new GeoPoint(1, location.getLatitude(), location.getLongitude()));
                }

                currLoc = location;

                if (markerCarShopView.isShow()) {
                    LatLng lastLoc = new LatLng(location.getLatitude(), location.getLongitude());
                    lastLoc = BiCiCoorConverter.common2Earth(lastLoc);
                    markerCarShopView.updateLocatedPos(lastLoc.latitude, lastLoc.longitude);
                }
            }
        }
    };

    private OnMapEventListener mapEventListener = new OnMapEventListener() {
        // True between the first drag event and the end event. The centre pin switches to its
        // floating image only once per drag.
        boolean start = false;
        @Override
        public void onDragMap(final IMapAdapter mapAdapter, final boolean end) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Any drag during active navigation pauses following, so the user can look
                    // around without being pulled back.
                    if (NavServiceManager.getInstance().isNavigating() && !navPause) {
                        pauseNav(true);
                    }
                    if(end) {
                        start = false;
                        // In mode 3, releasing the drag drops the pin and takes the new map centre
                        // as the destination, with its distance from the last known location.
                        if (navEndMode == 3) {

                            navEndWaterMarker.setImageResource(R.drawable.map_navi_end_point);
                            navEndWaterMarker.setPadding(0, 0, 0, Density.dp2px(App.getContext(), 30));
                            IGeoPoint geoPoint = mapFragment.getMapAdapter().getCenterPosition();
                            destinationPoint = GeoCoorConverter.common2Earth(geoPoint);
                            showDashBoard(false);
                            mapNavInfoView.show(destinationPoint);

                            IGeoPoint lastLocation = MapConfigs.getNotNullLastIGeoLocation();
                            mapNavInfoView.updateDistance(DistanceUtil.get(lastLocation, destinationPoint));
                        } else if (navEndMode == 4 && mapNavInfoView.isShown()) {
                            mapNavInfoView.hide();
                            showDashBoard(true);
                        }
                    } else if(!start) {
                        start = true;
                        if(navEndMode == 3) {
                            navEndWaterMarker.setImageResource(R.drawable.map_navi_end_point_float);
                            navEndWaterMarker.setPadding(0, 0, 0, Density.dp2px(App.getContext(), 40));
                        }
                    }

                }
            });
        }

        @Override
        public void onMapClick(final IMapAdapter mapAdapter, final IGeoPoint geoPoint) {

            // Map taps feed an active measurement first. Otherwise they step the dashboard from 3
            // to 5 or from 5 to 4 and close every panel except route planning. The marker info bit
            // is cleared in every case.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    IGeoPoint sportMapPoi = GeoCoorConverter.common2Earth(geoPoint);

                    //如果当前 正在测量距离/高程，则进行相应的显示测量信息
                    if (isSwitchOn(FLAG_MASK_MEASURE_DISTANCE)) {
                        hideBottomViewsExcept(FLAG_MASK_MEASURE_DISTANCE);
                        MapViewUtil.drawDistance(HuaweiMapControlFragment.this, mapAdapter, geoPoint, sportMapPoi, measureInfoText);
                    } else if (isSwitchOn(FLAG_MASK_MEASURE_ALTITUDE)) {
                        hideBottomViewsExcept(FLAG_MASK_MEASURE_ALTITUDE);
                        MapViewUtil.drawAltitude(HuaweiMapControlFragment.this, mapAdapter, geoPoint, sportMapPoi, measureInfoText);
                    } else {
                        if(mDashboardState == 3){
                            setDashboardState(5);
                            MobclickAgent.onEventValue(App.getContext(), "v30_click_map", null, 1);
                        } else if(mDashboardState == 5) {
                            setDashboardState(4);
                            MobclickAgent.onEventValue(App.getContext(), "v30_click_map", null, 1);
                        }
                        hideBottomViewsExcept(FLAG_MASK_NAV_INFO);
                        closeSwitch(FLAG_MASK_ALTITUDE_CHART | FLAG_MASK_CAR_SHOP | FLAG_MASK_MEASURE_DISTANCE | FLAG_MASK_MEASURE_ALTITUDE | FLAG_MASK_MARKER_INFO | FLAG_MASK_USER_INFO);
                    }

                    setBottomViewShown(FLAG_MASK_MARKER_INFO, false);
                }
            });
        }

        @Override
        public void onMapLongClick(IMapAdapter mapAdapter, final IGeoPoint geoPoint) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    IGeoPoint point = new GeoPoint(1, geoPoint.getLatitude(), geoPoint.getLongitude());
                    IGeoPoint sportMapPoi = GeoCoorConverter.common2Earth(point);
                    if (NavServiceManager.getInstance().isNavigating()) {
                        return;
                    }
                    centerNavEnd(point, sportMapPoi);
                }
            });
        }

        @Override
        public void onMakerClick(Object makerObj) {
            if (makerObj instanceof Marker) {
                Marker marker = (Marker) makerObj;
            }
        }

        @Override
        public void onPolylineClick(Object polylineObj) {
        }

        @Override
        public void onZoom(float zoom) {

        }
    };

    private OnMapReadyListener onMapReadyListener = new OnMapReadyListener() {
        // Setup order matters. Road book, workout, team, POI marker, SOS and navigation state are
        // loaded before isMapReady is set. Only then is any area recorded by onStateChanged
        // applied, the visible map area requested, the start tile applied and POIs downloaded
        // around the last known location.
        @Override
        public <MARKER, POLYLINE> void OnMapReady(IMapAdapter<MARKER, POLYLINE> iMapAdapter) {
            HuaweiMapControlFragment.this.iMapAdapter = iMapAdapter;
            HuaweiMapControlFragment.this.iMapAdapter.setOnMapEventListener(mapEventListener);
            HuaweiMapControlFragment.this.iMapAdapter.setZoomButtonVisible(false);
            if (isSportMode) {
                RemoteServiceManager.getInstance().flushLocation();
            }
            // "route_id" defaults to 0 when absent.
            long dorrorixId = 0;
            Bundle arguments = HuaweiMapControlFragment.this.getArguments();
            if (arguments != null) {
                dorrorixId = HuaweiMapControlFragment.this.getArguments().getLong("route_id", 0);
            }
            if (!HuaweiMapControlFragment.this.centerMyLoc) {
                HuaweiMapControlFragment.this.switchMapLocationMode(0);
            }

            presenter.loadRoadBook(dorrorixId);
            // Workout id 0 is passed when no fix was given at start.
            presenter.loadWorkout(displayPoint!=null  ?  displayPoint.getWorkoutId() : 0);

            if (teamOpen) {
                HuaweiMapControlFragment.this.refreshMemberLocation(true);
            }

            //检查并画POI
            checkPOIMarker();
            //处理sos按钮相关
            HuaweiMapControlFragment.this.initSosButton();
            HuaweiMapControlFragment.this.initSosMapState();
            // Resuming into a running navigation goes straight to the navigating layout (mode 4).
            if (NavServiceManager.getInstance().isNavigating()) {
                HuaweiMapControlFragment.this.chooseNavEnd(4);
            }
            isMapReady = true;
            if (isNeedAdjustMap) {
                adjustShowArea(adjustTop, adjustBottom, false);
            }
            HuaweiMapControlFragment.this.sendMessage(R.id.msg_map_request_map_area);

            int anInt = getArguments() != null ? getArguments().getInt("tile_type", 0) : 0;
            iMapAdapter.changeMapTile(anInt);

            presenter.downloadPoi(GeoPoint.fromEarth(MapConfigs.getNotNullLastIGeoLocation().getLatitude(), MapConfigs.getNotNullLastIGeoLocation().getLongitude()));

        }
    };

    private void initSystemLocation() {

    }

}
