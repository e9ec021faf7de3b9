/*
 * Shows one saved route on a Baidu map with its title, distance, id, owner and description, and
 * offers map tools and an altitude profile. onCreate reads the route id from the intent and loads
 * the record, then initViews wires the map listeners, fills the info panel and draws the route on
 * a background thread. Map taps feed the altitude-probe and distance-measuring modes, whose
 * markers are kept in two overlay lists. The altitude chart takes elevations from the record's
 * cached JSON or from AltitudeService, saves them, and plots them with MPAndroidChart. Selecting a
 * chart entry pins a marker view over the matching map point, and that marker is re-projected
 * whenever the map moves.
 */
package im.xingzhe.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.components.AxisBase;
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

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.chat.ui.ShareConversationSelectListActivity;
import im.xingzhe.manager.UserManager;
import im.xingzhe.model.data.IBasePOI;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.network.AltitudeService;
import im.xingzhe.util.CoordinateUtil;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.DistanceFormatUtil;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.LogUtil;
import im.xingzhe.util.DorrorixThumbUtil;
import im.xingzhe.model.data.Notepoint;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.MapUtil;
import im.xingzhe.view.ActionPopupMenu;
import im.xingzhe.view.MapZoomView;
import im.xingzhe.view.MarkerInfoView;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:
 * 路线详情页
 */
public class RouteDetailActivity extends BaseActivity {

    /**
     * Upper bound on how many route points are sent for elevation lookup and plotted. It is a
     * float so that size / MAX_SAMPLE_POINTS divides in floating point before Math.ceil: 450
     * points give ceil(2.25) = 3, a step of 3.
     */
    private static final float MAX_SAMPLE_POINTS = 200f;

    @InjectView(R.id.zoomView)
    MapZoomView zoomView;
    @InjectView(R.id.mapView)
    MapView mapView;

    @InjectView(R.id.altitudeChart)
    LineChart altitudeChart;
    @InjectView(R.id.altitudeMarkerText)
    TextView altitudeMarkerText;

    @InjectView(R.id.dorrorixIcon)
    ImageView dorrorixIcon;
    @InjectView(R.id.dorrorixTitleView)
    TextView dorrorixTitleView;
    @InjectView(R.id.distanceView)
    TextView distanceView;
    @InjectView(R.id.idView)
    TextView idView;
    @InjectView(R.id.usernameView)
    TextView usernameView;
    @InjectView(R.id.descriptionView)
    TextView descriptionView;

    @InjectView(R.id.titleView)
    TextView titleView;
    @InjectView(R.id.nextBtn)
    TextView nextBtn;
    @InjectView(R.id.mapChangeBtn)
    ImageButton mapChangeBtn;
    @InjectView(R.id.altitudeBtn)
    ImageButton altitudeBtn;
    @InjectView(R.id.distanceBtn)
    ImageButton distanceBtn;
    @InjectView(R.id.altitudeChartIcon)
    ImageButton altitudeChartIcon;
    @InjectView(R.id.markerInfoView)
    MarkerInfoView markerInfoView;
    @InjectView(R.id.altitudeLayout)
    LinearLayout altitudeLayout;
    @InjectView(R.id.altitudeMarkerView)
    LinearLayout altitudeMarkerView;


    /**
     * Route shown on this page; loaded in onCreate and read again in onActivityResult after an
     * edit.
     */
    private Dorrorix dorrorix;
    private BaiduMap baiduMap;
    /**
     * While true, each map tap drops an elevation marker; toggled by onAltitudeClick.
     */
    private boolean altitudeMode = false;
    /**
     * While true, each map tap adds a point to the distance measurement; toggled by
     * onDistanceClick.
     */
    private boolean distanceMode = false;
    /**
     * Tracks whether the altitude panel counts as open. It is set before the elevation data
     * arrives and cleared by hideAltitudeChart.
     */
    private boolean altitudePanelShown = false;

    /**
     * Distance in pixels (100dp) that the altitude panel slides down when hidden and slides up
     * from when shown.
     */
    private int altitudePanelOffset = DensityUtil.dp2px(100.0F);
    /**
     * Markers placed in altitude mode. An entry may be null when adding its marker failed, and the
     * removal loops skip such entries.
     */
    private List<Overlay> altitudeOverlays = new LinkedList<>();
    /**
     * Markers and connecting lines of the distance measurement, removed together when the mode is
     * switched off.
     */
    private List<Overlay> distanceOverlays = new LinkedList<>();
    /**
     * Running sum in metres of the segments measured since distance mode was last cleared.
     */
    private double totalDistance = 0.0;

