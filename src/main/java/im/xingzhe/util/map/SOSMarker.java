/*
 * Animates a map marker by cycling through a list of icons. Each draw picks a frame from elapsed
 * time and reposts a shared runnable that invalidates the map 50 ms later, so drawing keeps
 * scheduling the next draw. Draw needs a non-empty list from setIcons.
 */
package im.xingzhe.util.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.List;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class SOSMarker extends Marker {

    private int lastIndex = 0;
    private long lastTime = -1;
    private List<Drawable> icons;
    private static UpdateRunnable updateRunnable;

    public SOSMarker(MapView mapView) {
        super(mapView);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);

        long now = System.currentTimeMillis();

        if (lastTime < 0) {
            lastTime = now;
        }

        setIcon(icons.get(lastIndex));
        // The frame advances every 80 ms since the first draw and wraps, e.g. 400 ms with 3 icons
        // gives 5 % 3 = 2. It shows on the next draw.
        lastIndex = (int) ((now - lastTime) / 80 % icons.size());

        if (updateRunnable == null) {
            updateRunnable = new UpdateRunnable();
        }

        updateRunnable.update(mapView);

        final Handler handler = mapView.getHandler();
        if (handler != null) {
            // Removing first leaves at most one pending refresh per handler.
            handler.removeCallbacks(updateRunnable);
            handler.postDelayed(updateRunnable, 50);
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

    private static class UpdateRunnable implements Runnable {
        private WeakReference<MapView> mapView;
        private void update(MapView mapView) {
            this.mapView = new WeakReference<>(mapView);
        }
        @Override
        public void run() {
            final MapView view = mapView != null ? mapView.get() : null;
            if (view != null) {
                view.invalidate();
            }
        }
    }
}
