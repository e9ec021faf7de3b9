package osm;

import org.osmdroid.config.Configuration;
import org.osmdroid.config.IConfigurationProvider;

import java.io.File;

/**
 * Where osmdroid keeps its files and how large its tile cache may grow (its Configuration).
 */
public class OsmConfig {

    /** The base folder, with the tile cache in its "tiles" folder. */
    public static void setOsmBasePath(String path) {
        IConfigurationProvider configuration = Configuration.getInstance();
        File base = new File(path);
        configuration.setOsmdroidBasePath(base);
        configuration.setOsmdroidTileCache(new File(base, "tiles"));
    }

    /** Past maxBytes the cache is trimmed down to trimBytes. */
    public static void setCacheSizes(long maxBytes, long trimBytes) {
        IConfigurationProvider configuration = Configuration.getInstance();
        configuration.setTileFileSystemCacheMaxBytes(maxBytes);
        configuration.setTileFileSystemCacheTrimBytes(trimBytes);
    }

    public static File getBasePath() {
        return Configuration.getInstance().getOsmdroidBasePath();
    }
}
