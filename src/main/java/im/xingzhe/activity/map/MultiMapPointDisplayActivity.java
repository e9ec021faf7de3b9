/*
 * Shows one earth-coordinate point, taken from the "latitude" and "longitude" extras, on a Baidu
 * or OSM map chosen from the saved preference. The point is converted into that map's coordinates
 * before the marker is drawn. The marker is drawn each time the current fragment reports its view
 * ready, including after the tile chooser swaps in a new fragment. The zoom buttons are enabled
 * and disabled against the fragment's zoom limits, both on readiness and on every zoom change.
 */
package im.xingzhe.activity.map;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.fragment.BaiduMapFragment;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.fragment.OsmMapFragment;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.Log;
import im.xingzhe.util.map.MapTileChooseUtils;

public class MultiMapPointDisplayActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MultiMapPointDisplayActivity";

    /**
     * Kept in earth coordinates; showPoint converts it for whichever fragment is current.
     */
    private LatLng targetPoint;

    // map
    private ImageButton mapChangeBtn, zoomIn, zoomOut;
    private FrameLayout mapContent;
    private MapTileChooseUtils mapTileChooser;

    BaseMapFragment mapFragment;

    /**
     * Passed unchanged to whichever map fragment is created.
     */
    private int locationMode = 1;
    /**
     * False from creation, and again after each fragment swap, until onViewReady fires;
     * beforeChange uses it to block tile changes while a map is still loading.
     */
    private boolean isMapReady;
    private BaseMapFragment.InitListener initListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_map_point_dispaly);
        View rootView = getWindow().getDecorView();
        // Must run before the listener calls below, which use the bound buttons.
        bindView(rootView);
        setupActionBar(true);
        mapChangeBtn.setOnClickListener(this);
        zoomIn.setOnClickListener(this);
        zoomOut.setOnClickListener(this);

        // Missing extras default to 0, which places the marker at latitude 0, longitude 0.
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        targetPoint = new LatLng(latitude, longitude);

        int mapChooseId = SharedManager
                .getInstance()
                .getInt("map_choose_type_", 1);
        int mapTileId = SharedManager
                .getInstance()
                .getInt("map_choose_tile", 0);

        // A stored or default value of 1 selects Baidu at zoom 17. Any other value selects OSM at
        // zoom 15, with the point converted to the matching system.
        if (mapChooseId == 1) {
            LatLng bdPoint = BiCiCoorConverter.earth2Baidu(targetPoint);
            mapFragment = BaiduMapFragment.newInstance(bdPoint.latitude, bdPoint.longitude,
                    false, 17f, locationMode, mapTileId);
        } else {
            LatLng gdPoint = BiCiCoorConverter.earth2Common(targetPoint);
            mapFragment = OsmMapFragment.newInstance(gdPoint.latitude, gdPoint.longitude,
                    false, 15, locationMode, mapTileId);
        }

        mapTileChooser = new MapTileChooseUtils(mapChangeBtn, mapContent, mapFragment,
                mapTileId, new MapTileChooseUtils.MapTileChangedListener() {
            @Override
            public void workoutMapIdChangge(long mapId, int tileId) {

            }

            @Override
            public boolean beforeChange() {
                // Tile changes are refused until the current map has reported ready.
                return isMapReady;
            }

            @Override
            public void afterChanged(BaseMapFragment fragment, int tileId) {
                // A swap happens only for a different fragment. The new one gets this activity's
                // listeners before it replaces the old one in the container, so its readiness is
                // caught too.
                if (fragment != null && !fragment.equals(mapFragment)) {
                    mapFragment = fragment;
                    initMapListener();
                    isMapReady = false;
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.map_container, mapFragment)
                            .commit();
                }
            }
        });


        initListener = new BaseMapFragment.InitListener() {
            @Override
            public void onViewReady(BaseMapFragment fragment) {
                isMapReady = true;

                // Readiness only re-enables the buttons; disabling at a limit is left to onZoom.
                if (!zoomIn.isEnabled()
                        && mapFragment.getZoomLevel() < mapFragment.getMaxOrMinZoom(true)) {
                    zoomIn.setEnabled(true);
                }
                if (!zoomOut.isEnabled()
                        && mapFragment.getZoomLevel() > mapFragment.getMaxOrMinZoom(false)) {
                    zoomOut.setEnabled(true);
                }

                // Runs on every readiness report, so a swapped-in fragment also gets the marker.
                showPoint(targetPoint);
            }
        };
        // initListener has to be assigned first, since initMapListener hands it to the fragment.
        initMapListener();

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.map_container, mapFragment)
                .commit();

    }

    /**
     * Converts the earth point to Baidu coordinates for a Baidu fragment and to common coordinates
     * otherwise, then draws it on layer 0.
     */
    void showPoint(LatLng point) {
        LatLng userPoint;
        if (mapFragment instanceof BaiduMapFragment) {
            userPoint = BiCiCoorConverter.earth2Baidu(point);
        } else {
            userPoint = BiCiCoorConverter.earth2Common(point);
        }

        Drawable userMarkerDrawable = getResources().getDrawable(R.drawable.user_in_map);
        mapFragment.drawMarker(0, MapViewUtil.toMapPoint(mapFragment, userPoint), userMarkerDrawable, null, 0.5f, 0.94f);
    }

    private void initMapListener() {
        mapFragment.setInitListener(initListener);
        mapFragment.setMapViewListener(new BaseMapFragment.MapViewListener<Object, Object, Object, Object>() {
            @Override
            public void onPolylineClick(Object polyline) {

            }

            @Override
            public void onMarkerClick(Object Marker) {

            }

            @Override
            public void onDragMap(Object mapView, boolean byGesture) {

            }

            @Override
            public void onZoom(float zoomLevel) {
                // Each button toggles only at the limits. For example, if the maximum is 19,
                // reaching 19 disables zoom-in and dropping back to 18 enables it again; zoom-out
                // mirrors this at the minimum.
                if (zoomIn.isEnabled()) {
                    if (zoomLevel >= mapFragment.getMaxOrMinZoom(true)) {
                        zoomIn.setEnabled(false);
                    }
                } else {
                    if (zoomLevel < mapFragment.getMaxOrMinZoom(true)) {
                        zoomIn.setEnabled(true);
                    }
                }

                if (zoomOut.isEnabled()) {
                    if (zoomLevel <= mapFragment.getMaxOrMinZoom(false)) {
                        zoomOut.setEnabled(false);
                    }
                } else {
                    if (zoomLevel > mapFragment.getMaxOrMinZoom(false)) {
                        zoomOut.setEnabled(true);
                    }
                }

            }


            @Override
            public void onMapClick(Object mapView, Object point) {

            }

            @Override
            public void onMapLongClick(Object mapView, Object point) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Zoom clicks are skipped when no fragment exists; the tile chooser opens regardless.
        switch (v.getId()) {
            case R.id.mapChangeBtn:
                mapTileChooser.show();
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
     * Looks views up under the window's decor view, so it must run after setContentView.
     */
    private void bindView(View view) {
        mapContent = (FrameLayout) view.findViewById(R.id.map_container);
        mapChangeBtn = (ImageButton) view.findViewById(R.id.mapChangeBtn);
        zoomIn = (ImageButton) view.findViewById(R.id.zoomIn);
        zoomOut = (ImageButton) view.findViewById(R.id.zoomOut);
    }
}
