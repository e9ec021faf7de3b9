/*
 * Lets the user pick a start or stop point on a Baidu map, with the map centre marking the chosen
 * point and the confirm button returning its address and coordinates. PositionState keeps the
 * point in earth (GPS) coordinates, and each map or search call converts to Baidu coordinates
 * through BiCiCoorConverter. Moving the map steps PositionState through NONE, EDIT, STOP and DONE;
 * when the camera settles, a delayed handler message 1 stores the new centre and requests a
 * reverse geocode, whose result sends message 2 to refresh the centre icon and address label. A
 * keyword search first geocodes the query, then runs a nearby POI search around the result and
 * offers the hits in a dialog. Search services are created on the first search, and onDestroy
 * releases them with the rest.
 */
package im.xingzhe.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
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
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.LocationSearchAdapter;
import im.xingzhe.lordevio.bean.search.Data;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.MapUtil;
import im.xingzhe.util.DensityUtil2;
import im.xingzhe.util.ui.KeyboardUtils;
import im.xingzhe.view.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class DorrorixPositionChooseActivity extends BaseActivity {
    /**
     * Read from the "style" extra: 1 selects a start point and 2 a stop point; any other value
     * shows an error toast and the generic dialog title.
     */
    private int style;
    private static final int STYLE_START = 1;
    private static final int STYLE_STOP = 2;

    private BaiduMap baiduMap;
    @InjectView(R.id.mapView)
    MapView mapView;
    @InjectView(R.id.centerLocationIcon)
    ImageView centerLocationIcon;

    @InjectView(R.id.addressView)
    TextView addressView;
    @InjectView(R.id.searchText)
    EditText searchText;

    private PositionState positionState;
    private GeoCoder geoCoder;
    private PoiSearch poiSearch;
    private String address;
    /**
     * Results of the last nearby search; the dialog's selection index maps straight into this
     * list, and geocodeAddress takes its first entry's city.
     */
    private List<PoiInfo> poiList = new ArrayList<>();

    /**
     * Earth-coordinate form of the last point picked from the POI dialog.
     */
    private LatLng selectedLatLng = null;

    /**
     * Forward geocoding callback: on success it chains into a nearby POI search around the found
     * point, posted to the handler; on failure it closes the loading dialog opened by
     * geocodeAddress.
     */
    private OnGetGeoCoderResultListener geoCodeListener = new OnGetGeoCoderResultListener() {

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        }

        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                result.getAddress();
                final LatLng location = result.getLocation();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        searchNearby(location);
                    }
                });

            } else {
                dismissLoadingDialog();
                App.getContext().showMessage(R.string.toast_find_no_result);
            }
        }
    };

    /**
     * The loading dialog is closed in both branches; when a successful result has a null list, the
     * previous entries stay in poiList and are shown again.
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult result) {
            dismissLoadingDialog();
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> list = result.getAllPoi();
                if (list != null) {
                    poiList.clear();
                    poiList.addAll(list);
                }
                showPoiDialog();

            } else {
                App.getContext().showMessage(R.string.toast_find_no_result);
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }
    };
    /**
     * Message 1 carries an earth LatLng to adopt as the new position; message 2 refreshes the icon
     * and address after a reverse geocode. Senders of 1 remove pending ones first, so only the
     * latest target is applied.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LatLng positionGps = (LatLng) msg.obj;
                    updatePosition(positionGps);
                    break;

                case 2:
                    updateCenterIcon();
                    updateAddressView();
                    break;

            }
        }
    };

    private void initSearchServices() {
        geoCoder= GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
    }

    /**
     * DONE shows the settled pin with 39dp of bottom padding; every other state shows the raised
     * pin with 52dp, lifting it while the map moves.
     */
    private void updateCenterIcon() {
        int resId = (positionState.getState() == PositionState.STATE_DONE)
                ? R.drawable.dorrorix_edit_map_waypoint
                : R.drawable.dorrorix_edit_map_waypoint_up;
        centerLocationIcon.setImageResource(resId);

        float offset = (positionState.getState() == PositionState.STATE_DONE) ? 39.0F : 52.0F;
        centerLocationIcon.setPadding(0, 0, 0, DensityUtil2.dp2px(offset));
    }

    private void releaseSearchServices() {
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    /**
     * NONE becomes EDIT and every other state becomes NONE; onCreate calls this once from NONE, so
     * the screen starts in EDIT centred on the stored position.
     */
    private void toggleEditState() {
        positionState.setState(positionState.getState() == PositionState.STATE_NONE
                ? PositionState.STATE_EDIT
                : PositionState.STATE_NONE);
        if (positionState.getState() == PositionState.STATE_EDIT) {
            moveMapTo(positionState.toLatLng());
        }
        updateCenterIcon();
    }

    /**
     * Copies PositionState's address into the field that the confirm button returns, and hides the
     * label while it is empty.
     */
    private void updateAddressView() {
        address = positionState.getAddress();
        if (TextUtils.isEmpty(address)) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(address);
        }
    }

    /**
     * Builds name and address rows in poiList order, so the clicked index can be used directly
     * with poiList.get.
     */
    private void showPoiDialog() {
        TextView title = new TextView(this);
        title.setBackgroundColor(Color.BLACK);
        if (style == STYLE_START) {
            title.setText(R.string.dorrorix_point_select_dialog_title_select_start);
        }else if (style == STYLE_STOP) {
            title.setText(R.string.dorrorix_point_select_dialog_title_select_stop);
        } else {
            title.setText(R.string.dorrorix_point_select_dialog_title_please_select);
        }
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_text_size));
        title.setHeight(
                getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_bar_height));
        title.setGravity(Gravity.CENTER);
        List<Data> locations = new ArrayList<>();
        for (PoiInfo poi : poiList) {
            locations.add(new Data(poi.name, poi.address));
        }
        LocationSearchAdapter adapter = new LocationSearchAdapter(this, locations);
        new DialogBuilder(this)
                .setCustomTitle(title)
                .setCancelable(true)
                .setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Moving to STOP first lets the camera move below end in
                        // onMapStatusChangeFinish promoting the state to DONE.
                        if (positionState.getState() != PositionState.STATE_STOP) {
                            positionState.setState(PositionState.STATE_STOP);
                            updateCenterIcon();
                        }
                        PoiInfo poiInfo = poiList.get(which);
                        // poiInfo.location is passed unconverted here, while the next line
                        // converts it to earth form for moveMapTo and message 1, which expect
                        // earth coordinates.
                        zoomToLocation(poiInfo.location);

                        selectedLatLng = BiCiCoorConverter.baidu2Earth(poiInfo.location);

                        // modify map center location to toggle address updating
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    moveMapTo(selectedLatLng);
                                }
                            });

                            // Applies the picked point at once instead of waiting for the 50 ms
                            // delayed update from the map callback; removing pending 1 messages
                            // drops any older target.
                            Message msg = handler.obtainMessage(1, selectedLatLng);
                            handler.removeMessages(1);
                            handler.sendMessage(msg);
                        }
                        // This shows the address already held; the picked point's own address
                        // arrives later through message 2.
                        updateAddressView();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The city comes from the first previous POI hit, else the saved current city, else a fixed
     * fallback name; an exception from geocode is printed and no request is made.
     */
    private void geocodeAddress(String address) {
        if (geoCoder == null) {
            return;
        }

        showLoadingDialog(R.string.dialog_searching);

        String city = "";
        if (poiList.size() > 0) {
            city = poiList.get(0).city;
        }

        if (TextUtils.isEmpty(city)) {
            city = SharedManager.getInstance().getCurCityWithMP();
        }

        if (TextUtils.isEmpty(city)) {
            city = "上海";
        }

        GeoCodeOption option = new GeoCodeOption().address(address).city(city);

        try {
            geoCoder.geocode(option);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Map movement drives the selection here: a move start lowers the state to STOP, and a settle
     * raises it to DONE and schedules a position update.
     */
    public void setupMap() {
        mapView.showScaleControl(true);
        mapView.setClickable(true);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                if (handler != null) {
                    // A move has started again, so any pending update from the previous settle is
                    // dropped.
                    handler.removeMessages(1);
                }

                // In NONE the map is idle for selection and movement changes nothing.
                if (positionState.getState() == PositionState.STATE_NONE) {
                    return;
                }
                // Any move from EDIT or DONE lowers the state to STOP and raises the pin.
                if (positionState.getState() != PositionState.STATE_STOP) {
                    positionState.setState(PositionState.STATE_STOP);
                    updateCenterIcon();
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                if (positionState.getState() == PositionState.STATE_NONE) {
                    return;
                }
                if (positionState.getState() == PositionState.STATE_STOP) {
                    positionState.setState(PositionState.STATE_DONE);
                    updateCenterIcon();
                    updateAddressView();
                }

                // This runs in every state except NONE; the Baidu map centre is converted to earth
                // form and sent 50 ms later, and each new settle replaces the pending message, so
                // quick successive settles give one update.
                if (handler != null) {
                    LatLng p = BiCiCoorConverter.baidu2Earth(mapStatus.target);
                    Message msg = handler.obtainMessage(1, p);
                    handler.removeMessages(1);
                    handler.sendMessageDelayed(msg, 50);
                }
            }
        });
    }

    /**
     * Returns the address field last set by updateAddressView with PositionState's earth
     * coordinates, whether or not the reverse geocode for them has finished.
     */
    @OnClick(R.id.confirmBtn)
    void onClickConfirmBtn() {
        Intent intent = new Intent();
        intent.putExtra("address", address);
        intent.putExtra("lat", positionState.getLatitude());
        intent.putExtra("lng", positionState.getLongitude());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dorrorix_start_position_choose);
        ButterKnife.inject(this);
        setupActionBar(true);

        style = getIntent().getIntExtra("style", 0);
        if (style == STYLE_START) {
            setTitle(R.string.dorrorix_point_select_title_start);
            searchText.setHint(R.string.dorrorix_point_select_hint_start);
        } else if (style == STYLE_STOP) {
            setTitle(R.string.dorrorix_point_select_title_stop);
            searchText.setHint(R.string.dorrorix_point_select_hint_stop);
        } else {
            toast(R.string.dorrorix_point_select_toast_error);
        }

        setupMap();

        // The start position is the saved current location in earth form; it is converted to Baidu
        // form for the initial camera at zoom 16.
        positionState = new PositionState(SharedManager.getInstance().getCurLatLngWithMP());
        positionState.setMode(PositionState.MODE_POSITION_CHOOSE);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
                BiCiCoorConverter.earth2Baidu(positionState.toLatLng()),
                16.0F);
        MapUtil.setMapStatus(baiduMap, mapStatusUpdate);
        toggleEditState();

        // Fetches the first address; requestAddress sends nothing if either coordinate is 0.
        positionState.requestAddress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed last so that queued updates do not reach views and services
        // that are already released.
        mapView.onDestroy();
        releaseSearchServices();
        positionState.release();

        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
    }

    @OnClick(R.id.searchBtn)
    void onSearchClick() {
        KeyboardUtils.hideKeyboard(searchText);

        String query = searchText.getText().toString();
        if (TextUtils.isEmpty(query)) {
            App.getContext().showMessage(R.string.dorrorix_toast_input_search);
            return;
        }

        // geoCoder is null before the first search and after releaseSearchServices, so the
        // services are built on demand.
        if (geoCoder == null) {
            initSearchServices();
        }
        geocodeAddress(query);
    }

    private void moveMapTo(LatLng location) {
        // The camera moves only when both coordinates are strictly positive; a point at longitude
        // -0.1 or latitude 0 leaves the map where it is.
        if (location.latitude > 0 && location.longitude > 0) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(
                    BiCiCoorConverter.earth2Baidu(location));
            MapUtil.setMapStatus(baiduMap, mapStatusUpdate);
        }
    }

    /**
     * The marker gets the Baidu form, the state keeps the earth form, and the reverse geocode
     * result comes back through message 2.
     */
    private void updatePosition(LatLng positionGps) {
        setConvertedPosition(positionGps);
        positionState.setLatLng(positionGps);
        positionState.requestAddress();
    }

    /**
     * moveMarker does nothing while no marker has been set.
     */
    private void setConvertedPosition(LatLng positionGps) {

        LatLng positionBaidu = BiCiCoorConverter.earth2Baidu(positionGps);
        positionState.moveMarker(positionBaidu);
    }

    /**
     * Holds the chosen point in earth coordinates, its selection state and its own GeoCoder for
     * reverse geocoding, separate from the search GeoCoder.
     */
    private class PositionState {
        public static final int MODE_POSITION_CHOOSE = 1;
        public static final int MODE_DEFAULT = 3;
        public static final int STATE_NONE = 0;
        public static final int STATE_EDIT = 1;
        public static final int STATE_STOP = 2;
        public static final int STATE_DONE = 3;
        private double latitude;
        private double longitude;

        private Marker marker;
        private GeoCoder geoCoder;
        private String address;
        private String defaultAddress;
        private boolean dirty = false;
        private String tag;

        private int mode = MODE_DEFAULT;
        private int state = STATE_NONE;

        private String label;

        /**
         * The GeoCoder is created here, so release must be called to destroy it, as onDestroy
         * does.
         */
        public PositionState(LatLng latLng) {
            this.latitude = latLng.latitude;
            this.longitude = latLng.longitude;
            initGeoCoder();
        }

        private void initGeoCoder() {
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    // A reverse geocode result forces DONE unless the state is NONE.
                    if (state != STATE_NONE) {
                        state = PositionState.STATE_DONE;
                    }

                    address = reverseGeoCodeResult.getAddress();

                    // An empty address is replaced with a fixed placeholder; defaultAddress keeps
                    // only the first non-empty address received.
                    if (TextUtils.isEmpty(address)) {
                        address = "已设置";
                    } else if (TextUtils.isEmpty(defaultAddress)) {
                        defaultAddress = address;
                    }

                    // UI refresh goes through the handler instead of touching views from this
                    // callback.
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }
            });
        }

        public LatLng toLatLng() {
            return new LatLng(latitude, longitude);
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public Marker getMarker() {
            return marker;
        }

        public int getState() {
            return state;
        }

        public String getTag() {
            return tag;
        }

        public int getMode() {
            return mode;
        }

        /**
         * Either coordinate being exactly 0 counts as no location; (31.2, 0) returns false.
         */
        public boolean hasLocation() {
            return latitude != 0 && longitude != 0;
        }

        public void release() {
            removeMarker();
            if (geoCoder != null) {
                geoCoder.destroy();
                geoCoder = null;
            }
        }

        /**
         * Errors from removing the marker are printed and ignored, and the marker reference is
         * kept.
         */
        public void removeMarker() {
            try {
                if (marker != null) {
                    marker.remove();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void requestAddress() {
            if (!hasLocation()) {
                return;
            }

            // Reverse geocoding takes Baidu coordinates, so the stored earth point is converted
            // first.
            LatLng positionBaidu = BiCiCoorConverter.earth2Baidu(toLatLng());

            ReverseGeoCodeOption option = new ReverseGeoCodeOption();
            option.location(positionBaidu);
            geoCoder.reverseGeoCode(option);
        }

        public String getLabel() {
            return label;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getDefaultAddress() {
            return defaultAddress;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setCoordinates(double lat, double lng) {
            this.latitude = lat;
            this.longitude = lng;
        }

        public void setDefaultAddress(String defaultAddress) {
            this.defaultAddress = defaultAddress;
        }

        public void moveMarker(LatLng latLng) {
            try {
                if (marker != null) {
                    marker.setPosition(latLng);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setLatLng(LatLng latLng) {
            this.latitude = latLng.latitude;
            this.longitude = latLng.longitude;
        }

        public String getAddress() {
            return address;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setMarker(Marker marker) {
            this.marker = marker;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    /**
     * Searches for the current search text within radius 1000 of the point, asking for the first
     * page with up to 50 results; poiSearch exists because onSearchClick created the services
     * before geocoding.
     */
    public void searchNearby(LatLng centerPoint) {
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
        nearbySearchOption.location(centerPoint);
        String query = searchText.getText().toString();
        nearbySearchOption.keyword(query);
        nearbySearchOption.radius(1000);
        nearbySearchOption.pageCapacity(50);
        nearbySearchOption.pageNum(0);
        poiSearch.searchNearby(nearbySearchOption);
    }

    /**
     * Takes Baidu coordinates unconverted and zooms to 17, closer than the initial 16.
     */
    public void zoomToLocation(LatLng latLng) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
                latLng,
                17.0F);
        MapUtil.setMapStatus(baiduMap, mapStatusUpdate);
    }
}
