/*
 * Hosts an AMap TextureMapView and builds an AmapMapController for it only after the map reports
 * that it has loaded. newInstance packs the start position, zoom, location mode, tile type and
 * compass margin into the fragment arguments. onMapLoaded reads them back with fallbacks, places
 * the camera, turns off the built-in controls, configures the controller and then hands it to the
 * ready listener. A load token and the resumed flag tie the asynchronous load callback to the view
 * lifecycle. Stale callbacks are dropped, and the sensors start in onResume or at load, whichever
 * comes later.
 */
package im.xingzhe.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;

import im.xingzhe.R;
import im.xingzhe.util.AppLog;

public class AMapFragment extends AbsMapFragment {

    private View rootView;
    private TextureMapView mapView;
    private AMap aMap;
    private AmapMapController mapAdapter;
    private ImageView logoView;


    /**
     * Bumped on each view creation and destruction so that a load callback can tell whether its
     * view is still current.
     */
    private long loadToken;
    /**
     * True between onResume and onPause, so a map that loads while the fragment is resumed can
     * start the sensors itself.
     */
    private boolean resumed;

    public static AMapFragment newInstance(double loc_lat, double loc_lng,
                                           boolean drawMyLocation,
                                           boolean myLocationButtonEnabled,
                                           float zoomLevel,
                                           int locationMode,
                                           int defaultTileType,
                                           int defaultCompassMargin) {
        Bundle args = new Bundle();
        args.putDouble(KEY_LOC_LAT, loc_lat);
        args.putDouble(KEY_LOC_LNG, loc_lng);
        args.putBoolean(KEY_DRAW_LOCATION, drawMyLocation);
        args.putBoolean(KEY_ENABLE_LOC_BUTTON, myLocationButtonEnabled);
        args.putFloat(KEY_ZOOM_LEVEL, zoomLevel);
        args.putInt(KEY_LOCATION_MODE, locationMode);
        // 底图
        args.putInt(KEY_TILE_TYPE, defaultTileType);

        args.putInt(KEY_COMPASS_MARGIN, defaultCompassMargin);

        AMapFragment fragment = new AMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null until the map has loaded, and null again once the view is destroyed.
     */
    @Override
    public MapController2 getMapAdapter() {
        return mapAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gaode_map, container, false);
        mapView = (TextureMapView) rootView.findViewById(R.id.amap);
        logoView = rootView.findViewById(R.id.img_logo);

        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();

        // The listener keeps the token from this view. If the first view takes token 1,
        // onDestroyView raises the counter to 2 and a recreated view takes 3, so a late load event
        // from the first view sees 3 ≠ 1 and is ignored.
        final long token = ++loadToken;
        aMap.setOnMapLoadedListener(() -> {
            if (loadToken == token) onMapLoaded();
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        resumed = false;
        // Invalidates any load callback still pending for this view, so onMapLoaded cannot run
        // against the map destroyed below.
        loadToken++;

        if (mapAdapter != null) {
            mapAdapter.release();
            mapAdapter = null;
        }

        if (mapView != null) {
            // The listener is cleared before mapView.onDestroy so the map cannot call back into a
            // fragment whose fields are being nulled.
            aMap.setOnMapLoadedListener(null);

            mapView.onDestroy();
            mapView = null;
            aMap = null;
            rootView = null;
            logoView = null;

            AppLog.debugTagged("AMapFrament", "onDestroy");
        }

        super.onDestroyView();
    }

    public void onMapLoaded() {
        // Returns when the view is already gone, or when a controller exists, so a repeated load
        // event never builds a second controller.
        if (mapView == null || mapAdapter != null) {
            return;
        }
        mapAdapter = new AmapMapController(getActivity(), aMap);
        Bundle args = getArguments();

        boolean showMyLocation = args.getBoolean(KEY_DRAW_LOCATION, false);
        // 该参数读取后未使用
        boolean showMyLocationButton = args.getBoolean(KEY_ENABLE_LOC_BUTTON, false);
        // These are the fallbacks for arguments that are missing; newInstance always writes every
        // key, so the fallbacks apply only to a fragment created some other way.
        double latitude = args.getDouble(KEY_LOC_LAT, 40.6974034);
        double longitude = args.getDouble(KEY_LOC_LNG, -74.1197638);
        float zoomLevel = args.getFloat(KEY_ZOOM_LEVEL, 17F);

        // Stored in the inherited field that getCompassMargin returns, so that getter reports 0
        // until the map has loaded.
        compassMargin = args.getInt(KEY_COMPASS_MARGIN, 60);

        int locationMode = args.getInt(KEY_LOCATION_MODE, MapController2.LOCATION_MODE_FOLLOW);
        int tileType = args.getInt(KEY_TILE_TYPE, MapController2.MAP_TILE_NORMAL);

        LatLng target = new LatLng(latitude, longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(target, zoomLevel);
        aMap.moveCamera(cameraUpdate);

        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setIndoorSwitchEnabled(false);
        // Only tilt gestures stay on; the compass, location button, my-location layer, zoom and
        // indoor controls are all turned off above.
        aMap.getUiSettings().setTiltGesturesEnabled(true);
        aMap.getUiSettings().setLogoPosition(0);

        // 把Logo 移出屏幕
        aMap.getUiSettings().setLogoBottomMargin(-200);
        aMap.getUiSettings().setLogoLeftMargin(-200);

        //初始化地图控制器对象
        try {
            // A failure in any of these setup calls is printed and skipped, so the calls after it
            // in this block do not run, but the tile change and the listener below still do.
            mapAdapter.setUpLogoView(logoView);
            mapAdapter.setShowMyLocation(showMyLocation);
            mapAdapter.setMapView(mapView);
            mapAdapter.setPadding(compassMargin);
            mapAdapter.changeLocationMode(locationMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapAdapter.changeMapTile(tileType);

        if (mapReadyListener != null) {
            mapReadyListener.OnMapReady(mapAdapter);
        }

        // Covers the case where onResume ran before the load and found no controller to start.
        if (resumed) mapAdapter.startSensor();
    }

    @Override
    public void onPause() {
        resumed = false;

        super.onPause();
        // The sensors are stopped only when a view exists; stopSensor is skipped if the map never
        // loaded.
        if (mapView != null) {
            mapView.onPause();
            if (mapAdapter != null) {
                mapAdapter.stopSensor();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        mapView.onResume();
        // Before the map loads, mapAdapter is null; onMapLoaded then starts the sensors because
        // resumed is true.
        if (mapAdapter != null) {
            mapAdapter.startSensor();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

}
