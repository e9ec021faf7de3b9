/*
 * Loads a route by the id passed in the intent and fills the header views from it. It builds a
 * Baidu or OSM map fragment from the stored map-type preference and draws the route once that
 * fragment reports its view ready. Map clicks are converted to earth coordinates and passed to
 * MapViewUtil for either distance or altitude measuring, depending on which of two flags is set;
 * measureAltitude and measureDistance keep those flags exclusive. Choosing a different map through
 * MapTileChooseUtils can replace the fragment. The listeners are then attached again, and
 * isMapReady stays false until the new fragment is ready. The altitude chart opens right after
 * creation, built from the route's cached altitude JSON or from a DorrorixModel request.
 */
package im.xingzhe.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import com.github.mikephil.charting.charts.LineChart;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.DorrorixEditActivity;
import im.xingzhe.fragment.BaiduMapFragment;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.fragment.OsmMapFragment;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.data.IBasePOI;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.Log;
import im.xingzhe.mvp.model.DorrorixModel;
import im.xingzhe.util.DorrorixUtil;
import im.xingzhe.util.MapUtil;
import im.xingzhe.util.UserAvatarUtil;
import im.xingzhe.util.map.MapConfigs;
import im.xingzhe.util.map.MapTileChooseUtils;
import im.xingzhe.util.map.MapToolBox;
import im.xingzhe.util.ui.AnimationUtil;
import im.xingzhe.view.MarkerInfoView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows one route (Dorrorix) on either a Baidu or an OSM map fragment, with an altitude chart and
 * altitude and distance measuring tools. The MapDrawSupport methods at the bottom expose the
 * measuring state kept in this activity.
 */
public class RouteDetailMultiMapActivity extends BaseActivity implements View.OnClickListener, MapDrawSupport {

    @InjectView(R.id.content_view)
    RelativeLayout contentView;
    //放大
    @InjectView(R.id.zoomIn)
    ImageButton zoomIn;
    //缩小
    @InjectView(R.id.zoomOut)
    ImageButton zoomOut;
    //地图
    @InjectView(R.id.map_container)
    FrameLayout mapContainer;
    //标题部分
    @InjectView(R.id.title_container)
    View titleContainer;
    // 路书图标
    @InjectView(R.id.dorrorixIcon)
    ImageView dorrorixIcon;
    // 名称
    @InjectView(R.id.dorrorixTitleView)
    TextView dorrorixTitleView;
    // 距离
    @InjectView(R.id.distanceView)
    TextView distanceView;
    // id
    @InjectView(R.id.idView)
    TextView idView;
    // 用户名
    @InjectView(R.id.usernameView)
    TextView usernameView;
    // 标题
    @InjectView(R.id.titleView)
    TextView titleView;
    // 编辑
    @InjectView(R.id.nextBtn)
    TextView nextBtn;
    //地图切换
    @InjectView(R.id.mapChangeBtn)
    TextView mapChangeBtn;
    //地图工具菜单
    @InjectView(R.id.toolBoxBtn)
    TextView toolBoxBtn;
    //海拔结果展示
    @InjectView(R.id.altitudeChartIcon)
    TextView altitudeChartIcon;
    //focus on poi
    @InjectView(R.id.markerInfoView)
    MarkerInfoView markerInfoView;
    //海拔图
    @InjectView(R.id.altitudeChart)
    LineChart altitudeChart;
    //海拔图布局
    @InjectView(R.id.altitudeLayout)
    LinearLayout altitudeLayout;
    //measure info
    @InjectView(R.id.measure_info_panel)
    View measureInfoPanel;
    //measure info text
    @InjectView(R.id.measure_info_text)
    TextView measureInfoText;
    //quit measure
    @InjectView(R.id.map_quit_measure)
    View quitMeasureLayout;

