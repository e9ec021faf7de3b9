/*
 * Defines an osmdroid online tile source that can be passed through a Parcel as its name and URL
 * array. Each tile URL is built by formatting the base URL with a random number from 0 to 4, the
 * zoom, and the tile x and y.
 */
package im.xingzhe.util.map;

import android.os.Parcel;
import android.os.Parcelable;

import im.xingzhe.network.BiciHttpClient;

import java.security.SecureRandom;

import org.osmdroid.tileprovider.MapTile;

public class OsmTileSource extends org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase implements Parcelable {
    public static final String[] SOURCE_URL =
            new String[] {"http://map." + BiciHttpClient.DOMAIN_BASE_PURE + "/styles/dark-matter/%2$d/%3$d/%4$d.png"};

    private String sourceName;
    private String[] sourceUrls;

    public OsmTileSource(String sourceName, String[] sourceUrls) {
        // Zoom range 2 to 19, 256-pixel tiles, '.png' extension.
        super(sourceName, 2, 19, 256 , ".png", sourceUrls);
        this.sourceName = sourceName;
        this.sourceUrls = sourceUrls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getTileURLString(MapTile pTile) {
        // nextDouble is below 1, so the first argument is 0 to 4. SOURCE_URL refers only to
        // positions 2 to 4: zoom, x and y.
        SecureRandom random = new SecureRandom();
        return String.format(getBaseUrl(), new Object[]{Integer.valueOf((int)(random.nextDouble() * 5.0)),
                Integer.valueOf(pTile.getZoomLevel()), Integer.valueOf(pTile.getX()), Integer.valueOf(pTile.getY())});
    }

    public static final Creator<OsmTileSource> CREATOR = new Creator<OsmTileSource>() {
        @Override
        public OsmTileSource createFromParcel(Parcel in) {
            return new OsmTileSource(in);
        }

        @Override
        public OsmTileSource[] newArray(int size) {
            return new OsmTileSource[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sourceName);
        dest.writeStringArray(this.sourceUrls);
    }

    /**
     * Reads the name, then the URL array, in the order writeToParcel writes them.
     */
    protected OsmTileSource(Parcel parcel) {
        this(parcel.readString(), parcel.createStringArray());
    }
}
