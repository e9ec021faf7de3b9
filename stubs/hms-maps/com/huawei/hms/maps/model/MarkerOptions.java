// Stand-in for the Huawei HMS map SDK: the description of a marker.
package com.huawei.hms.maps.model;

import java.util.ArrayList;

public final class MarkerOptions implements Cloneable {
    private LatLng position;
    private ArrayList<BitmapDescriptor> icons = new ArrayList<>();
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private float rotateAngle;
    private String title;
    private String snippet;
    private float zIndex;
    private int period = 20;
    private boolean visible = true;
    private boolean draggable;
    private boolean flat;
    private boolean infoWindowEnable = true;
    private boolean clickable = true;
    private float alpha = 1f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        icons = new ArrayList<>();
        if (icon != null) icons.add(icon);
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icons.isEmpty() ? null : icons.get(0);
    }

    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons != null ? new ArrayList<>(icons) : new ArrayList<BitmapDescriptor>();
        return this;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions anchorMarker(float u, float v) {
        return anchor(u, v);
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public MarkerOptions rotateAngle(float angle) {
        rotateAngle = angle;
        return this;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public String getSnippet() {
        return snippet;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }

    public int getPeriod() {
        return period;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public boolean isFlat() {
        return flat;
    }

    public MarkerOptions infoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
        return this;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public MarkerOptions setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    @Override
    public MarkerOptions clone() {
        MarkerOptions copy = new MarkerOptions();
        copy.position = position;
        copy.icons = new ArrayList<>(icons);
        copy.anchorU = anchorU;
        copy.anchorV = anchorV;
        copy.rotateAngle = rotateAngle;
        copy.title = title;
        copy.snippet = snippet;
        copy.zIndex = zIndex;
        copy.period = period;
        copy.visible = visible;
        copy.draggable = draggable;
        copy.flat = flat;
        copy.infoWindowEnable = infoWindowEnable;
        copy.clickable = clickable;
        copy.alpha = alpha;
        return copy;
    }
}
