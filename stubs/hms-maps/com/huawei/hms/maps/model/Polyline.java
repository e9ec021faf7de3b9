// Stand-in for the Huawei HMS map SDK: a line through points, drawn by the map view.
package com.huawei.hms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.huawei.hms.maps.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * Polyline stands in for a line drawn by the real map SDK.
 */
public class Polyline extends MapOverlay {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {

        this.options = options != null ? options : new PolylineOptions();
        zIndex = this.options.getZIndex();
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public void setPoints(List<LatLng> points) {
        options.setPoints(points);
        changed();
    }

    public int getColor() {
        return options.getColor();
    }

    public void setColor(int color) {
        options.color(color);
        changed();
    }

    public float getWidth() {
        return options.getWidth();
    }

    public void setWidth(float width) {
        options.width(width);
        changed();
    }

    public boolean isVisible() {
        return options.isVisible();
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
        changed();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        options.zIndex(zIndex);
        changed();
    }

    public void setTransparency(float transparency) {
        options.transparency(transparency);
        changed();
    }

    public void setDottedLine(boolean dotted) {
        options.setDottedLine(dotted);
        changed();
    }

    public boolean isDottedLine() {
        return options.isDottedLine();
    }

    public void setGeodesic(boolean geodesic) {
        options.geodesic(geodesic);
    }

    /**
     * Only the points, width, transparency, color and colorValues are used here, and every segment
     * is a straight screen-space line. The dotted flag, geodesic flag, joins, caps and texture are
     * ignored, whereas the real SDK draws a dotted line dotted and a geodesic line along great
     * circles.
     */
    @Override
    public void drawOn(Canvas canvas, Projection projection) {
        List<LatLng> points = options.getPoints();
        if (!options.isVisible() || points.size() < 2) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(options.getWidth());
        paint.setAlpha((int) (255 * (1 - options.getTransparency())));
        List<Integer> colors = options.getColorValues();
        if (colors != null && !colors.isEmpty()) {
            Point last = projection.toScreenLocation(points.get(0));
            for (int i = 1; i < points.size(); i++) {
                Point p = projection.toScreenLocation(points.get(i));
                paint.setColor(colors.get(Math.min(i - 1, colors.size() - 1)));
                canvas.drawLine(last.x, last.y, p.x, p.y, paint);
                last = p;
            }
            return;
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        int alpha = paint.getAlpha();
        paint.setColor(options.getColor());
        if (alpha < 255) paint.setAlpha(alpha);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean hitAt(Projection projection, float x, float y) {
        float reach = Math.max(options.getWidth(), 20);
        Point last = null;
        for (LatLng point : new ArrayList<>(options.getPoints())) {
            Point p = projection.toScreenLocation(point);
            if (last != null) {
                double dx = p.x - last.x, dy = p.y - last.y, len = dx * dx + dy * dy;
                double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - last.x) * dx + (y - last.y) * dy) / len));
                if (Math.hypot(x - (last.x + t * dx), y - (last.y + t * dy)) <= reach) return true;
            }
            last = p;
        }
        return false;
    }
}
