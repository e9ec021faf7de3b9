// Stand-in for the Baidu map SDK: a line through points.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    List<LatLng> points = new ArrayList<>();
    int color = 0xff0000ff;
    List<Integer> colors;
    int width = 5;
    boolean dottedLine;

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points != null ? new ArrayList<>(points) : new ArrayList<LatLng>();
        changed();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        changed();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
        changed();
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        changed();
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        if (points.size() < 2) return;
        // dottedLine is stored but never read here, so the line is always drawn solid, unlike the
        // Baidu SDK, which draws a dashed line when it is set.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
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
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    @Override
    boolean hit(Projection projection, float x, float y) {
        float reach = Math.max(width, 20);
        Point last = null;
        for (LatLng point : points) {
            Point p = projection.toScreenLocation(point);
            if (last != null && distanceToSegment(x, y, last, p) <= reach) return true;
            last = p;
        }
        return false;
    }

    private static double distanceToSegment(float x, float y, Point a, Point b) {
        double dx = b.x - a.x, dy = b.y - a.y;
        double len = dx * dx + dy * dy;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
        return Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy));
    }
}