    /**
     * Previous tap in distance mode; null means the next tap starts a new measurement with no
     * segment.
     */
    private LatLng lastDistancePoint;
    private DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    private DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");

    /**
     * Created while the activity is constructed on the main thread, so the runnables posted to it
     * run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Point of the last chart selection, kept so refreshAltitudeMarker can move its marker when
     * the map moves.
     */
    private DorrorixPoint selectedPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_detail);
        ButterKnife.inject(this);

        // A missing extra yields -1, which is treated as no route.
        long dorrorixId = getIntent().getLongExtra("dorrorix_id",-1);
        if(dorrorixId < 0){
            finish();
            App.getInstance().showMessage("没有找到此路书。");
        }
        dorrorix = Dorrorix.getById(dorrorixId);
        if(dorrorix == null){
            finish();
            App.getInstance().showMessage("没有找到此路书。");
        }
        else {
            initViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Baidu MapView is told the activity is destroyed so it can release its map resources.
        mapView.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the edit screen that is not a cancel is passed on to whoever opened this
        // page.
        if (resultCode != RESULT_CANCELED) {
            setResult(resultCode);
        }
        // 4352: reload the route, 4353: close this page
        if (resultCode == 4352) {
            // Reads the record again by its id so that changes from the edit screen appear in the
            // info panel. The route drawn on the map is not redrawn here.
            dorrorix = Dorrorix.getById(dorrorix.getId());
            refreshDorrorixInfo();
        } else if (resultCode == 4353) {
            finish();
        }
    }

    @OnClick(R.id.nextBtn)
    void onEditClick(){
        startEdit();
    }

    /**
     * 切换地图
     */
    @OnClick(R.id.mapChangeBtn)
    void mapChangeClick(){

        // Reports a map_type analytics event with value 1 before switching.
        MobclickAgent.onEventValue(this, "map_type", null, 1);

        // Switches between the normal and satellite layers; any type other than normal goes back
        // to normal, and the button icon follows the new type.
        if(baiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL){
            baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            mapChangeBtn.setImageResource(R.drawable.v1_switch_2);
        }
        else{
            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mapChangeBtn.setImageResource(R.drawable.v1_switch_1);
        }
    }

    /**
     * 关于海拔高度的事件
     */
    @OnClick(R.id.altitudeBtn)
    void onAltitudeClick(){
        // Turning the mode off removes every altitude marker. Each removal is wrapped in try so
        // one failed overlay does not stop the rest. The cleared message appears only when there
        // were markers.
        if (altitudeMode) {
            altitudeMode = false;
            altitudeBtn.setImageResource(R.drawable.map_altitude_off);
            if (altitudeOverlays != null && altitudeOverlays.size() > 0) {
                for (Overlay overlay : altitudeOverlays) {
                    if (overlay != null) {
                        try {
                            overlay.remove();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
                altitudeOverlays.clear();
                App.getInstance().showMessage("清除海拔信息。");
            }
        } else {
            // Turning the mode on only sets the flag; markers are added later by the map click
            // listener set in initViews.
            altitudeMode = true;
            altitudeBtn.setImageResource(R.drawable.map_altitude_on);
            App.getInstance().showMessage("点击地图，可以查看任何一点的海拔。");
        }
    }

    /**
     * 关于距离的事件
     */
    @OnClick(R.id.distanceBtn)
    void onDistanceClick(){
        // Switching off removes the markers and lines and resets the start point and the running
        // total, so the next measurement starts from zero.
        if (distanceMode) {
            distanceMode = false;
            distanceBtn.setImageResource(R.drawable.map_length_off);
            if (distanceOverlays != null && distanceOverlays.size() > 0) {
                for (Overlay overlay : distanceOverlays) {
                    if (overlay != null) {
                        try {
                            overlay.remove();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
                distanceOverlays.clear();
                App.getInstance().showMessage("清除测量距离信息。");
                lastDistancePoint = null;
                totalDistance = 0.0;
            }
        } else {
            distanceMode = true;
            distanceBtn.setImageResource(R.drawable.map_length_on);
            App.getInstance().showMessage("点击地图，可以测量距离。");
        }
    }

    /**
     * 海拔高度
     */
    @OnClick(R.id.altitudeChartIcon)
    void onAltitudeBtnClick(){
        // Chooses show or hide from altitudePanelShown rather than from the panel's visibility.
        if (altitudePanelShown) {
            hideAltitudeChart();
        } else {
            showAltitudeChart();
        }
    }

    /**
     * 展示海拔高度曲线图
     */
    public void showAltitudeChart() {
        // Set before any data is loaded, so a second click hides the panel even while the request
        // is still pending.
        altitudePanelShown = true;
        // marker info of type 1 is closed, type 2 is shown again
        if (markerInfoView.getType() == 1) {
            markerInfoView.hide();
        } else if (markerInfoView.getType() == 2) {
            markerInfoView.show(markerInfoView.getInfoPoint());
        }
        // The blue icon marks the chart as active; hideAltitudeChart and a failed request turn it
        // gray again.
        altitudeChartIcon.setImageResource(R.drawable.altitudechart_blue);

        // 获得所有点
        List<DorrorixPoint> points = DorrorixPoint.getByDorrorixId(dorrorix.getId());

        // 尝试读取已经保存的海拔原数据
        JSONArray altitudes = dorrorix.getAltitudeJsonArray();
        // Cached elevations skip the network. Otherwise the route points are sampled and
        // requested, and parseAltitudes stores the response on the record so the next opening uses
        // the cache.
        if (altitudes == null) {
            requestAltitudes(points, true);
        } else {
            parseAltitudes(altitudes);
        }
    }


    /**
     * 隐藏海拔高度曲线图
     */
    public void hideAltitudeChart() {
        // Slides the panel down by altitudePanelOffset over 200 ms. The layout stays VISIBLE and
        // is only moved; showAltitudeData later slides it back from the same offset.
        ObjectAnimator animator = ObjectAnimator.ofFloat(altitudeLayout, "translationY", 0, altitudePanelOffset);
        animator.setDuration(200);

        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        altitudePanelShown = false;
        // The selected-point marker is hidden with the panel. selectedPoint is kept, but
        // refreshAltitudeMarker ignores it while the panel is closed.
        altitudeMarkerView.setVisibility(View.GONE);

        altitudeChartIcon.setImageResource(R.drawable.altitudechart_gray);
    }

    private void initViews(){
        titleView.setText("路书详情");

        // Replaces the button's start drawable with the edit icon.
        nextBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.nav_edit, 0, 0, 0);


        // && binds tighter than ||. The edit button therefore shows for a route of source type 1
        // whose positive user id matches the signed-in user, or for any route of source type 0.
        if(dorrorix.getSourceType() == 1
                && dorrorix.getUserId() > 0
                && dorrorix.getUserId() == UserManager.getInstance().getUserId()
                || dorrorix.getSourceType() == 0){
            nextBtn.setVisibility(View.VISIBLE);
        }
        else {
            nextBtn.setVisibility(View.GONE);
        }

        getIntent().getBooleanExtra("just_show", false);

        try {
            // Hides the SDK's own scale and zoom controls; zoomView is given the map just below.
            mapView.showScaleControl(false);
            mapView.showZoomControls(false);
            baiduMap = mapView.getMap();
            if (baiduMap == null) {
                finish();
            }
        } catch (Exception ex) {
            finish();
        }
        zoomView.setBaiduMap(baiduMap);
        // One tap can do several things: add an altitude marker, add a distance point (both, if
        // both modes are on), close the chart panel and close the marker info view.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (altitudeMode) {
                    addAltitudePoint(latLng);
                }
                if (distanceMode) {
                    addDistancePoint(latLng);
                }
                if (altitudePanelShown) {
                    hideAltitudeChart();
                }
                markerInfoView.hide();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves point-of-interest taps unhandled here.
                return false;
            }
        });

        refreshDorrorixInfo();

        // Posted so that the drawing thread starts only after the current main-thread work,
        // including the rest of initViews, has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                drawRouteAsync();
            }
        });

        // Only markers whose extra info carries an infoPoint parcelable open the info view,
        // closing the chart panel first; other markers are ignored. The listener returns false in
        // every case.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getExtraInfo() != null) {
                    IBasePOI point = (IBasePOI) marker.getExtraInfo().getParcelable("infoPoint");
                    if (point != null) {
                        if (altitudePanelShown) {
                            hideAltitudeChart();
                        }
                        markerInfoView.show(point);
                    }
                }
                return false;
            }
        });

        // The selected altitude marker is a plain view laid over the map, not a map overlay. It is
        // re-projected at the start, during and at the end of every map movement so it stays on
        // its point.
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                refreshAltitudeMarker();
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                refreshAltitudeMarker();
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                refreshAltitudeMarker();
            }
        });

        // Both start hidden. showAltitudeData makes the layout visible when data is ready, and a
        // chart selection shows the marker.
        altitudeLayout.setVisibility(View.GONE);
        altitudeMarkerView.setVisibility(View.GONE);
    }

    private void refreshDorrorixInfo(){
        // Server type 2 gets one category icon and every other type gets the other.
        if(dorrorix.getServerType() == 2){
            dorrorixIcon.setImageResource(R.drawable.cat_path);
        }
        else{
            dorrorixIcon.setImageResource(R.drawable.cat_lordevio);
        }
        dorrorixTitleView.setText(dorrorix.getTitle() == null ? "":dorrorix.getTitle());
        // The stored distance is formatted by DistanceFormatUtil.formatKm and followed by the km
        // unit string.
        distanceView.setText(DistanceFormatUtil.formatKm(dorrorix.getDistance())+getString(R.string.unit_km));
        // A route without a positive server id has no public number. The owner of a source-type-1
        // route sees an unsynced label, and everyone else sees an empty field.
        if (dorrorix.getServerId() <= 0) {
            if(dorrorix.getSourceType() == 1
                    && dorrorix.getUserId() == UserManager.getInstance().getUserId()){
                idView.setText("未同步");
            }else{
                idView.setText("");
            }
        } else {
            // Synced routes show their server id prefixed with #.
            idView.setText("#" + dorrorix.getServerId());
        }

        if(Strings.isNullOrEmpty(dorrorix.getDescription())){
            descriptionView.setVisibility(View.GONE);
        }else{
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(dorrorix.getDescription());
            // Makes a long description scrollable inside its TextView.
            descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        usernameView.setText(dorrorix.getUsername() == null ? "":dorrorix.getUsername());

        // Only another user's name is clickable and opens that user's profile. The listener is
        // added on each refresh when this condition holds.
        if (dorrorix.getUserId() > 0 && dorrorix.getUserId() != UserManager.getInstance().getUserId()) {
            usernameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RouteDetailActivity.this, UserProfileActivity.class);
                    intent.putExtra("user_id", dorrorix.getUserId());
                    startActivity(intent);
                }
            });
        }
    }

    private void drawRouteAsync(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. All route points are loaded from the database and
                // converted from earth to Baidu coordinates, and so are the route's note points.
                // MapUtil.drawStaticDorrorix then draws them on baiduMap.
                List<LatLng> points = new ArrayList<>();
                for (DorrorixPoint point : DorrorixPoint.getByDorrorixId(dorrorix.getId())) {
                    points.add(BiCiCoorConverter.earth2Baidu(new LatLng(point.getLatitude(), point.getLongitude())));
                }
                List<LatLng> notePoints = new ArrayList<>();
                for (Notepoint note : dorrorix.getNotepointList()) {
                    notePoints.add(BiCiCoorConverter.earth2Baidu(new LatLng(note.getLatitude(), note.getLongitude())));
                }
                MapUtil.drawStaticDorrorix(baiduMap, dorrorix, points, null, notePoints);
            }
        }).start();
    }

    private void showEditMenu(){
        // Anchors a popup with share and edit entries to the edit button; every item click returns
        // true.
        ActionPopupMenu popupMenu = new ActionPopupMenu(this,nextBtn);
        popupMenu.inflate(R.menu.menu_dorrorix_edit);
        popupMenu.show();

        popupMenu.setOnItemClickListener(new ActionPopupMenu.PopupMenuItemListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    case R.id.share:
                        shareDorrorix();
                        break;
                    case R.id.edit:
                        startEdit();
                        break;
                }
                return true;
            }
        });
    }

    private void startEdit(){
        Intent intent = new Intent(this,DorrorixEditActivity.class);
        intent.putExtra("dorrorix_id",dorrorix.getId());
        // Request code 76 is not checked in onActivityResult, which reacts only to the result
        // code.
        startActivityForResult(intent, 76);
    }

    private void shareDorrorix(){
        // Sharing needs a signed-in user; otherwise the sign-in flow is started and nothing is
        // shared.
        if(App.getInstance().isUserSignin()) {
            long dorrorixId = dorrorix.getServerId();

            // Renders a thumbnail of the route to a file. Its path is handed to the conversation
            // picker together with the server id and share type 2.
            String filePath = DorrorixThumbUtil.createThumbnail(this, dorrorix);

            Intent intent = new Intent(this, ShareConversationSelectListActivity.class);
            intent.putExtra("share_type", 2);
            intent.putExtra("dorrorix_thumb_path", filePath);
            intent.putExtra("dorrorix_server_id", dorrorixId);

            startActivity(intent);
        }
        else{
            App.getInstance().userSignin();
        }
    }

    private void addAltitudePoint(LatLng latLng) {
        // The inflated view is both the marker's image and, later, the carrier of the elevation
        // text.
        View view = View.inflate(this, R.layout.map_altidute_with_text, null);
        // A placeholder marker appears right away; applyAltitude replaces it once the elevation
        // arrives.
        Overlay overlay = addAltitudeMarker(view, latLng);

        altitudeOverlays.add(overlay);

        // Passing true allows one repeat request if this one fails.
        requestAltitude(overlay, view, latLng, true);
    }

    /**
     * Each call carries a retry flag: the first call passes true and any failure repeats with
     * false, so each point gets at most two requests. The point is converted from Baidu to earth
     * coordinates before it is sent.
     */
    private void requestAltitude(final Overlay overlay, final View view, final LatLng latLng, final boolean retry) {
        AltitudeService.requestAltitude(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (retry) {
                    requestAltitude(overlay, view, latLng, false);
                }
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // 解析返回数据
                    String jsonString = response.body().string();
                    LogUtil.d("response", "requestAltitude : " + jsonString);
                    JSONObject result = new JSONObject(jsonString);
                    // A status other than OK, or altitude mode having been switched off in the
                    // meantime, is thrown so it takes the same path as a parse error: it is
                    // logged, then retried once if allowed.
                    if (!"OK".equals(result.getString("status")) || !altitudeMode) {
                        throw new Exception();
                    }

                    // 应用数据
                    applyAltitude(result, overlay, view, latLng);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (retry) {
                        requestAltitude(overlay, view, latLng, false);
                    }
                }
            }
        }, CoordinateUtil.baiduToEarth(latLng), retry);
    }

    /**
     * Expects results[0].elevation in the response; a missing field throws back to
     * requestAltitude's catch. The placeholder is removed and a new marker is added from the same
     * view, now showing the text, because the marker image is taken from the view when the marker
     * is created.
     */
    private void applyAltitude(JSONObject result, Overlay overlay, View view, LatLng latLng) throws Exception {
        TextView nameView = (TextView) view.findViewById(R.id.nameView);
        JSONArray results = result.getJSONArray("results");
        JSONObject firstElement = results.getJSONObject(0);
        double elevation = firstElement.getDouble("elevation");
        LogUtil.d("bici_bike", " get altitude ==== " + elevation);

        if (overlay != null) {
            try {
                overlay.remove();
            } catch (Exception e) {
                // ignore
            }
            altitudeOverlays.remove(overlay);
        }

        nameView.setVisibility(View.VISIBLE);
        // The elevation is cut to whole metres, so 123.9 shows as 123 followed by the unit suffix.
        nameView.setText(String.valueOf((int) elevation) + "米");
        altitudeOverlays.add(addAltitudeMarker(view, latLng));
    }

    /**
     * Renders view into a marker at latLng. On any error it returns null, which callers still add
     * to their overlay lists.
     */
    private Overlay addAltitudeMarker(View view, LatLng latLng) {
        Overlay overlay = null;
        try {
            MarkerOptions options = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(view));
            overlay = baiduMap.addOverlay(options);
        } catch (Exception e) {
            // ignore
        }
        return overlay;
    }


    private void addDistancePoint(LatLng latLng) {
        View view = View.inflate(this, R.layout.map_altidute_with_text, null);
        String distanceString;
        // The first tap only places a start marker. Each later tap adds the segment from the
        // previous tap to totalDistance and labels the new marker with the running total.
        if (lastDistancePoint == null) {
            Overlay overlay = addAltitudeMarker(view, latLng);
            distanceOverlays.add(overlay);
        } else {
            double deltaDst = DistanceUtil.getDistance(lastDistancePoint, latLng);
            totalDistance += deltaDst;
            // Below 1 km the total shows in whole metres, below 10 km as km with two decimals, and
            // otherwise as whole km. For example, 850 gives 850 m, 2345.6 gives 2.35 km, and 12345
            // gives 12 km because (int) applies before the division.
            if (totalDistance < 1000) {
                distanceString = (int) totalDistance + getString(R.string.unit_m);
            } else if (totalDistance < 10000) {
                distanceString = twoDecimalFormat.format(totalDistance/1000) + getString(R.string.unit_km);
            } else {
                distanceString = (int) totalDistance / 1000 + getString(R.string.unit_km);
            }
            TextView nameView = (TextView) view.findViewById(R.id.nameView);
            View pointView = view.findViewById(R.id.pointView);
            // Measured points hide pointView and show only their label.
            pointView.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(distanceString);
            Overlay overlay = addAltitudeMarker(view, latLng);
            distanceOverlays.add(overlay);
            List<LatLng> points = new ArrayList<>();
            points.add(lastDistancePoint);
            points.add(latLng);
            // The connecting line also goes into distanceOverlays, so switching the mode off
            // removes it along with the markers.
            distanceOverlays.add(MapUtil.drawLine(baiduMap, points, 10, 0xC800A0FF, false));
        }
        lastDistancePoint = latLng;
    }

    /**
     * On a network failure it retries once, then shows a network error and grays the chart icon on
     * the UI thread. Points are sent in their stored coordinates, without conversion.
     */
    private void requestAltitudes(final List<DorrorixPoint> points, final boolean retry) {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (retry) {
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
                    LogUtil.d("response", "requestAltitude : " + jsonString);
                    JSONObject result = new JSONObject(jsonString);
                    // A status other than OK is ignored without a retry; only an exception, such
                    // as a body that is not JSON, leads to the one retry.
                    if ("OK".equals(result.getString("status"))) {
                        JSONArray results = JsonUtil.getJsonArray("results", result);
                        parseAltitudes(results);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (retry) {
                        requestAltitudes(points, false);
                    }
                }
            }
        };
        List<LatLng> latLngs = new ArrayList<LatLng>();
        LogUtil.d("response", "requestAltitude : points.size() = " + points.size());
        // Sends about MAX_SAMPLE_POINTS points at most. With 450 points the step is 3, so indexes
        // 0, 3, ..., 447 go out, 150 points in all. An empty list gives a step of 0, but then the
        // loop never runs.
        int ignore = (int) Math.ceil(points.size() / MAX_SAMPLE_POINTS);
        for (int i = 0; i < points.size(); i += ignore) {
            latLngs.add(new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude()));
        }
        AltitudeService.requestAltitudes(callback, latLngs, true);
    }

    /**
     * Each result needs an elevation and a location object with lat and lng. These become
     * DorrorixPoint objects that are used only for the chart and are not saved. After finding the
     * minimum and maximum elevation it sets up the axis, plots the points against the route's
     * stored distance, and saves the raw array on the record as the cache that showAltitudeChart
     * reads. Any exception is printed and the chart is left as it was.
     */
    public void parseAltitudes(JSONArray results) {
        try {
            // Null or empty input leaves the chart untouched and caches nothing.
            if (results == null || results.length() <= 0) {
                return;
            }
            List<DorrorixPoint> points = new ArrayList<DorrorixPoint>();
            for (int i = 0; i < results.length(); i++) {
                JSONObject item = (JSONObject) results.get(i);
                double elevation = JsonUtil.getDouble("elevation", item);
                double latitude = JsonUtil.getDouble("lat", JsonUtil.getJsonObject("location", item));
                double longitude = JsonUtil.getDouble("lng", JsonUtil.getJsonObject("location", item));
                DorrorixPoint point = new DorrorixPoint();
                point.setAltitude(elevation);
                point.setLatitude(latitude);
                point.setLongitude(longitude);
                points.add(point);
            }
            if (dorrorix != null && points.size() > 0) {
                double maxAltitude = points.get(0).getAltitude();
                double minAltitude = maxAltitude;
                for (int j = 0; j < points.size(); j++) {
                    double altitude = points.get(j).getAltitude();
                    if (altitude > maxAltitude) {
                        maxAltitude = altitude;
                    }
                    if (altitude < minAltitude) {
                        minAltitude = altitude;
                    }
                }
                setupAltitudeAxis(maxAltitude, minAltitude);
                showAltitudeData(points, dorrorix.getDistance());
                // 保存到数据库
                dorrorix.setAltitudeJsonArray(results);
                dorrorix.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bounds are rounded outward: the minimum is lowered by 5 and truncated to a multiple of 5
     * (Java int division truncates toward zero), and the span is rounded up to a multiple of 15.
     * With min 123.4 and max 387.9: (123 - 5) / 5 * 5 = 115, then (272 + 15) / 15 * 15 = 285, so
     * the axis runs from 115 to 400.
     */
    private void setupAltitudeAxis(double maxAltitude, double minAltitude) {
        double axisMaxValue, axisMinValue;
        // Below a maximum of 50 the span is computed as if the maximum were 50, so the axis
        // reaches at least 50. For example, min 10 and max 30 give 5 to 65.
        if (maxAltitude < 50) {
            axisMinValue = (((int) minAltitude - 5) / 5) * 5;
            axisMaxValue = (((int) (50 - axisMinValue)) + 15) / 15 * 15 + axisMinValue;
        } else {
            axisMinValue = (((int) minAltitude - 5) / 5) * 5;
            axisMaxValue = (((int) (maxAltitude - axisMinValue)) + 15) / 15 * 15 + axisMinValue;
        }

        YAxis yAxisLeft = altitudeChart.getAxisLeft();
        yAxisLeft.setAxisMaxValue((float) axisMaxValue);
        yAxisLeft.setAxisMinValue((float) axisMinValue);
        yAxisLeft.setTextColor(getResources().getColor(R.color.history_chart_blue_color));
        yAxisLeft.setDrawAxisLine(true);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setDrawZeroLine(false);
        yAxisLeft.enableGridDashedLine(1.0f, 2.0f, 0);
        // Four evenly spaced labels, forced so they fall on the computed bounds.
        yAxisLeft.setLabelCount(4, true);
        yAxisLeft.setValueFormatter(axisValueFormatter);
        yAxisLeft.setDrawLabels(true);

        YAxis yAxisRight = altitudeChart.getAxisRight();
        yAxisRight.setEnabled(false);

        XAxis xAxis = altitudeChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        altitudeChart.getDescription().setText("");
        altitudeChart.setDrawGridBackground(false);

        altitudeChart.setHighlightPerDragEnabled(true);
        altitudeChart.setHighlightPerTapEnabled(true);
        altitudeChart.setTouchEnabled(true);
        altitudeChart.setDragEnabled(true);
        // Taps and drags highlight entries, but scaling and pinch zoom are off.
        altitudeChart.setScaleEnabled(false);
        altitudeChart.setPinchZoom(false);

        altitudeChart.getLegend().setEnabled(false);
        // The DorrorixPoint attached to the selected entry is kept in selectedPoint and pinned on
        // the map.
        altitudeChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                LogUtil.i("jdoe", "onValueSelected, e = "
                        + e
                        + ", dataSetIndex = "
                        + h.getDataSetIndex());
                selectedPoint = (DorrorixPoint) e.getData();
                showAltitudeMarker(selectedPoint);
            }

            @Override
            public void onNothingSelected() {
                LogUtil.i("jdoe", "onNothingSelected");
            }
        });
    }

    /**
     * Left-axis labels drop the fraction, so 115.0 becomes 115.
     */
    private IAxisValueFormatter axisValueFormatter = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase yAxis) {
            return String.valueOf((int) value);
        }
    };

    /**
     * Fills the area under the line down to the chart's current y minimum, which is the axis
     * bottom set in setupAltitudeAxis.
     */
    private FillFormatter fillFormatter = new FillFormatter() {
        @Override
        public float getFillLinePosition(ILineDataSet iLineDataSet, LineDataProvider lineDataProvider) {
            return lineDataProvider.getYChartMin();
        }
    };

    private void showAltitudeData(List<DorrorixPoint> points, double distance) {
        LogUtil.d("response", "setAltitudeData : points.size() = " + points.size());

        if (points == null || points.isEmpty()) {
            return;
        }

        // Same sampling step as requestAltitudes: 450 points give 3, and up to 200 points give 1.
        int ignore = (int) Math.ceil(points.size() / MAX_SAMPLE_POINTS);
        if (ignore == 0) {
            ignore = 1;
        }

        final List<String> xVals = new ArrayList<String>();
        List<Entry> yVals = new ArrayList<Entry>();

        // Finds the highest point so that the sampling below cannot drop the peak.
        DorrorixPoint maxPoint = Collections.max(points, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareAltitude((DorrorixPoint) lhs, (DorrorixPoint) rhs);
            }

            public int compareAltitude(DorrorixPoint lhs, DorrorixPoint rhs) {
                if (lhs.getAltitude() >= rhs.getAltitude()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        int maxPointIndex = points.indexOf(maxPoint);
        LogUtil.log("max altitude point index = " + maxPointIndex + " , altitude = " + maxPoint.getAltitude());

        int dataIndex = 0;
        for (int i = 0; i < points.size(); i += ignore) {
            // The label is the route distance spread evenly over the points, scaled by dataIndex *
            // ignore. With 450 points, a 45000 m route and step 3, entry 10 gets 45000 / 450 * 30
            // = 3000 m, shown as 3.0km.
            xVals.add(formatDistance(distance / points.size() * dataIndex * ignore));
            // Sampled entries use the altitude cut to an int, while the inserted peak keeps one
            // decimal.
            int altitude = (int) points.get(i).getAltitude();
            // Each entry carries its DorrorixPoint so a tap on the chart can find the map position in
            // onValueSelected.
            yVals.add(new Entry(dataIndex, altitude, points.get(i)));
            dataIndex++;

            // When the peak lies strictly between this sample and the next, an extra entry for it
            // is inserted, with its altitude rounded half up to one decimal. With step 3 and the
            // peak at index 7, it follows the entry for index 6. A peak on a sampled index is
            // already plotted.
            if (i < maxPointIndex && i + ignore > maxPointIndex) {
                xVals.add(formatDistance(distance / points.size() * maxPointIndex));
                BigDecimal decimal = new BigDecimal(maxPoint.getAltitude());
                decimal = decimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                yVals.add(new Entry(dataIndex, decimal.floatValue(), maxPoint));
                dataIndex++;
            }
        }

        // One filled line without circles or value labels, highlighted in red on selection and
        // tied to the left axis.
        LineDataSet series = new LineDataSet(yVals, "海拔(m)");
        series.setColor(getResources().getColor(R.color.history_chart_blue_color));
        series.setDrawCircles(false);
        series.setDrawCubic(false);
        series.setDrawValues(false);
        series.setLineWidth(1f);
        series.setDrawFilled(true);
        series.setFillFormatter(fillFormatter);
        series.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.fade_blue));
        series.setHighLightColor(getResources().getColor(R.color.history_chart_red_color));
        series.setAxisDependency(YAxis.AxisDependency.LEFT);

        List<ILineDataSet> seriesList = new ArrayList<>();
        seriesList.add(series);

        // The distance labels sit at the entries' indexes on the x axis.
        altitudeChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = (int) value;
                return index >= 0 && index < xVals.size() ? xVals.get(index) : "";
            }
        });
        LineData data = new LineData(seriesList);
        altitudeChart.setData(data);

        // Showing and animating are posted to the main thread's queue so they run after setData.
        // The panel slides up from altitudePanelOffset to 0 over 200 ms.
        handler.post(new Runnable() {
            @Override
            public void run() {
                altitudeLayout.setVisibility(View.VISIBLE);
                altitudeChart.invalidate();

                ObjectAnimator animator = ObjectAnimator.ofFloat(altitudeLayout, "translationY", altitudePanelOffset, 0);
                animator.setDuration(200);

                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
            }
        });
    }

    /**
     * Strictly above 10 km it shows whole km, above 1 km km with one decimal, and otherwise whole
     * metres. So 15000 gives 15km, 2345 gives 2.3km, exactly 1000 gives 1000m and exactly 10000
     * gives 10.0km.
     */
    private String formatDistance(double distance) {
        if (distance > 10000) {
            return (int) (distance / 1000.0) + "km";
        } else if (distance > 1000) {
            return oneDecimalFormat.format(distance / 1000.0) + "km";
        } else {
            return (int) distance + "m";
        }
    }

    /**
     * Entries hold earth coordinates, which are converted to Baidu coordinates before projecting
     * to screen pixels. The marker view is offset so its bottom centre sits on the point, 1.5dp
     * lower. A 40 px wide, 60 px tall view at screen point (300, 500) moves to (280, 440 + 1.5dp).
     */
    private void showAltitudeMarker(DorrorixPoint dorrorixPoint) {
        LatLng latLng = CoordinateUtil.earthToBaidu(new LatLng(dorrorixPoint.getLatitude(), dorrorixPoint.getLongitude()));
        Point point = baiduMap.getProjection().toScreenLocation(latLng);
        float translationX = point.x - altitudeMarkerView.getWidth() / 2f;
        float translationY = point.y - altitudeMarkerView.getHeight() + DensityUtil.dp2px(1.5f);
        // The altitude is shown with two decimals, using the default locale.
        altitudeMarkerText.setText(String.format("%.2f", dorrorixPoint.getAltitude()));
        altitudeMarkerView.setTranslationX(translationX);
        altitudeMarkerView.setTranslationY(translationY);
        if (!altitudeMarkerView.isShown()) {
            altitudeMarkerView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshAltitudeMarker() {
        // Does nothing while the panel is hidden or before any chart selection.
        if (altitudePanelShown && selectedPoint != null) {
            showAltitudeMarker(selectedPoint);
        }
    }
}
