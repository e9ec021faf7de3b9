// Stand-in for the Baidu map SDK: the map view: a plain FrameLayout that draws its map's overlays and location over a
// plain background (no tiles), shows the info window, and turns taps, long presses and drags into
// the map's listener calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final GestureDetector gestures;
    private boolean dragging;
    private View infoView;
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (BitmapDescriptorFactory.context == null) {
            BitmapDescriptorFactory.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        setWillNotDraw(false);
        map = new BaiduMap(this);
        // Only taps, long presses and drags are handled; this stub has no pinch zoom, double-tap
        // zoom, rotation, tilt or fling, which the SDK's view offers.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.onLongPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                map.onDrag(-dx, -dy, !dragging, false);
                dragging = true;
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here, while the SDK's view creates, saves, resumes and
     * pauses its map rendering in them.
     */
    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /**
     * These flags are only stored, because this stub draws neither zoom controls nor a scale bar.
     */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    public boolean isScaleControlShown() {
        return scaleControlShown;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    map.onLoaded();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.mapTouchListener != null) map.mapTouchListener.onTouch(event);
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            map.onDrag(0, 0, false, true);
        }
        return handled || super.onTouchEvent(event);
    }

    void updateInfoWindow() {
        InfoWindow window = map.infoWindow;
        View wanted = window != null ? window.view : null;
        if (infoView != wanted) {
            if (infoView != null) removeView(infoView);
            infoView = wanted;
            if (wanted != null) {
                if (wanted.getParent() instanceof android.view.ViewGroup) {
                    ((android.view.ViewGroup) wanted.getParent()).removeView(wanted);
                }
                addView(wanted, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null && infoView != null && window.position != null) {
            Point p = map.getProjection().toScreenLocation(window.position);
            int x = p.x - infoView.getMeasuredWidth() / 2;
            int y = p.y - infoView.getMeasuredHeight() + window.yOffset;
            infoView.layout(x, y, x + infoView.getMeasuredWidth(), y + infoView.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMap(canvas);
    }

    /** The background of the map type, the overlays, and the location dot. */
    void drawMap(Canvas canvas) {
        int type = map.getMapType();
        canvas.drawColor(type == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(59, 74, 54)
                : type == BaiduMap.MAP_TYPE_NONE ? Color.WHITE : Color.rgb(242, 239, 233));
        Projection projection = map.getProjection();
        for (Overlay overlay : map.sortedOverlays()) {
            if (overlay.visible) overlay.draw(canvas, projection);
        }
        MyLocationData data = map.getLocationData();
        // Only a dot and an accuracy circle are drawn; the location configuration's custom marker
        // and direction are ignored here, unlike the SDK.
        if (map.isMyLocationEnabled() && data != null) {
            Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.argb(60, 33, 150, 243));
            canvas.drawCircle(p.x, p.y, Math.max(12, projection.metersToEquatorPixels(data.accuracy)), paint);
            paint.setColor(Color.rgb(33, 150, 243));
            canvas.drawCircle(p.x, p.y, 10, paint);
        }
    }
}
