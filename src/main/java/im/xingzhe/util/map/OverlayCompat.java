package im.xingzhe.util.map;

import android.graphics.Matrix;

import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The map code was written against an osmdroid fork with z-ordered overlays and pinch-scale
 * queries. osmdroid 5.6.5 draws overlays in list order and has neither, so the drawing order is
 * kept here per overlay (none counts as 0) and sortByZIndex orders the map's list by it, lowest
 * first, equal ones in their list order; the pinch scale is read from the projection's canvas
 * matrix.
 */
public final class OverlayCompat {

    private static final Map<Overlay, Integer> Z_INDEX = Collections.synchronizedMap(new WeakHashMap<Overlay, Integer>());

    private OverlayCompat() {
    }

    public static void setZIndex(Overlay overlay, int zIndex) {
        Z_INDEX.put(overlay, zIndex);
    }

    public static int getZIndex(Overlay overlay) {
        Integer zIndex = Z_INDEX.get(overlay);
        return zIndex == null ? 0 : zIndex;
    }

    public static void sortByZIndex(OverlayManager manager) {
        List<Overlay> sorted = new ArrayList<>(manager.overlays());
        Collections.sort(sorted, (a, b) -> Integer.compare(getZIndex(a), getZIndex(b)));
        manager.clear();
        manager.addAll(sorted);
    }

    /** Whether the canvas is scaled by a pinch in progress. */
    public static boolean isMultiTouchScale(Projection pj) {
        float[] values = new float[9];
        pj.getInvertedScaleRotateCanvasMatrix().getValues(values);
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        return Math.abs(scale - 1f) > 1e-4f;
    }

    /** The canvas's scale and rotation: the inverse of the projection's inverted matrix. */
    public static Matrix getScaleRotateCanvasMatrix(Projection pj) {
        Matrix matrix = new Matrix();
        pj.getInvertedScaleRotateCanvasMatrix().invert(matrix);
        return matrix;
    }
}
