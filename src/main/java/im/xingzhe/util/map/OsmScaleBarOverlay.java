/*
 * Sets up an overlay with paints and offsets for a distance scale, plus a helper that turns a
 * length in meters into display text. Its draw pass returns early on the shadow pass, while the
 * map animates, or when there is no projection. Otherwise it applies the inverted scale-rotate
 * matrix and the offset inside a save/restore pair.
 */
package im.xingzhe.util.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import im.xingzhe.R;

import org.osmdroid.util.constants.GeoConstants;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

/**
 *  自己的比例尺
 */
public class OsmScaleBarOverlay extends Overlay implements GeoConstants {

    /**
     * 比例尺对应的地图显示比例，从大到小排列
     */
    private static final int zoomScale[] = new int[] {
            2000000,
            1000000,
            500000,
            200000,
            100000,
            50000,
            25000,
            20000,
            10000,
            5000,
            2000,
            1000,
            500,
            200,
            100,
            50,
            20,
            10,
            5
    };

    private Paint barPaint;
    private Paint textPaint;

    /**
     * Pixel offset from the canvas origin applied in draw; both values default to 10 and are
     * replaced together by setScaleBarOffset.
     */
    int xOffset = 10;
    int yOffset = 10;

    private final MapView mMapView;
    private final Context context;

    public OsmScaleBarOverlay(MapView mapView) {
        super(mapView.getContext());

        mMapView = mapView;
        context = mapView.getContext();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int mBarColor = Color.parseColor("#303030");

        barPaint = new Paint();
        barPaint.setColor(mBarColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setAlpha(255);
        // Stroke width and text size are dp values scaled by density, e.g. 1.5 and 10 at density 2
        // become 3 px and 20 px.
        barPaint.setStrokeWidth(metrics.density * 1.5f);

        textPaint = new Paint();
        textPaint.setColor(mBarColor);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAlpha(255);
        textPaint.setTextSize(metrics.density * 10.0f);
    }

    public void setScaleBarOffset(final int xOffset, final int yOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    @Override public void draw(Canvas c, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }

        if (mapView.isAnimating()) {
            return;
        }

        mapView.getZoomLevel();

        Projection pj = mapView.getProjection();
        if(pj == null)
            return;

        c.save();

        // Switches to unrotated, unscaled screen pixels so the offset stays fixed on screen.
        c.concat(pj.getInvertedScaleRotateCanvasMatrix());
        c.translate(xOffset, yOffset);

        c.restore();
    }

    /**
     * 根据传入的米数返回用于显示的文字
     */
    String getScaleText(final int scaleLenght) {
        // Lengths of 1000 m or more use kilometers with integer division, so 2500 shows as 2;
        // shorter lengths show in meters.
        if(scaleLenght >= 1000) {
            return context.getResources().getString(R.string.format_distance_kilometers, scaleLenght / 1000);
        }
        else {
            return context.getResources().getString(R.string.format_distance_meters, scaleLenght);
        }
    }

}
