// Stand-in for the Baidu map SDK: the description of a line.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<>();
    private int color = 0xff0000ff;
    private List<Integer> colors;
    private int width = 5;
    private int zIndex;
    private boolean visible = true;
    private boolean dottedLine;
    private Bundle extraInfo;

    /**
     * Null gives an empty line and any number of points is taken in this stub, unlike the SDK,
     * which throws IllegalArgumentException for a null list, a null point or fewer than two
     * points.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = points != null ? new ArrayList<>(points) : new ArrayList<LatLng>();
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** One colour a segment. */
    public PolylineOptions colorsValues(List<Integer> colors) {
        this.colors = colors != null ? new ArrayList<>(colors) : null;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay createOverlay() {
        Polyline line = new Polyline();
        line.points = new ArrayList<>(points);
        line.color = color;
        line.colors = colors;
        line.width = width;
        line.zIndex = zIndex;
        line.visible = visible;
        line.dottedLine = dottedLine;
        line.extraInfo = extraInfo;
        return line;
    }
}
