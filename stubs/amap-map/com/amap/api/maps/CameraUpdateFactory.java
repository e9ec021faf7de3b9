// Stand-in for the Amap 3D map SDK: the camera changes that the app asks for.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition current) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition current) {
                return CameraPosition.builder(current).target(target).build();
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition current) {
                return CameraPosition.builder(current).target(target).zoom(zoom).build();
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition current) {
                return CameraPosition.builder(current).zoom(zoom).build();
            }
        };
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition current) {
                return CameraPosition.builder(current).zoom(current.zoom + amount).build();
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    public static CameraUpdate changeBearing(final float bearing) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition current) {
                return CameraPosition.builder(current).bearing(bearing).build();
            }
        };
    }

    public static CameraUpdate changeTilt(final float tilt) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition current) {
                return CameraPosition.builder(current).tilt(tilt).build();
            }
        };
    }

    public static CameraUpdate scrollBy(final float x, final float y) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition current) {
                Projection p = new Projection(current, map.viewWidth(), map.viewHeight());
                Point centre = p.toScreenLocation(current.target);
                return CameraPosition.builder(current)
                        .target(p.fromScreenLocation(new Point((int) (centre.x + x), (int) (centre.y + y)))).build();
            }
        };
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        // Unlike the SDK, where width and height give the pixel size of the box that the bounds
        // are fitted into when the map is not yet laid out, this stub ignores both and fits the
        // bounds to the view's current size, with the padding on every side.
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** Fits the bounds inside the view less the given margins, at the largest zoom that fits. */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int left, final int right,
                                                   final int top, final int bottom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition current) {
                if (bounds == null || map.viewWidth() <= 0 || map.viewHeight() <= 0) {
                    return bounds == null ? current : CameraPosition.builder(current).target(bounds.getCenter()).build();
                }
                int w = Math.max(1, map.viewWidth() - left - right);
                int h = Math.max(1, map.viewHeight() - top - bottom);
                double dx = Projection.worldX(bounds.northeast.longitude, 256) - Projection.worldX(bounds.southwest.longitude, 256);
                double dy = Projection.worldY(bounds.southwest.latitude, 256) - Projection.worldY(bounds.northeast.latitude, 256);
                double zx = dx <= 0 ? map.getMaxZoomLevel() : Math.log(w / dx) / Math.log(2);
                double zy = dy <= 0 ? map.getMaxZoomLevel() : Math.log(h / dy) / Math.log(2);
                float zoom = (float) Math.min(zx, zy);
                CameraPosition fitted = CameraPosition.builder(current).zoom(zoom).target(bounds.getCenter()).bearing(0).tilt(0).build();
                // Moves the centre so that the bounds sit in the middle of the margins.
                Projection p = new Projection(fitted, map.viewWidth(), map.viewHeight());
                Point centre = p.toScreenLocation(fitted.target);
                Point shifted = new Point(centre.x + (right - left) / 2, centre.y + (bottom - top) / 2);
                return CameraPosition.builder(fitted).target(p.fromScreenLocation(shifted)).build();
            }
        };
    }
}
