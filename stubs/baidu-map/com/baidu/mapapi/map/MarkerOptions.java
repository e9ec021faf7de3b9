// Stand-in for the Baidu map SDK: the description of a marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private final ArrayList<BitmapDescriptor> icons = new ArrayList<>();
    private float anchorX = 0.5f;
    private float anchorY = 1f;
    private float rotate;
    private String title;
    private int zIndex;
    private int period = 20;
    private boolean visible = true;
    private boolean draggable;
    private float alpha = 1f;
    private Bundle extraInfo;

    /**
     * A null position is kept here, unlike the SDK's MarkerOptions, which throws
     * IllegalArgumentException for it.
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * A null icon just leaves the marker with no icon in this stub, unlike the SDK, which throws
     * IllegalArgumentException for it.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        icons.clear();
        if (icon != null) icons.add(icon);
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icons.isEmpty() ? null : icons.get(0);
    }

    /**
     * A null or empty list just clears the icons in this stub, unlike the SDK, which throws
     * IllegalArgumentException for either.
     */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons.clear();
        if (icons != null) this.icons.addAll(icons);
        return this;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public MarkerOptions anchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    @Override
    Overlay createOverlay() {
        Marker marker = new Marker();
        marker.position = position;
        marker.icons = new ArrayList<>(icons);
        marker.anchorX = anchorX;
        marker.anchorY = anchorY;
        marker.rotate = rotate;
        marker.title = title;
        marker.zIndex = zIndex;
        marker.period = period;
        marker.visible = visible;
        marker.draggable = draggable;
        marker.alpha = alpha;
        marker.extraInfo = extraInfo;
        return marker;
    }
}
