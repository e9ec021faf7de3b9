// Stand-in for the Huawei HMS map SDK: what the map draws and links back to (the stand-in's own base of its overlays).
package com.huawei.hms.maps.model;

import android.graphics.Canvas;

import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.Projection;

public abstract class MapOverlay {
    private static int count;

    final String id = "overlay" + (count++);
    HuaweiMap map;
    float zIndex;

    public String getId() {
        return id;
    }

    public void remove() {
        if (map != null) {
            HuaweiMap m = map;
            map = null;
            m.removeOverlay(this);
        }
    }

    public void setAttached(HuaweiMap map) {
        this.map = map;
    }

    public float getZIndexValue() {
        return zIndex;
    }

    protected void changed() {
        if (map != null) map.redraw();
    }

    public void drawOn(Canvas canvas, Projection projection) {
    }

    public boolean hitAt(Projection projection, float x, float y) {
        return false;
    }
}
