// Stand-in for the Amap 3D map SDK: an overlay that stands at one point (a marker or the app's own point overlays).
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;
import com.autonavi.amap.mapcore.IPoint;

public abstract class BasePointOverlay extends BaseOverlay {
    public BasePointOverlay(String name) {
        super(name);
    }

    public abstract void destroy();

    public abstract String getId();

    public abstract Object getObject();

    public abstract LatLng getPosition();

    public abstract float getRotateAngle();

    public abstract String getSnippet();

    public abstract String getTitle();

    public abstract boolean isInfoWindowEnable();

    public abstract boolean isVisible();

    public abstract void remove();

    public abstract void setAnimation(Animation animation);

    public abstract void setGeoPoint(IPoint point);

    public abstract void setObject(Object object);

    public abstract void setPosition(LatLng position);

    public abstract void setRotateAngle(float angle);

    public abstract void setSnippet(String snippet);

    public abstract void setTitle(String title);

    public abstract void setVisible(boolean visible);

    public abstract void showInfoWindow();

    public abstract boolean startAnimation();
}
