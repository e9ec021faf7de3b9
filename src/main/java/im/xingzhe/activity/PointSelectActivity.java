/*
 * Lets the user pick a map point by panning a Baidu map, by searching an address, or by accepting
 * the starting position, and returns that point to the caller. Positions are kept in earth
 * coordinates in myLatlng and are converted to Baidu coordinates only when passed to the map or
 * the geocoder. Each settled map move and each successful search reverse-geocodes the point, and
 * the geocoder listener writes the address into the shared result intent. confirmClick then adds
 * index and coordinates to that intent and finishes. Other points placed earlier by the caller are
 * drawn as named markers for context.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.network.BaiduHttpClient;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.Log;
import im.xingzhe.util.MapUtil;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.view.MapZoomView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class PointSelectActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener {

    @InjectView(R.id.Title)
    TextView titleView;
    @InjectView(R.id.Button1)
    TextView nextBtn;

    @InjectView(R.id.mapView)
    MapView mapView;
    /**
     * Taken from mapView in onCreate; zoomView, the status listener and the markers all use this
     * same instance.
     */
    BaiduMap baiduMap;
    @InjectView(R.id.textView)
    TextView textView;

    @InjectView(R.id.mapChangeBtn)
    ImageButton mapChangeBtn;
    @InjectView(R.id.mapChangeLayout)
    LinearLayout mapChangeLayout;

    @InjectView(R.id.zoomView)
    MapZoomView zoomView;

    @InjectView(R.id.searchBtn)
    Button searchBtn;
    @InjectView(R.id.searchText)
    EditText searchText;

    private Drawable drawable;
    private GeoCoder geoCoder;

    /**
     * Points passed in by the caller; the entry at index is the one being edited.
     */
    private ArrayList<BiciLatlng> latlngs;
    /**
     * The selected point in earth coordinates, overwritten by each map move and search result and
     * read by setPoint and centerTo.
     */
    private LatLng myLatlng;

    /**
     * Result intent shared across callbacks: the reverse geocoder stores the latest address in it,
     * and setPoint adds index and coordinates before it is returned.
     */
    Intent intent = new Intent();
    /**
     * Position of the edited point in latlngs, echoed back in the result; the value 0 also selects
     * the initial zoom.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_select);
        // Injection must follow setContentView, because the injector looks up views in the
        // inflated layout.
        ButterKnife.inject(this);

        titleView.setText(R.string.map_title_set_point);
        nextBtn.setText("确定");

        mapView.showScaleControl(true);
        mapView.setClickable(true);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        zoomView.setBaiduMap(baiduMap);

        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        index = getIntent().getIntExtra("index", 0);

        latlngs = getIntent().getParcelableArrayListExtra("latlng_list");
        LatLng latLng;
        BiciLatlng latlng;
        //显示已经放置的坐标点
        if (latlngs != null) {
            App.getContext().showMessage("null null null null");
            // For example, with three points and index 1, points 0 and 2 become markers, while
            // point 1's name is shown in textView because that point is the one being moved.
            for (int i = 0; i < latlngs.size(); i++) {
                latlng = latlngs.get(i);
                if (index == i) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(latlng.getName());
                } else {

                    addMark(latlng);
                }

            }
        }

        // A zero latitude or a zero longitude counts as missing, and the stored current location
        // is used instead.
        if (latitude != 0 && longitude != 0) {
            latLng = new LatLng(latitude, longitude);
        } else {
            latLng = SharedManager.getInstance().getCurLatLngWithMP();
        }


        myLatlng = latLng;
        // myLatlng keeps the earth coordinates; the converted value is used only for the map and
        // the geocoder below.
        latLng = BiCiCoorConverter.earth2Baidu(latLng);

        MapStatusUpdate up;

        // Index 0 also sets zoom 15; any other index only recenters the map and keeps its current
        // zoom.
        if (index == 0) {
            up = MapStatusUpdateFactory.newLatLngZoom(latLng, 15);
        } else {
            up = MapStatusUpdateFactory.newLatLng(latLng);
        }

        MapUtil.setMapStatus(baiduMap, up);
        // Registered after the initial status is set; from here on, every settled map move
        // replaces myLatlng.
        baiduMap.setOnMapStatusChangeListener(this);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Each result overwrites the previous address, so the result carries the address
                // from whichever reverse geocode finished last.
                intent.putExtra("address", result.getAddress());
            }
        });

        // Looks up the address of the starting point, so a point confirmed without moving the map
        // still gets one.
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(latLng);
        geoCoder.reverseGeoCode(op);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        if (geoCoder != null) {
            geoCoder.destroy();
            mapView.onDestroy();
        }
        super.onDestroy();
    }


    /**
     * The result is set before finish so that the caller receives it.
     */
    @OnClick(R.id.Button1)
    void confirmClick() {
        setPoint();
        finish();
    }


    @OnClick(R.id.searchBtn)
    void searchClick() {
        InputHelper.hideSoftInput(searchText);
        Callback responseCallback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                App.getContext().showMessage(R.string.network_err);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.d("response", " response : " + response +  " body : " + result);
                try {
                    JSONObject objectJson = new JSONObject(result);
                    int status = objectJson.getInt("status");
                    // A nonzero status shows the failure message; a malformed body is caught below
                    // and shows the same message.
                    if (status != 0) {
                        App.getContext().showMessage(R.string.search_address_failed);
                    } else {
                        JSONObject resultJson = objectJson.getJSONObject("result");
                        JSONObject locationJson = resultJson.getJSONObject("location");
                        double lat = locationJson.getDouble("lat");
                        double lng = locationJson.getDouble("lng");
                        // The service's coordinates are treated as Baidu coordinates: converted to
                        // earth for myLatlng, but passed unchanged to the reverse geocoder.
                        LatLng latLng = new LatLng(lat, lng);
                        myLatlng = BiCiCoorConverter.baidu2Earth(latLng);

                        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
                        op.location(latLng);
                        geoCoder.reverseGeoCode(op);
                        mapView.post(new Runnable() {
                            @Override
                            public void run() {

                                centerTo();
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    App.getContext().showMessage(R.string.search_address_failed);
                }
            }


        };

        BaiduHttpClient.getGeoCoder(responseCallback, searchText.getText().toString());
    }

    private void centerTo() {
        // Search hits use zoom 16, one level closer than the initial 15.
        MapStatusUpdate up = MapStatusUpdateFactory.newLatLngZoom(BiCiCoorConverter.earth2Baidu(myLatlng), 16);
        MapUtil.setMapStatus(baiduMap, up);
    }


    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // The map reports its centre in Baidu coordinates; converting it back keeps myLatlng in
        // the same system the caller sent.
        myLatlng = BiCiCoorConverter.baidu2Earth(mapStatus.target);
        Log.d("location", myLatlng.latitude + " , " + myLatlng.longitude);

        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(mapStatus.target);

        geoCoder.reverseGeoCode(op);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void setPoint() {

        intent.putExtra("index", index);
        intent.putExtra("latitude", myLatlng.latitude);
        intent.putExtra("longitude", myLatlng.longitude);
        // Result code 37 is passed back to the caller together with the intent.
        setResult(37, intent);
    }


    public Marker addMark(BiciLatlng latlng) {
        // Stored points are in earth coordinates and are converted to Baidu coordinates before
        // being placed.
        LatLng latlng1 = BiCiCoorConverter.earth2Baidu(new LatLng(latlng.getLatitude(), latlng.getLongitude()));
        View view = LayoutInflater.from(this).inflate(R.layout.map_marker_with_text, null);
        TextView nameView = (TextView) view.findViewById(R.id.nameView);

        nameView.setText(latlng.getName());

        // fromView renders the inflated layout to a bitmap, so the marker's icon shows the point's
        // name.
        BitmapDescriptor bd = BitmapDescriptorFactory.fromView(view);
        OverlayOptions options = new MarkerOptions().position(latlng1).icon(bd);
        Marker marker = null;
        // If addOverlay throws, the exception is swallowed and null is returned, so callers must
        // allow for a null marker.
        try {
            marker = (Marker) baiduMap.addOverlay(options);
        } catch (Exception e) {
        }
        return marker;
    }

    @OnClick(R.id.mapChangeBtn)
    void onMapChangeClick() {
        // Normal switches to satellite, and any other type switches back to normal; the button
        // icon is swapped to match.
        if (baiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            mapChangeBtn.setImageResource(R.drawable.v1_switch_2);
        } else {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mapChangeBtn.setImageResource(R.drawable.v1_switch_1);
        }
    }

}
