/*
 * Builds the popup bubble for a teammate's map marker. It fills the title and snippet from the
 * teammate's latest location, opens that user's profile when the title is tapped, and closes from
 * its close button. A static reference tracks the open window, so opening one closes any other,
 * and closing clears the reference only when it points at itself.
 */
package im.xingzhe.util.map;

import android.view.View;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.map.MapViewUtil;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.util.UserAvatarUtil;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;

public class TeamInfoWindow extends MarkerInfoWindow {

    /**
     * Set at the end of onOpen and cleared in onClose.
     */
    private static TeamInfoWindow showInfo;

    public static void closeShowed() {
        if (showInfo != null && showInfo.isOpen()) {
            showInfo.close();
        }
    }


    private LatestLocation location;

    public TeamInfoWindow(MapView mapView, LatestLocation location) {
        super(R.layout.popview, mapView);
        this.location = location;
    }

    @Override
    public void onOpen(Object objects) {
        // Runs before showInfo is set to this, so it closes the previously shown window rather
        // than this one.
        closeShowed();

        // Title and snippet are set before super.onOpen, because the base class fills the bubble
        // views from the marker.
        mMarkerRef = (Marker) objects;
        mMarkerRef.setTitle(location.getServerUser().getName());
        mMarkerRef.setSnippet(MapViewUtil.buildTeamInfoSub(location));

        super.onOpen(objects);

        TextView title = (TextView) mView.findViewById(R.id.bubble_title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAvatarUtil.getInstance().goToUserInfo(mMapView.getContext(), location.getServerUser().getUserId());
            }
        });
        // Clears any click handler on the bubble body, so only the title and the close button
        // react.
        mView.setOnClickListener(null);
        mView.findViewById(R.id.bubble_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        showInfo = this;
    }

    @Override
    public void onClose() {
        super.onClose();
        if (this == showInfo) {
            showInfo = null;
        }
    }

    @Override
    public void open(Object item, GeoPoint position, int offsetX, int offsetY) {
        // The vertical offset is cut to a tenth and truncated toward zero, so -45 becomes -4 and
        // the bubble sits close to the marker point.
        super.open(item, position, offsetX, (int) (offsetY * 0.1f));
    }

}
