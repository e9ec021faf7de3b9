/*
 * Shows a single location, read from the latitude and longitude intent extras, as a marker on an
 * embedded map zoomed to level 16. The user can switch between normal and satellite map types. The
 * activity forwards its own resume, pause and destroy calls to the MapView.
 */
package im.xingzhe.activity;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import im.xingzhe.R;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.MapUtil;
import im.xingzhe.view.MapZoomView;

public class PointDisplayActivity extends BaseActivity {

    @InjectView(R.id.titleView)
    TextView titleView;

    @InjectView(R.id.topView)
    RelativeLayout topView;

    @InjectView(R.id.mapView)
    MapView mapView;

    @InjectView(R.id.mapChangeBtn)
    ImageButton mapChangeBtn;

    @InjectView(R.id.mapChangeLayout)
    LinearLayout mapChangeLayout;

    @InjectView(R.id.zoomView)
    MapZoomView zoomView;

    /**
     * Taken from mapView in onCreate. showPoint and onMapChangeClick both need it set first.
     */
    BaiduMap baiduMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_display);
        ButterKnife.inject(this);

        titleView.setText("位置信息");

        baiduMap = mapView.getMap();
        // The built-in zoom controls are hidden, and zoomView drives the same map instead.
        mapView.showZoomControls(false);
        zoomView.setBaiduMap(baiduMap);

        // Missing extras default to 0, so the marker is then placed at the converted position of
        // 0,0.
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);

        showPoint(latitude, longitude);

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
        super.onDestroy();
        mapView.onDestroy();
    }

    private void showPoint(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        // The incoming coordinates are converted with earth2Baidu before use, so the marker and
        // the camera target share the converted point.
        latLng = BiCiCoorConverter.earth2Baidu(latLng);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, 16);

        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.user_in_map));
        baiduMap.addOverlay(options);

        MapUtil.setMapStatus(baiduMap, update);
    }

    @OnClick(R.id.mapChangeBtn)
    void onMapChangeClick() {
        // Any type other than normal, not only satellite, switches back to normal. The button icon
        // is changed to match.
        if (baiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            mapChangeBtn.setImageResource(R.drawable.v1_switch_2);
        } else {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mapChangeBtn.setImageResource(R.drawable.v1_switch_1);
        }
    }

}
