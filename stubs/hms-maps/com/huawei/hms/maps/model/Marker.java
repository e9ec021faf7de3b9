// Stand-in for the Huawei HMS map SDK: a marker: icons at a point, anchored at a fraction of the icon; drawn by the map view.
package com.huawei.hms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.huawei.hms.maps.Projection;
import com.huawei.hms.maps.model.animation.Animation;

import java.util.ArrayList;

public class Marker extends MapOverlay {
    private MarkerOptions options;
    private Object object;
    private Animation animation;
    private Animation.AnimationListener animationListener;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options != null ? options : new MarkerOptions();
        zIndex = this.options.getZIndex();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void destroy() {
        remove();
    }

    @Override
    public void remove() {
        infoWindowShown = false;
        super.remove();
    }

    @Override
    public String getId() {
        return id;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
        changed();
    }

    public float getRotateAngle() {
        return options.getRotateAngle();
    }

    public void setRotateAngle(float angle) {
        options.rotateAngle(angle);
        changed();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void setSnippet(String snippet) {
        options.snippet(snippet);
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void setTitle(String title) {
        options.title(title);
    }

    public boolean isInfoWindowEnable() {
        return options.isInfoWindowEnable();
    }

    public void setInfoWindowEnable(boolean enable) {
        options.infoWindowEnable(enable);
    }

    public boolean isVisible() {
        return options.isVisible();
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
        changed();
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    /** Runs the set animation; the plain map shows the marker at its end state at once. */
    public boolean startAnimation() {
        if (animation == null) return false;
        animation.finish();
        if (animationListener != null) {
            animationListener.onAnimationStart();
            if (!animation.isInfinite()) animationListener.onAnimationEnd();
        }
        return true;
    }

    /**
     * Only sets a flag that nothing in the stub draws, unlike HMS, which shows a window with the
     * title and snippet above the marker; the flag stays false while info windows are disabled.
     */
    public void showInfoWindow() {
        if (options.isInfoWindowEnable()) infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
        changed();
    }

    public void setIcons(ArrayList<BitmapDescriptor> icons) {
        options.icons(icons);
        changed();
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return options.getIcons();
    }

    public void setAnchor(float x, float y) {
        options.anchor(x, y);
        changed();
    }

    public void setTag(Object tag) {
        setObject(tag);
    }

    public Object getTag() {
        return getObject();
    }

    public void setMarkerAnchor(float x, float y) {
        setAnchor(x, y);
    }

    public float getAnchorU() {
        return options.getAnchorU();
    }

    public float getAnchorV() {
        return options.getAnchorV();
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        options.zIndex(zIndex);
        changed();
    }

    public float getZIndex() {
        return zIndex;
    }

    /**
     * drawOn paints the bitmap with no Paint, so the alpha is stored and triggers a redraw but
     * does not change how the marker looks, unlike HMS, which fades the icon.
     */
    public void setAlpha(float alpha) {
        options.alpha(alpha);
        changed();
    }

    public float getAlpha() {
        return options.getAlpha();
    }

    public void setDraggable(boolean draggable) {
        options.draggable(draggable);
    }

    public boolean isDraggable() {
        return options.isDraggable();
    }

    public void setClickable(boolean clickable) {
        options.setClickable(clickable);
    }

    public boolean isClickable() {
        return options.isClickable();
    }

    public void setToTop() {
        if (map != null) map.toTop(this);
    }

    public boolean isRemoved() {
        return map == null;
    }

    private Bitmap bitmap() {
        BitmapDescriptor icon = options.getIcon();
        return icon == null || icon.bitmap == null || icon.bitmap.isRecycled() ? null : icon.bitmap;
    }

    @Override
    public void drawOn(Canvas canvas, Projection projection) {
        Bitmap bitmap = bitmap();
        if (getPosition() == null || bitmap == null) return;
        Point p = projection.toScreenLocation(getPosition());
        canvas.save();
        canvas.rotate(-options.getRotateAngle(), p.x, p.y);
        canvas.drawBitmap(bitmap, p.x - options.getAnchorU() * bitmap.getWidth(),
                p.y - options.getAnchorV() * bitmap.getHeight(), null);
        canvas.restore();
    }

    @Override
    public boolean hitAt(Projection projection, float x, float y) {
        if (getPosition() == null || !options.isClickable()) return false;
        Bitmap bitmap = bitmap();
        Point p = projection.toScreenLocation(getPosition());
        int w = bitmap != null ? bitmap.getWidth() : 40;
        int h = bitmap != null ? bitmap.getHeight() : 40;
        float left = p.x - options.getAnchorU() * w;
        float top = p.y - options.getAnchorV() * h;
        return x >= left && x <= left + w && y >= top && y <= top + h;
    }
}
