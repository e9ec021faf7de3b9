// Stand-in for the Baidu map SDK: the camera changes that the app asks for.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                return status;
            }
        };
    }

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                return new MapStatus.Builder(current).target(target).build();
            }
        };
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                return new MapStatus.Builder(current).target(target).zoom(zoom).build();
            }
        };
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                return new MapStatus.Builder(current).zoom(zoom).build();
            }
        };
    }

    public static MapStatusUpdate zoomBy(final float amount) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                return new MapStatus.Builder(current).zoom(current.zoom + amount).build();
            }
        };
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1);
    }

    /** Centres the bounds and takes the largest zoom at which they fit the map view. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                if (bounds == null) return current;
                return new MapStatus.Builder(current).target(bounds.getCenter())
                        .zoom(map.zoomToFit(bounds)).build();
            }
        };
    }
}
