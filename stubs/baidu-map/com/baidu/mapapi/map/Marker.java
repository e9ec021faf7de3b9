// Stand-in for the Baidu map SDK: a marker: one or more icons at a point, anchored at a fraction of the icon.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public final class Marker extends Overlay {
    LatLng position;
    ArrayList<BitmapDescriptor> icons = new ArrayList<>();
    float anchorX = 0.5f;
    float anchorY = 1f;
    float rotate;
    String title;
    int period = 20;
    boolean draggable;
    float alpha = 1f;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icons.isEmpty() ? null : icons.get(0);
    }

    public void setIcon(BitmapDescriptor icon) {
        icons = new ArrayList<>();
        if (icon != null) icons.add(icon);
        changed();
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public void setIcons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons != null ? icons : new ArrayList<BitmapDescriptor>();
        changed();
    }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        changed();
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        changed();
    }

    public void setToTop() {
        if (map != null) map.toTop(this);
    }

    private Bitmap bitmap() {
        BitmapDescriptor icon = getIcon();
        return icon == null || icon.bitmap == null || icon.bitmap.isRecycled() ? null : icon.bitmap;
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        // Only the first icon is ever drawn, and period is never read, so a marker with several
        // icons stays on its first one here; the Baidu SDK instead plays several icons as a frame
        // animation at that period.
        Bitmap bitmap = bitmap();
        if (position == null || bitmap == null) return;
        Point p = projection.toScreenLocation(position);
        canvas.save();
        canvas.rotate(-rotate, p.x, p.y);
        // The bitmap is drawn with no paint, so alpha never fades it in this stub, unlike the
        // Baidu SDK, which draws the marker with its alpha.
        canvas.drawBitmap(bitmap, p.x - anchorX * bitmap.getWidth(), p.y - anchorY * bitmap.getHeight(), null);
        canvas.restore();
    }

    @Override
    boolean hit(Projection projection, float x, float y) {
        Bitmap bitmap = bitmap();
        if (position == null) return false;
        Point p = projection.toScreenLocation(position);
        int w = bitmap != null ? bitmap.getWidth() : 40;
        int h = bitmap != null ? bitmap.getHeight() : 40;
        float left = p.x - anchorX * w;
        float top = p.y - anchorY * h;
        return x >= left && x <= left + w && y >= top && y <= top + h;
    }
}
