/*
 * Lets a start point, an end point and waypoints be placed on a Baidu map, previews the route
 * through them, and saves it as a Dorrorix via DorrorixUtil.parseDirection. displayPointList holds
 * the points in route order and curIndex marks the one being edited. While that point is selected,
 * a finished map move sends MSG_REQUEST_GEO_ADDRESS, so requestGeoAddress moves it to the map
 * centre and reverse geocodes it; the reply posts MSG_REFRESH_UI to redraw. Directions requests
 * fall back from the first host to the second, and a preview reply is cached for the build until a
 * point moves or is deleted.
 */
package im.xingzhe.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.LocationSearchAdapter;
import im.xingzhe.anim.MapTopBarAnim;
import im.xingzhe.anim.MapbottomBarAnim;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.Waypoint;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.network.GoogleClient;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.Log;
import im.xingzhe.util.DorrorixUtil;
import im.xingzhe.util.MapUtil;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.MapZoomView;

import java.io.IOException;
import java.text.DecimalFormat;
import im.xingzhe.lordevio.bean.search.Data;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DorrorixCreateActivity extends BaseActivity {

    /**
     * Read from the "launch_mode" extra. Edit mode needs an existing Dorrorix from "dorrorix_id"
     * or the activity closes at once. After a successful save, create mode opens
     * DorrorixEditActivity and edit mode simply finishes.
     */
    public static final int LAUNCH_MODE_CREATE = 0;
    public static final int LAUNCH_MODE_EDIT = 1;

    @InjectView(R.id.titleView)
    TextView titleView;
    @InjectView(R.id.nextBtn)
    ImageButton nextBtn;
    @InjectView(R.id.mapView)
    MapView mapView;
    @InjectView(R.id.searchText)
    EditText searchText;
    @InjectView(R.id.startView)
    TextView startView;
    @InjectView(R.id.endView)
    TextView endView;
    @InjectView(R.id.container)
    LinearLayout container;
    @InjectView(R.id.centerLocationIcon)
    ImageView centerLocationIcon;
    @InjectView(R.id.mapChangeBtn)
    TextView mapChangeBtn;
    @InjectView(R.id.altitudeBtn)
    TextView altitudeBtn;
    @InjectView(R.id.distanceBtn)
    TextView distanceBtn;
    @InjectView(R.id.zoomView)
    MapZoomView zoomView;
    @InjectView(R.id.fullScreenIcon)
    TextView fullScreenIcon;
    @InjectView(R.id.mMapInfoPanel)
    ScrollView mMapInfoPanel;
    @InjectView(R.id.mTopBarLayout)
    RelativeLayout mTopBarLayout;
    @InjectView(R.id.mapLayout)
    RelativeLayout mapLayout;
    @InjectView(R.id.totalDistanceView)
    TextView totalDistanceView;

    /**
     * Set in initView. makeMarker returns null while it is unset, so markers can only be created
     * after initView, which is why onCreate runs initView before initData.
     */
    private BaiduMap baiduMap;
    /**
     * The preview route line. processResponseForPreview removes the previous one before drawing a
     * new one, and clearMarkers removes it on destroy.
     */
    private Overlay lineOverlay;

    private int launchMode;
    /**
     * Loaded from "dorrorix_id" when that id is positive. processResponseForBuild passes it to
     * parseDirection and then replaces it with the saved record.
     */
    private Dorrorix dorrorix;
    /**
     * Index in displayPointList of the point the map centre edits. addItem and the delete option
     * shift it when a point is inserted or removed at or before it, so it keeps naming the same
     * point.
     */
    private int curIndex = 0;
    /**
     * Index 0 is the start, the last index is the end, and everything between is a waypoint whose
     * row is container child index - 1, tagged with index. Positions are kept unconverted: they
     * pass through earth2Baidu before reaching the map, and map positions pass through baidu2Earth
     * before being stored.
     */
    private List<DisplayPoint> displayPointList = new LinkedList<>();
    /**
     * Re-entry guard for buildDorrorix. It is cleared on each validation failure and in the finally
     * block of processResponseForBuild.
     */
    private boolean isBuilding = false;
    /**
     * Raw directions response from the last preview. buildDorrorix reuses it instead of requesting
     * again. requestGeoAddress clears it as soon as any point moves, so a stale route is never
     * saved.
     */
    private String strGoogleDirection;
    /**
     * Point list sent by the latest preview request. Only a reply to this request may be cached.
     */
    private List<BiciLatlng> previewLatlngList;

    private static final int MSG_REQUEST_GEO_ADDRESS = 1;
    private static final int MSG_REFRESH_UI = 2;

    /**
     * Forward geocoder for the search box only; each DisplayPoint has its own reverse geocoder. It
     * is recreated on every search and destroyed by releasePoiSearch.
     */
    private GeoCoder geoCoder;
    private boolean mIsFullScreenState = false;

    /**
     * Map-click tools shown in full-screen mode. Each flag turns its tool on, and the matching
     * list holds the overlays it added so turning the tool off can remove them.
     */
    private boolean altitudeFlag = false;
    private boolean distanceFlag = false;
    private List<Overlay> altitudeOverlays = new LinkedList<>();
    private List<Overlay> distanceOverlays = new LinkedList<>();
    /**
     * Previous distance-tool click, in map coordinates, and the running total that the label code
     * treats as metres. Both reset when the distance tool is turned off after at least one click.
     */
    private LatLng lastDisPoint;
    private double distanceCount = 0;
    /**
     * Used for totals from 1 km up to 10 km; for example, 1500 m becomes "1.50" followed by the km
     * unit.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private PoiSearch poiSearch;// poi检索
    /**
     * Results of the last nearby search. geoCodeSearch also reads the city of its first entry to
     * scope the next search.
     */
    private List<PoiInfo> poiInfoList = new ArrayList<PoiInfo>();// 经纬度转换poi列表
    /**
     * Chosen search result, in unconverted coordinates. It is posted to centerTo and sent as the
     * new position of the current point.
     */
    private LatLng goToLatLng = null;// 直接移动到这个位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dorrorix_create);
        // Views must be bound before initView touches them, and initView must run before initData
        // because marker creation needs baiduMap.
        ButterKnife.inject(this);

        launchMode = getIntent().getIntExtra("launch_mode", LAUNCH_MODE_CREATE);

        long dorrorixId = getIntent().getLongExtra("dorrorix_id", -1);
        if (dorrorixId > 0) {
            dorrorix = Dorrorix.getById(dorrorixId);
        }

        // Edit mode cannot proceed without a stored route, so it closes and shows a message
        // instead.
        if (launchMode == LAUNCH_MODE_EDIT && dorrorix == null) {
            finish();
            App.getContext().showMessage(R.string.dorrorix_toast_no_dorrorix);
            return;
        }

        initView();
        initData();

        // initData always leaves at least two points, so index 0 exists. Selecting the start at
        // zoom 16 means the first map drag positions it.
        if (launchMode == LAUNCH_MODE_CREATE) {
            // 选中路书起点
            DisplayPoint point = displayPointList.get(0);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(BiCiCoorConverter.earth2Baidu(point.getLatLng()), 16);
            MapUtil.setMapStatus(baiduMap, u);
            selectItem(0);
        } else {
            // Edit mode shows the stored route instead; previewDorrorix leaves every point
            // unselected.
            previewDorrorix();
        }

        // Fills each point's address row. Unset points, such as a new empty end point, are skipped
        // inside reverseGeoCode.
        for (DisplayPoint p : displayPointList) {
            p.reverseGeoCode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each point's own geocoder is destroyed and its marker removed.
        for (DisplayPoint p : displayPointList) {
            p.release();
        }
        // 释放搜索
        releasePoiSearch();

        // Overlays are removed while mapView is still alive, before its onDestroy.
        clearMarkers();
        mapView.onDestroy();

        if (handler != null) {
            // Pending messages would otherwise call requestGeoAddress or refreshUI after the map
            // and views are gone.
            handler.removeMessages(MSG_REQUEST_GEO_ADDRESS);
            handler.removeMessages(MSG_REFRESH_UI);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 76 serves both DorrorixEditActivity (after a save) and
        // DorrorixWaypointEditActivity. Results 4352 and 4353 close this screen. 4355 returns an
        // edited waypoint, whose "position" extra is the list index editWaypoint sent.
        if (requestCode == 76) {
            switch (resultCode) {
                case 4352:
                case 4353:
                    finish();
                    break;
                case 4355:
                    if (data != null) {
                        DisplayPoint point = displayPointList.get(data.getIntExtra("position", -1));
                        point.setTitle(data.getStringExtra("title"));
                        point.setContent(data.getStringExtra("content"));
                        point.setImage(data.getStringExtra("image"));
                        point.setIsCheckPoint(data.getBooleanExtra("isShow", false));

                        // A waypoint's marker bitmap is rendered from its title and checkpoint
                        // flag, so it has to be rebuilt after these change.
                        refreshMarkers();
                        refreshUI();
                    }
                    break;
            }
        }
    }

    private void initView() {
        titleView.setText(launchMode == LAUNCH_MODE_CREATE ? R.string.dorrorix_create_title_create : R.string.dorrorix_create_title_edit);
        nextBtn.setImageResource(R.drawable.dorrorix_edit_apply);

        mapView.showScaleControl(true);
        mapView.setClickable(true);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        zoomView.setBaiduMap(baiduMap);

        // Map clicks feed only the altitude and distance tools. Both may be on, so one click can
        // add to both.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (altitudeFlag) {
                    getAltitude(latLng);
                }
                if (distanceFlag) {
                    getDistanceInfo(latLng);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // A new drag cancels any position update still waiting from the previous one.
                if (handler != null)
                    handler.removeMessages(MSG_REQUEST_GEO_ADDRESS);
                DisplayPoint point = displayPointList.get(curIndex);
                // Only a point being edited turns grey (searching); an unselected point is not
                // moved by dragging.
                if (point.getStatus() != DisplayPoint.STATUS_NONE && point.getStatus() != DisplayPoint.STATUS_SEARCHING) {
                    point.setStatus(DisplayPoint.STATUS_SEARCHING);
                    refreshUI();
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                DisplayPoint point = displayPointList.get(curIndex);
                // The request is delayed 50 ms and replaces any pending one, so a burst of moves
                // yields one update for the last centre. For example, two finishes 20 ms apart
                // send a single request, for the second centre.
                if (point.getStatus() != DisplayPoint.STATUS_NONE) {
                    if (handler != null) {
                        LatLng earthLatLng = BiCiCoorConverter.baidu2Earth(mapStatus.target);
                        Message msg = handler.obtainMessage(MSG_REQUEST_GEO_ADDRESS, earthLatLng);
                        handler.removeMessages(MSG_REQUEST_GEO_ADDRESS);
                        handler.sendMessageDelayed(msg, 50);
                    }
                }
            }
        });
    }

    private void initData() {
        curIndex = 0;

        if (dorrorix != null) {
            // Stored waypoints take priority. When there are none, the first and last recorded
            // track points become start and end, and no waypoints are restored.
            List<Waypoint> waypointList = Waypoint.getByDorrorixId(dorrorix.getId());
            if (waypointList != null && waypointList.size() > 0) {
                for (int i = 0; i < waypointList.size(); i++) {
                    Waypoint waypoint = waypointList.get(i);

                    if (i == 0) {
                        DisplayPoint point = new DisplayPoint(new LatLng(waypoint.getLatitude(), waypoint.getLongitude()));
                        point.setType(DisplayPoint.TYPE_START);
                        point.setMarker(makeMarker(point));

                        displayPointList.add(point);
                    } else if (i == waypointList.size() -1) {
                        DisplayPoint point = new DisplayPoint(new LatLng(waypoint.getLatitude(), waypoint.getLongitude()));
                        point.setType(DisplayPoint.TYPE_END);
                        point.setMarker(makeMarker(point));

                        displayPointList.add(point);
                    } else {
                        // The list holds exactly i entries here, so addItem appends after the last
                        // waypoint, adds its row and selects it. The default title and checkpoint
                        // flag it sets are then overwritten from the stored waypoint, where type 1
                        // marks a checkpoint.
                        addItem(i, new LatLng(waypoint.getLatitude(), waypoint.getLongitude()));

                        DisplayPoint point = displayPointList.get(i);
                        point.setTitle(waypoint.getTitle());
                        point.setContent(waypoint.getContent());
                        point.setImage(waypoint.getImage());
                        point.setIsCheckPoint(waypoint.getType() == 1);

                        // The marker was drawn with the default title, so it is re-rendered with
                        // the stored one.
                        refreshMarkers();
                    }
                }
            } else {
                List<DorrorixPoint> dorrorixPointList = DorrorixPoint.getByDorrorixId(dorrorix.getId());
                if (dorrorixPointList != null && dorrorixPointList.size() > 0) {
                    DisplayPoint startPoint = new DisplayPoint(new LatLng(dorrorixPointList.get(0).getLatitude(), dorrorixPointList.get(0).getLongitude()));
                    startPoint.setType(DisplayPoint.TYPE_START);
                    startPoint.setMarker(makeMarker(startPoint));
                    displayPointList.add(startPoint);

                    DisplayPoint endPoint = new DisplayPoint(new LatLng(dorrorixPointList.get(dorrorixPointList.size() - 1).getLatitude(), dorrorixPointList.get(dorrorixPointList.size() - 1).getLongitude()));
                    endPoint.setType(DisplayPoint.TYPE_END);
                    endPoint.setMarker(makeMarker(endPoint));
                    displayPointList.add(endPoint);
                }
            }
        }

        // Anything short of a start and an end is discarded. The new start is the current location
        // from SharedManager; the end stays at (0, 0) with no marker until onEndClick gives it a
        // position.
        if (displayPointList.size() < 2) {
            for (DisplayPoint p : displayPointList) {
                p.release();
            }
            displayPointList.clear();

            DisplayPoint startPoint = new DisplayPoint(SharedManager.getInstance().getCurLatLngWithMP());
            startPoint.setType(DisplayPoint.TYPE_START);
            startPoint.setMarker(makeMarker(startPoint));
            displayPointList.add(startPoint);

            DisplayPoint endPoint = new DisplayPoint();
            endPoint.setType(DisplayPoint.TYPE_END);
            displayPointList.add(endPoint);
        }
    }

    private void refreshUI() {
        refreshItemsUI();
        refreshMapUI();
    }

    private void refreshItemsUI() {
        int index = curIndex;
        for (int i = 0; i < displayPointList.size(); i++) {
            DisplayPoint point = displayPointList.get(i);
            String strAddress = point.getAddress();
            Log.v("zdf", "refreshItemsUI, index = " + index + ", address = " + strAddress);

            int textColor;
            // Grey while the address lookup runs or no address exists yet, black for points not
            // being edited, blue for the point being edited.
            if (point.getStatus() == DisplayPoint.STATUS_SEARCHING || TextUtils.isEmpty(strAddress)) {
                textColor = getResources().getColor(R.color.md_grey_500);
            } else {
                if (point.getStatus() == DisplayPoint.STATUS_NONE) {
                    textColor = Color.BLACK;
                } else {
                    textColor = getResources().getColor(R.color.global_blue_color);
                }
            }

            // Which view shows a point depends only on its position: index 0 goes to startView,
            // the last index to endView, and the rest to rows.
            if (i == 0) {
                if (TextUtils.isEmpty(strAddress))
                    strAddress = getString(R.string.dorrorix_create_hint_choose_start_point);
                startView.setText(strAddress);
                startView.setTextColor(textColor);
            } else if (i == displayPointList.size() - 1) {
                if (TextUtils.isEmpty(strAddress))
                    strAddress = getString(R.string.dorrorix_create_hint_choose_stop_point);
                endView.setText(strAddress);
                endView.setTextColor(textColor);
            } else {
                DisplayPoint displayPoint = displayPointList.get(i);
                int iconResId = displayPoint.isCheckPoint()
                            ? R.drawable.dorrorix_edit_item_checkpoint
                            : R.drawable.dorrorix_edit_item_waypoint;
                if (TextUtils.isEmpty(strAddress))
                    strAddress = getString(R.string.dorrorix_create_hint_choose_waypoint);

                // 添加容错
                int viewIndex = i - 1;
                // Waypoint i is container child i - 1. For example, with [start, w1, w2, end], w2
                // (i = 2) updates child 1. A missing child is skipped rather than throwing.
                if ( viewIndex >= 0 && viewIndex < container.getChildCount()) {
                    LinearLayout layout = (LinearLayout) container.getChildAt(viewIndex);
                    ImageView iconView = (ImageView) layout.findViewById(R.id.waypointIcon);
                    TextView textView = (TextView) layout.findViewById(R.id.waypointView);
                    TextView checkpointView = (TextView) layout.findViewById(R.id.checkpointView);
                    iconView.setImageResource(iconResId);
                    textView.setText(strAddress);
                    textView.setTextColor(textColor);
                    // Only checkpoints show their title under the row's address.
                    checkpointView.setText(displayPoint.isCheckPoint() ? displayPoint.getTitle() : "");
                    checkpointView.setVisibility(displayPoint.isCheckPoint() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    private void refreshMapUI() {
        DisplayPoint currentPoint = displayPointList.get(curIndex);
        // While a point is being edited, its marker is hidden because centerLocationIcon at the
        // map centre marks its position. All other markers stay visible.
        currentPoint.setMarkerVisible(currentPoint.getStatus() == DisplayPoint.STATUS_NONE);
        for (int i = 0; i < displayPointList.size(); i++) {
            if (i == curIndex)
                continue;
            displayPointList.get(i).setMarkerVisible(true);
        }

        if (curIndex == 0) {
            // Until the reverse geocode has finished (status SEARCHED), the _up icon is used with
            // more bottom padding: 52 instead of 39 dp for start and end.
            centerLocationIcon.setImageResource(currentPoint.getStatus() == DisplayPoint.STATUS_SEARCHED
                    ? R.drawable.dorrorix_edit_map_startpoint : R.drawable.dorrorix_edit_map_startpoint_up);
            centerLocationIcon.setPadding(0, 0, 0, currentPoint.getStatus() == DisplayPoint.STATUS_SEARCHED
                    ? DensityUtil.dp2px(39) : DensityUtil.dp2px(52));
        } else if (curIndex == displayPointList.size() - 1) {
            centerLocationIcon.setImageResource(currentPoint.getStatus() == DisplayPoint.STATUS_SEARCHED
                    ? R.drawable.dorrorix_edit_map_endpoint : R.drawable.dorrorix_edit_map_endpoint_up);
            centerLocationIcon.setPadding(0, 0, 0, currentPoint.getStatus() == DisplayPoint.STATUS_SEARCHED
                    ? DensityUtil.dp2px(39) : DensityUtil.dp2px(52));
        } else {
            DisplayPoint displayPoint = displayPointList.get(curIndex);
            int iconResId = displayPoint.isCheckPoint()
                    ? (currentPoint.getStatus() == DisplayPoint.STATUS_SEARCHED
                        ? R.drawable.dorrorix_edit_map_checkpoint : R.drawable.dorrorix_edit_map_checkpoint_up)
                    : (currentPoint.getStatus() == DisplayPoint.STATUS_SEARCHED
                        ? R.drawable.dorrorix_edit_map_waypoint : R.drawable.dorrorix_edit_map_waypoint_up);
            centerLocationIcon.setImageResource(iconResId);
            // Waypoints use 43 instead of 30 dp for the same two states.
            centerLocationIcon.setPadding(0, 0, 0, currentPoint.getStatus() == DisplayPoint.STATUS_SEARCHED
                    ? DensityUtil.dp2px(30) : DensityUtil.dp2px(43));
        }

        centerLocationIcon.setVisibility(currentPoint.getStatus() == DisplayPoint.STATUS_NONE ? View.GONE : View.VISIBLE);
    }

    private void refreshContainerViewsTag() {
        // Run after a row is removed, so each row's tag again equals its list index (child i gets
        // i + 1); the click, long-click and edit listeners read the index from the tag. For
        // example, deleting w2 from [start, w1, w2, w3, end] moves w3's row from child 2 (tag 3)
        // to child 1, which is retagged 2.
        for (int i = 0; i< container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            view.setTag(i + 1);
            ImageView editView = (ImageView) view.findViewById(R.id.editView);
            if (editView != null) {
                editView.setTag(i + 1);
            }
        }
    }

    @OnClick(R.id.searchBtn)
    void onSearchClick() {
        InputHelper.hideSoftInput(searchText);

        // Search chain: geocode the typed text to a location, search for the same keyword within
        // 1000 m of it, then list the matches in a dialog.
        String strAddress = searchText.getText().toString();
        if (TextUtils.isEmpty(strAddress)) {
            App.getContext().showMessage(R.string.input_search);
        } else {
            // Each search gets fresh search objects; the previous ones are destroyed first.
            initGeoCoder();
            geoCodeSearch(strAddress);
        }
    }

    /**
     * POI检索
     *
     * @param latLng
     */
    public void initPoi(LatLng latLng) {
        // The keyword is read from the box again at this point. The first page of at most 50
        // results is requested, and the reply arrives in onGetPoiSearchResultListener.
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
        poiNearbySearchOption.location(latLng);
        poiNearbySearchOption.keyword(searchText.getText().toString());
        poiNearbySearchOption.radius(1000);//检索半径，单位是米
        poiNearbySearchOption.pageCapacity(50);
        poiNearbySearchOption.pageNum(0);
        poiSearch.searchNearby(poiNearbySearchOption);//发起附近检索请求
    }

    /**
     * 初始化地址检索
     */
    private void initGeoCoder() {
        // Destroys the previous pair before creating a new one, so repeated searches don't leave
        // earlier instances alive.
        releasePoiSearch();
        // 初始化地址检索
        geoCoder = GeoCoder.newInstance();
        // 地址检索回调
        geoCoder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
    }

    private void releasePoiSearch() {
        // Null checks make extra calls no-ops; it runs both before each search and from onDestroy.
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // Closes the dialog opened in geoCodeSearch. When the reply carries no list,
            // poiInfoList keeps the previous results and those are shown again.
            closeMyProgressDialog();
            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> poilist = poiResult.getAllPoi();// 返回poi信息列表
                if (poilist != null) {
                    poiInfoList.clear();
                    poiInfoList.addAll(poilist);
                }
                showLocationSearchResultDialog();
            } else {
                App.getContext().showMessage(R.string.dorrorix_create_toast_search_no_result);
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    private OnGetGeoCoderResultListener onGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(final GeoCodeResult geoCodeResult) {
            // On success, the nearby search is posted to handler with the location as returned, in
            // map coordinates.
            if (geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                // 经纬度获取成功
                String address = geoCodeResult.getAddress();
                final LatLng latLng = geoCodeResult.getLocation();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 通过坐标点检索poi信息
                        initPoi(latLng);
                    }
                });
            } else {
                // 经纬度获取失败
                closeMyProgressDialog();
                App.getContext().showMessage(R.string.dorrorix_create_toast_search_no_result);
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        }
    };

    private void geoCodeSearch(String address) {
        if (geoCoder != null) {
            showMyProgressDialog(R.string.dialog_searching);

            // City priority: the first result of the previous nearby search, then the current city
            // from SharedManager, then the fixed literal below. For example, on the first search
            // poiInfoList is empty, so the current city is used.
            String city = "";

            if (poiInfoList.size() > 0) {
                PoiInfo poiInfo = poiInfoList.get(0);
                city = poiInfo.city;
            }

            if (TextUtils.isEmpty(city)) {
                city = SharedManager.getInstance().getCurCityWithMP();
            }

            if (TextUtils.isEmpty(city))
                city = "上海";

            GeoCodeOption geoCodeOption = new GeoCodeOption().address(address)
                    .city(city);

            try {
                geoCoder.geocode(geoCodeOption);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void showLocationSearchResultDialog() {
        // A local title view for the dialog, separate from the titleView field.
        TextView titleView = new TextView(this);
        titleView.setBackgroundColor(Color.BLACK);
        titleView.setText(R.string.dorrorix_create_dialog_title_search);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_text_size));
        titleView.setHeight(getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_bar_height));
        titleView.setGravity(Gravity.CENTER);

        // One row per poiInfoList entry in the same order, so the tapped position indexes
        // poiInfoList directly.
        List<Data> locations = new ArrayList<>();
        for (PoiInfo poi : poiInfoList) {
            locations.add(new Data(poi.name, poi.address));
        }
        ListAdapter listAdapter = new LocationSearchAdapter(this, locations);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DisplayPoint displayPoint = displayPointList.get(curIndex);
                // The current point is marked as searching even when it was not selected, because
                // the picked place always becomes its new position.
                if (displayPoint.getStatus() != DisplayPoint.STATUS_SEARCHING) {
                    displayPoint.setStatus(DisplayPoint.STATUS_SEARCHING);
                    refreshUI();
                }
                PoiInfo poiInfo = poiInfoList.get(which);
                // poiInfo.location is already in map coordinates and goes to the map as is;
                // goToLatLng is the unconverted copy.
                moveMapToLatlng(poiInfo.location);

                goToLatLng = BiCiCoorConverter.baidu2Earth(poiInfo.location);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            centerTo(goToLatLng);
                        }
                    });
                    Message msg = handler.obtainMessage(MSG_REQUEST_GEO_ADDRESS, goToLatLng);
                    handler.removeMessages(MSG_REQUEST_GEO_ADDRESS);
                    // Sent without delay and replacing any pending drag update, so the current
                    // point moves to the picked place.
                    handler.sendMessage(msg);
                }
                dialog.dismiss();
            }
        };
        new BiciAlertDialogBuilder(this)
                .setCustomTitle(titleView)
                .setCancelable(true)
                .setSingleChoiceItems(listAdapter, -1, listener)
                .show();
    }

    public void moveMapToLatlng(LatLng latLng) {
        // Takes map coordinates and zooms to level 17.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 17);
        MapUtil.setMapStatus(baiduMap, u);
    }

    @OnClick(R.id.startView)
    void onStartClick() {
        // selectItem then toggles: tapping the start while it is already being edited deselects
        // it, and refreshMapUI resets the icon from its status.
        centerLocationIcon.setImageResource(R.drawable.dorrorix_edit_map_startpoint_up);
        centerLocationIcon.setPadding(0, 0, 0, DensityUtil.dp2px(53));

        selectItem(0);
    }

    @OnClick(R.id.endView)
    void onEndClick() {
        int index = displayPointList.size() - 1;

        DisplayPoint point = displayPointList.get(index);
        // An unset end first takes the position of the point before it (the last waypoint, or the
        // start) and gets a marker, so selecting it has somewhere to centre the map. For example,
        // in [start, end] with the end at (0, 0), the end starts at the start's position.
        if (!point.isValid()) {
            DisplayPoint endPoint = displayPointList.get(index - 1);
            point.setLatLng(endPoint.getLatLng());
            point.setMarker(makeMarker(point));
        }

        centerLocationIcon.setImageResource(R.drawable.dorrorix_edit_map_endpoint_up);
        centerLocationIcon.setPadding(0, 0, 0, DensityUtil.dp2px(53));

        selectItem(index);
    }

    @OnClick(R.id.addView)
    void onAddClick() {
        // Rows equal waypoints, so this caps new waypoints at 23; stored routes loaded by initData
        // are not checked.
        if (container.getChildCount() >= 23) {
            App.getContext().showMessage(R.string.dorrorix_create_toast_waypoint_limit_23);
        } else {
            centerLocationIcon.setImageResource(R.drawable.dorrorix_edit_map_waypoint_up);
            centerLocationIcon.setPadding(0, 0, 0, DensityUtil.dp2px(43));

            addItem();
        }
    }

    @OnClick(R.id.nextBtn)
    void onCreateClick() {
        buildDorrorix();
    }

    @OnClick(R.id.previewBtn)
    void onPreviewClick() {
        previewDorrorix();
    }

    @OnClick(R.id.fullScreenIcon)
    void onFullScreenClick() {
        mIsFullScreenState = !mIsFullScreenState;
        switchFullScreenState(mIsFullScreenState);
    }

    @OnClick(R.id.mapChangeBtn)
    void onMapChangeClick() {
        if (baiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            mapChangeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.v1_switch_2, 0, 0);
        } else {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mapChangeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.v1_switch_1, 0, 0);
        }
    }


    @OnClick(R.id.altitudeBtn)
    void onAltitudeClick() {
        // Turning the tool off removes every elevation overlay placed so far. A reply that arrives
        // while the tool is off is not drawn.
        if (altitudeFlag) {
            altitudeFlag = false;
            altitudeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.map_altitude_off, 0, 0);
            if (altitudeOverlays != null && altitudeOverlays.size() > 0) {
                for (Overlay overlay : altitudeOverlays) {
                    if (overlay != null) {
                        try {
                            overlay.remove();
                        } catch (Exception e) {
                            //
                        }
                    }
                }

                altitudeOverlays.clear();
                App.getContext().showMessage(R.string.map_clear_altitude_info);
            }

        } else {
            altitudeFlag = true;
            altitudeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.map_altitude_on, 0, 0);
            App.getContext().showMessage(R.string.map_click_show_altitude);
        }
    }

    @OnClick(R.id.distanceBtn)
    void onDistanceClick() {
        if (distanceFlag) {
            distanceFlag = false;

            distanceBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.map_length_off, 0, 0);
            // Turning the tool off removes its labels and lines, and the measurement restarts from
            // the next click.
            if (this.distanceOverlays != null && this.distanceOverlays.size() > 0) {
                for (Overlay overlay : distanceOverlays) {
                    if (overlay != null) {
                        try {
                            overlay.remove();
                        } catch (Exception e) {
                            //
                        }
                    }
                }

                distanceOverlays.clear();
                App.getContext().showMessage(R.string.map_clear_distance_info);

                lastDisPoint = null;
                distanceCount = 0;
            }
        } else {
            distanceFlag = true;
            distanceBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.map_length_on, 0, 0);
            App.getContext().showMessage(R.string.map_click_measure_distance);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled, and its result comes from exit. Other keys return false
        // without calling super.
        boolean ret = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ret = exit();
                break;
        }
        return ret;
    }

    private boolean exit() {
        boolean ret = false;
        // Back first leaves full-screen mode and consumes the key. Otherwise a prompt offers to
        // finish or keep editing, and false is returned.
        if (mIsFullScreenState) {
            mIsFullScreenState = false;
            switchFullScreenState(mIsFullScreenState);
            ret = true;
        } else {
            new BiciAlertDialogBuilder(DorrorixCreateActivity.this)
                    .setMessage(R.string.dorrorix_create_dialog_exit_prompt)
                    .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.keep_edit, null)
                    .setTitle(R.string.dialog_prompt).show();
        }

        return ret;
    }

    public void switchFullScreenState(boolean isFullScreen) {
        fullScreenIcon.setCompoundDrawablesWithIntrinsicBounds(0, isFullScreen ? R.drawable.fullscreen_back_icon : R.drawable.fullscreen_icon, 0, 0);
        // Entering full screen, the map fills the parent and loses its ABOVE rule, the full-screen
        // icon moves up to a 150 dp bottom margin, and both bars animate out. When leaving, the
        // map's 240 dp height, its anchors and the icon's 16 dp margin are restored only when the
        // info panel's show animation ends.
        if (isFullScreen) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.addRule(RelativeLayout.ABOVE, 0);
            mapLayout.setLayoutParams(lp);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fullScreenIcon.getLayoutParams();
            layoutParams.setMargins(0, 0, DensityUtil.dp2px(16), DensityUtil.dp2px(150));
            fullScreenIcon.setLayoutParams(layoutParams);

            hideTopBar();
            hideInfoPanel();
        } else {
            showTopBar();
            showInfoPanel();
        }

        // The map type, altitude, distance and zoom controls are shown only in full-screen mode.
        mapChangeBtn.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        altitudeBtn.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        distanceBtn.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        zoomView.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
    }

    private void showTopBar() {
        MapTopBarAnim mapTopBarAnim = new MapTopBarAnim(true);
        mapTopBarAnim.onCreate(this, mTopBarLayout.getHeight(), true);
        mapTopBarAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTopBarLayout.clearAnimation();
                mTopBarLayout.setVisibility(View.VISIBLE);
            }
        });

        mTopBarLayout.clearAnimation();
        // Made visible before the animation starts so the slide-in is drawn; the end listener
        // keeps it visible.
        mTopBarLayout.setVisibility(View.VISIBLE);
        mTopBarLayout.startAnimation(mapTopBarAnim);
    }

    public void hideTopBar() {
        // 顶部状态栏
        MapTopBarAnim mapTopBarAnim = new MapTopBarAnim(true);
        mapTopBarAnim.onCreate(this, mTopBarLayout.getHeight(), false);
        mapTopBarAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTopBarLayout.clearAnimation();
                // The bar becomes GONE only after the slide-out ends.
                mTopBarLayout.setVisibility(View.GONE);
            }
        });
        mTopBarLayout.clearAnimation();
        mTopBarLayout.startAnimation(mapTopBarAnim);
    }

    public void showInfoPanel() {

        MapbottomBarAnim panelIn = new MapbottomBarAnim(true);
        panelIn.onCreate(this, mMapInfoPanel.getHeight(), true);
        panelIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMapInfoPanel.clearAnimation();
                mMapInfoPanel.setVisibility(View.VISIBLE);

                // The map returns to 240 dp between the top bar and the panel only once the panel
                // is fully shown.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = DensityUtil.dp2px(240);

                // 地图位于底部信息面板之上
                lp.addRule(RelativeLayout.ABOVE, R.id.mMapInfoPanel);
                // 地图位于顶部栏之下
                lp.addRule(RelativeLayout.BELOW, R.id.mTopBarLayout);
                mapLayout.setLayoutParams(lp);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fullScreenIcon.getLayoutParams();
                layoutParams.setMargins(0, 0, DensityUtil.dp2px(16), DensityUtil.dp2px(16));
                fullScreenIcon.setLayoutParams(layoutParams);
            }
        });
        mMapInfoPanel.clearAnimation();
        mMapInfoPanel.setVisibility(View.VISIBLE);
        mMapInfoPanel.startAnimation(panelIn);
    }

    /**
     * 隐藏底部状态栏
     */
    private void hideInfoPanel() {
        MapbottomBarAnim panelOut = new MapbottomBarAnim(true);
        panelOut.onCreate(this, mMapInfoPanel.getHeight(), false);
        panelOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMapInfoPanel.clearAnimation();
                mMapInfoPanel.setVisibility(View.GONE);
            }
        });
        mMapInfoPanel.clearAnimation();
        mMapInfoPanel.startAnimation(panelOut);

        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
        // The ABOVE rule is dropped at once, not at the animation end, so the map is no longer
        // bounded by the panel while the panel slides out.
        relativeParams.addRule(RelativeLayout.ABOVE, 0);
        mapLayout.setLayoutParams(relativeParams);
    }

    private void requestGeoAddress(LatLng latLng) {
        // Runs only from the handler. Any move makes the cached preview route stale, so both cache
        // fields are cleared before the point's new position is reverse geocoded.
        setMarkerPositon(curIndex, latLng);

        strGoogleDirection = null;
        previewLatlngList = null;
        DisplayPoint point = displayPointList.get(curIndex);
        point.setLatLng(latLng);
        point.reverseGeoCode();
    }

    private void selectItem(int index) {
        Log.v("zdf", "selectItem, index = " + index);
        DisplayPoint point;
        // Tapping the point already at curIndex toggles it: unselected becomes selected, and any
        // other status becomes unselected. Tapping another point deselects the old one and selects
        // the new. Only a selected point recentres the map, and centerTo ignores unset positions.
        if (curIndex == index) {
            point = displayPointList.get(index);
            point.setStatus(point.getStatus() == DisplayPoint.STATUS_NONE ? DisplayPoint.STATUS_SELECTED : DisplayPoint.STATUS_NONE);
        } else {
            DisplayPoint lastPoint = displayPointList.get(curIndex);
            lastPoint.setStatus(DisplayPoint.STATUS_NONE);

            point = displayPointList.get(index);
            point.setStatus(DisplayPoint.STATUS_SELECTED);
        }

        curIndex = index;
        if (point.getStatus() == DisplayPoint.STATUS_SELECTED) {
            centerTo(displayPointList.get(index).getLatLng());
        }
        refreshUI();
    }

    private void addItem() {
        // Inserts just before the end, at the position of the point before it. For example, with
        // [start, w1, end], index is 2 and the new point copies w1's position.
        int index = displayPointList.size() - 1;
        DisplayPoint lastPoint = displayPointList.get(index - 1);
        addItem(index, lastPoint.getLatLng());
    }

    private void addItem(int index, LatLng latlng) {
        // Shifted before selectItem reads it, so the previously edited point is still the one
        // deselected. For example, if the end at 2 is being edited, inserting at 2 moves curIndex
        // to 3, the end's new index.
        if (curIndex >= index) {
            curIndex += 1;
        }

        DisplayPoint point = new DisplayPoint(latlng);
        point.setType(DisplayPoint.TYPE_WAY);
        point.setIsCheckPoint(true);
        // New waypoints start as checkpoints titled with their list index.
        point.setTitle(getString(R.string.dorrorix_create_waypoint_index, index));
        point.setMarker(makeMarker(point));

        displayPointList.add(index, point);

        LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.dorrorix_edit_waypoint_item, null);
        // addView appends, which matches child index - 1 because both callers insert right after
        // the last waypoint.
        container.addView(layout);
        // Tags carry the list index that the listeners pass on; refreshContainerViewsTag restores
        // them after a delete.
        layout.setTag(index);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                selectItem(position);
            }
        });

        layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = (int) v.getTag();
                showOptionDialog(position);
                return true;
            }
        });

        ImageView editView = (ImageView) layout.findViewById(R.id.editView);
        editView.setTag(index);

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int)v.getTag();
                editWaypoint(position);
            }
        });

        selectItem(index);
    }

    private Marker makeMarker(DisplayPoint displayPoint) {
        // Markers are created hidden; refreshMapUI decides visibility. Returns null when the map
        // or bitmap is missing or addOverlay throws, and DisplayPoint's marker methods ignore a
        // null marker.
        Marker marker = null;
        BitmapDescriptor bitmapDescriptor = makeMarkerBitmap(displayPoint);
        if (bitmapDescriptor != null && baiduMap != null) {
            LatLng latLng = BiCiCoorConverter.earth2Baidu(displayPoint.getLatLng());
            OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
                    .visible(false)
                    .icon(bitmapDescriptor);
            try {
                marker = (Marker) baiduMap.addOverlay(overlayOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return marker;
    }

    private void setMarkerPositon(int index, LatLng latLng) {
        // Takes an unconverted position and converts it for the map; an index past the end is
        // ignored.
        if (index < displayPointList.size()) {
            LatLng baiduLatLng = BiCiCoorConverter.earth2Baidu(latLng);
            DisplayPoint waypoint = displayPointList.get(index);
            waypoint.setMarkerPosition(baiduLatLng);
        }
    }

    private void refreshMarkers() {
        // Start and end icons never change, so only waypoint bitmaps are re-rendered.
        for (DisplayPoint displayPoint : displayPointList) {
            if (displayPoint.getType() == DisplayPoint.TYPE_WAY) {
                displayPoint.setMarkerIcon(makeMarkerBitmap(displayPoint));
            }
        }
    }

    public void clearMarkers() {
        // Waypoint markers are not touched here; DisplayPoint.release removes them.
        if (null != lineOverlay) lineOverlay.remove();
        // remove the overlays in altitudeOverlays and distanceOverlays
        if (altitudeOverlays != null) {
            for (Overlay overlay : altitudeOverlays) {
                overlay.remove();
            }
            altitudeOverlays.clear();
        }
        if (distanceOverlays != null) {
            for (Overlay overlay : distanceOverlays) {
                overlay.remove();
            }
            distanceOverlays.clear();
        }
    }

    private void centerTo(LatLng latLng) {
        // A zero or negative latitude or longitude leaves the map where it is, which covers an
        // unset (0, 0) point.
        if(latLng.latitude > 0 && latLng.longitude > 0){
            LatLng baiduLatLng = BiCiCoorConverter.earth2Baidu(latLng);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(baiduLatLng);
            MapUtil.setMapStatus(baiduMap,mapStatusUpdate);
        }
    }

    private void previewDorrorix() {
        showMyProgressDialog(R.string.map_loading_track);

        List<BiciLatlng> latlngList = new ArrayList<>();
        for (DisplayPoint displayPoint : displayPointList) {
            // Previewing ends any editing, so every point is deselected; only points that have
            // been set are sent.
            displayPoint.setStatus(DisplayPoint.STATUS_NONE);
            if (displayPoint.isValid()) {
                BiciLatlng latlng = new BiciLatlng(displayPoint.getLatLng());
                latlngList.add(latlng);
            }
        }

        // The same list object is passed to the request, so its reply is cached only if no edit
        // has replaced or cleared previewLatlngList by then.
        previewLatlngList = latlngList;
        requestDorrorix(latlngList, true, true);
        refreshUI();
    }

    private void buildDorrorix() {
        if (isBuilding) {
            return;
        } else {
            isBuilding = true;
        }

        // The start and end must both be set; unset waypoints are skipped below.
        DisplayPoint start = displayPointList.get(0);
        if (!start.isValid()) {
            App.getContext().showMessage(R.string.dorrorix_create_toast_choose_start_point_first);
            isBuilding = false;
            return;
        }

        DisplayPoint stop = displayPointList.get(displayPointList.size() - 1);
        if (!stop.isValid()) {
            App.getContext().showMessage(R.string.dorrorix_create_toast_choose_stop_point_first);
            isBuilding = false;
            return;
        }

        showMyProgressDialog(R.string.map_loading_track);

        // Unlike the preview, each point carries its title, content, address, image and checkpoint
        // flag to parseDirection.
        List<BiciLatlng> latlngList = new ArrayList<>();
        for (DisplayPoint displayPoint : displayPointList) {
            if (displayPoint.isValid()) {
                BiciLatlng latlng = new BiciLatlng(displayPoint.getLatLng());
                latlng.setName(displayPoint.getTitle());
                latlng.setContent(displayPoint.getContent());
                latlng.setAddress(displayPoint.getAddress());
                latlng.setImage(displayPoint.getImage());
                latlng.setIsCheckPoint(displayPoint.isCheckPoint());
                latlngList.add(latlng);
            }
        }

        // Reuses the preview response when no point has moved since the preview. Otherwise, or
        // when that response cannot be saved, a new directions request is made, and it does not
        // draw a preview line.
        if (strGoogleDirection == null || !processResponseForBuild(strGoogleDirection, latlngList)) {
            requestDorrorix(latlngList, true, false);
        }

        // Umeng onEventValue
        MobclickAgent.onEventValue(this,"v20_dorrorix_make", null,1);
    }

    private void requestDorrorix(final List<BiciLatlng> latlngList, final boolean byGoogleHost, final boolean forPreview) {
        // Each call makes one request. byGoogleHost true means the first host, and a failure there
        // retries once with false, so one call leads to at most two requests.
        GoogleClient.buildDirection(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();

                // A network failure falls back to the second host; a failure there ends with the
                // network error message.
                if (byGoogleHost) {
                    requestDorrorix(latlngList, false, forPreview);
                } else {
                    closeMyProgressDialog();
                    App.getContext().showMessage(R.string.network_err);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strResponse = response.body().string();

                Log.d("HttpClient", " response : " + response + " body : " + strResponse);

                if (forPreview) {
                    if (!processResponseForPreview(strResponse)) {
                        if (byGoogleHost) {
                            requestDorrorix(latlngList, false, true);
                        } else {
                            closeMyProgressDialog();
                            App.getContext().showMessage(R.string.parse_data_error);
                        }
                    } else {
                        final String strDirection = strResponse;
                        // The identity check runs on the UI thread, where requestGeoAddress and
                        // the delete option clear previewLatlngList, so a reply for a point set
                        // that has since changed is not cached.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (latlngList == previewLatlngList) {
                                    strGoogleDirection = strDirection;
                                }
                            }
                        });
                    }
                } else {
                    // A build whose reply cannot be saved also tries the second host before
                    // reporting a parse error.
                    if (!processResponseForBuild(strResponse, latlngList)) {
                        if (byGoogleHost) {
                            requestDorrorix(latlngList, false, false);
                        } else {
                            closeMyProgressDialog();
                            App.getContext().showMessage(R.string.parse_data_error);
                        }
                    }
                }

                // Runs after every response, including one that just started a second-host
                // request, so the dialog can close before that request finishes.
                closeMyProgressDialog();
            }
        }, latlngList, byGoogleHost, true);
    }

    /**
     * Returns true only when DorrorixUtil.parseDirection yields a positive id. A thrown exception
     * also returns false, so the caller falls back to the second host. isBuilding is reset on
     * every path.
     */
    private boolean processResponseForBuild(String strResponse, List<BiciLatlng> latlngList) {
        try {
            // The current dorrorix, null in a fresh create, goes to parseDirection with the
            // points; a positive id means a route was stored.
            long dorrorixId = DorrorixUtil.parseDirection(strResponse, latlngList, this.dorrorix, 0);
            if (dorrorixId > 0) {
                dorrorix = Dorrorix.getById(dorrorixId);
                // The record is reloaded, marked as not uploaded and saved again, and the raw
                // response is written to a file keyed by the route's uuid.
                if (dorrorix != null) {
                    // 设置路书未上传
                    dorrorix.setIsUpload(false);
                    dorrorix.save();

                    //保存Google Json文件
                    DorrorixUtil.saveDirectionFile(strResponse, dorrorix.getUuid());
                }

                closeMyProgressDialog();
                App.getContext().showMessage(R.string.dorrorix_create_toast_create_successful);
                // 4352 tells the caller that a route was saved.
                setResult(4352);

                // Create mode continues to DorrorixEditActivity with request code 76; its 4352 or
                // 4353 result then closes this screen.
                if (launchMode == LAUNCH_MODE_CREATE) {
                    editDorrorixInfo(dorrorixId);
                } else {
                    finish();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isBuilding = false;
        }
        return false;
    }

    /**
     * The caller caches the response whenever this returns true, so even a non-OK reply becomes
     * the cached route. Only a JSON parse error returns false and triggers the host fallback. A
     * non-OK status still returns true and replaces the old line with an empty one.
     */
    private boolean processResponseForPreview(String strResponse) {
        PreviewDorrorixInfo previewDorrorixInfo = null;
        try {
            // Expects a directions reply with status and routes, each route holding legs, steps
            // and encoded polylines. Only the first route is used.
            JSONObject obj = new JSONObject(strResponse);

            String status = obj.getString("status");
            if ("OK".equals(status)) {
                JSONArray routes = obj.getJSONArray("routes");
                if (routes != null && routes.length() >= 1) {
                    JSONObject route = routes.getJSONObject(0);
                    previewDorrorixInfo = getPreviewDorrorixInfo(route);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // Decoded points are converted with common2Baidu before drawing; an empty list still
        // replaces the previous line.
        List<LatLng> latLngList = new ArrayList<>();
        if (previewDorrorixInfo != null) {
            List<LatLng> mylatXingzheLatlngList = previewDorrorixInfo.getLatLngList();
            if (mylatXingzheLatlngList != null) {
                for (LatLng latXingzheLatLng : mylatXingzheLatlngList) {
                    LatLng latLng = BiCiCoorConverter.common2Baidu(latXingzheLatLng);
                    latLngList.add(latLng);
                }
            }
        }
        if (latLngList != null) {
            if (lineOverlay != null) {
                lineOverlay.remove();
            }
            // Drawn 10 wide and stored so the next preview or clearMarkers can remove it.
            lineOverlay = MapUtil.drawLine(baiduMap, latLngList, 10, 0xAAE51C23, true);
        }

        if (previewDorrorixInfo != null) {
            // The distance is the sum of leg distances from getPreviewDorrorixInfo, formatted by
            // CommonUtil and labelled km; the label is set on the UI thread.
            final double distance = previewDorrorixInfo.getDistance();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    totalDistanceView.setText(String.format("%s km", CommonUtil.getFormatDistance(distance)));
                    totalDistanceView.setVisibility(View.VISIBLE);
                }
            });
        }

        return true;
    }

    private void editDorrorixInfo(long dorrorixId) {
        Intent intent = new Intent(this, DorrorixEditActivity.class);
        intent.putExtra("dorrorix_id", dorrorixId);
        intent.putExtra("from_create", true);
        startActivityForResult(intent, 76);
    }

    private PreviewDorrorixInfo getPreviewDorrorixInfo(JSONObject routesObj) {
        // Concatenates the decoded polyline of every step of every leg, in order, and adds up each
        // leg's distance value. For example, legs of 1200 and 800 give 2000.
        double distance = 0;
        List<LatLng> latLngList = new ArrayList<>();
        JSONArray legs = JsonUtil.getArrayValue("legs", routesObj);
        if (legs != null) {
            for (int i=0; i<legs.length(); i++) {
                try {
                    JSONObject leg = legs.getJSONObject(i);
                    JSONArray steps = JsonUtil.getArrayValue("steps", leg);
                    if (steps != null) {
                        for (int j=0; j<steps.length(); j++) {
                            JSONObject step = steps.getJSONObject(j);
                            JSONObject polyline = step.getJSONObject("polyline");
                            String strPoints = polyline.getString("points");
                            for (com.amap.api.maps.model.LatLng point : CommonUtil.decodePoints(strPoints)) {
                                latLngList.add(new LatLng(point.latitude, point.longitude));
                            }
                        }

                        JSONObject distObj = leg.getJSONObject("distance");
                        distance += distObj.getDouble("value");
                    }
                } catch (JSONException e) {
                    // A malformed leg stops at the faulty entry: points decoded from its earlier
                    // steps stay, but its distance is not added. A leg without steps adds no
                    // distance either.
                    e.printStackTrace();
                }
            }
        }

        PreviewDorrorixInfo previewDorrorixInfo = new PreviewDorrorixInfo();
        previewDorrorixInfo.setLatLngList(latLngList);
        previewDorrorixInfo.setDistance(distance);
        return previewDorrorixInfo;
    }

    private void showOptionDialog(final int position) {
        // Only waypoint rows have this long-press, so position is never the start or the end.
        String[] items = {"删除"};
        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Deleting a point invalidates the cached route. Its row is child
                                // position - 1, and curIndex moves back by one when it was at or
                                // after the point, so it stays in range.
                                DisplayPoint displayPoint = displayPointList.remove(position);
                                displayPoint.release();
                                strGoogleDirection = null;
                                previewLatlngList = null;

                                container.removeViewAt(position - 1);
                                if (curIndex >= position) {
                                    curIndex -= 1;
                                }

                                refreshContainerViewsTag();
                                refreshUI();
                                break;
                        }
                    }
                }).show();
    }

    private void editWaypoint(int position) {
        DisplayPoint displayPoint = displayPointList.get(position);
        // The result returns in onActivityResult as 4355 with the same "position", which is used
        // there to find the point.
        Intent intent = new Intent(this, DorrorixWaypointEditActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("title", displayPoint.getTitle());
        intent.putExtra("content", displayPoint.getContent());
        intent.putExtra("image", displayPoint.getImage());
        intent.putExtra("isShow", displayPoint.isCheckPoint());
        startActivityForResult(intent, 76);
    }

    private BitmapDescriptor makeMarkerBitmap(DisplayPoint displayPoint) {
        BitmapDescriptor bitmapDescriptor;

        // Start and end use fixed drawables. A waypoint is rendered from a layout showing its
        // title, with the ring background and icon chosen by its checkpoint flag. fromView takes a
        // snapshot, so later title changes need refreshMarkers.
        switch (displayPoint.getType()) {
            case DisplayPoint.TYPE_START:
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.dorrorix_edit_map_startpoint);
                break;
            case DisplayPoint.TYPE_END:
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.dorrorix_edit_map_endpoint);
                break;
            default:
                String name = displayPoint.getTitle();
                int background;
                int iconResId;
                if (displayPoint.isCheckPoint()) {
                    background = R.drawable.ring_2dip_no_side_green;
                    iconResId = R.drawable.dorrorix_edit_map_checkpoint;
                } else {
                    background = R.drawable.ring_2dip_no_side_blue;
                    iconResId = R.drawable.dorrorix_edit_map_waypoint;
                }

                View markView = LayoutInflater.from(this).inflate(R.layout.map_marker_with_text, null);
                ((TextView) markView.findViewById(R.id.nameView)).setText(name);
                ((TextView) markView.findViewById(R.id.nameView)).setBackgroundResource(background);
                ((ImageView) markView.findViewById(R.id.iconView)).setImageResource(iconResId);

                bitmapDescriptor = BitmapDescriptorFactory.fromView(markView);
                break;
        }

        return bitmapDescriptor;
    }

    /**
     * 获取海拔高度
     *
     * @param myLatLng
     */
    private void getAltitude(LatLng myLatLng) {
        // A placeholder marker is placed at the tapped point at once and recorded, so turning the
        // tool off removes it even if no elevation arrives.
        View markView = View.inflate(this, R.layout.map_altidute_with_text, null);
        Overlay overlay = addOverlay(markView, myLatLng);
        altitudeOverlays.add(overlay);

        requestAltitude(overlay, markView, myLatLng, true);
    }

    private void requestAltitude(final Overlay overlay, final View markView, final LatLng LatLng, final boolean byGoogleHost) {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure or a bad reply on the first host retries once on the second; a
                // failure there leaves the placeholder as it is.
                if (byGoogleHost) {
                    requestAltitude(overlay, markView, LatLng, false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String strResponse = response.body().string();
                    Log.d("response", "requestAltitude : " + strResponse);

                    JSONObject jsonObject = new JSONObject(strResponse);
                    String status = jsonObject.getString("status");
                    // A reply arriving while the tool is off is treated as a bad one, so on the
                    // first host it is retried once and then dropped.
                    if (!"OK".equals(status) || !altitudeFlag) throw new Exception();

                    processAltitudeResponse(jsonObject, overlay, markView, LatLng);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (byGoogleHost) {
                        requestAltitude(overlay, markView, LatLng, false);
                    }
                }
            }
        };
        // The tap position is in map coordinates and is converted with baidu2Earth before the
        // request.
        LatLng earthLatLng = BiCiCoorConverter.baidu2Earth(LatLng);
        GoogleClient.requestAltitude(callback, new com.amap.api.maps.model.LatLng(earthLatLng.latitude, earthLatLng.longitude), byGoogleHost);
    }

    private void processAltitudeResponse(JSONObject jsonObject,
                                         final Overlay overlay,
                                         final View markView, final LatLng LatLng) throws Exception {
        final TextView altitudeTxt = (TextView) markView.findViewById(R.id.nameView);
        JSONArray resultArray = jsonObject.getJSONArray("results");
        // Only the first result's elevation is used.
        JSONObject resultObj = resultArray.getJSONObject(0);
        final double altitude = resultObj.getDouble("elevation");
        Log.d("bici_bike", " get altitude ==== " + altitude);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rechecked here because the tool may have been switched off after parsing.
                if (!altitudeFlag) {
                    return;
                }
                // The placeholder is replaced by a new marker rendered from the same view, now
                // with its label. For example, an elevation of 123.9 shows as 123 followed by the
                // metre suffix.
                if (overlay != null) {
                    try {
                        overlay.remove();
                    } catch (Exception e) {
                        //
                    }
                    altitudeOverlays.remove(overlay);
                }

                altitudeTxt.setVisibility(View.VISIBLE);
                altitudeTxt.setText(String.valueOf((int) altitude) + "米");
                altitudeOverlays.add(addOverlay(markView, LatLng));
            }
        });
    }

    /**
     * 添加地图标志
     *
     * @param view
     * @return
     */
    private Overlay addOverlay(View view, LatLng LatLng) {
        Overlay overlay = null;
        // Returns null if the view cannot be rendered or added; callers still add the result to
        // their overlay lists.
        try {
            OverlayOptions overlayOptions = new MarkerOptions().position(LatLng).icon(BitmapDescriptorFactory.fromView(view));
            overlay = baiduMap.addOverlay(overlayOptions);
        } catch (Exception e) {
            //
        }
        return overlay;
    }

    private void getDistanceInfo(LatLng point) {
        View markView = View.inflate(this, R.layout.map_altidute_with_text, null);
        // The first click only drops a marker. Each later click adds the straight distance from
        // the previous click to the total, labels its new marker with it and draws a segment.
        if (lastDisPoint == null) {
            Overlay overlay = addOverlay(markView, point);
            distanceOverlays.add(overlay);
        } else {
            double distance = DistanceUtil.getDistance(lastDisPoint, point);
            distanceCount += distance;
            String txt;
            // Label format: under 1000, whole metres (850.7 gives 850); under 10000, km with two
            // decimals (1500 gives 1.50); otherwise whole km by integer division (12345.6 gives
            // 12).
            if (distanceCount < 1000)
                txt = (int) distanceCount + getString(R.string.unit_m);
            else if (distanceCount < 10000)
                txt = decimalFormat.format(distanceCount / 1000) + getString(R.string.unit_km);
            else
                txt =
                        (int) distanceCount / 1000 + getString(R.string.unit_km);

            TextView directTxt = (TextView) markView.findViewById(R.id.nameView);
            View pointView = markView.findViewById(R.id.pointView);
            pointView.setVisibility(View.GONE);
            directTxt.setVisibility(View.VISIBLE);
            directTxt.setText(txt);

            Overlay overlay = addOverlay(markView, point);
            distanceOverlays.add(overlay);
            List<LatLng> list = new ArrayList<>();
            list.add(lastDisPoint);
            list.add(point);
            Overlay over = MapUtil.drawLine(baiduMap, list, 10, 0xC800A0FF, false);
            distanceOverlays.add(over);
        }
        // Every click, first or later, becomes the start of the next segment.
        lastDisPoint = point;
    }

