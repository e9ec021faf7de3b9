/*
 * Animates a map marker by cycling its icon through a list of drawables, choosing each frame from
 * the time elapsed since the first draw. Each draw then asks for another redraw 50 ms later
 * through one static runnable shared by every instance, which holds the map view only through a
 * weak reference. setIcons needs to supply a non-empty list before the first draw, because draw
 * indexes into it.
 */
package im.xingzhe.util.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.List;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class IconAnimationOverlay extends Marker {

    private List<Drawable> icons;
    private int frameIndex = 0;
    private long lastFrameTime = -1;

    public IconAnimationOverlay(MapView mapView) {
        super(mapView);
    }

    @Override
    public void draw(Canvas c, MapView mapView, boolean shadow) {
        super.draw(c, mapView, shadow);

        long ts = System.currentTimeMillis();
        if (lastFrameTime < 0) {
            lastFrameTime = ts;
        }

        setIcon(icons.get(frameIndex));
        // One frame per 80 ms, wrapping around the list: 250 ms elapsed with 4 icons gives 250 /
        // 80 = 3 and 3 % 4 = 3. The icon set just above uses the value from the previous draw.
        frameIndex = (int) ((ts - lastFrameTime) / 80 % icons.size());

        if (invalidateTask == null) {
            invalidateTask = new InvalidateRunnable();
        }
        InvalidateRunnable.attach(invalidateTask, mapView);
        Handler handler = mapView.getHandler();
        if (handler != null) {
            // Removing first keeps at most one redraw pending, so the 50 ms delay restarts with
            // each draw.
            handler.removeCallbacks(invalidateTask);
            handler.postDelayed(invalidateTask, 50);
        }

    }

    public List<Drawable> getIcons() {
        return icons;
    }

    public void setIcons(List<Drawable> icons) {
        this.icons = icons;
        if (icons != null && !icons.isEmpty()) {
            setIcon(icons.get(0));
        }
    }

    private static InvalidateRunnable invalidateTask;

    private static class InvalidateRunnable implements Runnable {

        private WeakReference<MapView> mapView;

        private void setMapView(MapView mapView) {
            this.mapView = new WeakReference<MapView>(mapView);
        }

        static void attach(InvalidateRunnable runnable, MapView mapView) {
            runnable.setMapView(mapView);
        }

        @Override
        public void run() {
            MapView view = mapView != null ? mapView.get() : null;
            if (view != null) {
                view.invalidate();
            }
        }
    }
}
