/*
 * Drives the map screen of a sport session. It owns the map's control buttons, bottom panels,
 * navigation planning, measuring tools, altitude chart, team locations and SOS state, and hands
 * data work to a RouteMapPresenter whose results come back through the view callbacks. A
 * BaseMapFragment is attached from outside through attachMap, and its ready listener then loads
 * route books, the workout and team data. Two bit sets track what is open: overlayFlags for active
 * tools and panelFlags for bottom panels, and panelFlags becoming empty or not decides whether the
 * dashboard is shown. Location comes either from the fragment's own FusionLocationManager listener
 * or, while sporting, from display points, and both paths end in refreshLocation, while lifecycle
 * callbacks start and stop location updates, the orientation sensor, team polling and pending rx
 * and handler work.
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
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.PoiItemV2;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.map.BaseMapActivityHost;
import im.xingzhe.activity.map.LordeVioChooserSheetFragment;
import im.xingzhe.activity.more.CadenceTrainingActivity;
import im.xingzhe.activity.sport.SportActivity;
import im.xingzhe.adapter.EventClubAdapter;
import im.xingzhe.adapter.LordeVioAdapter;
import im.xingzhe.adapter.LordeVioChooserAdapter;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.chart.line.SportMapAltitudeChartView;
import im.xingzhe.chart.sample.result.i.ISportMapPointSampleResult;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.common.engin.util.EnginUtil;
import im.xingzhe.fragment.BaseFragment;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.fragment.OsmMapFragment;
import im.xingzhe.fragment.XHomeStationSheetFragment;
import im.xingzhe.fragment.amap.AMapMapFragment;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.lib.kt.model.geo.LocCountry;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.CadenceTrainingManager;
import im.xingzhe.manager.FusionLocationManager;
import im.xingzhe.manager.LocationListener2;
import im.xingzhe.map.AbsMapFragment;
import im.xingzhe.map.MapTileChooser;
import im.xingzhe.model.database.IDorrorixPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.mvp.presetner.SportMapPresenterImpl;
import im.xingzhe.mvp.presetner.workout.RouteMapPresenter;
import im.xingzhe.mvp.view.activity.AccountNumLoginActivity;
import im.xingzhe.nav.NavServiceManager;
import im.xingzhe.nav.json.RouteStep;
import im.xingzhe.record.CameraActivity;
import im.xingzhe.lordevio.bean.search.tips.Tip;
import im.xingzhe.lordevio.bean.upload.LordevioJsonData;
import im.xingzhe.lordevio.viewmodel.LordeVioBuildViewModel;
import im.xingzhe.setting.SettingActivity;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.util.CoordinateTransform;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.GeoDistance;
import im.xingzhe.util.MapDrawUtils;
import im.xingzhe.util.PermissionHelper;
import im.xingzhe.util.map.LatestLocationBubble;
import im.xingzhe.util.map.MapToolPopup;
import im.xingzhe.util.map.MapUtils;
import im.xingzhe.util.map.OrientationSensor;
import im.xingzhe.util.ui.AnimationUtil;
import im.xingzhe.util.ui.BadgeView;
import im.xingzhe.util.ui.DashboardBehavior;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.CompassView;
import im.xingzhe.view.MapNavInfoLayout;
import im.xingzhe.view.MarkerInfoView;
import im.xingzhe.view.SportMapUserInfoView;

import kotlin.jvm.functions.Function0;
import im.xingzhe.util.ui.DashboardBehavior.DashboardScrollCallback;
import im.xingzhe.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Serves as the presenter's view and as host for the map, the POI search and the home-station
 * sheet; no constructor is declared, so creation goes through newInstance and state is rebuilt in
 * onCreate and onViewCreated.
 */
