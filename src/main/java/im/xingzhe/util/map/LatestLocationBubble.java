/*
 * Shows a popup on an osmdroid map marker for a team member's latest location, with the user's
 * name as the title and a team info line as the snippet. A static reference keeps at most one such
 * bubble open: opening one first closes the previous one, and closing clears the reference.
 * Tapping the title opens that user's profile, and the close button dismisses the bubble.
 */
package im.xingzhe.util.map;

import android.view.View;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.map.TeamMapDrawUtil;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.util.UserDisplayHelper;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;

public class LatestLocationBubble extends MarkerInfoWindow {

    public LatestLocationBubble(MapView mapView, LatestLocation location) {
        super(R.layout.popview, mapView);
        this.location = location;
    }

    private LatestLocation location;

    /**
     * The bubble that is open now, shared across all instances; onClose clears it only when it
     * still points to the closing bubble.
     */
    private static LatestLocationBubble currentBubble;

    public static void closeShowed() {
        if (currentBubble != null && currentBubble.isOpen()) {
            currentBubble.close();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        if (this == currentBubble) {
            currentBubble = null;
        }
    }

    @Override
    public void onOpen(Object aItem) {
        // Runs before this bubble is marked current, so it closes the previously open bubble
        // rather than this one.
        closeShowed();
        mMarkerRef = (Marker) aItem;
        // Title and snippet are set on the marker before super.onOpen, which fills the popup's
        // text from them.
        mMarkerRef.setTitle(location.getServerUser().getName());
        mMarkerRef.setSnippet(TeamMapDrawUtil.buildTeamInfoSub(location));
        super.onOpen(aItem);

        ((TextView) mView.findViewById(R.id.bubble_title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDisplayHelper.getInstance().goToUserInfo(mMapView.getContext(), location.getServerUser().getUserId());
            }
        });
        // Drops any click listener on the bubble body, so only the title and the close button
        // react to taps.
        mView.setOnClickListener(null);

        mView.findViewById(R.id.bubble_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        currentBubble = this;
    }

    @Override
    public void open(Object someItem, GeoPoint position, int offsetX, int offsetY) {
        // Shrinks the vertical offset to a tenth, truncated to an int: an offsetY of -45 gives
        // -4.5, which becomes -4.
        super.open(someItem, position, offsetX, (int) (offsetY * 0.1f));
    }
}
