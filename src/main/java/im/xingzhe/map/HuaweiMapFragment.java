/*
 * Map fragment backed by a Huawei SupportMapFragment. newInstance packs the settings into
 * arguments. onActivityCreated asks the child map fragment for its map asynchronously. onMapReady
 * builds the adapter, applies the arguments, and then notifies mapReadyListener. Until that
 * callback runs, mapAdapter is null, so getMapAdapter returns null and the resume and pause
 * forwarding are skipped.
 */
package im.xingzhe.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.SupportMapFragment;
import com.huawei.hms.maps.model.LatLng;

import im.xingzhe.R;

public class HuaweiMapFragment extends AbsMapFragment implements OnMapReadyCallback {

    private HuaweiMapAdapter mapAdapter;
    private View mapView;

    /**
     * These keys must match the ones read in onMapReady.
     */
    public static HuaweiMapFragment newInstance(double lat, double lng, boolean myLocation, boolean myLocationBtn, float zoomLevel, int locMode, int tileType, int compassMargin) {
        Bundle args = new Bundle();
        args.putDouble("map_loc_lat", lat);
        args.putDouble("map_loc_lng", lng);
        args.putBoolean("map_draw_location", myLocation);
        args.putBoolean("param_enable_loc_button", myLocationBtn);
        args.putFloat("map_zoom_level", zoomLevel);
        args.putInt("map_location_mode", locMode);
        args.putInt("map_tile_type", tileType);
        args.putInt("map_compass_margin", compassMargin);
        HuaweiMapFragment fragment = new HuaweiMapFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = inflater.inflate(R.layout.fragment_hw_map, container, false);
        return mapView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The inflated layout must contain a SupportMapFragment with id hw_map; the cast assumes
        // it.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.hw_map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map may not be ready yet, in which case there is no adapter to resume.
        if (mapAdapter != null) {
            mapAdapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapAdapter != null) {
            mapAdapter.onPause();
        }
    }

    @Override
    public void onMapReady(HuaweiMap huaweiMap) {
        // A new adapter is built each time the map is ready, replacing any earlier one.
        mapAdapter = new HuaweiMapAdapter(getActivity(), huaweiMap);

        Bundle args = getArguments();
        boolean myLocation = args.getBoolean("map_draw_location", false);
        boolean myLocationBtn = args.getBoolean("param_enable_loc_button", false);
        // The defaults apply only when a key is absent. Arguments from newInstance always carry
        // every key.
        double lat = args.getDouble("map_loc_lat", 40.6974034);
        double lng = args.getDouble("map_loc_lng", -74.1197638);
        float zoom = args.getFloat("map_zoom_level", 17);
        // Assigns the inherited compassMargin field, so it is also available outside this method.
        compassMargin = args.getInt("map_compass_margin", 60);
        int locMode = args.getInt("map_location_mode", IMapAdapter.LOCATION_MODE_FOLLOW);
        int tileType = args.getInt("map_tile_type", IMapAdapter.MAP_TILE_NORMAL);

        // The top padding equals compassMargin. The factory's default of 80 pushes the map's top
        // inset down by 80.
        huaweiMap.setPadding(0, compassMargin, 0, 0);
        huaweiMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
        huaweiMap.setMyLocationEnabled(myLocation);
        // The built-in compass, location button and zoom controls are switched off.
        huaweiMap.getUiSettings().setCompassEnabled(false);
        huaweiMap.getUiSettings().setMyLocationButtonEnabled(false);
        huaweiMap.getUiSettings().setZoomControlsEnabled(false);


        // A failure here is only printed, so the tile change and the ready notification still run.
        try {
            mapAdapter.setMapView(mapView);
            mapAdapter.changeLocationMode(locMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapAdapter.changeMapTile(tileType);

        // The listener is called last, so it gets an adapter that is already configured.
        if (mapReadyListener != null) {
            mapReadyListener.OnMapReady(mapAdapter);
        }

    }

    @Override
    public IMapAdapter getMapAdapter() {
        return mapAdapter;
    }
}