//================================================================
// Waypoint
//================================================================

    private class DisplayPoint {
        /**
         * Type decides the marker: start and end have fixed icons, waypoints are drawn from their
         * title and checkpoint flag, and only waypoints get rows.
         */
        public static final int TYPE_START = 1;
        public static final int TYPE_END = 2;
        public static final int TYPE_WAY = 3;

        /**
         * NONE when not being edited, SELECTED after selectItem, SEARCHING while the map moves,
         * and SEARCHED once its reverse geocode replies. The code only moves the point at curIndex
         * out of NONE.
         */
        public static final int STATUS_NONE = 0;
        public static final int STATUS_SELECTED = 1;
        public static final int STATUS_SEARCHING = 2;
        public static final int STATUS_SEARCHED = 3;

        /**
         * Each point has its own reverse geocoder, so a reply writes to the fields of the point
         * that asked.
         */
        private GeoCoder geoCoder;

        /**
         * Zero in either coordinate means the point is unset; see isValid.
         */
        private double latitude;
        private double longitude;
        private boolean isCheckPoint = false;
        private int type = TYPE_WAY;
        private int status = STATUS_NONE;

        private String title;
        private String content;
        private String image;
        private String address;

        private Marker marker;

        /**
         * Creates an unset point at (0, 0), as used for a new end point.
         */
        public DisplayPoint() {
            initGeoCoder();
        }

        public DisplayPoint(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;

            initGeoCoder();
        }

        public DisplayPoint(LatLng latLng) {
            this.latitude = latLng.latitude;
            this.longitude = latLng.longitude;

            initGeoCoder();
        }

        private void initGeoCoder() {
            // 初始化地址反查
            geoCoder = GeoCoder.newInstance();
            // 地址反查回调
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    // A point that is not being edited keeps NONE, so a background lookup does not
                    // change its colour or selection.
                    if (status != DisplayPoint.STATUS_NONE) {
                        status = DisplayPoint.STATUS_SEARCHED;
                    }
                    address = reverseGeoCodeResult.getAddress();
                    // An empty reply shows a fixed string instead. The first real address also
                    // becomes the content when none was set.
                    if (TextUtils.isEmpty(address)) {
                        address = getString(R.string.value_has_setting);
                    } else if (TextUtils.isEmpty(content)) {
                        content = address;
                    }
                    // The callback only changes fields; the redraw goes through the handler's
                    // MSG_REFRESH_UI.
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_REFRESH_UI);
                    }
                }
            });
        }

        public void reverseGeoCode() {
            // Unset points are never looked up; the position is converted for the map's geocoder
            // first.
            if (isValid()) {
                LatLng baiduLatLng = BiCiCoorConverter.earth2Baidu(getLatLng());
                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                reverseGeoCodeOption.location(baiduLatLng);
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
            }
        }

        public void release() {
            // Called when a point is deleted, when initData discards a short list, and from
            // onDestroy.
            removeMarker();
            if (geoCoder != null) {
                geoCoder.destroy();
                geoCoder = null;
            }
        }

        public boolean isValid() {
            // Either coordinate being exactly 0 counts as unset; for example, (0, 116.4) is not
            // valid.
            return (latitude != 0) && (longitude != 0);
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public LatLng getLatLng() {
            // Returns a fresh LatLng on each call, built from the two stored doubles.
            return new LatLng(latitude, longitude);
        }

        public void setLatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public void setLatLng(LatLng latLng) {
            this.latitude = latLng.latitude;
            this.longitude = latLng.longitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public boolean isCheckPoint() {
            return isCheckPoint;
        }

        public void setIsCheckPoint(boolean isCheckPoint) {
            this.isCheckPoint = isCheckPoint;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public Marker getMarker() {
            return marker;
        }

        public void setMarker(Marker marker) {
            this.marker = marker;
        }

        public void setMarkerVisible(boolean visible) {
            // This and the other marker calls below ignore a null marker and only print
            // exceptions.
            try {
                if (marker != null) {
                    marker.setVisible(visible);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setMarkerPosition(LatLng latLng) {
            try {
                if (marker != null) {
                    marker.setPosition(latLng);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setMarkerIcon(BitmapDescriptor bitmapDescriptor) {
            try {
                if (marker != null) {
                    marker.setIcon(bitmapDescriptor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void removeMarker() {
            try {
                if (marker != null) {
                    marker.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Result of getPreviewDorrorixInfo: the route points as decoded, before map conversion, and
     * the summed leg distance.
     */
    private class PreviewDorrorixInfo {
        private List<LatLng> latLngList = null;
        private double distance = 0;

        public void setLatLngList(List<LatLng> latLngList) {
            this.latLngList = latLngList;
        }

        public List<LatLng> getLatLngList() {
            return latLngList;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public double getDistance() {
            return distance;
        }
    }

    /**
     * Created with no looper argument while the activity is constructed, so it runs on the main
     * thread. onDestroy removes both message types.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_GEO_ADDRESS:
                    // obj carries an unconverted position: either the map centre after baidu2Earth
                    // or the chosen search result.
                    LatLng latLng = (LatLng) msg.obj;
                    requestGeoAddress(latLng);
                    break;
                case MSG_REFRESH_UI:
                    refreshUI();
                    break;
                default:
                    break;
            }
        }
    };
}
