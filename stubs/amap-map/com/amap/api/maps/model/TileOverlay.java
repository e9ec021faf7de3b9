// Stand-in for the Amap 3D map SDK: a layer of tiles from a provider, drawn by the map view from the tiles that cover it.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.amap.api.maps.Projection;

import java.util.HashMap;
import java.util.Map;

public final class TileOverlay extends BaseOverlay {
    private final TileOverlayOptions options;
    private final Map<String, Bitmap> cache = new HashMap<>();
    private boolean visible;

    public TileOverlay(TileOverlayOptions options) {
        super(null);
        this.options = options;
        this.visible = options.isVisible();
        zIndex = options.getZIndex();
    }

    /**
     * Only this in-memory map is emptied; there is no disk cache here as there is in the SDK.
     */
    public void clearTileCache() {
        cache.clear();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        changed();
    }

    public float getZIndex() {
        return zIndex;
    }

    @Override
    public void drawOn(Canvas canvas, Projection projection) {
        TileProvider provider = options.getTileProvider();
        if (!visible || provider == null) return;
        int zoom = Math.max(0, Math.round(projection.getZoom()));
        int n = 1 << zoom;
        double scale = Math.pow(2, projection.getZoom() - zoom);
        double tileSize = 256 * scale;
        double[] origin = projection.worldOrigin();
        double worldLeft = origin[0], worldTop = origin[1];
        int firstX = (int) Math.floor(worldLeft / tileSize), firstY = (int) Math.floor(worldTop / tileSize);
        int lastX = (int) Math.floor((worldLeft + canvas.getWidth()) / tileSize);
        int lastY = (int) Math.floor((worldTop + canvas.getHeight()) / tileSize);
        for (int ty = Math.max(0, firstY); ty <= Math.min(n - 1, lastY); ty++) {
            for (int tx = firstX; tx <= lastX; tx++) {
                int wrapped = ((tx % n) + n) % n;
                String key = zoom + "/" + wrapped + "/" + ty;
                Bitmap bitmap = cache.get(key);
                // The map has no size limit and ignores TileOverlayOptions' memory cache settings,
                // which the SDK applies; a null entry keeps a missing tile from being requested
                // again.
                if (bitmap == null && !cache.containsKey(key)) {
                    Tile tile = provider.getTile(wrapped, ty, zoom);
                    bitmap = tile == null || tile.data == null ? null
                            : BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
                    cache.put(key, bitmap);
                }
                if (bitmap == null) continue;
                int left = (int) Math.round(tx * tileSize - worldLeft), top = (int) Math.round(ty * tileSize - worldTop);
                canvas.drawBitmap(bitmap, null, new Rect(left, top, (int) Math.round(left + tileSize), (int) Math.round(top + tileSize)), null);
            }
        }
    }
}
