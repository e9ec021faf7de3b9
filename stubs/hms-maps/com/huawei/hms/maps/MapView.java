// Stand-in for the Huawei HMS map SDK: the map view: a plain FrameLayout that draws its map's overlays over a plain
// background (no tiles) and turns taps, long presses and drags into the map's listener calls.
package com.huawei.hms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.huawei.hms.maps.model.MapOverlay;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.LatLng;

public class MapView extends FrameLayout {
    private final HuaweiMap map;
    /**
     * Only one-finger gestures reach the map here; there is no pinch zoom or two-finger rotate and
     * tilt, which the HMS map view supports.
     */
    private final GestureDetector gestures;
    private boolean dragging;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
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
        map = new HuaweiMap(this);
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
            public boolean onDoubleTap(MotionEvent e) {
                                map.animateCamera(CameraUpdateFactory.zoomIn());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.onLongPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                                if (map.getUiSettings().isScrollGesturesEnabled()) {
                    map.drag(-dx, -dy, false);
                    dragging = true;
                }
                return true;
            }

            // A fling is consumed without moving the map, so a drag stops where the finger lifts,
            // unlike the HMS map, which keeps scrolling with the fling's speed.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                                return true;
            }
        });
    }

    public HuaweiMap getMap() {
        return map;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * onCreate, onResume, onPause, onLowMemory and onSaveInstanceState do nothing in this stub,
     * and onDestroy only clears the map's overlays, unlike the HMS MapView, which needs these
     * lifecycle calls forwarded to run its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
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
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        if (dragging) {
                dragging = false;
                map.drag(0, 0, true);
                            }
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMap(canvas);
    }

    /** The background of the map type, the overlays, and the location dot. */
    void drawMap(Canvas canvas) {
        int type = map.getMapType();
        canvas.drawColor(type == HuaweiMap.MAP_TYPE_SATELLITE ? Color.rgb(59, 74, 54)
                : type == HuaweiMap.MAP_TYPE_NONE ? Color.WHITE : type == HuaweiMap.MAP_TYPE_TERRAIN ? Color.rgb(226, 232, 214) : Color.rgb(242, 239, 233));
        Projection projection = map.getProjection();
        for (MapOverlay overlay : map.sortedOverlays()) overlay.drawOn(canvas, projection);
        Location location = map.getMyLocation();
        if (map.isMyLocationEnabled() && location != null) {
            Point p = projection.toScreenLocation(new LatLng(location.getLatitude(), location.getLongitude()));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.argb(60, 33, 150, 243));
            canvas.drawCircle(p.x, p.y, Math.max(12, location.getAccuracy() / Math.max(0.01f, projection.metersPerPixel())), paint);
            paint.setColor(Color.rgb(33, 150, 243));
            canvas.drawCircle(p.x, p.y, 10, paint);
        }
    }
}
