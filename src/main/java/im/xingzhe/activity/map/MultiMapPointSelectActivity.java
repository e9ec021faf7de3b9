/*
 * Lets the user pick one point of a list on a map, with the other points drawn as labelled
 * markers, and returns the chosen point to the caller. A pin fixed at the map centre marks the
 * choice: dragging the map, or a keyword search, updates the held point, and each update starts a
 * reverse geocode whose address goes into the result intent. The held point is always kept in the
 * earth frame and converted to the Baidu or common frame only when handed to a map or the
 * geocoder. The map can be swapped between Baidu and OSM fragments at runtime; each new fragment
 * gets the same listeners and fires the ready callback again.
 */
package im.xingzhe.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.fragment.BaiduMapFragment;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.fragment.OsmMapFragment;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.network.BaiduHttpClient;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.Log;
import im.xingzhe.util.map.MapConfigs;
import im.xingzhe.util.map.MapTileChooseUtils;
import im.xingzhe.util.ui.InputHelper;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class MultiMapPointSelectActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "MultiMapPointSelectActivity";

    private FrameLayout mapContent;
    BaseMapFragment mapFragment;
    /**
     * Set by the ready callback and cleared when a new fragment is swapped in; the tile chooser
     * refuses a change while it is false.
     */
    private boolean isMapReady;

    private ImageButton zoomIn;
    private ImageButton zoomOut;
    private ImageButton mapChangeBtn;
    private EditText searchText;
    private Button searchBtn;
    private LinearLayout pointMarker;
    private TextView markerInfoView;

    /**
     * Always in the earth frame, whether it came from the extras, the last location, a map drag or
     * a search; this is what the confirm action returns.
     */
    private LatLng selectPoint;
    /**
     * Reply intent that gathers extras over the screen's life: the latest geocoded address, then
     * index and coordinates on confirm.
     */
    private Intent intent = new Intent();

    private int locationMode = 1;
    private BaseMapFragment.InitListener initListener;

    private GeoCoder geoCoder;

    private MapTileChooseUtils mapTileChooser;
    /**
     * Position in latlngs of the point being edited; that entry is shown as the pin label instead
     * of as a marker.
     */
    private int index;
    private ArrayList<BiciLatlng> latlngs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_point_select);
        // Must run before any listener is attached below, since every view field is null until
        // bound here.
        bindView(getWindow().getDecorView());
        mapChangeBtn.setOnClickListener(this);
        zoomIn.setOnClickListener(this);
        zoomOut.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchPoi(searchText.getText().toString());
                    return true;
                }
                return false;
            }
        });

        setupActionBar(true);

        double latitude = getIntent().getDoubleExtra("latitude", 0D);
        double longitude = getIntent().getDoubleExtra("longitude", 0D);
        // Either coordinate being exactly zero counts as absent, so latitude 0 with longitude 116
        // still falls back to the last known location.
        if (latitude != 0D && longitude != 0D){
            selectPoint = new LatLng(latitude, longitude);
        }else {
            selectPoint = MapConfigs.getNotNullLastLocation();
        }

        index = getIntent().getIntExtra("index", 0);
        latlngs = getIntent().getParcelableArrayListExtra("latlng_list");

        int choseType = SharedManager.getInstance().getInt("map_choose_type_", 1);
        int tileChoose = SharedManager.getInstance().getInt("map_choose_tile", 0);

        // 1 = Baidu map, otherwise OSM
        if (choseType == 1) {
            // The fragments expect their own frame, so the earth-frame point is converted before
            // the fragment is built; Baidu opens at zoom 17, OSM at 15.
            LatLng latLng = BiCiCoorConverter.earth2Baidu(selectPoint);
            mapFragment = BaiduMapFragment.newInstance(
                    latLng.latitude, latLng.longitude, false, 17.0f, locationMode, tileChoose);
        } else {
            LatLng latLng = BiCiCoorConverter.earth2Common(selectPoint);
            mapFragment = OsmMapFragment.newInstance(
                    latLng.latitude, latLng.longitude, false, 15, locationMode, tileChoose);
        }

        mapTileChooser = new MapTileChooseUtils(mapChangeBtn, mapContent, mapFragment, tileChoose,
                new MapTileChooseUtils.MapTileChangedListener() {
                    @Override
                    public boolean beforeChange() {
                        // Blocks a tile change until the current fragment has reported ready.
                        return isMapReady;
                    }

                    @Override
                    public void afterChanged(BaseMapFragment fragment, int newType) {
                        // Picking the map already shown does nothing; otherwise the listeners are
                        // moved onto the new fragment before it replaces the old one, so its ready
                        // callback reaches this activity.
                        if (fragment == null || fragment.equals(mapFragment)) {
                            return;
                        }
                        mapFragment = fragment;
                        initMapListener();
                        isMapReady = false;
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.map_container, mapFragment)
                                .commit();
                    }

                    @Override
                    public void workoutMapIdChangge(long workoutId, int mapId) {

                    }
                });

        initListener = new BaseMapFragment.InitListener() {
            @Override
            public void onViewReady(BaseMapFragment mapFrag) {
                // Fires for the first fragment and again after every map swap, so the markers
                // below are drawn on each new fragment.
                isMapReady = true;

                // 初始化地图缩放按钮
                if (!zoomIn.isEnabled()) {
                    // Only turns buttons on; onZoom handles turning them off as the zoom changes.
                    if (mapFragment.getZoomLevel() < mapFragment.getMaxOrMinZoom(true)) {
                        // 可以放大
                        zoomIn.setEnabled(true);
                    }
                }

                if (!zoomOut.isEnabled()) {
                    if (mapFragment.getZoomLevel() > mapFragment.getMaxOrMinZoom(false)) {
                        // 可以缩小
                        zoomOut.setEnabled(true);
                    }
                }

                // 加点
                if (latlngs != null) {
                    for (int i = 0; i < latlngs.size(); i++) {
                        BiciLatlng latlng = latlngs.get(i);
                        // The edited point is not drawn as a marker; its name labels the centre
                        // pin, because its position is whatever the map centre becomes.
                        if (index == i) {
                            markerInfoView.setVisibility(View.VISIBLE);
                            markerInfoView.setText(latlng.getName());
                        } else {
                            addMark(latlng);
                        }
                    }
                }
            }
        };

        initMapListener();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.map_container, mapFragment)
                .commit();

        // The nested posts wait until both the map container and the pin have been laid out, so
        // their heights are known.
        mapContent.post(new Runnable() {
            @Override
            public void run() {
                pointMarker.post(new Runnable() {
                    @Override
                    public void run() {
                        // Puts the point at 94% of the pin's height on the container's vertical
                        // centre, e.g. top 0, height 1000 and pin height 100 give 500 - 94 = 406.
                        // The markers in addMark use the same 0.94 anchor.
                        float markerY = mapContent.getY() + mapContent.getHeight() / 2 - (pointMarker.getHeight() * 0.94f);
                        pointMarker.setY(markerY);
                    }
                });
            }
        });

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // 返回地址
                intent.putExtra("address", reverseGeoCodeResult.getAddress());
            }
        });

        ReverseGeoCodeOption reverseGeoOption = new ReverseGeoCodeOption();
        // The geocoder is always fed Baidu-frame coordinates, here converted from the earth-frame
        // start point.
        reverseGeoOption.location(BiCiCoorConverter.earth2Baidu(selectPoint));
        geoCoder.reverseGeoCode(reverseGeoOption);
    }

    /**
     * Called for the first fragment and again after each swap, since listeners are set per
     * fragment instance.
     */
    void initMapListener() {
        mapFragment.setInitListener(initListener);
        mapFragment.setMapViewListener(new BaseMapFragment.MapViewListener<Object, Object, Object, Object>() {
            @Override
            public void onPolylineClick(Object polyline) {

            }

            @Override
            public void onDragMap(Object bMapStatus, boolean manual) {
                if (mapFragment == null) {
                    return;
                }
                // The map centre is the selected point because the pin is pinned to the centre.
                // Baidu centres convert straight to earth; OSM centres convert to earth for
                // storage and to Baidu for the geocoder.
                IGeoPoint center = mapFragment.getCenter();
                LatLng latlng = new LatLng(center.getLatitude(), center.getLongitude());
                if (mapFragment instanceof BaiduMapFragment) {
                    selectPoint = BiCiCoorConverter.baidu2Earth(latlng);
                } else {
                    selectPoint = BiCiCoorConverter.common2Earth(latlng);
                    latlng = BiCiCoorConverter.common2Baidu(latlng);
                }
                ReverseGeoCodeOption reverseGeoOption = new ReverseGeoCodeOption();
                reverseGeoOption.location(latlng);
                geoCoder.reverseGeoCode(reverseGeoOption);
            }

            @Override
            public void onZoom(float zoom) {
                // Each button flips state only when the zoom crosses its limit, e.g. with a
                // maximum of 21 a zoom of 21 disables zoom-in and a later 20 enables it again.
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

            @Override
            public void onMarkerClick(Object marker) {

            }

            @Override
            public void onMapClick(Object map, Object latLng) {

            }

            @Override
            public void onMapLongClick(Object map, Object latLng) {

            }
        });
    }

    // 加点
    public void addMark(BiciLatlng biciLatlng) {
        LatLng selectLatlng = new LatLng(biciLatlng.getLatitude(), biciLatlng.getLongitude());
        View markView = getLayoutInflater().inflate(R.layout.map_marker_with_text, mapContent, false);
        TextView nameView = (TextView) markView.findViewById(R.id.nameView);
        nameView.setText(biciLatlng.getName());
        nameView.setBackgroundResource(R.drawable.ring_2dip_no_side_gray800);
        if(mapFragment != null){
            if(mapFragment instanceof BaiduMapFragment){
                selectLatlng = BiCiCoorConverter.earth2Baidu(selectLatlng);
            }else {
                selectLatlng = BiCiCoorConverter.earth2Common(selectLatlng);
            }
            // The anchor 0.5, 0.94 matches the pin placement in onCreate, so markers and the pin
            // point at their positions the same way.
            mapFragment.drawMarker(0, MapViewUtil.toMapPoint(mapFragment, selectLatlng), markView, 0.5f, 0.94f);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_point_select, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returns the earth-frame point together with the address extra added by earlier reverse
        // geocodes, if any arrived.
        if (id == R.id.point_select_confirm) {
            intent.putExtra("index", index);
            intent.putExtra("latitude", selectPoint.latitude);
            intent.putExtra("longitude", selectPoint.longitude);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mapChangeBtn:
                mapTileChooser.show();
                break;
            case R.id.searchBtn:
                searchPoi(searchText.getText().toString());
                break;
            case R.id.zoomIn:
                if (mapFragment != null) {
                    Log.i(TAG, "onClick: zoom in " + mapFragment.getZoomLevel());
                    mapFragment.zoomIn();
                }
                break;
            case R.id.zoomOut:
                if (mapFragment != null) {
                    Log.i(TAG, "onClick: zoom out " + mapFragment.getZoomLevel());
                    mapFragment.zoomOut();
                }
                break;
        }
    }

    /**
     * Hides the keyboard, shows a progress dialog and asks the HTTP geocoder for the keyword; the
     * dialog is dismissed in both callback branches.
     */
    void searchPoi(String kw) {
        InputHelper.hideSoftInput(searchText);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissLoadingDialog();
                App.getContext().showMessage(R.string.network_err);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String body = response.body().string();
                Log.d("response", " response : " + response + " body : " + body);
                try {
                    JSONObject rsp = new JSONObject(body);
                    // Only status 0 is treated as a hit, and its result.location is read as
                    // Baidu-frame coordinates; any other status, or a missing field throwing
                    // inside the try, shows the search-failed message.
                    if (rsp.getInt("status") == 0) {
                        JSONObject result = rsp.getJSONObject("result");
                        JSONObject location = result.getJSONObject("location");
                        double lat = location.getDouble("lat");
                        double lng = location.getDouble("lng");
                        final LatLng latLngBaidu = new LatLng(lat, lng);
                        // OkHttp answers off the main thread, so the selection and the map move
                        // are posted to the map's UI thread.
                        mapContent.post(new Runnable() {
                            @Override
                            public void run() {
                                // Stored back in the earth frame like every other selection, while
                                // the geocoder gets the Baidu point and the map gets its own
                                // frame.
                                selectPoint = BiCiCoorConverter.baidu2Earth(latLngBaidu);
                                ReverseGeoCodeOption reverseGeoOption = new ReverseGeoCodeOption();
                                reverseGeoOption.location(latLngBaidu);
                                geoCoder.reverseGeoCode(reverseGeoOption);
                                // Moving the map also centres the pin on the found place.
                                if(mapFragment instanceof BaiduMapFragment){
                                    mapFragment.moveTo(latLngBaidu.latitude, latLngBaidu.longitude);
                                }else {
                                    LatLng latLngCommon = BiCiCoorConverter.baidu2Common(latLngBaidu);
                                    mapFragment.moveTo(latLngCommon.latitude, latLngCommon.longitude);
                                }
                            }
                        });
                    } else {
                        App.getContext().showMessage(R.string.search_address_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    App.getContext().showMessage(R.string.search_address_failed);
                }
            }
        };
        showMyProgressDialog(R.string.searching);
        BaiduHttpClient.getGeoCoder(callback, kw);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The geocoder is created in onCreate and released here.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    private void bindView(View contentView) {
        mapContent = (FrameLayout) contentView.findViewById(R.id.map_container);
        mapChangeBtn = (ImageButton) contentView.findViewById(R.id.mapChangeBtn);
        zoomIn = (ImageButton) contentView.findViewById(R.id.zoomIn);
        zoomOut = (ImageButton) contentView.findViewById(R.id.zoomOut);
        searchBtn = (Button) contentView.findViewById(R.id.searchBtn);
        searchText = (EditText) contentView.findViewById(R.id.searchText);
        pointMarker = (LinearLayout) contentView.findViewById(R.id.pointMarker);
        markerInfoView = (TextView) contentView.findViewById(R.id.markerInfoView);
    }
}
