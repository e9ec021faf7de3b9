// Stand-in for the Huawei HMS map SDK: the description of a tile overlay.
package com.huawei.hms.maps.model;

public final class TileOverlayOptions {
    private TileProvider tileProvider;
    private float zIndex;
    private boolean visible = true;
    private int memoryCacheSize;
    private int diskCacheSize;
    private String diskCacheDir;
    private boolean memoryCacheEnabled = true;
    private boolean diskCacheEnabled = true;
    private float transparency;
    private boolean fadeIn = true;

    public TileOverlayOptions tileProvider(TileProvider provider) {
        tileProvider = provider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public TileOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public TileOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public TileOverlayOptions fadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    public TileOverlayOptions memoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        return this;
    }

    public TileOverlayOptions diskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    /**
     * Like the other cache settings, this is only stored. TileOverlay here keeps every decoded
     * tile in an unbounded map until clearTileCache, instead of limiting its cache as the real SDK
     * does.
     */
    public TileOverlayOptions memCacheSize(int size) {
        memoryCacheSize = size;
        return this;
    }

    public TileOverlayOptions diskCacheSize(int size) {
        diskCacheSize = size;
        return this;
    }

    public TileOverlayOptions diskCacheDir(String dir) {
        diskCacheDir = dir;
        return this;
    }
}