    /**
     * The current map fragment. afterChanged replaces it when the user picks another map, so
     * callbacks read this field at the moment they run rather than keeping an older reference.
     */
    private BaseMapFragment mapFragment;
    private MapTileChooseUtils mapTileChooser;
    private MapToolBox mapToolBox;
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Set only through setLastDistancePoint. It is cleared to null when distance overlays are
     * removed or when resetMapData runs.
     */
    private LatLng lastDisPoint;
    /**
     * Running distance value, written through setDistanceSum. resetMapData sets it back to zero.
     */
    private double disSum;
    /**
     * True from the fragment's onViewReady until the next fragment swap. While it is false,
     * beforeChange returns false and onActivityResult skips the immediate redraw.
     */
    private boolean isMapReady = false;
    /**
     * altitudeOpen and distanceOpen are exclusive: measureAltitude clears distanceOpen and
     * measureDistance clears altitudeOpen before setting their own flag. onMapClick checks
     * distance first.
     */
    private boolean altitudeOpen = false;
    private boolean distanceOpen = false;
    /**
     * Set to true at the start of showAltitudeChart, before any data is loaded. It goes back to
     * false when loading fails or the chart closes.
     */
    private boolean altitudeChartOpen = false;
    private DorrorixPoint altitudePoint;
    /**
     * Held as Object because the same field is used with either fragment type. It is written
     * through setAltitudeMarker and removed from the map by closeAltitudeChart.
     */
    private Object altitudeMarker;
    /**
     * Built once in initView and attached to each new fragment by initMapListener, so a swapped-in
     * map also draws the route when it becomes ready.
     */
    private BaseMapFragment.InitListener initListener;
    private Dorrorix dorrorix;
    private static final String TAG = "RouteDetailMultiMapActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_detail_multi_map);
        ButterKnife.inject(this);
        nextBtn.setOnClickListener(this);
        zoomIn.setOnClickListener(this);
        zoomOut.setOnClickListener(this);
        // The map type, tool box, altitude chart and quit-measure controls that onClick answers.
        mapChangeBtn.setOnClickListener(this);
        toolBoxBtn.setOnClickListener(this);
        altitudeChartIcon.setOnClickListener(this);
        quitMeasureLayout.setOnClickListener(this);

