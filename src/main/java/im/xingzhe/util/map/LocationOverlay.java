package im.xingzhe.util.map;

import android.content.Context;

/**
 * Another name of MyLocationOverlay: the user's position, accuracy and heading on the osmdroid map.
 */
public class LocationOverlay extends MyLocationOverlay {

    public LocationOverlay(Context context) {
        super(context);
    }
}
