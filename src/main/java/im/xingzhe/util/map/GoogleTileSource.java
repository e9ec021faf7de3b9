package im.xingzhe.util.map;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

import java.util.Locale;

/**
 * Google's map tiles for the osmdroid map: type 0 the road map, 1 satellite with labels, 2
 * terrain; zoom 2 to 19, 256-pixel PNG. Also sizes an offline download by its tile count.
 */
public class GoogleTileSource extends OnlineTileSourceBase {

    private static final String[] LAYERS = {"m", "y", "p"};

    /** About how many bytes a downloaded tile takes. */
    private static final long AVERAGE_TILE_BYTES = 20 * 1024;

    public GoogleTileSource(String name, int type) {
        super(name, 2, 19, 256, ".png", new String[]{
                "https://mt0.google.com/vt/lyrs=" + LAYERS[Math.max(0, Math.min(2, type))] + "&hl=zh-CN&x=%d&y=%d&z=%d"});
    }

    @Override
    public String getTileURLString(MapTile tile) {
        return String.format(Locale.US, getBaseUrl(), tile.getX(), tile.getY(), tile.getZoomLevel());
    }

    /** The bytes that so many tiles take, about. */
    public static long calSize2KB(int tilesCount) {
        return tilesCount * AVERAGE_TILE_BYTES;
    }

    /** The same as text: "850KB", "12.3MB". */
    public static String calSize(int tilesCount) {
        long bytes = calSize2KB(tilesCount);
        if (bytes < 1024 * 1024) {
            return (bytes / 1024) + "KB";
        }
        return String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024.0));
    }
}