        // The default of -1 stands for a missing extra. Any negative id closes the screen with a
        // toast before any view is filled.
        long dorrorixId = getIntent().getLongExtra("dorrorix_id", -1);
        if(dorrorixId < 0){
            finish();
            App.getContext().showMessage(R.string.dorrorix_toast_no_dorrorix);
            return;
        }
        // Returning here skips initView, which dereferences dorrorix throughout.
        dorrorix = Dorrorix.getById(dorrorixId);
        if(dorrorix == null){
            finish();
            App.getContext().showMessage(R.string.dorrorix_toast_no_dorrorix);
            return;
        }
        initView();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // altitudeChartOpen starts out false, so this first call opens the chart.
        onAltitudeChartClick();
    }

    /**
     * Called once from onCreate after dorrorix is loaded. It fills the header, creates the map
     * fragment and its two helpers, builds initListener and then adds the fragment to the
     * container.
     */
    private void initView(){
        titleView.setText(R.string.dorrorix_info_title);
        nextBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.nav_edit, 0, 0, 0);
        //来源类型为 2、无用户或属于当前用户的路书可以编辑，否则隐藏编辑按钮
        if( dorrorix.getSourceType() != 2
                && dorrorix.getUserId() != 0
                && dorrorix.getUserId() != SharedManager.getInstance().getUserId()){
            // Example: a route with source type 1, owned by user 5 and viewed by user 7, hides the
            // button. The same route with user id 0 shows it.
            nextBtn.setVisibility(View.GONE);
        }
        else{
            nextBtn.setVisibility(View.VISIBLE);
        }

        getIntent().getBooleanExtra("just_show", false);

        initData();

        // Map type 1, the default, selects Baidu at zoom 17; any other stored value selects OSM at
        // zoom 15. The tile choice defaults to 0 and is passed to both the fragment and the tile
        // chooser.
        int defaultMapType = 1;
        defaultMapType = SharedManager.getInstance().getInt("map_choose_type", defaultMapType);
        int defaultMapTile = 0;
        defaultMapTile = SharedManager.getInstance().getInt("map_choose_tile", defaultMapTile);
        if(defaultMapType == 1){
            LatLng lastLoc = MapConfigs.getNotNullLastLocation();
            // The last known location is converted into the chosen map's coordinate system before
            // it becomes the initial center.
            lastLoc = BiCiCoorConverter.earth2Baidu(lastLoc);
            this.mapFragment = BaiduMapFragment.newInstance(lastLoc.latitude, lastLoc.longitude, false, 17, 1, defaultMapTile);
        }
        else{
            LatLng lastLoc = MapConfigs.getNotNullLastLocation();
            lastLoc = BiCiCoorConverter.earth2Common(lastLoc);
            this.mapFragment = OsmMapFragment.newInstance(lastLoc.latitude, lastLoc.longitude, false, 15, 1, defaultMapTile);
        }

        mapTileChooser = new MapTileChooseUtils(mapChangeBtn, contentView, mapFragment, defaultMapTile, new MapTileChooseUtils.MapTileChangedListener() {
            @Override
            public boolean beforeChange() {
                // Map overlays and measuring state are cleared only when the map is ready. The
                // same flag is then returned to the chooser as the answer to beforeChange.
                if(isMapReady) {
                    resetMapData();
                }
                return isMapReady;
            }

            @Override
            public void afterChanged(BaseMapFragment newMapFragment, int tileChoose) {
                // A fragment equal to the current one is ignored. Otherwise the new fragment
                // receives the listeners before it replaces the old one in the container, and
                // isMapReady drops to false until its onViewReady fires.
                if(newMapFragment != null  && !newMapFragment.equals(mapFragment)){
                    mapFragment = newMapFragment;
                    initMapListener();
                    isMapReady = false;
                    getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
                }
            }

            @Override
            public void workoutMapIdChangge(long workoutId, int mapId) {
            }
        });

        mapToolBox = new MapToolBox(toolBoxBtn, contentView, new MapToolBox.ToolClickListener() {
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
                // ignore
            }
        });
        // The SOS entry is hidden, which matches the empty onSosClick above.
        mapToolBox.setShowSos(false);

        initListener = new BaseMapFragment.InitListener() {
            @Override
            public void onViewReady(BaseMapFragment fragment) {
                isMapReady = true;
                // Each zoom button is only re-enabled here, and only when the ready map is
                // strictly inside that button's zoom limit. Disabling happens in onZoom.
                if(!zoomIn.isEnabled() && mapFragment.getZoomLevel() < mapFragment.getMaxOrMinZoom(true)){
                    zoomIn.setEnabled(true);
                }
                if(!zoomOut.isEnabled() && mapFragment.getZoomLevel() > mapFragment.getMaxOrMinZoom(false)){
                    zoomOut.setEnabled(true);
                }
                //初始化完毕，绘制路书
                mapFragment.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapFragment.drawDorrorix(dorrorix, -1427825629, true);
                    }
                }, 200);
            }
        };

        // This call must follow the creation of initListener just above. Otherwise a null listener
        // would be attached and the route would never be drawn.
        initMapListener();

        // add is used only here, for the first fragment; later swaps go through replace in
        // afterChanged.
        getSupportFragmentManager().beginTransaction().add(R.id.map_container, mapFragment).commit();

        measureInfoPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //拦截touch事件,防止触发下层控件
                return true;
            }
        });
    }

    /**
     * Fills the header views from dorrorix. onActivityResult also calls it again after an edit.
     */
    private void initData(){
        //标题
        if(!dorrorix.isUploadEnable()){
            dorrorixIcon.setImageResource(R.drawable.temp_road_book);
        }
        else{
            if(dorrorix.getServerType() == 2) {
                dorrorixIcon.setImageResource(R.drawable.cat_path);
            }
            else{
                titleContainer.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(dorrorix.getTitle())) {
                    titleView.setText(dorrorix.getTitle());
                }
            }
        }
        dorrorixTitleView.setText(dorrorix.getTitle() == null ? "" : dorrorix.getTitle());

        //路书信息
        distanceView.setText(CommonUtil.getFormatDistance(dorrorix.getDistance()) + getString(R.string.unit_km));

        // Example: with server id 0, source type 1, the current user as owner and upload enabled,
        // the not-uploaded text is shown. A route with server id 1234 shows "#1234".
        if(dorrorix.getServerId() <= 0){
            if(dorrorix.getSourceType() != 2
                    && dorrorix.getUserId() == SharedManager.getInstance().getUserId()
                    && dorrorix.isUploadEnable()){
                idView.setText(R.string.dorrorix_info_not_upload);
            }
            else{
                idView.setText("");
            }
        }
        else{
            idView.setText("#"+dorrorix.getServerId());
        }

        usernameView.setText(dorrorix.getUsername() == null ? "" : dorrorix.getUsername());
        // Only a route with a positive owner id other than the current user gets a name that opens
        // that user's profile when tapped.
        if(dorrorix.getUserId() > 0 && dorrorix.getUserId() != SharedManager.getInstance().getUserId()) {
            usernameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserAvatarUtil.getInstance().goToUserInfo(RouteDetailMultiMapActivity.this, dorrorix.getUserId());
                }
            });
        }
    }

    /**
     * Attaches initListener and a new map view listener to the current fragment. It runs for the
     * first fragment and again for each swapped-in one, and does nothing while mapFragment is
     * null.
     */
    private void initMapListener(){
        if(mapFragment != null){

            mapFragment.setInitListener(initListener);

            mapFragment.setMapViewListener(new BaseMapFragment.MapViewListener<Object, Object, Object, Object>() {
                @Override
                public void onDragMap(Object mapView, boolean isEnd) {
                }

                @Override
                public void onMapClick(Object mapView, Object mapPoint) {
                    // OSM's map hands an IGeoPoint, Baidu's a LatLng, both in the map's own coordinates.
                    LatLng point = mapPoint instanceof IGeoPoint
                            ? new LatLng(((IGeoPoint) mapPoint).getLatitude(), ((IGeoPoint) mapPoint).getLongitude())
                            : (LatLng) mapPoint;
                    // point stays in the map's own coordinates for drawing, while earthPoint
                    // carries the earth coordinates. If the fragment is neither type, earthPoint
                    // is simply point.
                    LatLng earthPoint = point;
                    if(mapFragment instanceof BaiduMapFragment){
                        earthPoint = BiCiCoorConverter.baidu2Earth(point);
                    }
                    else if(mapFragment instanceof OsmMapFragment){
                        earthPoint = BiCiCoorConverter.common2Earth(point);
                    }
                    // Distance mode takes priority over altitude mode. Every click also closes an
                    // open chart and a shown marker info view, even when no measuring is active.
                    if(distanceOpen){
                        MapViewUtil.drawDistance(RouteDetailMultiMapActivity.this, point, earthPoint, measureInfoText);
                    }
                    else if(altitudeOpen){
                        MapViewUtil.drawAltitude(RouteDetailMultiMapActivity.this, point, earthPoint, measureInfoText);
                    }
                    if(altitudeChartOpen){
                        closeAltitudeChart();
                    }
                    if(markerInfoView.isShown()){
                        markerInfoView.hide();
                    }
                }

                @Override
                public void onMapLongClick(Object mapView, Object point) {
                    //nothing
                }

                @Override
                public void onMarkerClick(Object maker) {
                    // Baidu markers carry the POI as a Parcelable under "infoPoint", and osmdroid
                    // markers carry it as their related object. In either case the info view shows
                    // the POI and the map moves to the marker. Markers without a POI are ignored.
                    if(maker instanceof Marker) {
                        Marker marker = (Marker) maker;
                        if (marker.getExtraInfo() != null) {
                            IBasePOI infoPoint = marker.getExtraInfo().getParcelable("infoPoint");
                            if (infoPoint != null) {
                                markerInfoView.show(infoPoint);
                                mapFragment.moveTo(marker.getPosition().latitude, marker.getPosition().longitude);
                            }
                        }
                    }
                    else if(maker instanceof org.osmdroid.views.overlay.Marker){
                        org.osmdroid.views.overlay.Marker marker = (org.osmdroid.views.overlay.Marker) maker;
                        Object obj = marker.getRelatedObject();
                        if(obj != null && obj instanceof IBasePOI){
                            IBasePOI p = (IBasePOI) obj;
                            markerInfoView.show(p);
                            mapFragment.moveTo(marker.getPosition().getLatitude(), marker.getPosition().getLongitude());
                        }
                    }
                }

                @Override
                public void onPolylineClick(Object polyline) {
                    //nothing
                }

                @Override
                public void onZoom(float zoomLevel) {
                    // Each button changes state only when the zoom level crosses its limit.
                    // Example: if getMaxOrMinZoom(true) returns 19, zooming to 19 disables zoomIn
                    // and zooming back to 18 enables it again. zoomOut mirrors this against the
                    // minimum.
                    if(zoomIn.isEnabled()){
                        if(zoomLevel >= mapFragment.getMaxOrMinZoom(true)){
                            zoomIn.setEnabled(false);
                        }
                    }
                    else{
                        if(zoomLevel < mapFragment.getMaxOrMinZoom(true)){
                            zoomIn.setEnabled(true);
                        }
                    }
                    if(zoomOut.isEnabled()){
                        if(zoomLevel <= mapFragment.getMaxOrMinZoom(false)){
                            zoomOut.setEnabled(false);
                        }
                    }
                    else{
                        if(zoomLevel > mapFragment.getMaxOrMinZoom(false)){
                            zoomOut.setEnabled(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Slides the chart layout down by its own height over 300 ms. The layout is set to GONE only
     * when the animation ends, so it stays visible during the slide. The flag drops at once, and
     * the altitude marker is taken off the map, though the field still refers to it.
     */
    public void closeAltitudeChart(){
        altitudeChartIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.altitude_chart_gray, 0, 0);
        Animation windowAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        windowAni.setDuration(300);
        windowAni.setInterpolator(new AccelerateDecelerateInterpolator());
        windowAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                altitudeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        altitudeLayout.startAnimation(windowAni);
        altitudeChartOpen = false;
        if(altitudeMarker != null){
            mapFragment.removeOverlay(altitudeMarker, 0);
        }
    }

    private void editDorrorix(){
        Intent intent = new Intent(this, DorrorixEditActivity.class);
        intent.putExtra("dorrorix_id", dorrorix.getId());
        // Opens the editor with this route's id and waits for a result, which onActivityResult
        // handles.
        startActivityForResult(intent, 76);
    }

    @Override
    public void onBackPressed() {
        // Back closes the chart first, then the marker info view, and leaves the screen only when
        // neither is showing. An active measurement does not prevent leaving.
        if(altitudeChartOpen){
            closeAltitudeChart();
        }
        else if(markerInfoView.isShown()){
            markerInfoView.hide();
        }
        else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than a cancel is passed on to this activity's caller.
        if(resultCode != RESULT_CANCELED) {
            setResult(resultCode);
        }
        // Result 4352 reloads the route from the database and refills the header. If the map is
        // ready, it also clears overlay 1 and redraws the route with the same arguments as the
        // first draw. Result 4353 closes this screen. If the map isn't ready yet, the pending draw
        // in onViewReady picks up the reloaded route.
        if(resultCode == 4352){
            //修改过之后重新绘制
            dorrorix = Dorrorix.getById(dorrorix.getId());
            initData();
            if(mapFragment!= null && isMapReady) {
                mapFragment.clearOverlay(1);
                mapFragment.drawDorrorix(dorrorix, -1427825629, true);
            }
        }
        else if(resultCode == 4353){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nextBtn:
                editDorrorix();
                break;
            case R.id.mapChangeBtn:
                mapTileChooser.show();
                break;
            case R.id.toolBoxBtn:
                mapToolBox.show();
                break;
            case R.id.altitudeChartIcon:
                onAltitudeChartClick();
                break;
            case R.id.map_quit_measure:
                onQuitMeasureClick();
                break;
            case R.id.zoomIn:
                if(mapFragment != null){
                    // The level logged here is the one before the zoom. Button states are updated
                    // afterwards through onZoom.
                    Log.i(TAG, "onClick: zoom in "+mapFragment.getZoomLevel());
                    mapFragment.zoomIn();
                }
                break;
            case R.id.zoomOut:
                if(mapFragment != null){
                    Log.i(TAG, "onClick: zoom out "+mapFragment.getZoomLevel());
                    mapFragment.zoomOut();
                }
                break;
        }
    }

    /**
     * 退出海拔或测距测量
     */
    void onQuitMeasureClick() {
        // Only the active mode's overlay is cleared, with a toast if anything was removed, and
        // lastDisPoint is reset only in that case. The panel slides down whichever mode was
        // active.
        if (altitudeOpen){
            if(mapFragment.clearOverlay(4)){
                App.getContext().showMessage(R.string.map_clear_altitude_info);
            }
            altitudeOpen = false;
        }
        else if (distanceOpen){
            if(mapFragment.clearOverlay(5)){
                App.getContext().showMessage(R.string.map_clear_distance_info);
                lastDisPoint = null;
            }
            distanceOpen = false;
        }
        AnimationUtil.slideDownHide(measureInfoPanel, null);
    }

    /**
     * 开启海拔测量
     */
    void measureAltitude() {
        // A second call while altitude mode is on only shows a hint. Otherwise the panel is shown,
        // distance mode ends with its overlay cleared, and the flag is set, so the next map click
        // measures altitude.
        if (altitudeOpen) {
            App.getContext().showMessage(R.string.map_clear_altitude_hint);
        }
        else {
            AnimationUtil.slideUpShow(measureInfoPanel, true, null);
            if(distanceOpen){
                if(mapFragment.clearOverlay(5)){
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
     * 开启测距
     */
    void measureDistance() {
        // Mirrors measureAltitude: a second call only shows a hint. Otherwise altitude overlays
        // are cleared and that flag is dropped before distance mode starts. disSum is not changed
        // here.
        if (distanceOpen) {
            App.getContext().showMessage(R.string.map_clear_distance_hint);
        }
        else {
            AnimationUtil.slideUpShow(measureInfoPanel, true, null);
            if (altitudeOpen) {
                mapFragment.clearOverlay(4);
                altitudeOpen = false;
            }
            App.getContext().showMessage(R.string.map_click_measure_distance);
            measureInfoText.setText(R.string.map_measure_distance_text);
            distanceOpen = true;
        }
    }

    /**
     * 点击显示海拔图
     */
    void onAltitudeChartClick() {
        // showAltitudeChart sets the flag before loading any data, so a second tap during a
        // request closes the chart instead of starting another request.
        if(altitudeChartOpen){
            closeAltitudeChart();
        }
        else {
            showAltitudeChart();
        }
    }

    public void showAltitudeChart(){
        altitudeChartOpen = true;
        // State 1 hides the info view completely. State 2 shrinks it by its big-state height. Any
        // other state leaves it as it is.
        if(markerInfoView.getState() == 1){
            markerInfoView.hide();
        }
        else if(markerInfoView.getState() == 2){
            markerInfoView.changeToHide(markerInfoView.getBigStateHeight());
        }
        altitudeChartIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.altitudechart_blue, 0, 0);

        JSONArray altitudeJsonArray = dorrorix.getAltitudeJsonArray();
        // Cached altitude JSON on the route is parsed directly. Without it, the route's points are
        // requested and a toast tells the user the data is on its way.
        if(altitudeJsonArray == null) {
            // DorrorixModel requests the altitudes of the route's points and caches them on it.
            final MapUtil.RequestDataListener<List<DorrorixPoint>> listener = new MapUtil.RequestDataListener<List<DorrorixPoint>>() {
                @Override
                public void onResult(List<DorrorixPoint> data) {
                    // An empty result, or a failed request (which reaches onResult as null), turns
                    // the icon gray on the UI thread and clears the flag, so the next tap tries
                    // again.
                    if(data != null && !data.isEmpty()) {
                        MapViewUtil.parseAltitudeChart(RouteDetailMultiMapActivity.this, altitudeChart, altitudeLayout, dorrorix.getDistance(), data);
                    }
                    else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                altitudeChartIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.altitude_chart_gray, 0, 0);
                            }
                        });
                        altitudeChartOpen = false;
                    }
                }
            };
            // Errors from the request are mapped to onResult(null), so they take the same path as
            // an empty result.
            new DorrorixModel().getDorrorixPoint(dorrorix).subscribe(listener::onResult, e -> listener.onResult(null));
            App.getContext().showMessage(R.string.map_request_road_book_altitude);
        }
        else{
            try {
                List<DorrorixPoint> data = DorrorixUtil.parseAltitudeData(altitudeJsonArray);
                MapViewUtil.parseAltitudeChart(RouteDetailMultiMapActivity.this, altitudeChart, altitudeLayout, dorrorix.getDistance(), data);
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON parse failure leaves the chart unshown and resets the icon and the flag,
                // just as a failed request does.
                altitudeChartIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.altitude_chart_gray, 0, 0);
                altitudeChartOpen = false;
            }
        }
    }

    private void resetMapData(){
        // Runs before a map change while the map is ready. It clears overlay 2 on the old
        // fragment, zeroes the distance state and forgets the altitude marker. Because the marker
        // is nulled before closeAltitudeChart runs, that call doesn't try to remove the marker
        // from the old map.
        mapFragment.clearOverlay(2);
        disSum = 0D;
        lastDisPoint = null;
        altitudeMarker = null;
        if(altitudeChartOpen){
            closeAltitudeChart();
        }
    }

    @Override
    @NonNull
    public FragmentActivity getActivity() {
        // These MapDrawSupport methods return this activity, the current fragment and the
        // measuring fields as they stand.
        return this;
    }

    @Override
    public void switchMapLocationMode(int location) {
        // ignore
    }

    @Override
    public BaseMapFragment getMapFragment() {
        return mapFragment;
    }

    @Override
    public boolean isAltitudeOpen() {
        return altitudeOpen;
    }

    @Override
    public LatLng getLastDistancePoint() {
        return lastDisPoint;
    }

    @Override
    public void setLastDistancePoint(LatLng lastDistancePoint) {
        this.lastDisPoint = lastDistancePoint;
    }

    @Override
    public double getDistanceSum() {
        return disSum;
    }

    @Override
    public void setDistanceSum(double distanceSum) {
        this.disSum = distanceSum;
    }

    @Override
    public Object getAltitudeMarker() {
        return altitudeMarker;
    }

    @Override
    public void setAltitudeMarker(Object altitudeMarker) {
        this.altitudeMarker = altitudeMarker;
    }

}