public class MapControlFragment extends BaseFragment implements DashboardScrollCallback,
        View.OnClickListener, LordevioSportView,
        SportMapHost,
        BaseMapActivityHost,
        MapPOISearchFragment.SearchResultCallback,
        XHomeStationSheetFragment.Listener,
        AMapMapFragment.XHomeStationSheetListener {

    /**
     * Public request code for callers; onActivityResult in this class only reacts to request code
     * 1.
     */
    public static final int REQUEST_GOTO_BIKE_PLACE_DETAIL = 10086;

    private static final String TAG = "MapControlFragment";
    /**
     * Single bits, one per panel or tool, so they can be OR-ed into overlayFlags and panelFlags:
     * altitude chart 1, navigation 2, altitude measure 4, distance measure 8, marker info 16,
     * search 32, teammate 64.
     */
    private static final int initialFlag = 1;
    private static final int altitudeChartFlag = initialFlag;
    private static final int navigationFlag = initialFlag << 1;
    private static final int altitudeMeasureFlag = initialFlag << 2;
    private static final int distanceMeasureFlag = initialFlag << 3;
    private static final int markerInfoFlag = initialFlag << 4;
    private static final int searchFlag = initialFlag << 5;
    private static final int teammateFlag = initialFlag << 6;
    /**
     * 标准时角度变化的最低阈值
     */
    private static final float bearingThreshold = 5f;
    /**
     * Popup menu group for the three location-mode items; their item ids 1, 2 and 3 equal the mode
     * values passed to switchMapLocationMode, and the restore item uses id 100 outside the group
     * so it cannot be taken for a mode.
     */
    private static final int standardModeId = 1;
    private static final int restoreViewMenuId = 100;
    /**
     * 标准时刷新方向最低时间
     */
    private static final int orientationDelayMs = 300;
    /**
     * Team polling interval in milliseconds, used unless the app is the battery-saving version,
     * which reads its interval from preferences instead.
     */
    private static final int teamRefreshIntervalMs = 6_000;
    /**
     * Minimum gap in milliseconds between two altitude chart samplings while navigating, measured
     * against startTime in refreshWorkoutDisplay.
     */
    private static final int navRefreshIntervalMs = 10_000;
    // <editor-fold desc="views">
    ViewGroup toolbar;
    View searchView;
    View topMenuView;
    View topMenuBackground;
    ViewGroup topMenuBar;
    View homeHideButton;
    ImageButton cameraButton;
    ImageButton settingButton;
    TextView exitButton;
    TextView gpsStateText;
    View navInfoPanel;
    private TextView navInfoText;
    TextView navigationStartButton;
    private ImageView navInfoIcon;
    CompassView compassView;
    ImageButton locationButton;
    TextView roadBookButton;
    RelativeLayout switchMapLayout;
    TextView mapTileButton;
    TextView toolBoxButton;
    private ImageView centerLocationIcon;
    ViewGroup topControlLayout;
    ViewGroup bottomControlLayout;
    /**
     * 底部面板 BottomSheet
     */
    private ViewGroup bottomPanel;
    private View topLeftControlLayout;
    View zoomView;
    private View zoomInButton;
    private View zoomOutButton;
    View cancelSosButton;
    //骑行训练
    View cadenceTrainingButton;
    TextView altitudeChartButton;
    TextView teamLocationButton;
    private MarkerInfoView markerInfoView;
    // 导航 显示信息布局
    private MapNavInfoLayout navInfoLayout;
    private SportMapUserInfoView userInfoView;
    private SportMapAltitudeChartView altitudeChartView;
    private TextView measureInfoText;
    private View measureInfoPanel;
    private View quitMeasureButton;
    private TextView badgeView;
    private LinearLayout heatLayout;
    //</editor-fold>
    private MapControlAnimator sheetController;
    /**
     * Built in onViewCreated on the GPS state text; onGPSState forwards to it only while sporting.
     */
    private GpsStateIndicator gpsStateHandler;
    /**
     * 仪表盘状态
     */
    private int dashboardState;
    /**
     * 当前地图模式
     * <p>
     * 1 标准，2 跟随，3 罗盘
     */
    private int locationMode = 2;
    /**
     * Set by the map's ready listener and cleared in onDestroyView; isMapUsable, onResume,
     * onStateChanged and the center-map message all check it.
     */
    private boolean mapReady = false;
    /**
     * 当前方向
     */
    private float bearing = -1;
    /**
     * Sampled from RemoteServiceManager in initFragmentState and then updated by the sport-state
     * message; decides whether display points move the map and whether the fragment's own location
     * listener runs.
     */
    private boolean sporting;
    private boolean teamEventActive = false;
    /**
     * Created in onCreate and destroyed in onDestroy; route books, workouts, team data, POI search
     * and SOS requests all go through it.
     */
    private RouteMapPresenter presenter;
    private Location lastLocation;
    private IGeoPoint lastGeoPoint;
    // 上次刷新海拔图表的时间
    private long startTime;
    /**
     * Changed only by setPanelMode and starting at 1; 2 is entered by startNavigationTo, 3 shows
     * the center icon and takes the map center as destination, and 4 is entered when a navigation
     * is running.
     */
    private int panelMode = 1;

    /**
     * Navigation destination in its toEarth form; set by the POI, search tip, home-station and
     * map-center paths, and planQuickRoute returns without doing anything while it is null.
     */
    private IGeoPoint destinationPoint;
    /**
     * Altitude points of the selected route book, delivered by onRoadBookAltitude and sampled by
     * getAltitudeChartDate.
     */
    private List<DorrorixPoint> lordeVioAltitudePoints;
    /**
     * Marker drawn by startNavigationTo; replaced on each new destination and removed when panel
     * mode 1 or 4 is entered.
     */
    private Object destinationMarker;
    /**
     * Running total of the distance tool, read and written by the map side through getDistanceSum
     * and setDistanceSum, and reset to 0 in resetMapData.
     */
    private double distanceSum;
    private LatLng lastDistancePoint;
    /**
     * Marker of the selected altitude chart point; replaced on each selection and removed from the
     * map when the chart is hidden.
     */
    private Object altitudeMarker;
    private AlertDialog pendingDialog = null;
    /**
     * Holds the one pending sign-in check of requestTeamAccess: set() drops the previous check,
     * onDestroyView swaps in an empty subscription and onDestroy unsubscribes it for good.
     */
    private final SerialSubscription signinSubscription = new SerialSubscription();
    /**
     * Latest sport display point, first taken from the arguments and then from onRefreshLocation;
     * its workout id chooses the workout to load and the extra given to the camera screen.
     */
    private DisplayPoint displayPoint;
    private ViewGroup rootView;
    /**
     * Registered with NavServiceManager once in initFragmentState and unregistered in onDestroy.
     */
    private NavCallback navigationCallback;

    /**
     * True while this fragment holds the orientation sensor, as reported by
     * startOrientationSensor; updateOrientationSensor uses it so the sensor is neither started
     * twice nor stopped when off.
     */
    private boolean orientationSensorOn;
    /**
     * 方向传感器
     */
    private OrientationSensor.OnOrientationChangedListener orientationListener;
    /**
     * Registered by startLocationUpdates; each fix is filtered before it reaches refreshLocation
     * and is then kept as lastLocation and lastGeoPoint.
     */
    LocationListener2 locationListener = new LocationListener2() {
        @Override
        public void onLocationReceived(@NonNull IGeoPoint geoPoint, Location location) {
            if (geoPoint == null) return;
            // Fixes whose coordinates CommonUtils rejects are dropped, and so are accuracies above
            // 500 or below 0: a fix with accuracy 600 is ignored, while 0 and exactly 500 pass.
            if (!CommonUtils.isPointValid(location.getLatitude(), location.getLongitude())) {
                return;
            }
            // 排除无效点
            if (location.getAccuracy() > 500 || location.getAccuracy() < 0) {
                return;
            }
            // refreshLocation runs before lastGeoPoint is updated, so inside it lastGeoPoint still
            // holds the previous accepted point.
            refreshLocation(geoPoint, location);

            lastLocation = location;
            lastGeoPoint = geoPoint;
        }
    };
    /**
     * Route book whose altitude chart is shown or loading; cleared when the chart is hidden or its
     * sampling returns no data, and its distance is read by the altitude paths.
     */
    private LordeVio selectedLordeVio = null;
    private LordeVio pendingLordeVio = null;
    /**
     * Route books from the last onLordeVioLoaded; its size chooses between a direct chart load and
     * the picker, and its emptiness blocks starting navigation.
     */
    private final List<LordeVio> routeBooks = new ArrayList<>();
    /**
     * Wrapped by teamAdapter, so onEventAndClubResult changes this list in place instead of
     * replacing it.
     */
    private List<EventAndClubData> teamEvents = new ArrayList<>();
    private EventClubAdapter teamAdapter;
    private boolean voiceNavPending = false;
    /**
     * Voice option passed to presenter.navRoadBook; set back to true each time the voice picker or
     * the route book action menu starts navigation.
     */
    private boolean voiceNavEnabled = true;
    /**
     * Pause state of the navigation prompt; while true, showNavigationMessage and
     * showNavigationYawState leave the resume prompt in place.
     */
    private boolean paused = false;
    /**
     * Active tools as flag bits; added with addOverlayFlag and cleared with removeOverlayFlag, and
     * hasOverlayFlag checks them.
     */
    private int overlayFlags = 0;
    /**
     * Open bottom panels as flag bits; any set bit hides the dashboard and the dashboard returns
     * once the value drops to zero.
     */
    private int panelFlags = 0;
    /**
     * Last team locations, kept so the members can be drawn again when the dashboard enters state
     * 4.
     */
    private List<LatestLocation> teamLocations;
    SportActivity sportActivity;
    /**
     * Set by attachMap and cleared by detachMap; many paths return early or skip map work while it
     * is null or not usable.
     */
    private BaseMapFragment mapFragment;
    private MapPOISearchFragment poiSearchFragment;
    /**
     * Created in initFragmentState; attachMapListeners does nothing until it exists.
     */
    private BaseMapFragment.ViewReadyListener mapInitListener;
    MapToolPopup toolBox;
    /**
     * Created once by initTileLayer and shown by the tile button.
     */
    MapTileChooser mapTileLayer;
    private LordeVioBuildViewModel lordeVioViewModel;
    /**
     * Main-looper handler for posted UI work; all its callbacks are removed in onDestroyView and
     * onDestroy.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean badgeShown = false;
    private int cachedBottomInset = 0;
    private int cachedTopInset = 0;

    private int basePanelPaddingBottom = 0; // bottomPanel 的基础 bottomPadding（不包含 inset）
    private int navBarInset = 0;      // 当前生效的底部 inset
    private int cachedLeftInset = 0;
    private int cachedRightInset = 0;
    private int cachedPaddingBase = 0;
    private int cachedNavInset = 0;
    private boolean paddingApplied = false;  // 标记 padding 是否已初始化

    private XHomeStationSheetFragment homeStationSheet;
    /**
     * Registered at field initialisation, before the fragment is created, as the Activity Result
     * API requires; a successful result with data is read as a Tip and applied as destination.
     */
    private final ActivityResultLauncher<Intent> destinationSearchLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
                    return;
                }
                // From API 33 the typed getSerializableExtra overload is used; older versions use
                // the untyped call with a cast.
                Tip tip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? result.getData().getSerializableExtra("sport_map_destination_result_tip", Tip.class)
                        : (Tip) result.getData().getSerializableExtra("sport_map_destination_result_tip");
                // A null tip, an empty or malformed location or a missing map makes
                // applyDestinationTip return false, which shows the search-failed toast.
                if (!applyDestinationTip(tip)) {
                    toast(R.string.search_address_failed);
                }
            });

    /**
     * Whether locationListener is registered, so the sport-state message stops or restarts
     * location updates only when needed.
     */
    private boolean locationStarted = false;
    /**
     * Location of the previous display point, compared in refreshWorkoutDisplay to skip the
     * workout update when the position has not changed.
     */
    private Location lastNavLocation = null;
    
    /**
     * 创建一个地图控制器
     *
     * @param tileType    地图类型
     * @param point       运动 点
     * @param dorrorixId     路书 ID
     * @param centerMyLoc 是否居中到自己的位置
     * @return MapControlFragment
     */
    public static MapControlFragment newInstance(int tileType, DisplayPoint point, long dorrorixId, boolean centerMyLoc, Place place) {
        // These keys are read back later: tile_type in initTileLayer, display_point in
        // initFragmentState and route_id when the map becomes ready.
        Bundle args = new Bundle();
        args.putInt("tile_type", tileType);
        args.putParcelable("display_point", point);
        args.putLong("route_id", dorrorixId);
        args.putBoolean("center_my_loc", centerMyLoc);
        args.putParcelable("car-shop", place);
        MapControlFragment fragment = new MapControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment and shared with the presenter, which is
        // created here before any view exists.
        lordeVioViewModel = new ViewModelProvider(this).get(LordeVioBuildViewModel.class);
        presenter = new SportMapPresenterImpl(this, lordeVioViewModel);
        presenter.onInit();
        // Restores the dashboard state saved by the hide button; initCadenceTrainingBtn and the
        // sheet callbacks compare against it.
        dashboardState = AppPreferences.getInstance().getDashboardState();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_map_control, container, false);
        // The animator is created here because onViewCreated calls sendNavInfoToBar, which uses
        // it.
        sheetController = new MapControlAnimator(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // 初始化所有 View 引用
        toolbar = (ViewGroup) view.findViewById(R.id.toolbar);
        searchView = view.findViewById(R.id.searchView);
        topMenuView = view.findViewById(R.id.top_menu_view);
        topMenuBackground = view.findViewById(R.id.top_menu_bg);
        topMenuBar = (ViewGroup) view.findViewById(R.id.top_menu_bar);
        homeHideButton = view.findViewById(R.id.sport_home_hide);
        cameraButton = (ImageButton) view.findViewById(R.id.sport_menu_camera_btn);
        settingButton = (ImageButton) view.findViewById(R.id.sport_menu_setting_btn);
        exitButton = (TextView) view.findViewById(R.id.sport_menu_exit_btn);
        gpsStateText = (TextView) view.findViewById(R.id.sport_gps_state_tv);
        navInfoPanel = view.findViewById(R.id.nav_info_panel);
        navInfoIcon = (ImageView) view.findViewById(R.id.nav_info_icon);
        navInfoText = (TextView) view.findViewById(R.id.nav_info_text);
        compassView = (CompassView) view.findViewById(R.id.compass_view);
        roadBookButton = (TextView) view.findViewById(R.id.road_book_btn);
        mapTileButton = (TextView) view.findViewById(R.id.change_map_tile_btn);
        
        switchMapLayout = (RelativeLayout) view.findViewById(R.id.rl_switch_map);
        toolBoxButton = (TextView) view.findViewById(R.id.tool_box_btn);
        cancelSosButton = view.findViewById(R.id.map_cancel_sos);
        cadenceTrainingButton = view.findViewById(R.id.map_cadence_training);
        
        altitudeChartButton = (TextView) view.findViewById(R.id.altitude_chart_btn);
        teamLocationButton = (TextView) view.findViewById(R.id.team_loc_btn);
        locationButton = (ImageButton) view.findViewById(R.id.location_btn);
        // A plain click cycles modes through toggleLocationMode, while the long click offers all
        // three modes and a restore-view entry in a menu.
        locationButton.setContentDescription(getString(R.string.sport_map_location_mode_content_description,
                getString(R.string.sport_map_mode_follow)));
        locationButton.setOnLongClickListener(v -> {
            showLocationModeMenu();
            return true;
        });
        compassView.setContentDescription(getString(R.string.sport_map_reset_orientation));
        zoomView = view.findViewById(R.id.zoomView);
        zoomInButton = view.findViewById(R.id.zoomIn);
        zoomOutButton = view.findViewById(R.id.zoomOut);
        
        topControlLayout = (ViewGroup) view.findViewById(R.id.top_control_layout);
        bottomControlLayout = (ViewGroup) view.findViewById(R.id.bottom_control_layout);
        
        bottomPanel = (ViewGroup) view.findViewById(R.id.bottom_panel);
        // Captured before any inset arrives, so updateBottomPadding adds the navigation bar inset
        // to this base value instead of stacking insets.
        basePanelPaddingBottom = bottomPanel.getPaddingBottom();
        
        measureInfoText = (TextView) view.findViewById(R.id.measure_info_text);
        measureInfoPanel = view.findViewById(R.id.measure_info_panel);
        quitMeasureButton = view.findViewById(R.id.map_quit_measure);
        centerLocationIcon = view.findViewById(R.id.center_location_icon);
        markerInfoView = view.findViewById(R.id.marker_info_view);
        navInfoLayout = view.findViewById(R.id.map_nav_info_view);
        userInfoView = view.findViewById(R.id.sport_map_user_info);
        altitudeChartView = view.findViewById(R.id.altitude_chart_view);
        navigationStartButton = view.findViewById(R.id.navigation_start_btn);
        badgeView = view.findViewById(R.id.badge_view);
        heatLayout = view.findViewById(R.id.ll_heat);
        topLeftControlLayout = view.findViewById(R.id.top_left_control_layout);
        
        // 初始化 UI 状态
        roadBookButton.setVisibility(View.INVISIBLE);
        switchMapLayout.setVisibility(View.INVISIBLE);
        toolBoxButton.setVisibility(View.INVISIBLE);
        altitudeChartButton.setVisibility(View.INVISIBLE);
        // Alpha 0 rather than a visibility change keeps the start button in the layout while it is
        // invisible.
        navigationStartButton.setAlpha(0);
        
        gpsStateHandler = new GpsStateIndicator(gpsStateText, mainHandler);

        heatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.gotoWebBrowser(requireContext(), Constants.URL_HEAT_MAP, "", false);
            }
        });

        // initFragmentState sets sportActivity and creates mapInitListener, which setupListeners
        // and attachMapListeners below depend on, so it runs first.
        initFragmentState();
        // 显式设置导航数据
        sendNavInfoToBar();
        setupListeners();
        startLocationUpdates();
        initSosButton();
        
        // If attachMap ran before this point, its attachMapListeners call returned early because
        // mapInitListener did not exist yet, so the listeners and the tile layer are attached
        // here.
        if (mapFragment != null) {
            // 地图可能在 onCreateView 完成前就已初始化完成
            attachMapListeners();
            initTileLayer();
        }
        // Draws the display point taken from the arguments, if any.
        refreshWorkoutDisplay(displayPoint);
        showBadgeIfFirst();

        // Installed last, so the layout changes it makes find every view already bound.
        applyWindowInsets(view);
    }

    /**
     * Root padding captured on the first insets pass; later passes add the status bar inset to
     * these values instead of to the already padded view, so the top padding does not grow with
     * each dispatch.
     */
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;

    /**
     * Pads the root top by the status bar inset, lifts the bottom controls and the start button
     * above the navigation bar, and recomputes the bottom panel padding on every insets dispatch.
     */
    private void applyWindowInsets(View view) {
        if (getActivity() == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            // 保存各边 inset 值
            int topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            int bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            this.navBarInset = bottomInset;

            // 首次执行时缓存原始 padding（处理 XML 中设置的 padding）
            if (!paddingApplied) {
                paddingLeft = v.getPaddingLeft();
                paddingTop = v.getPaddingTop();
                paddingRight = v.getPaddingRight();
                paddingBottom = v.getPaddingBottom();
                paddingApplied = true;
            }
            // 设置 padding（原始 padding + 顶部 inset）
            v.setPadding(
                    paddingLeft,
                    paddingTop + topInset,
                    paddingRight,
                    paddingBottom
            );
            // 动态设置 bottomControl 的位置，距离底部 30dp + inset
            if (bottomControlLayout != null) {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) bottomControlLayout.getLayoutParams();
                if (params != null) {
                    // Example: at density 3 with a 48 px navigation bar the margin becomes 90 + 48
                    // = 138 px.
                    params.bottomMargin = DensityUtils.dp2px(requireContext(), 30f) + bottomInset;
                    bottomControlLayout.setLayoutParams(params);
                }
            }
            // 开始导航 更新导航按钮位置
            if (navigationStartButton != null) {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) navigationStartButton.getLayoutParams();
                if (params != null) {
                    params.bottomMargin = DensityUtils.dp2px(requireContext(), 5f) + bottomInset;
                    navigationStartButton.setLayoutParams(params);
                }
            }
            // Runs after navBarInset was stored, since updateBottomPadding reads it.
            updateBottomPadding();
            // 返回 insets 让子视图也能处理
            return insets;
        });
    }

    /**
     * 根据 [isNavInfoVisible] 给 bottomPanel 增加/减少 navigationBarInset 的高度
     */
    private void updateBottomPadding() {
        // Returns while the views are not bound yet.
        if (bottomPanel == null || navInfoLayout == null) {
            return;
        }
        boolean isNavInfoVisible = hasPanelFlag(navigationFlag);
        // Example: with base padding 12 px and inset 48 px the panel gets 60 px while no
        // navigation panel is open; with it open the panel keeps 12 px and the nav info layout
        // takes the 48 px instead.
        int bottomPadding = basePanelPaddingBottom + (isNavInfoVisible ? 0 : navBarInset);
        bottomPanel.setPadding(
                bottomPanel.getPaddingLeft(),
                bottomPanel.getPaddingTop(),
                bottomPanel.getPaddingRight(),
                bottomPadding
        );
        navInfoLayout.setNavigationBarInset(isNavInfoVisible ? navBarInset : 0);
    }

    private void removeOverlayFlag(int flag) {
        // Clears every bit set in flag, so several flags can be removed in one call.
        overlayFlags = overlayFlags & (~flag);
    }

    private boolean hasPanelFlags() {
        return panelFlags != 0;
    }

    /**
     * 隐藏海拔图表
     */
    private void hideAltitudeChart() {
        // The chart slides down by its current height and is set GONE only when the animation
        // ends, while the selection and the marker are cleared at once.
        altitudeChartButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.altitude_chart_gray, 0, 0);
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(altitudeChartView,
                "translationY", 0, altitudeChartView.getHeight());
        hideAnimator.setDuration(200);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                altitudeChartView.setVisibility(View.GONE);
            }
        });
        hideAnimator.setInterpolator(new DecelerateInterpolator());
        hideAnimator.start();
        selectedLordeVio = null;
        if (altitudeMarker != null) {
            mapFragment.removeOverlay(altitudeMarker, 0);
        }
    }

    /**
     * Closes every listed panel that is open.
     */
    private boolean dismissOverlay(int flags) {
        return dismissOverlays(flags, false);
    }

    /**
     * Closes the open panels whose bits are in flags, in the order teammate, navigation, marker
     * info, altitude chart, distance measure, altitude measure; with topOne it stops after the
     * first one found, which lets the back key close one panel per press. Each closed panel drops
     * both its panel bit and its overlay bit, and the result tells whether anything was closed.
     */
    private boolean dismissOverlays(int flags, boolean topOne) {
        boolean found = false;
        // A bit is handled only when it is both requested and set in panelFlags; its view is
        // hidden only if it is still shown.
        if ((flags & teammateFlag) == teammateFlag && hasPanelFlag(teammateFlag)) {
            if (userInfoView.isShown()) {
                userInfoView.hide();
            }
            panelFlags &= ~teammateFlag;
            removeOverlayFlag(teammateFlag);
            found = true;
        }
        if ((!topOne || !found) && (flags & navigationFlag) == navigationFlag
                && hasPanelFlag(navigationFlag)) {
            if (navInfoLayout.isShown()) {
                navInfoLayout.hide();
            }
            panelFlags &= ~navigationFlag;
            removeOverlayFlag(navigationFlag);
            found = true;
        }
        if ((!topOne || !found) && (flags & markerInfoFlag) == markerInfoFlag
                && hasPanelFlag(markerInfoFlag)) {
            if (markerInfoView.isShown()) {
                markerInfoView.hide();
            }
            panelFlags &= ~markerInfoFlag;
            removeOverlayFlag(markerInfoFlag);
            found = true;
        }
        if ((!topOne || !found) && (flags & altitudeChartFlag) == altitudeChartFlag
                && hasPanelFlag(altitudeChartFlag)) {
            if (altitudeChartView.isShown()) {
                hideAltitudeChart();
            }
            panelFlags &= ~altitudeChartFlag;
            removeOverlayFlag(altitudeChartFlag);
            found = true;
        }
        if ((!topOne || !found) && (flags & distanceMeasureFlag) == distanceMeasureFlag
                && hasPanelFlag(distanceMeasureFlag)) {
            if (measureInfoPanel.isShown()) {
                AnimationUtil.slideDownHide(measureInfoPanel, null);
            }
            // The clear message and the reset of lastDistancePoint happen only when clearOverlay
            // reports that something was removed.
            if (mapFragment.clearOverlay(5)) {
                App.getContext().showMessage(R.string.map_clear_distance_info);
                lastDistancePoint = null;
            }
            panelFlags &= ~distanceMeasureFlag;
            removeOverlayFlag(distanceMeasureFlag);
            found = true;
        }
        if ((!topOne || !found) && (flags & altitudeMeasureFlag) == altitudeMeasureFlag
                && hasPanelFlag(altitudeMeasureFlag)) {
            if (measureInfoPanel.isShown()) {
                AnimationUtil.slideDownHide(measureInfoPanel, null);
            }
            if (mapFragment.clearOverlay(4)) {
                App.getContext().showMessage(R.string.map_clear_altitude_info);
            }
            panelFlags &= ~altitudeMeasureFlag;
            removeOverlayFlag(altitudeMeasureFlag);
            found = true;
        }
        // Checked after all bits are cleared, so the dashboard returns only once no panel is left
        // open.
        if (!hasPanelFlags()) {
            setDashboardVisible(true);
        }
        updateBottomPadding();
        return found;
    }

    private boolean hidePanelsExcept(int flags) {
        return hidePanelsExceptOnce(flags, false);
    }

    /**
     * Inverts flags and keeps only the mask bits, so markerInfoFlag lies outside the mask and is
     * not closed here. Example: keeping both measure tools (8 | 4 = 12) gives ~12 & 111 = 99, the
     * bits 64, 32, 2 and 1; dismissOverlays acts on all of them except 32, for which it has no
     * branch.
     */
    private boolean hidePanelsExceptOnce(int flags, boolean topOne) {
        flags = ~flags;
        return dismissOverlays(flags
                        & (altitudeChartFlag
                        | navigationFlag
                        | altitudeMeasureFlag
                        | distanceMeasureFlag
                        | searchFlag
                        | teammateFlag),
                topOne);
    }

    /**
     * BadgeView decides from the setting button whether a first-time badge is due; when the badge
     * hides, setNotFirst is called on the button.
     */
    private void showBadgeIfFirst() {
        final boolean show = BadgeView.shouldShowByFirstTime(settingButton);
        if (show) {
            new BadgeView(getContext())
                    .setAutoHide(true)
                    .setHideOnNull(false)
                    .setOnHideListener(new BadgeView.OnHideListener() {
                        @Override
                        public void onHide() {
                            BadgeView.setNotFirst(settingButton);
                        }
                    })
                    .toTargetView(settingButton);
        }
    }

    /**
     * Shows the nav panel in the sheet only when NavServiceManager reports a running navigation.
     */
    private void sendNavInfoToBar() {
        sheetController.showNavPanel(NavServiceManager.getInstance().isNavigating());
    }

    /**
     * Reads the arguments, builds the map-ready listener and the team adapter, registers the
     * navigation callback and samples the sport state and start time.
     */
    private void initFragmentState() {
        sportActivity = (SportActivity) getActivity();

        Bundle argument = getArguments();
        if (argument != null) {
            displayPoint = argument.getParcelable("display_point");
        }

        // Runs when the map has finished initialising: it syncs the location mode and zoom
        // buttons, then loads route books, the workout, team locations and SOS state, which all
        // need a ready map.
        mapInitListener = new BaseMapFragment.ViewReadyListener() {
            @Override
            public void onViewReady(BaseMapFragment fragment) {
                mapReady = true;
                switchMapLocationMode(fragment.getLocationMode());
                // A zoom button is only enabled again here; example: at zoom 10 with a maximum of
                // 19 a disabled zoom-in button becomes enabled.
                if (!zoomInButton.isEnabled() && mapFragment.getZoomLevel() < mapFragment.getMaxOrMinZoom(true)) {
                    zoomInButton.setEnabled(true);
                }
                if (!zoomOutButton.isEnabled() && mapFragment.getZoomLevel() > mapFragment.getMaxOrMinZoom(false)) {
                    zoomOutButton.setEnabled(true);
                }
                if (sporting) {
                    // 初始化一次实时点轨迹
                    RemoteServiceManager.getInstance().flushLocation();
                }
                // 地图初始化完成后才开始加载路书
                long routeId = getArguments() != null ? getArguments().getLong("route_id", 0) : 0;
                presenter.loadRoadBook(routeId);
                // 加载运动数据信息
                presenter.loadWorkout(displayPoint != null ? displayPoint.getWorkoutId() : 0L);

                // 加载团队位置
                if (teamEventActive) {
                    // 开启小组 重新启动定时任务。
                    refreshTeamLocation(true);
                }
                // 定位求助信息
                int userTwinkle = AppPreferences.getInstance().getUserStatus();
                // User status 1 turns the SOS location on in the map.
                final boolean sosOpen = userTwinkle == 1;
                mapFragment.openSosLocation(sosOpen);
                // 导航中开启导航主题
                if (NavServiceManager.getInstance().isNavigating()) {
                    setPanelMode(4);
                }
                sendMessage(R.id.msg_map_request_map_area);
            }
        };

        // The adapter wraps teamEvents itself, so later in-place updates of that list reach the
        // picker.
        teamAdapter = new EventClubAdapter(getActivity(), teamEvents);

        if (App.getContext().isUserSignin()) {
            presenter.requestEventAndClue(false);
        }

        // The null check keeps a single callback registered if this runs again for a new view;
        // onDestroy unregisters it.
        if (navigationCallback == null) {
            navigationCallback = new NavCallback(this);
            NavServiceManager.getInstance().registerNavigationCallback(navigationCallback);
        }

        // startTime begins at setup, so the first altitude sampling during navigation comes at
        // least 10 seconds later.
        startTime = System.currentTimeMillis();
        sporting = RemoteServiceManager.getInstance().isSporting();
    }

    /**
     * Wires the nav panel, the tool popup, the orientation listener and the click handlers; it
     * needs sportActivity, because the tool popup is placed in its sport_content view.
     */
    private void setupListeners() {

        // 设置导航面板的监听器
        navInfoLayout.setNavListener(new MapNavInfoLayout.OnNavListener() {
            @Override
            public void onCancelNav() {
                // 取消导航
                MapControlFragment.this.toast(R.string.map_cancel_nav_plan);
                // Both nav actions go back to panel mode 1 and drop the navigation bits first;
                // quick navigation then plans a route to the stored destinationPoint.
                setPanelMode(1);
                removeOverlayFlag(navigationFlag);
                setPanelFlag(navigationFlag, false);
            }

            @Override
            public void onQuickNavClick() {
                // 快速导航
                MapControlFragment.this.setPanelMode(1);
                MapControlFragment.this.removeOverlayFlag(navigationFlag);
                MapControlFragment.this.setPanelFlag(navigationFlag, false);
                MapControlFragment.this.planQuickRoute();
            }
        });

        ViewGroup sportContent = sportActivity.findViewById(R.id.sport_content);

        toolBox = new MapToolPopup(toolBoxButton, sportContent, new MapToolPopup.MapToolListener() {

            @Override
            public void onAltitudeClick() {
                // 测量海拔
                MapControlFragment.this.showAltitudeMeasure();
            }

            @Override
            public void onDistanceClick() {
                // 测量距离
                MapControlFragment.this.showDistanceMeasure();
            }

            // Signed-out users are sent to sign in; signed-in users get the confirm dialog unless
            // their status is already 1, in which case only a hint is shown.
            @Override
            public void onSosClick() {
                // 请求求助
                if (App.getContext().isUserSignin()) {
                    int status = AppPreferences.getInstance().getUserStatus();
                    if (status != 1) {
                        MapControlFragment.this.requestSosDialog();
                    } else {
                        MapControlFragment.this.toast(R.string.map_clear_sos_hint);
                    }
                } else {
                    App.getContext().userSignin();
                }
            }
        });

        // Accepts a new heading only when more than 300 ms passed since the last accepted one or
        // it differs by more than 5 degrees, and only once a location exists. Example: with
        // bearing 90, a reading of 93 after 100 ms is ignored, while 96 is taken at once.
        orientationListener = new OrientationSensor.OnOrientationChangedListener() {
            long lastChangeTime = System.currentTimeMillis();

            @Override
            public void onOrientationChanged(float orientation) {
                long time = System.currentTimeMillis();
                long t = time - lastChangeTime;
                float r = Math.abs(bearing - orientation);
                if ((t > orientationDelayMs || r > bearingThreshold)
                        && lastLocation != null) {
                    Log.i(TAG, "onOrientationChanged: t=" + t + " r=" + r);
                    bearing = orientation;
                    lastChangeTime = time;

                    if (isMapUsable()) {
                        mapFragment.updateDirection(bearing);
                    }
                }
            }
        };

        // All these views share onClick, which dispatches on the view id.
        homeHideButton.setOnClickListener(this);
        searchView.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        roadBookButton.setOnClickListener(this);
        mapTileButton.setOnClickListener(this);
        toolBoxButton.setOnClickListener(this);
        altitudeChartButton.setOnClickListener(this);
        teamLocationButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        compassView.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        quitMeasureButton.setOnClickListener(this);
        navigationStartButton.setOnClickListener(this);
        cancelSosButton.setOnClickListener(this);
        cadenceTrainingButton.setOnClickListener(this);
    }

    /**
     * Creates the tile chooser once, with the tile type from the arguments or 0; attachMap and
     * onViewCreated both call it, and the later of the two finds both map and activity present.
     */
    private void initTileLayer() {
        if (mapTileLayer != null) {
            return;
        }
        int tileType;
        Bundle argument = getArguments();
        if (argument != null) {
            tileType = argument.getInt("tile_type", 0);
        } else {
            tileType = 0;
        }
        ViewGroup sportContent = sportActivity.findViewById(R.id.sport_content);
        mapTileLayer = new MapTileChooser(mapFragment, tileType, null);
    }

    /**
     * Gives the map fragment the ready listener and a MapEventListener bound to it; does nothing
     * until mapInitListener exists.
     */
    private void attachMapListeners() {
        if (mapInitListener == null) {
            return;
        }
        BaseMapFragment mapFragment = this.mapFragment;
        mapFragment.setInitListener(mapInitListener);
        mapFragment.setMapViewListener(new MapEventListener(this, mapFragment));
    }

    /**
     * 在主线程执行，视图或地图已更换时不执行
     */
    private void runIfMapUnchanged(BaseMapFragment sourceMap, Runnable action) {
        // Compares by reference inside the posted task, so an action queued for one map or view is
        // dropped when the fragment view was recreated, the map replaced or its view recreated, or
        // the map became unusable before the main thread reached it.
        View sourceMapView = sourceMap.getView();
        View ownView = getView();
        mainHandler.post(() -> {
            if (ownView != null
                    && getView() == ownView
                    && mapFragment == sourceMap
                    && sourceMap.getView() == sourceMapView
                    && isMapUsable()) {
                action.run();
            }
        });
    }

    private boolean hasPanelFlag(int flag) {
        return (panelFlags & flag) == flag;
    }

    /**
     * Requires an attached, visible, initialised map with a view, and the ready listener having
     * fired; many map calls in this class check it first.
     */
    private boolean isMapUsable() {
        BaseMapFragment mapFragment = this.mapFragment;
        return mapFragment != null
                && mapFragment.getView() != null
                && mapFragment.isInitialized()
                && !mapFragment.isHidden()
                && mapReady
                && !mapFragment.isDetached();
    }

    //--------------------------------- overlay ----------------------------------

    private boolean hasOverlayFlag(int flag) {
        // True only when every bit of flag is set.
        return (overlayFlags & flag) == flag;
    }

    /**
     * Refused while navigating, and a second call while active only shows the clear hint.
     * Otherwise it opens the measure panel, closes the other panels except the two measure tools
     * and then ends distance measuring, so at most one measure tool is active.
     */
    void showAltitudeMeasure() {
        if (NavServiceManager.getInstance().isNavigating()) {
            this.toast(R.string.map_end_nav_first_tips);
        } else if (hasOverlayFlag(altitudeMeasureFlag)) {
            App.getContext().showMessage(R.string.map_clear_altitude_hint);
        } else {
            AnimationUtil.slideUpShow(measureInfoPanel, true, null);
            setPanelFlag(altitudeMeasureFlag, true);
            addOverlayFlag(altitudeMeasureFlag);
            hidePanelsExcept(distanceMeasureFlag | altitudeMeasureFlag);
            if (hasOverlayFlag(distanceMeasureFlag)) {
                if (mapFragment.clearOverlay(5)) {
                    lastDistancePoint = null;
                }
                removeOverlayFlag(distanceMeasureFlag);
                setPanelFlag(distanceMeasureFlag, false);
            }
            App.getContext().showMessage(R.string.map_click_show_altitude);
            measureInfoText.setText(R.string.map_measure_altitude_text);
        }
    }

    /**
     * Counterpart of showAltitudeMeasure for the distance tool; here the altitude overlay is
     * cleared without a message.
     */
    void showDistanceMeasure() {
        if (NavServiceManager.getInstance().isNavigating()) {
            this.toast(R.string.map_end_nav_first_tips);
        } else if (hasOverlayFlag(distanceMeasureFlag)) {
            App.getContext().showMessage(R.string.map_clear_distance_hint);
        } else {
            AnimationUtil.slideUpShow(measureInfoPanel, true, null);
            setPanelFlag(distanceMeasureFlag, true);
            addOverlayFlag(distanceMeasureFlag);
            hidePanelsExcept(distanceMeasureFlag | altitudeMeasureFlag);
            if (hasOverlayFlag(altitudeMeasureFlag)) {
                mapFragment.clearOverlay(4);
                removeOverlayFlag(altitudeMeasureFlag);
                setPanelFlag(altitudeMeasureFlag, false);
            }
            App.getContext().showMessage(R.string.map_click_measure_distance);
            measureInfoText.setText(R.string.map_measure_distance_text);
        }

    }

    private void addOverlayFlag(int flag) {
        overlayFlags = flag | overlayFlags;
    }

    /**
     * Recenters at zoom 17; onLordeVioLoaded runs it once route books are drawn.
     */
    private void zoomToCenter() {
        if (mapFragment == null) {
            return;
        }
        mapFragment.moveToCenter(17f);
    }

    /**
     * Both navigate methods close the POI search, the plan panel and the masked panels before
     * asking the presenter to navigate with the current voice option.
     */
    private void navigateDorrorix(final Dorrorix dorrorix) {
        popSearchFragment();
        sheetController.showPlanPanel(false);
        hidePanelsExcept(0);
        presenter.navRoadBook(dorrorix, voiceNavEnabled);
    }

    private void navigateLordeVio(final LordeVio lordeVio) {
        popSearchFragment();
        sheetController.showPlanPanel(false);
        hidePanelsExcept(0);
        presenter.navRoadBook(lordeVio, voiceNavEnabled);
    }

    /**
     * Returns when detached; the chosen place comes back through destinationSearchLauncher.
     */
    private void openDestinationSearch() {
        SportActivity activity = sportActivity;
        if (activity == null) {
            return;
        }
        destinationSearchLauncher.launch(SportMapDestinationSearchActivity.Companion.createIntent(activity));
    }

    /**
     * In compass mode the reset switches to follow mode, which also stops the orientation sensor;
     * in the other modes the map's rotation itself is reset.
     */
    private void resetMapOrientation() {
        if (!isMapUsable()) {
            return;
        }
        if (locationMode == 3) {
            switchMapLocationMode(2);
        } else {
            mapFragment.resetMapOrientation();
        }
    }

    /**
     * Toggles the altitude chart: with no route books a hint is shown, with the chart on it is
     * closed, with several books a picker opens, and with exactly one it is loaded directly.
     */
    void chooseAltitudeLordeVio() {
        if (routeBooks.isEmpty()) {
            App.getContext().showMessage(R.string.map_load_road_book_first);
            return;
        }
        if (hasOverlayFlag(altitudeChartFlag)) {
            dismissOverlay(altitudeChartFlag);
            return;
        }
        if (routeBooks.size() > 1) {
            showLordeVioPicker();
        } else {
            selectedLordeVio = routeBooks.get(0);
            loadLordeVioAltitude();
        }
    }

    /**
     * While navigating, a click only resumes a paused navigation. Otherwise it moves 1 to 2 and
     * alternates between 2 and 3, so standard mode is reached only through the long-click menu or
     * other callers.
     */
    void toggleLocationMode() {
        if (NavServiceManager.getInstance().isNavigating()) {
            if (paused) {
                setNavigationPaused(false);
            }
            return;
        }

        if (locationMode == 1) {
            switchMapLocationMode(2);
        } else if (locationMode == 2) {
            switchMapLocationMode(3);
        } else if (locationMode == 3) {
            switchMapLocationMode(2);
        }

    }

    /**
     * Reads the sign-in state on an io thread and handles it on the main thread. The answer is
     * dropped when the view was recreated or destroyed meanwhile or the sign-in state version
     * changed, so a stale answer does not open the picker. Returns at once with no view or after
     * onDestroy unsubscribed, and each call replaces a pending check.
     */
    void requestTeamAccess() {
        LifecycleOwner owner = getViewLifecycleOwnerLiveData().getValue();
        if (owner == null || signinSubscription.isUnsubscribed()) {
            return;
        }
        App context = App.getContext();
        long signinVersion = context.getSigninStateVersion();
        signinSubscription.set(Observable.fromCallable(context::isUserSignin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(signedIn -> {
                    if (getViewLifecycleOwnerLiveData().getValue() != owner
                            || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED
                            || context.getSigninStateVersion() != signinVersion) {
                        return;
                    }
                    onSigninChecked(signedIn);
                }, error -> Log.e(TAG, "Cannot read team account", error)));
    }

    /**
     * Signed in: team events are fetched when none are loaded, otherwise the picker opens. Signed
     * out: a hint is shown and the login screen is launched from the application context with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    protected void onSigninChecked(boolean userSignin) {
        if (userSignin) {
            if (teamEvents == null || teamEvents.isEmpty()) {
                presenter.requestEventAndClue(true);
            } else {
                showTeamMemberPicker();
            }
        } else {
            App.getContext().showMessage(R.string.mine_toast_login_first);
            AccountNumLoginActivity.launchLoginActivity(App.getContext(), Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    //--------------------------------- LordevioSportView ----------------------------------

    @Override
    public void attachMap(AbsMapFragment fragment) {

    }

    @Override
    public void closePOISearchView() {
        popSearchFragment();
    }

    @Override
    public void detachMap() {
        // Only drops the reference; listeners set on the map are removed in onDestroyView, not
        // here.
        mapFragment = null;
    }

    @Override
    public void dismissXHomeStationSheet() {
        // Dismissed with state loss allowed, so it also works after state was saved.
        if (homeStationSheet != null) {
            homeStationSheet.dismissAllowingStateLoss();
            homeStationSheet = null;
        }
    }

    @Override
    public void dispatchPoiResult(List<PoiItemV2> poiList) {
        // Results that arrive after the search fragment was removed are discarded.
        if (poiSearchFragment != null && poiSearchFragment.isAdded()) {
            poiSearchFragment.onSearchResult(poiList);
        }
    }

    public void getAltitudeChartDate(LatLng latLng, List<DorrorixPoint> mLordeVioAltitudePoints) {
        // Sampling needs altitude points and the chart overlay turned on. selectedLordeVio must
        // then be set, because its distance is read.
        if (mLordeVioAltitudePoints != null && !mLordeVioAltitudePoints.isEmpty()
                && hasOverlayFlag(altitudeChartFlag)) {
            presenter.getAltitudeChartSampleData(selectedLordeVio.getDistance(), mLordeVioAltitudePoints, latLng);
        }
    }

    @Override
    public Object getAltitudeMarker() {
        return altitudeMarker;
    }

    @Override
    public double getDistanceSum() {
        return distanceSum;
    }

    @Override
    public LatLng getLastDistancePoint() {
        return lastDistancePoint;
    }

    public int getLocationMode() {
        return locationMode;
    }

    @Override
    public BaseMapFragment getMapFragment() {
        return mapFragment;
    }

    /**
     * The workout id is attached only during a sport with a known display point; the analytics
     * event is sent even when starting the camera fails.
     */
    public void goCameraActivity() {
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        if (displayPoint != null && sporting) {
            intent.putExtra("workout_id", displayPoint.getWorkoutId());
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            toast(R.string.sport_toast_open_camera_failed);
        }
        final String analysisTag = "v30_take_photo";
        MobclickAgent.onEventValue(App.getContext(), analysisTag, null, 1);
    }

    /**
     * Shown only while cadence training runs and the dashboard is in state 4 or 5; onResume calls
     * it.
     */
    public void initCadenceTrainingBtn() {
        if (CadenceTrainingManager.isTraining()
                && (dashboardState == 4 || dashboardState == 5)
        ) {
            cadenceTrainingButton.setVisibility(View.VISIBLE);
        } else {
            cadenceTrainingButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only for a signed-in user whose stored status is 1.
     */
    public void initSosButton() {
        if (!App.getContext().isUserSignin() || AppPreferences.getInstance().getUserStatus() != 1) {
            cancelSosButton.setVisibility(View.GONE);
        } else {
            cancelSosButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isAltitudeOpen() {
        return hasOverlayFlag(altitudeMeasureFlag);
    }

    /**
     * The point built from the POI feeds the camera and the destination marker, while its toEarth
     * form becomes destinationPoint and the nav panel target. startNavigationTo returns early in
     * panel mode 3, in which case only the camera move and the panel update below take effect.
     */
    @Override
    public void navToPoi(PoiItemV2 item) {
        popSearchFragment();
        IGeoPoint geoPoint = new GeoPoint(1,
                item.getLatLonPoint().getLatitude(),
                item.getLatLonPoint().getLongitude());
        IGeoPoint end = geoPoint.toEarth();
        destinationPoint = end;

        mapFragment.moveCameraTo(geoPoint);
        startNavigationTo(geoPoint, end);
        navInfoLayout.show(destinationPoint);
        IGeoPoint location = lastGeoPoint != null ? lastGeoPoint : MapUtils.getNotNullLastIGeoLocation();
        // Measured from lastGeoPoint, the last accepted location, or the last known location when
        // none was accepted yet.
        double dis = GeoDistance.get(location, destinationPoint);
        navInfoLayout.updateDistance(dis);
    }

    /**
     * Handles request code 1: quick_nav opens panel mode 3 with the navigation bit, and unless
     * reload is false the map switches to standard mode and loads the route book from dorrorix_id,
     * 0 when missing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            if (data.getBooleanExtra("quick_nav", false)) {
                addOverlayFlag(navigationFlag);
                setPanelMode(3);
            }
            if (data.getBooleanExtra("reload", true)) {
                switchMapLocationMode(1);
                long routeId = data.getLongExtra("dorrorix_id", 0);
                presenter.loadRoadBook(routeId);
            }
        }
    }

    /**
     * The host must be a SportActivity for this cast; the reference is cleared in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        sportActivity = (SportActivity) context;
    }

    /**
     * Consumes back in this order: an open POI search, then panel mode 2 or 3, which returns to 1,
     * then the first open panel in dismissOverlays order; false is returned only when none of
     * these applied.
     */
    @Override
    public boolean onBackPressed() {
        if (popSearchFragment()) {
            return true;
        }
        if (panelMode == 3 || panelMode == 2) {
            setPanelMode(1);
            return true;
        }
        return hidePanelsExceptOnce(0, true);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.location_btn) {
            toggleLocationMode();
        } else if (viewId == R.id.compass_view) {
            resetMapOrientation();
        } else if (viewId == R.id.zoomIn) {
            if (isMapUsable()) {
                mapFragment.zoomIn();
            }
        } else if (viewId == R.id.zoomOut) {
            if (isMapUsable()) {
                mapFragment.zoomOut();
            }
        } else if (viewId == R.id.sport_home_hide) {
            // The dashboard state is saved before finishing, so onCreate restores it next time.
            AppPreferences.getInstance().setDashboardState(dashboardState);
            if (sportActivity != null) {
                sportActivity.finish();
            }
        } else if (viewId == R.id.road_book_btn) {
            String analysisTag = "v30_map_navigation";
            MobclickAgent.onEventValue(App.getContext(), analysisTag, null, 1);

            if (sportActivity == null) {
                return;
            }
            // Choosing a route book is refused while a navigation plan is shown or a navigation
            // runs; the altitude chart is closed before the chooser opens.
            if (navInfoLayout.isShown()) {
                this.toast(R.string.map_nav_plan_first);
                return;
            }
            if (NavServiceManager.getInstance().isNavigating()) {
                this.toast(R.string.map_end_nav_first_tips);
                return;
            }
            hideAltitudeChart();
            removeOverlayFlag(altitudeChartFlag);
            setPanelFlag(altitudeChartFlag, false);
            LordeVioChooserSheetFragment fragment = LordeVioChooserSheetFragment.newInstance();
            // The chooser's quick navigation enters panel mode 3 with the navigation bit set; its
            // refresh switches to standard mode and reloads route books with id 0.
            fragment.setGoQuickNavCallback(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    addOverlayFlag(navigationFlag);
                    setPanelMode(3);
                    return null;
                }
            });
            fragment.setRefreshLordeVioCheckedCallback(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    switchMapLocationMode(1);
                    presenter.loadRoadBook(0L);
                    return null;
                }
            });
            fragment.show(getChildFragmentManager(), "LordeVioChooserSheetFragment");
        } else if (viewId == R.id.navigation_start_btn) {
            startNavigation();
            final String analysisTag = "v30_map_navigation_click";
            MobclickAgent.onEventValue(App.getContext(), analysisTag, null, 1);
        } else if (viewId == R.id.change_map_tile_btn) {
            if (mapTileLayer != null) {
                // Opening the tile chooser clears the red-dot preference and refreshes the setting
                // badge.
                AppPreferences.getInstance().setValue("sport_switch_map_red_hot", Boolean.FALSE);
                showBadgeIfFirst();
                mapTileLayer.show(mapTileButton);
            }
        } else if (viewId == R.id.tool_box_btn) {
            if (toolBox != null) {
                if (navInfoLayout.isShown()) {
                    this.toast(R.string.map_nav_plan_first);
                    return;
                }
                toolBox.show();
            }
        } else if (viewId == R.id.altitude_chart_btn) {
            if (navInfoLayout.isShown()) {
                this.toast(R.string.map_nav_plan_first);
                return;
            }
            chooseAltitudeLordeVio();
        } else if (viewId == R.id.team_loc_btn) {
            requestTeamAccess();
        } else if (viewId == R.id.map_quit_measure) {
            // Quitting closes both measure tools at once.
            dismissOverlay(altitudeMeasureFlag | distanceMeasureFlag);
        } else if (viewId == R.id.sport_menu_camera_btn) {
            // With the camera permission the camera opens on the UI thread; without it an
            // explanation dialog is shown first.
            if (PermissionHelper.getInstance().checkPermission((AppCompatActivity) getActivity(),
                    new String[]{PermissionHelper.getCameraOnlyPermission()})) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goCameraActivity();
                    }
                });
            } else {
                showCameraPermissionDialog();
            }
        } else if (viewId == R.id.sport_menu_setting_btn) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.sport_menu_exit_btn) {
            setPanelMode(1);
        } else if (viewId == R.id.searchView) {
            // 点击搜索框跳转到搜索界面
            openDestinationSearch();
        } else if (R.id.nav_info_text == viewId) {
            // nav_info_text only has this listener while navigation is paused, so this click
            // resumes it.
            setNavigationPaused(false);
        } else if (R.id.map_cancel_sos == viewId) {
            // Cancelling SOS needs sign-in and a confirmation, after which status 0 is requested.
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
        } else if (R.id.map_cadence_training == viewId) {
            startActivity(new Intent(v.getContext(), CadenceTrainingActivity.class));
        }
    }

    /**
     * Unsubscribing ends signinSubscription for good, all pending presenter requests are cancelled
     * before the presenter is destroyed, and the navigation callback is released.
     */
    @Override
    public void onDestroy() {
        signinSubscription.unsubscribe();
        mainHandler.removeCallbacksAndMessages(null);
        presenter.cancelLoadWorkout();
        presenter.cancelTeamLocation();
        presenter.cancelQuickDorrorix();
        presenter.cancelRoadBookAltitude();
        presenter.destroy();
        NavServiceManager.getInstance().unregisterNavigationCallback(navigationCallback);
        navigationCallback = null;
        super.onDestroy();
    }

    /**
     * An empty subscription cancels a pending sign-in check but keeps signinSubscription usable
     * for the next view; mapReady is cleared and the map listeners removed, so the map no longer
     * calls back into this fragment's old views.
     */
    @Override
    public void onDestroyView() {
        signinSubscription.set(Subscriptions.empty());
        mapReady = false;
        mainHandler.removeCallbacksAndMessages(null);
        if (mapFragment != null) {
            mapFragment.setInitListener(null);
            mapFragment.setMapViewListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sportActivity = null;
    }

    /**
     * teamEvents is refilled in place for teamAdapter; the button icon is changed through
     * mainHandler.
     */
    @Override
    public void onEventAndClubResult(List<EventAndClubData> data) {
        teamEvents.clear();
        teamEvents.addAll(data);
        // 小组上次显示过, 界面刷新之后, 还要显示小组位置
        long eventId = AppPreferences.getInstance().getEventId();
        if (App.getContext().isUserSignin() && eventId > 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    teamLocationButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.v1_friends_2, 0, 0);
                }
            });
            teamEventActive = true;
            refreshTeamLocation(true);
        }
    }

    /**
     * Consumed only while sporting and when the indicator reports that it handled the state.
     */
    @Override
    public boolean onGPSState(@LordevioSportView.GpsState int state) {
        if (RemoteServiceManager.getInstance().isSporting()
                && gpsStateHandler != null
                && gpsStateHandler.onGpsStateChanged(state)) {
            return true;
        }
        return false;
    }

    /**
     * With samples, the chart gets the route distance, the center and a selection listener, and
     * the chart panel opens; with none, the chart button turns gray and the chart bit and the
     * selection are cleared.
     */
    @Override
    public void onGetAltitudeChartSampleData(ISportMapPointSampleResult result, LatLng centerLatLng) {
        if (result != null && result.getSampleDataSource() != null && !result.getSampleDataSource().isEmpty()) {
            altitudeChartView.setDorrorixPoints(selectedLordeVio.getDistance(), centerLatLng, result, new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // Each chart entry carries its route point; its coordinates go through
                    // earth2Common before drawing, the previous altitude marker is removed, and
                    // the map switches to standard mode before the camera moves there.
                    IDorrorixPoint p = (IDorrorixPoint) e.getData();
                    LatLng point = CoordinateTransform.earth2Common(p.getLatLng());
                    GeoPoint geoPoint = new GeoPoint(1, point.latitude, point.longitude);
                    View markerLayout = LayoutInflater.from(getContext()).inflate(R.layout.map_nav_sport_altitude_chart, null);
                    TextView altitudeText = markerLayout.findViewById(R.id.altitudeMarkerText);
                    TextView distanceText = markerLayout.findViewById(R.id.distanceMarkerText);
                    String altitude = MapDrawUtils.formatAltitude(p.getAltitude());
                    String distance = MapDrawUtils.formatDistance(p.getDistance());
                    altitudeText.setText(altitude);
                    distanceText.setText(distance);

                    Object oldAltitudeMarker = getAltitudeMarker();
                    if (oldAltitudeMarker != null) {
                        mapFragment.removeOverlay(oldAltitudeMarker, 0);
                    }
                    Object newAltitudeMarker = mapFragment.drawMarker(4, geoPoint, markerLayout, 0.5f, 0.907f);
                    setAltitudeMarker(newAltitudeMarker);
                    switchMapLocationMode(1);
                    mapFragment.moveCameraTo(GeoPoint.fromCommon(point.latitude, point.longitude));
                }

                @Override
                public void onNothingSelected() {

                }
            });
            setPanelFlag(altitudeChartFlag, true);
            showAltitudeChartAnimator();
        } else {
            altitudeChartButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.altitude_chart_gray, 0, 0);
            removeOverlayFlag(altitudeChartFlag);
            selectedLordeVio = null;
        }
    }

    @Override
    public boolean onMessage(int msgId, int arg1, int arg2, Object object, Bundle bundle) {
        if (msgId == R.id.refreshView) {
            if (presenter != null) {
                presenter.loadRoadBook(-1L);
            }
        } else if (msgId == R.id.msg_map_center_map) {
            if (mapFragment != null && mapReady) {
                int state = bundle.getInt("state");
                int peekHeight = bundle.getInt("peek_height");
                int behaviorTop = bundle.getInt("top");
                int sheetHeight = bundle.getInt("height");
                boolean centerMyLoc = bundle.getBoolean("center", true);
                // POIs load only in dashboard state 4; when centering, the shown area runs from
                // the toolbar height, 0 unless navigating, down to the sheet top.
                mapFragment.setLoadPoi(state == 4);
                if (centerMyLoc) {
                    int topHeight = NavServiceManager.getInstance().isNavigating() ? toolbar.getHeight() : 0;
                    mapFragment.adjustShowArea(0, topHeight, rootView.getWidth(), behaviorTop, true, true);
                }

                // 设置最小高度
                int paddingBottom = DensityUtils.dp2px(sportActivity, 18f);
                // Example: a 300 px peek height at density 3 gives a minimum panel height of 300 -
                // 54 = 246 px.
                bottomPanel.setMinimumHeight(peekHeight - paddingBottom);

                // The animator receives how far the sheet stands above its peek height.
                int heightDiff = sheetHeight - peekHeight;
                sheetController.onPanelStateChanged(state, heightDiff);
                dashboardState = state;
            }
        } else if (msgId == R.id.msg_sport_switch_state) {
            // Starting a sport switches standard mode to follow and stops this fragment's own
            // location listener, after which display points move the map through
            // onRefreshLocation; ending it restarts the listener if resumed, clears the workout
            // drawing and hides the GPS indicator.
            sporting = bundle.getBoolean("is_sporting", false);
            long workoutId = bundle.getLong("workout_id");
            if (sporting) {
                // 开始运动时还在标准模式，自动切换到跟踪模式
                if (locationMode == 1) {
                    switchMapLocationMode(2);
                }
                if (locationStarted) {
                    stopLocationUpdates();
                    sendMessage(R.id.msg_map_gps_start_searching);
                }
                presenter.loadWorkout(workoutId);
            } else {
                // 结束运动
                if (isResumed() && !locationStarted) {
                    startLocationUpdates();
                    sendMessage(R.id.msg_map_gps_start_searching);
                }
                displayPoint = null;
                presenter.cancelLoadWorkout();
                if (isMapUsable()) {
                    mapFragment.clearOverlay(3);
                }
                if (gpsStateHandler != null) {
                    gpsStateHandler.hide();
                }
                presenter.onStopSport();
            }
        }
        // Every message also reaches the base class.
        return super.onMessage(msgId, arg1, arg2, object, bundle);
    }

    @Override
    public void onNavigateToXHomeStation(@NonNull XHomeStationSheetFragment.XHomeStationCoordinate caring) {
        BaseMapFragment fragment = mapFragment;
        if (fragment == null) {
            return;
        }
        // destinationPoint is set before planQuickRoute, which returns without a destination.
        final IGeoPoint geoPoint = GeoPoint.fromCommon(caring.getLatitude(), caring.getLongitude());
        destinationPoint = geoPoint.toEarth();
        fragment.moveCameraTo(geoPoint);
        IGeoPoint start = MapUtils.getNotNullLastIGeoLocation();
        planQuickRoute();
    }

    @Override
    public void onNavigationFailed(int errorCode) {
        // Codes of 50 and above are shown and reset the panels to mode 1; lower codes are shown
        // only in debug mode.
        if (errorCode >= 50) {
            String errorMsg = "Nav Error: " + errorCode;
            toast(errorMsg);
            setPanelMode(1);
        } else {
            if (App.getContext().isDebugMode()) {
                String errorMsg = "Nav Error: " + errorCode;
                toast(errorMsg);
            }
        }
    }

    @Override
    public void onPause() {
        // Stops the sensor without clearing the bearing, stops location updates and reports
        // accuracy -1; team polling is cancelled here and restarted in onResume.
        super.onPause();
        updateOrientationSensor(false, false);
        stopLocationUpdates();
        sendMessage(R.id.msg_map_gps_accuracy, Float.valueOf(-1f));
        presenter.onPause();
        if (teamEventActive) {
            presenter.cancelTeamLocation();
        }

    }

    @Override
    public void onPoiDetail(MapPOI poi) {

    }

    @Override
    public void onPoiDownloaded() {
        if (isMapUsable()) {
            mapFragment.flushPoi();
        }
    }

    @Override
    public void onQuickNavResult(LordevioJsonData data) {
        // A null result reports failure and closes the loading dialog; otherwise route books
        // reload with -1, the panel shows the route distance or 0 when it is missing, and a
        // broadcast limited to this package is sent.
        if (data == null) {
            toast(R.string.map_quick_plan_failed);
            dismissLoadingDialog();
            switchMapLocationMode(1);
            setPanelMode(1);
            return;
        }
        presenter.loadRoadBook(-1L);
        double distance;
        if (data.getDistance() != null) {
            distance = data.getDistance();
            navInfoLayout.updateDistance(distance);
        } else {
            distance = 0;
            navInfoLayout.updateDistance(distance);
        }

        switchMapLocationMode(1);
        setPanelMode(1);
        App.getContext().sendBroadcast(
                new Intent("im.xingzhe.com.downDorrorix")
                        .setPackage(App.getContext().getPackageName())
        );
    }

    @Override
    public void onRefreshLocation(DisplayPoint point) {
        refreshWorkoutDisplay(point);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 82 is handled, and only the first grant result is checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 82) {
                goCameraActivity();
            }
        } else {
            if (requestCode == 82) {
                Log.w("sportMap", "request camera permission failed !");
            }
        }
    }

    @Override
    public void onRequestSOS(int status) {
        // The status is stored before the UI updates; status 1 shows success, the cancel button
        // and a compass margin of 126 instead of 80.
        AppPreferences.getInstance().setUserStatus(status);
        if (status == 1) {
            App.getContext().showMessage(getResources().getString(R.string.map_request_sos_success));
        }
        cancelSosButton.setVisibility(status == 1 ? View.VISIBLE : View.GONE);

        if (isMapUsable()) {
            boolean sosOpen = status == 1;
            mapFragment.openSosLocation(sosOpen);
            mapFragment.setCompassMargin(sosOpen ? 126 : 80);
        }
    }


    //-----------------------------------------common of sportMap-------------------------------

    @Override
    public void onResume() {
        // Location updates stay off during a sport with simulated location. Once the map is ready
        // the workout load is restarted and team polling resumes; the orientation sensor follows
        // compass mode.
        super.onResume();
        initCadenceTrainingBtn();
        boolean orientationOn = locationMode == 3;
        updateOrientationSensor(orientationOn, false);
        if (!(sporting && EnginUtil.isSimulateLocation())) {
            startLocationUpdates();
        }
        presenter.onResume();
        if (mapReady) {
            // 开始新的请求
            presenter.cancelLoadWorkout();
            presenter.loadWorkout(displayPoint == null ? 0 : displayPoint.getWorkoutId());
            if (teamEventActive) {
                refreshTeamLocation(true);
            }
        }
    }

    @Override
    public void onRoadBookAltitude(List<DorrorixPoint> mLordeVioAltitudePoints) {
        lordeVioAltitudePoints = mLordeVioAltitudePoints;
    }

    @Override
    public void onLordeVioLoaded(List<LordeVio> routeBooks, long selectedRouteId) {
        // The books are copied into routeBooks, the sheet buttons updated, and overlays 1 and 12
        // cleared before redrawing; the map recenters once drawing completes.
        this.routeBooks.clear();
        if (routeBooks != null) {
            this.routeBooks.addAll(routeBooks);
        }
        boolean hasLordeVio = !this.routeBooks.isEmpty();
        // Starting navigation is offered only with at least one book and no running navigation.
        boolean showNav = hasLordeVio && !NavServiceManager.getInstance().isNavigating();
        sheetController.setLordeVioVisible(hasLordeVio);
        sheetController.setNavStartVisible(showNav);

        BaseMapFragment fragment = mapFragment;
        if (fragment == null) {
            return;
        }
        fragment.clearOverlay(1);
        fragment.clearOverlay(12);
        final String[] colors = getResources().getStringArray(R.array.dorrorix_colors);
        fragment.drawLordevio(this.routeBooks, colors, selectedRouteId, new Runnable() {
            @Override
            public void run() {
                zoomToCenter();
            }
        });
    }

    public void onShowMember(LatestLocation location) {
        // Closes the other panels except the teammate one, updates the member info and opens it if
        // not already shown.
        this.hidePanelsExcept(teammateFlag);
        userInfoView.update(location);
        if (!userInfoView.isShown()) {
            userInfoView.show();
            this.addOverlayFlag(teammateFlag);
            this.setPanelFlag(teammateFlag, true);
        }
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        // Keeps the shown map area between the toolbar bottom and the sheet top on every slide
        // step, with both adjust options false.
        DashboardBehavior behavior = DashboardBehavior.from(bottomSheet);
        int toolbarBottom = toolbar.getBottom();
        int behaviorTop = behavior.getCurrentTop();
        if (isMapUsable()) {
            mapFragment.adjustShowArea(0, toolbarBottom, rootView.getWidth(), behaviorTop, false, false);
        }
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        // Only states 3, 4 and 5 that differ from the current one are handled, and only once the
        // map is ready; enable is only logged.
        boolean enable = newState == 4 || newState == 6;
        Log.i("mapControl", "onStateChanged=" + newState + ", enable=" + enable);
        if (!mapReady
                || dashboardState == newState
                || (newState != 4
                && newState != 5
                && newState != 3)) {
            return;
        }
        DashboardBehavior behavior = DashboardBehavior.from(bottomSheet);
        int toolbarBottom = toolbar.getBottom();
        int behaviorTop = behavior.getCurrentTop();

        int heightDiff = behavior.getCurrentHeight() - behavior.getPeekHeight();
        sheetController.onDashboardStateChanged(newState, heightDiff);

        dashboardState = newState;
        // In state 4 POI loading is on and stored team members are drawn; other states clear
        // overlay 6.
        boolean loadPoi = newState == 4;
        mapFragment.setLoadPoi(loadPoi);
        if (loadPoi) {
            // 显示小组成员的信息
            if (teamEventActive && teamLocations != null) {
                mapFragment.drawTeamMembers(teamLocations);
            }
        } else {
            mapFragment.clearOverlay(6);
        }
        mapFragment.adjustShowArea(0, toolbarBottom, rootView.getWidth(), behaviorTop, true, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the marker info bit may show the dashboard again.
        setPanelFlag(markerInfoFlag, false);
    }

    @Override
    public void onTeamLocationResult(List<LatestLocation> data) {
        // Locations are kept only while a team is active and drawn right away only in dashboard
        // state 4; otherwise onStateChanged draws them on entering that state.
        if (isMapUsable() && data != null && teamEventActive) {
            teamLocations = data;
            if (dashboardState == 4) {
                mapFragment.drawTeamMembers(data);
            }
        }
    }

    @Override
    public void onTestManeuverListUpdate(List<RouteStep> testManeuverList) {
        // 测试数据
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // One marker per route step is drawn at its start location; a null or unmatched
                // maneuver keeps the straight icon.
                for (int i = 0; i < testManeuverList.size(); i++) {
                    RouteStep bean = testManeuverList.get(i);

                    int iconRes = R.drawable.ic_direction_turn_straight;
                    if (bean.getManeuver() != null) {
                        switch (bean.getManeuver()) {
                            case "turn-slight-left":
                                iconRes = R.drawable.ic_direction_turn_slight_left;
                                break;
                            case "uturn-left":
                                iconRes = R.drawable.ic_direction_uturn;
                                break;
                            case "turn-sharp-right":
                                iconRes = R.drawable.ic_direction_turn_sharp_right;
                                break;
                            case "turn-right":
                                iconRes = R.drawable.ic_direction_turn_right;
                                break;
                            case "turn-left":
                                iconRes = R.drawable.ic_direction_turn_left;
                                break;
                            case "turn-slight-right":
                                iconRes = R.drawable.ic_direction_turn_slight_right;
                                break;
                            case "turn-sharp-left":
                                iconRes = R.drawable.ic_direction_turn_sharp_left;
                                break;
                            case "straight":
                                iconRes = R.drawable.ic_direction_turn_straight;
                                break;
                        }
                    }
                    View markerView = getActivity().getLayoutInflater().inflate(R.layout.item_image_marker, null);
                    ImageView imageMarker = markerView.findViewById(R.id.img_marker);
                    imageMarker.setImageResource(iconRes);

                    GeoPoint geoPoint = new GeoPoint(1,
                            bean.getStartLoc().getLat(), bean.getStartLoc().getLng());
                    Marker marker = (Marker) mapFragment.drawMarker(0,
                            geoPoint,
                            markerView,
                            0.5f,
                            0.5f
                    );
                }
            }
        });
    }

    @Override
    public void onWorkoutLoaded(Workout workout) {
        // The result is dropped when no map is attached.
        BaseMapFragment fragment = mapFragment;
        if (fragment == null) {
            return;
        }
        fragment.drawWorkout(workout, false, true);
    }

    @Override
    public void onXHomeStationSheetDismissed() {
        homeStationSheet = null;
        // The dismissal is forwarded to the map only when it is an AMapMapFragment.
        if (mapFragment instanceof AMapMapFragment) {
            ((AMapMapFragment) mapFragment).onXHomeStationSheetDismissed();
        }
    }

    public boolean popSearchFragment() {
        // Cancels the search request and removes the fragment with state loss allowed; returns
        // true only when a search fragment was present.
        if (sportActivity != null && poiSearchFragment != null && poiSearchFragment.isAdded()) {
            presenter.cancelPoiSearch();
            FragmentTransaction ft = sportActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.anim_fade_in, R.anim.pop_exit_anim)
                    .remove(poiSearchFragment);
            ft.commitAllowingStateLoss();
            poiSearchFragment = null;
            return true;
        }
        return false;
    }

    @Override
    protected boolean registerMessageEvent() {
        return true;
    }

    public void requestSOS(int status) {
        // Also marks sos_changed in the activity's return data and sets RESULT_OK, so the caller
        // of SportActivity sees the change.
        presenter.requestSOS(status);
        if (sportActivity != null) {
            Intent data = sportActivity.getReturnData();
            data.putExtra("sos_changed", true);
            sportActivity.setResult(Activity.RESULT_OK, data);
        }
    }

    public void requestSosDialog() {
        if (sportActivity == null) {
            return;
        }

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

    @Override
    public void setAltitudeMarker(Object altitudeMarker) {
        this.altitudeMarker = altitudeMarker;
    }

    @Override
    public void setDistanceSum(double distanceSum) {
        this.distanceSum = distanceSum;
    }

    @Override
    public void setLastDistancePoint(LatLng point) {
        lastDistancePoint = point;
    }

    public void showAltitudeChartAnimator() {
        // Measures the chart with unspecified specs, so its height is known while it is still
        // gone, then slides it up from that offset and makes it visible when the animation starts.
        if (altitudeChartView.getVisibility() == View.VISIBLE) {
            return;
        }
        altitudeChartView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int chartHeight = altitudeChartView.getMeasuredHeight();
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(altitudeChartView, "translationY", chartHeight, 0);
        showAnimator.setDuration(200);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                altitudeChartView.setVisibility(View.VISIBLE);
            }
        });
        showAnimator.setInterpolator(new DecelerateInterpolator());
        showAnimator.start();
    }

    @Override
    public void showXHomeStationSheet(double latitude, double longitude) {
        if (!isAdded()) {
            return;
        }

        FragmentManager manager = getChildFragmentManager();
        if (manager == null) {
            return;
        }
        // At most one sheet is tracked: the previous one is dismissed before a new one is shown.
        dismissXHomeStationSheet();
        homeStationSheet = XHomeStationSheetFragment.Companion.newInstance(latitude, longitude);
        homeStationSheet.show(manager, "xhome_station_sheet");
    }

    @Override
    public void switchMapLocationMode(final int mode) {
        // Returns without a map. On the UI thread it sets the icon, compass and description for
        // modes 1 to 3, stores the mode and passes it to the map; the orientation sensor runs only
        // in mode 3, and stopping it here resets bearing to -1.
        if (mapFragment == null) {
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.e("switchMapLocationMode", "mode == " + locationMode);
                if (mode == 1) {
                    locationButton.setImageResource(R.drawable.location_0);
                    compassView.disableCompass();
                    locationButton.setContentDescription(getString(R.string.sport_map_location_mode_content_description,
                            getString(R.string.sport_map_mode_standard)));
                } else if (mode == 2) {
                    locationButton.setImageResource(R.drawable.location_1);
                    compassView.disableCompass();
                    locationButton.setContentDescription(getString(R.string.sport_map_location_mode_content_description,
                            getString(R.string.sport_map_mode_follow)));
                } else if (mode == 3) {
                    locationButton.setImageResource(R.drawable.location_2);
                    compassView.enableCompass();
                    locationButton.setContentDescription(getString(R.string.sport_map_location_mode_content_description,
                            getString(R.string.sport_map_mode_compass)));
                }
                locationMode = mode;
                mapFragment.setLocationMode(locationMode);
                boolean orientationOn = locationMode == 3;
                updateOrientationSensor(orientationOn, true);
            }
        });
    }

