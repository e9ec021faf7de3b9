/*
 * Maps a tile source type code to a URL template whose three %s placeholders are filled in with
 * String.format.
 */
package im.xingzhe.lib.devices.core.utils;

public class MapTileHelper {

    /**
     * These are final int fields set from literals, so they are compile-time constants and can be
     * used as case labels below.
     */
    final int TYPE_TIANDITU_SATELLITE = 11;
    final int TYPE_CARTODB_RETINA = 12;
    final int TYPE_OPEN_TOPO_MAP = 13;
    final int TYPE_GOOGLE_MAP = 14;
    final int TYPE_GOOGLE_MAP_TERRAIN = 15;
    final int TYPE_GOOGLE_MAP_HYBRID = 16;

    /**
     * Returns null for any type outside 11 to 16. The placeholder order differs by type: the first
     * three templates take the zoom level first (tianditu then takes row, then column), while the
     * Google templates take x, y and then z. Callers must order their arguments to match the type.
     */
    public String getTileUrl(int type) {
        String url = null;
        switch (type) {
            case TYPE_TIANDITU_SATELLITE:
                url = "http://t5.tianditu.gov.cn/img_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=img&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILEMATRIX=%s&TILEROW=%s&TILECOL=%s&tk=YOUR_TIANDITU_KEY";
                break;
            case TYPE_CARTODB_RETINA:
                url = "https://a.basemaps.cartocdn.com/rastertiles/voyager/%s/%s/%s@2x.png";
                break;
            case TYPE_OPEN_TOPO_MAP:
                url = "https://a.tile.opentopomap.org/%s/%s/%s.png";
                break;
            case TYPE_GOOGLE_MAP:
                url = "https://mt0.google.com/vt/lyrs=m&hl=en&gl=us&x=%s&y=%s&z=%s";
                break;
            case TYPE_GOOGLE_MAP_TERRAIN:
                url = "https://mt0.google.com/vt/lyrs=p&hl=en&gl=us&x=%s&y=%s&z=%s";
                break;
            case TYPE_GOOGLE_MAP_HYBRID:
                url = "https://mt0.google.com/vt/lyrs=y&hl=en&gl=us&x=%s&y=%s&z=%s";
                break;
        }
        return url;
    }
}
