// Stand-in for the Huawei HMS map SDK: the description of a line.
package com.huawei.hms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions implements Cloneable {
    public enum LineJoinType {
        LineJoinBevel, LineJoinMiter, LineJoinRound
    }

    public enum LineCapType {
        LineCapButt, LineCapSquare, LineCapArrow, LineCapRound
    }

    private List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;
    private List<Integer> colorValues;
    private float width = 10;
    private float zIndex;
    private boolean visible = true;
    private boolean dottedLine;
    private boolean geodesic;
    private boolean gradient;
    private boolean useTexture = true;
    private float transparency;
    private BitmapDescriptor customTexture;
    private LineJoinType lineJoinType = LineJoinType.LineJoinBevel;
    private LineCapType lineCapType = LineCapType.LineCapRound;
    private Cap startCap;
    private Cap endCap;
    private boolean clickable;

    public PolylineOptions add(LatLng point) {
        if (point != null) points.add(point);
        return this;
    }

    public PolylineOptions add(LatLng... more) {
        for (LatLng p : more) add(p);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> more) {
        if (more != null) {
            for (LatLng p : more) add(p);
        }
        return this;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points != null ? new ArrayList<>(points) : new ArrayList<LatLng>();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    public PolylineOptions colorValues(List<Integer> colors) {
        colorValues = colors != null ? new ArrayList<>(colors) : null;
        return this;
    }

    public List<Integer> getColorValues() {
        return colorValues;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public float getWidth() {
        return width;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public PolylineOptions setDottedLine(boolean dotted) {
        dottedLine = dotted;
        return this;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    /**
     * The gradient flag is only stored. Polyline here paints each segment in one solid color taken
     * from colorValues, with no blending between them, unlike the real SDK when gradient colors
     * are turned on.
     */
    public PolylineOptions useGradient(boolean gradient) {
        this.gradient = gradient;
        return this;
    }

    public boolean isUseGradient() {
        return gradient;
    }

    public PolylineOptions setUseTexture(boolean useTexture) {
        this.useTexture = useTexture;
        return this;
    }

    public PolylineOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public float getTransparency() {
        return transparency;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
        customTexture = texture;
        return this;
    }

    public BitmapDescriptor getCustomTexture() {
        return customTexture;
    }

    public PolylineOptions lineJoinType(LineJoinType type) {
        lineJoinType = type;
        return this;
    }

    public LineJoinType getLineJoinType() {
        return lineJoinType;
    }

    public PolylineOptions lineCapType(LineCapType type) {
        lineCapType = type;
        return this;
    }

    public LineCapType getLineCapType() {
        return lineCapType;
    }

    public PolylineOptions startCap(Cap cap) {
        startCap = cap;
        return this;
    }

    public PolylineOptions endCap(Cap cap) {
        endCap = cap;
        return this;
    }

    public PolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    @Override
    public PolylineOptions clone() {
        PolylineOptions copy = new PolylineOptions();
        copy.points = new ArrayList<>(points);
        copy.color = color;
        copy.colorValues = colorValues == null ? null : new ArrayList<>(colorValues);
        copy.width = width;
        copy.zIndex = zIndex;
        copy.visible = visible;
        copy.dottedLine = dottedLine;
        copy.geodesic = geodesic;
        copy.gradient = gradient;
        copy.useTexture = useTexture;
        copy.transparency = transparency;
        copy.customTexture = customTexture;
        copy.lineJoinType = lineJoinType;
        copy.lineCapType = lineCapType;
        copy.startCap = startCap;
        copy.endCap = endCap;
        copy.clickable = clickable;
        return copy;
    }
}