//---------------------------------------show nav flag --------------------------------------------

    void showNavigationMessage(int type, String msg, double distance) {
        // While paused, the resume prompt in navInfoText is kept.
        if (paused) {
            return;
        }
        navInfoText.setText(msg);
    }


    void showNavigationYawState(boolean yawState) {
        if (paused) {
            return;
        }
        navInfoText.setText(yawState ? R.string.navigation_yaw : R.string.navigating);
    }

    void setPanelMode(int mode) {
        // Does nothing when the mode is unchanged; the new mode is stored after the switch.
        if (panelMode == mode) return;
        switch (mode) {
            case 1: {
                // Mode 1 closes the plan and nav panels, removes the destination marker and
                // overlay 2, offers the start button again when route books exist, and stops a
                // running navigation service.
                sheetController.showPlanPanel(false);
                if (centerLocationIcon.getVisibility() == View.VISIBLE) {
                    centerLocationIcon.setVisibility(View.GONE);
                }
                dismissOverlay(navigationFlag);
                if (destinationMarker != null) {
                    mapFragment.removeOverlay(destinationMarker, 0);
                    destinationMarker = null;
                }
                sheetController.showNavPanel(false);
                sheetController.setNavStartVisible(routeBooks != null && !routeBooks.isEmpty());
                if (mapFragment != null) {
                    mapFragment.clearOverlay(2);
                }
                if (NavServiceManager.getInstance().isNavigating()) {
                    NavServiceManager.getInstance().unbindService();
                    toast(R.string.nav_stop);
                }
                break;
            }
            case 2: {
                // Mode 2 shows the plan panel, hides the start button, closes the other panels
                // except navigation and switches to standard mode.
                sheetController.showPlanPanel(true);
                sheetController.setNavStartVisible(false);
                hidePanelsExcept(navigationFlag);
                switchMapLocationMode(1);
                break;
            }
            case 3: {
                // Mode 3 also shows the center icon; on an AMap map the destination becomes the
                // map center in its toEarth form, and the distance is measured from the last known
                // location.
                sheetController.showPlanPanel(true);
                sheetController.setNavStartVisible(false);
                centerLocationIcon.setVisibility(View.VISIBLE);
                hidePanelsExcept(navigationFlag);
                IGeoPoint mapCenter = mapFragment.getCenter();
                if (mapFragment instanceof AMapMapFragment) {
                    destinationPoint = mapCenter.toEarth();
                }
                navInfoLayout.show(destinationPoint);
                setPanelFlag(navigationFlag, true);

                IGeoPoint currentLocation = MapUtils.getNotNullLastIGeoLocation();
                double dis = GeoDistance.get(currentLocation, destinationPoint);
                navInfoLayout.updateDistance(dis);
                switchMapLocationMode(1);
                break;
            }
            case 4: {
                // Mode 4 clears the planning state and shows the nav panel; compass mode is set
                // now when the dashboard is in state 4, otherwise state 4 is requested first. One
                // second later the map recenters, at zoom 17 for AMap and 15 otherwise.
                dismissLoadingDialog();
                sheetController.showPlanPanel(false);
                if (centerLocationIcon.getVisibility() == View.VISIBLE) {
                    centerLocationIcon.setVisibility(View.GONE);
                }
                if (destinationMarker != null) {
                    mapFragment.removeOverlay(destinationMarker, 0);
                    destinationMarker = null;
                }
                paused = false;

                sheetController.setNavStartVisible(false);
                sheetController.showNavPanel(true);
                // 开启导航居中
                if (dashboardState == 4) {
                    switchMapLocationMode(3);
                } else {
                    scheduleDashboardState(4);
                }
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mapFragment != null) {
                            float zoom = mapFragment instanceof AMapMapFragment ? 17f : 15f;
                            mapFragment.moveToCenter(zoom);
                        }
                    }
                }, 1000);
                break;
            }
        }
        panelMode = mode;
    }

    /**
     * Ignores a map equal to the current one; a new map gets the listeners, the home-station
     * handling when it is an AMap map, and a tile layer when the activity is attached.
     */
    @Override
    public void attachMap(BaseMapFragment mapFragment) {
        // 避免重复赋值
        if (this.mapFragment != null && this.mapFragment.equals(mapFragment)) {
            return;
        }

        this.mapFragment = mapFragment;
        attachMapListeners();
        if (mapFragment instanceof AMapMapFragment) {
            ((AMapMapFragment) mapFragment).setXHomeStationSheetHandler(this);
            ((AMapMapFragment) mapFragment).setShowXingzheHomeMarker(true);
        }
        if (sportActivity != null) {
            initTileLayer();
        }
    }

    /**
     * 重置地图数据
     */
    private void resetMapData() {
        // 移除导航的绘制
        mapFragment.clearOverlay(2);
        // Resets distance measuring, the altitude marker reference and the destination, closes the
        // altitude chart and returns to panel mode 1 unless navigating.
        distanceSum = 0;
        lastDistancePoint = null;
        altitudeMarker = null;
        destinationPoint = null;
        dismissOverlay(altitudeChartFlag);
        if (!NavServiceManager.getInstance().isNavigating()) {
            // 未开始导航切换到标准模式
            setPanelMode(1);
        }
    }

    /**
     * 刷新位置信息
     *
     */
    private void refreshLocation(IGeoPoint geoPoint, Location location) {
        // Only AMap maps receive the location here: the third argument is true in follow and
        // compass modes and false in standard mode. Outside a sport the accuracy goes out on the
        // GPS accuracy message, the same id onPause sends -1 on.
        Log.d(TAG, "refreshLocation: lat=" + location.getLatitude() +
                " lng=" + location.getLongitude());
        if (!isMapUsable()) {
            return;
        }
        if (mapFragment instanceof AMapMapFragment) {
            if (locationMode == 2 ||
                    locationMode == 3) {
                mapFragment.refreshLocation(geoPoint, location, true, false);
                Log.d(TAG, "moveCameraTo: lat=" + geoPoint.getLatitude() +
                        " lng=" + geoPoint.getLongitude());
            } else {
                mapFragment.refreshLocation(geoPoint, location, false, false);
            }
        }

        if (!sporting) {
            float accuracy = location.getAccuracy();
            sendMessage(R.id.msg_map_gps_accuracy, Float.valueOf(accuracy));
        }

        lastLocation = location;
    }


    /**
     * Only during a sport and with a location does the point move the map; displayPoint and
     * lastNavLocation are updated for every non-null point.
     */
    private void refreshWorkoutDisplay(final DisplayPoint point) {
        if (point == null) {
            return;
        }
        Location location = point.getLocation();
        if (sporting && location != null) {
            Log.d(TAG, "refreshWorkoutUI  isSportMode = true, displayPoint.getLocation !=null");
            // 位置更新
            IGeoPoint geoPoint = new GeoPoint(0,
                    location.getLatitude(), location.getLongitude(),
                    location.getAccuracy(),
                    location.getBearing(), location.getAltitude());
            LatLng p = CoordinateTransform.earth2Common(new LatLng(
                    location.getLatitude(), location.getLongitude()
            ));
            refreshLocation(geoPoint, location);

            if (isMapUsable()) {
                // The workout line is updated only when latitude or longitude differ from the
                // previous display point.
                if (lastNavLocation == null ||
                        (lastNavLocation.getLatitude() != location.getLatitude() ||
                                lastNavLocation.getLongitude() != location.getLongitude())) {
                    mapFragment.updateWorkout(location.getLatitude(), location.getLongitude());
                }
            }

            // Example: with startTime at 0 ms, a point at 9,000 ms is skipped, while one at 10,500
            // ms samples the chart and moves startTime to 10,500.
            if (NavServiceManager.getInstance().isNavigating() && System.currentTimeMillis() - startTime > navRefreshIntervalMs) {
                getAltitudeChartDate(p, lordeVioAltitudePoints);
                startTime = System.currentTimeMillis();
            }
        }

        displayPoint = point;
        lastNavLocation = displayPoint.getLocation();
    }


    /**
     * Returns without activity or map and in panel mode 3. Otherwise it replaces the destination
     * marker with the end-point icon, shows the nav panel with the distance from the last known
     * location, stores the destination and enters panel mode 2.
     */
    private void startNavigationTo(IGeoPoint common, IGeoPoint earth) {
        if (sportActivity == null || mapFragment == null) {
            return;
        }
        if (panelMode == 3) {
            return;
        }
        addOverlayFlag(navigationFlag);
        if (destinationMarker != null) {
            mapFragment.removeOverlay(destinationMarker, 0);
        }
        final Drawable marker = ResourcesCompat.getDrawable(getResources(), R.drawable.map_navi_end_point, sportActivity.getTheme());
        destinationMarker = mapFragment.drawMarker(0, common, marker, null, 0.5f, 0.92f);
        navInfoLayout.show(earth);
        setPanelFlag(navigationFlag, true);
        IGeoPoint start = MapUtils.getNotNullLastIGeoLocation();
        double distance = GeoDistance.get(start, earth);
        navInfoLayout.updateDistance(distance);
        destinationPoint = earth;
        setPanelMode(2);
    }

    /**
     * The current book is preselected; choosing one selects it, refreshes the list and loads its
     * altitude.
     */
    private void showLordeVioPicker() {
        if (sportActivity == null) {
            return;
        }
        TextView customTitle = new TextView(sportActivity);
        customTitle.setBackgroundColor(getResources().getColor(R.color.global_blue_color));
        customTitle.setText(R.string.map_dialog_choose_road_book);
        customTitle.setTextColor(Color.WHITE);
        customTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_text_size));
        customTitle.setHeight(getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_bar_height));
        customTitle.setGravity(Gravity.CENTER);

        final LordeVioAdapter adapter = new LordeVioAdapter(sportActivity, routeBooks);
        if (selectedLordeVio != null) {
            adapter.selectDorrorix(selectedLordeVio.getId());
        }

        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedLordeVio = routeBooks.get(which);
                adapter.selectDorrorix(selectedLordeVio.getId());
                adapter.notifyDataSetChanged();
                loadLordeVioAltitude();
                dialog.dismiss();
            }
        };
        final AlertDialog dialog = new BiciAlertDialogBuilder(sportActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
                .setCustomTitle(customTitle)
                .setCancelable(true)
                .setSingleChoiceItems(adapter, -1, clickListener)
                .show();
    }

    /**
     * The voice switch sits in the header and starts on; choosing a book stores it in
     * pendingLordeVio and starts navigating it.
     */
    private void showVoiceLordeVioPicker() {
        if (sportActivity == null) {
            return;
        }
        voiceNavEnabled = true;

        final View header = LayoutInflater.from(sportActivity).inflate(R.layout.header_choose_nav_road_book, rootView, false);
        final Switch voiceSwitch = (Switch) header.findViewById(R.id.nav_voice_switch_btn);
        voiceSwitch.setChecked(voiceNavEnabled);
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                voiceNavEnabled = isChecked;
            }
        });
        final LordeVioChooserAdapter adapter = new LordeVioChooserAdapter(sportActivity, routeBooks);
        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pendingLordeVio = routeBooks.get(which);
                navigateLordeVio(pendingLordeVio);
                dialog.dismiss();
            }
        };

        final AlertDialog dialog = new BiciAlertDialogBuilder(sportActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
                .setCustomTitle(header)
                .setCancelable(true)
                .setSingleChoiceItems(adapter, -1, clickListener)
                .create();

        final ListView list = dialog.getListView();
        list.setBackgroundColor(Color.WHITE);
        list.setPadding(0, 0, 0, 0);
        dialog.show();
    }

    /**
     * With no route books only a hint is shown, otherwise the voice picker opens; panel mode 4 is
     * then reset to 1, which stops a running navigation service.
     */
    private void startNavigation() {
        if (routeBooks.isEmpty()) {
            toast(R.string.map_load_road_book_first);
        } else {
            showVoiceLordeVioPicker();
        }
        if (panelMode == 4) {
            setPanelMode(1);
        }
    }

    @Override
    public void PoiSearch(String keyword) {
        presenter.POISearch(keyword);
    }

    /**
     * Needs a map and a destination. It clears overlay 2, sends the last known location and the
     * destination as two points, with a flag that is false only for a non-OSM map whose
     * destination lies in China; cancelling the loading dialog cancels the request.
     */
    private void planQuickRoute() {
        if (mapFragment == null || destinationPoint == null) {
            return;
        }
        mapFragment.clearOverlay(2);
        List<BiciLatlng> points = new ArrayList<>();
        LatLng lastLoc = MapUtils.getNotNullLastLocation();
        points.add(new BiciLatlng(lastLoc.latitude, lastLoc.longitude));
        points.add(new BiciLatlng(destinationPoint.getLatitude(), destinationPoint.getLongitude()));
        boolean domestic = !(mapFragment instanceof OsmMapFragment) && LocCountry.inChina(destinationPoint, false);
        presenter.quickDorrorix(points, !domestic);
        showLoadingDialog(R.string.map_loading_track, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                presenter.cancelQuickDorrorix();
            }
        });
    }

    /**
     * 控制小组位置获取间隔
     *
     * @param immediate 是否立即刷新
     */
    private void refreshTeamLocation(boolean immediate) {
        // In the battery-saving version the interval comes from preferences, and a negative value,
        // -1 by default, means no polling; otherwise it is 6,000 ms. The stored event id selects
        // the team.
        int interval;
        if (App.getContext().isBatterySavingVersion()) {
            interval = AppPreferences.getInstance().getInt("team_location_get_interval", -1);
            if (interval < 0) {
                return;
            }
        } else {
            interval = teamRefreshIntervalMs;
        }
        int eventId = AppPreferences.getInstance().getEventId();
        presenter.refreshTeamLocation(eventId, immediate, interval);
    }

    /**
     * On grant, managers that need permissions are initialised if not done yet and the camera
     * opens; a denial does nothing.
     */
    private void openCameraWithPermission() {
        PermissionHelper.getInstance()
                .setPermissions(PermissionHelper.getCameraOnlyPermission())
                .permissionRequestEachCombined(getActivity(), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void deny() {

                    }

                    @Override
                    public void granted() {
                        if (!App.isManagersInit) {
                            App.getContext().initManagersWithPermissions();
                        }
                        goCameraActivity();
                    }
                });
    }

    /**
     * Opening a bit hides the dashboard; closing one shows it again only when no bit is left.
     * Example: with navigation (2) and teammate (64) open, closing teammate leaves 2 and the
     * dashboard stays hidden.
     */
    private void setPanelFlag(int flag, boolean open) {
        if (open) {
            panelFlags |= flag;
            if (hasPanelFlags()) {
                setDashboardVisible(false);
            }
        } else {
            panelFlags &= ~flag;
            if (!hasPanelFlags()) {
                setDashboardVisible(true);
            }
        }

        updateBottomPadding();
    }

    /**
     * Cancels a pending dashboard-state message before sending the new one delayed, so only the
     * last request of a quick series is delivered.
     */
    private void scheduleDashboardState(int state) {
        cancelMessage(R.id.msg_map_set_dashboard_state);
        sendMessageDelayed(R.id.msg_map_set_dashboard_state, state, 0, 30);
    }

    /**
     * Needs selectedLordeVio to be set. The request is centered on the last accepted location, or
     * the stored one when none arrived yet, and the chart button turns blue while loading.
     */
    private void loadLordeVioAltitude() {
        hidePanelsExcept(altitudeChartFlag | altitudeMeasureFlag | distanceMeasureFlag);
        addOverlayFlag(altitudeChartFlag);
        altitudeChartButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.altitude_chart_blue, 0, 0);
        LatLng center = lastLocation == null ? AppPreferences.getInstance().getCurLatLngWithMP() : new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        presenter.loadRoadBookAltitude(selectedLordeVio, selectedLordeVio.getDistance(), center);
    }

    /**
     * Cancels the opposite pending message before sending its own delayed one, so quick hide and
     * show calls end in the last request.
     */
    private void setDashboardVisible(boolean visible) {
        if (visible) {
            cancelMessage(R.id.msg_map_hide_dashboard);
            sendMessageDelayed(R.id.msg_map_show_dashboard, 30);
        } else {
            cancelMessage(R.id.msg_map_show_dashboard);
            sendMessageDelayed(R.id.msg_map_hide_dashboard, 30);
        }
    }

    /**
     * Shows teamEvents through the shared adapter; returns when detached or before the adapter
     * exists.
     */
    private void showTeamMemberPicker() {
        if (sportActivity == null || teamAdapter == null) return;

        TextView customTitle = new TextView(sportActivity);
        customTitle.setBackgroundColor(getResources().getColor(R.color.global_blue_color));
        customTitle.setText(R.string.map_show_teammate_location);
        customTitle.setTextColor(Color.WHITE);
        customTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_text_size));
        customTitle.setHeight(getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_bar_height));
        customTitle.setGravity(Gravity.CENTER);

        final AlertDialog teamLocationSelector = new BiciAlertDialogBuilder(sportActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
                .setCustomTitle(customTitle)
                .setCancelable(true)
                .setSingleChoiceItems(teamAdapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!isMapUsable()) {
                            dialogInterface.dismiss();
                            return;
                        }
                        EventAndClubData etd = teamEvents.get(i);
                        // A type 3 entry clears the stored event, the team overlay and polling;
                        // any other entry stores its id and type and activates polling. With an
                        // unusable map the choice is ignored and the dialog closed.
                        if (etd.getType() == 3) {
                            AppPreferences.getInstance().setEventId(0);
                            AppPreferences.getInstance().setEventType(0);
                            teamLocationButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.v1_friends_1, 0, 0);
                            mapFragment.clearOverlay(6);
                            presenter.cancelTeamLocation();
                            // 隐藏显示的
                            LatestLocationBubble.closeShowed();
                            teamEventActive = false;
                        } else {
                            AppPreferences.getInstance().setEventId((int) etd.getId());
                            AppPreferences.getInstance().setEventType(etd.getType());
                            teamLocationButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.v1_friends_2, 0, 0);
                            teamEventActive = true;
                        }
                        teamAdapter.notifyDataSetChanged();
                        refreshTeamLocation(true);
                        dialogInterface.dismiss();
                    }
                })
                .create();
        teamLocationSelector.getListView().setDivider(null);
        teamLocationSelector.getListView().setDividerHeight(0);
        teamLocationSelector.show();
    }


    /**
     * 暂停或恢复导航提示
     *
     * @param pause true or false
     */
    private void setNavigationPaused(boolean pause) {
        // No-op when unchanged. Pausing shows a blue resume prompt that can be clicked; resuming
        // restores the grey navigating text, removes the click and switches to compass mode.
        if (paused == pause) {
            return;
        }
        int color = getResources().getColor(pause ? R.color.global_blue_color : R.color.grey_333333);
        navInfoText.setTextColor(color);
        if (pause) {
            paused = true;
            navInfoText.setText(R.string.navigation_resume);
            navInfoText.setOnClickListener(this);
        } else {
            paused = false;
            navInfoText.setText(R.string.navigating);
            navInfoText.setOnClickListener(null);
            switchMapLocationMode(3);
        }
    }

    /**
     * Needs a usable map, and while navigating it acts like a plain click. The three mode items
     * form one exclusive checkable group with the current mode checked.
     */
    private void showLocationModeMenu() {
        if (!isMapUsable()) {
            return;
        }
        if (NavServiceManager.getInstance().isNavigating()) {
            if (paused) {
                setNavigationPaused(false);
            }
            return;
        }

        PopupMenu popupMenu = new PopupMenu(requireContext(), locationButton);
        Menu menu = popupMenu.getMenu();
        menu.add(standardModeId, 1, 0, R.string.sport_map_mode_standard)
                .setCheckable(true)
                .setChecked(locationMode == 1);
        menu.add(standardModeId, 2, 0, R.string.sport_map_mode_follow)
                .setCheckable(true)
                .setChecked(locationMode == 2);
        menu.add(standardModeId, 3, 0, R.string.sport_map_mode_compass)
                .setCheckable(true)
                .setChecked(locationMode == 3);
        menu.add(Menu.NONE, restoreViewMenuId, 0, R.string.sport_map_restore_recommended_view);
        menu.setGroupCheckable(standardModeId, true, true);

        // Choosing standard mode also resets the map rotation; the restore item only recenters, at
        // zoom 17 for AMap and 15 otherwise.
        popupMenu.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == restoreViewMenuId) {
                mapFragment.moveToCenter(mapFragment instanceof AMapMapFragment ? 17f : 15f);
                return true;
            }
            
            switchMapLocationMode(itemId);
            if (itemId == 1) {
                mapFragment.resetMapOrientation();
            }
            return true;
        });
        popupMenu.show();
    }

    /**
     * Offers the actions for a single book; the title is kept to one line and ellipsized at the
     * end.
     */
    private void showLordeVioActionMenu(final LordeVio lordeVio) {
        if (sportActivity == null) {
            return;
        }
        TextView customTitle = new TextView(sportActivity);
        customTitle.setBackgroundColor(getResources().getColor(R.color.global_blue_color));
        customTitle.setText(R.string.map_dialog_choose_road_book_operation);
        customTitle.setTextColor(Color.WHITE);
        customTitle.setLines(1);
        customTitle.setEllipsize(TextUtils.TruncateAt.END);
        customTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_text_size));
        customTitle.setHeight(getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_bar_height));
        customTitle.setGravity(Gravity.CENTER);

        final ArrayAdapter adapter = new ArrayAdapter<>(sportActivity, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.dorrorix_click_menu));
        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 shows the altitude chart and index 1 navigates, following the order of
                // the dorrorix_click_menu array.
                if (which == 0) {
                    selectedLordeVio = lordeVio;
                    loadLordeVioAltitude();
                } else if (which == 1) {
                    voiceNavEnabled = true;
                    navigateLordeVio(lordeVio);
                }
                dialog.dismiss();
            }
        };
        final AlertDialog dialog = new BiciAlertDialogBuilder(sportActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
                .setCustomTitle(customTitle)
                .setCancelable(true)
                .setSingleChoiceItems(adapter, -1, clickListener)
                .show();
    }

    private void showCameraPermissionDialog() {
        // The dialog is built once per fragment instance and shown on each call while it is not
        // already showing.
        if (pendingDialog == null) {
            pendingDialog = new BiciAlertDialogBuilder(getActivity())
                    .setTitle(getContext().getString(R.string.permission_request_permission_tips))
                    .setMessage(getContext().getResources().getString(R.string.permission_common_need_camera_and_storage))
                    .setCancelable(true)
                    .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openCameraWithPermission();
                        }
                    })
                    .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();
        }
        if (!pendingDialog.isShowing()) {
            pendingDialog.show();
        }
    }

    /**
     * The tip location is read as longitude, then latitude, separated by a comma. Example:
     * "120.5,30.2" gives longitude 120.5 and latitude 30.2; extra parts are ignored, and fewer
     * than two parts or a non-number return false. The camera moves to the point and the nav panel
     * shows its toEarth form with the distance.
     */
    private boolean applyDestinationTip(@Nullable Tip tip) {
        if (tip == null || TextUtils.isEmpty(tip.getLocation()) || mapFragment == null) {
            return false;
        }
        String[] parts = tip.getLocation().split(",");
        if (parts.length < 2) {
            return false;
        }
        try {
            double longitude = Double.parseDouble(parts[0]);
            double latitude = Double.parseDouble(parts[1]);
            IGeoPoint common = new GeoPoint(1, latitude, longitude);
            destinationPoint = common.toEarth();
            mapFragment.moveCameraTo(common);
            navInfoLayout.show(destinationPoint);
            IGeoPoint currentLocation = MapUtils.getNotNullLastIGeoLocation();
            double distance = GeoDistance.get(currentLocation, destinationPoint);
            navInfoLayout.updateDistance(distance);
            return true;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    //-----------------------------------------common of base For load----------------------------------

    /**
     * 开始更新
     */
    private void startLocationUpdates() {
        FusionLocationManager.Companion.getInstance().addListener(locationListener);
        FusionLocationManager.Companion.getInstance().start();
        locationStarted = true;
    }


    /**
     * 停止更新
     */
    private void stopLocationUpdates() {
        // Stops the shared location manager as well as removing this listener.
        FusionLocationManager.Companion.getInstance().removeListener(locationListener);
        FusionLocationManager.Companion.getInstance().stop();
        locationStarted = false;
    }


    /**
     * The sensor starts only while resumed and not already on, and stops only when on;
     * clearBearing decides whether bearing resets to -1 on stopping, which switchMapLocationMode
     * requests and onPause and onResume do not.
     */
    private void updateOrientationSensor(boolean enable, boolean clearBearing) {
        enable = enable && isResumed();
        if (enable && !orientationSensorOn) {
            orientationSensorOn = OrientationSensor.getInstance()
                    .startOrientationSensor(3, orientationListener);
        } else if (!enable && orientationSensorOn) {
            OrientationSensor.getInstance().stopOrientationSensor();
            orientationSensorOn = false;
            if (clearBearing) {
                bearing = -1;
            }
        }
    }

    // Accessors of the map event tasks (MapEventListener and the *Task classes beside it), which
    // reach this fragment's private state through them.
    static void runIfMapUnchangedFor(MapControlFragment f, BaseMapFragment sourceMap, Runnable action) { f.runIfMapUnchanged(sourceMap, action); }
    static int getLocationMode2(MapControlFragment f) { return f.getLocationMode(); }
    static int getDashboardState2(MapControlFragment f) { return f.dashboardState; }
    static int getPanelMode(MapControlFragment f) { return f.panelMode; }
    static boolean isPaused(MapControlFragment f) { return f.paused; }
    static BaseMapFragment getMapFragmentFor(MapControlFragment f) { return f.mapFragment; }
    static View getZoomInButton(MapControlFragment f) { return f.zoomInButton; }
    static View getZoomOutButton(MapControlFragment f) { return f.zoomOutButton; }
    static ImageView getCenterLocationIcon(MapControlFragment f) { return f.centerLocationIcon; }
    static MarkerInfoView getMarkerInfoView(MapControlFragment f) { return f.markerInfoView; }
    static TextView getMeasureInfoText(MapControlFragment f) { return f.measureInfoText; }
    static MapNavInfoLayout getNavInfoLayout(MapControlFragment f) { return f.navInfoLayout; }
    static IGeoPoint getDestinationPoint(MapControlFragment f) { return f.destinationPoint; }
    static void setDestinationPoint(MapControlFragment f, IGeoPoint point) { f.destinationPoint = point; }
    static boolean hasOverlayFlagFor(MapControlFragment f, int flag) { return f.hasOverlayFlag(flag); }
    static void clearOverlayFlag(MapControlFragment f, int flags) { f.removeOverlayFlag(flags); }
    static boolean hidePanelsExceptFor(MapControlFragment f, int flags) { return f.hidePanelsExcept(flags); }
    static void setPanelFlagFor(MapControlFragment f, int flag, boolean open) { f.setPanelFlag(flag, open); }
    static void scheduleDashboardStateFor(MapControlFragment f, int state) { f.scheduleDashboardState(state); }
    static void setDashboardVisibleFor(MapControlFragment f, boolean visible) { f.setDashboardVisible(visible); }
    static void setNavigationPausedFor(MapControlFragment f, boolean pause) { f.setNavigationPaused(pause); }
    /**
     * Goes through startNavigationTo, so it has no effect in panel mode 3 or without activity or
     * map.
     */
    static void navigateToPointFor(MapControlFragment f, IGeoPoint common, IGeoPoint earth) { f.startNavigationTo(common, earth); }
}
