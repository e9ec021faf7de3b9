// Stand-in for the Amap 3D map SDK: the base of everything drawn on the map, kept by its AMap until removed.
package com.amap.api.maps.model;

import android.graphics.Canvas;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

public abstract class BaseOverlay {
    private static int count;

    protected String overlayName;
    AMap map;
    float zIndex;

    public BaseOverlay(String name) {
        overlayName = name != null ? name : getClass().getSimpleName() + (count++);
    }

    public String getId() {
        return overlayName;
    }

    /** Takes the overlay off its map. */
    public void remove() {
        detach();
    }

    final void detach() {
        if (map != null) {
            AMap m = map;
            map = null;
            m.removeOverlay(this);
        }
    }

    public void setAttached(AMap map) {
        this.map = map;
    }

    public AMap getAttachedMap() {
        return map;
    }

    public float getZIndexValue() {
        return zIndex;
    }

    /** Draws the overlay; the plain overlays draw nothing. */
    public void drawOn(Canvas canvas, Projection projection) {
    }

    /** Whether a tap at x, y falls on it. */
    public boolean hitAt(Projection projection, float x, float y) {
        return false;
    }

    protected void changed() {
        if (map != null) map.redraw();
    }
}
