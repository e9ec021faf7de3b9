// Stand-in for the Huawei HMS map SDK: gives the tiles of a tile overlay.
package com.huawei.hms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);

    int getTileWidth();

    int getTileHeight();
}
