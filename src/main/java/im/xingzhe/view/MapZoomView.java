/*
 * A pair of buttons that zoom a map in or out by one level with a 500 ms animation. They drive
 * either a Baidu map or an AMap, whichever has been set. The Baidu map is checked first, so when
 * both are set only it zooms. With neither set, clicks do nothing. The listeners read the map
 * fields at click time, so the setters can be called at any point after construction.
 */
package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

import im.xingzhe.R;

public class MapZoomView extends LinearLayout  {

    private ImageButton zoomIn;
    private ImageButton zoomOut;
    private AMap amap;
    private BaiduMap baiduMap;

    public MapZoomView(Context context) {
        super(context);
        init();
    }

    public MapZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the buttons as children, which is why findViewById
        // on this view finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.map_zoom_view, this);
        zoomIn = (ImageButton)findViewById(R.id.zoomIn);
        zoomOut = (ImageButton)findViewById(R.id.zoomOut);

        zoomIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Baidu map takes precedence; the return keeps the AMap from also zooming.
                if (baiduMap != null) {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn(), 500);
                    return;
                }
                if (amap == null) {
                    return;
                }
                try {
                    amap.animateCamera(CameraUpdateFactory.zoomIn(),500, null);
                } catch (Exception e) {}
            }
        });
        zoomOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same precedence as zoom-in: the Baidu map first, then the AMap, else nothing.
                if (baiduMap != null) {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut(), 500);
                    return;
                }
                if (amap == null) {
                    return;
                }
                try {
                    amap.animateCamera(CameraUpdateFactory.zoomOut(),500, null);
                } catch (Exception e) {}
            }
        });
    }

    /**
     * Set to target an AMap. It only has effect while no Baidu map is set.
     */
    public void setAmap(AMap amap) {
        this.amap = amap;
    }

    /**
     * The same zoom buttons for the screens drawn on a Baidu map.
     */
    public void setBaiduMap(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }
}
