/*
 * Handles a marker tap and ignores it entirely while navigation is running. A com.amap Marker
 * either opens the member view for a cluster or simply becomes the selected POI. Any other object
 * is treated as an osmdroid Marker. Its related object's type then picks the action: a POI info
 * view, a MapPOI selection or a member view.
 */
package im.xingzhe.mvp.view.sport;

import com.amap.api.maps.model.Marker;

import im.xingzhe.fragment.amap.cluster.Cluster;
import im.xingzhe.fragment.amap.cluster.LocationClusterItem;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.model.data.IBasePOI;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.nav.NavServiceManager;

class MarkerClickTask implements Runnable {
		final MapEventListener listener;
		final Object object;

		MarkerClickTask(final MapEventListener listener, final Object object) {
			this.listener = listener;
			this.object = object;
		}

		@Override
		public void run() {
			if (NavServiceManager.getInstance().isNavigating()) {
				return;
			} else if (object instanceof Marker) {
				Marker marker = (Marker) object;
				Cluster cluster = null;
				// getObject may hold anything; only a Cluster takes the member path.
				if (marker.getObject() instanceof Cluster) {
					cluster = (Cluster) marker.getObject();
				}
				if (cluster != null) {
					// Only the first item is used, so the cluster must be non-empty and hold
					// LocationClusterItem instances; otherwise get or the cast throws.
					LocationClusterItem item = (LocationClusterItem) cluster.getClusterItems().get(0);
					LatestLocation latestLocation = item.getLatestLocation();
					listener.fragment.onShowMember(latestLocation);
					MapControlFragment.getMapFragmentFor(listener.fragment).selectPOI(marker);
					// The camera centres on the tapped marker at zoom level 19.
					MapControlFragment.getMapFragmentFor(listener.fragment).moveCameraTo(GeoPoint.fromCommon(marker.getPosition().latitude,
						marker.getPosition().longitude), 19);
				} else {
					MapControlFragment.getMapFragmentFor(listener.fragment).selectPOI(marker);
					// The marker is selected without an info window, because the window is hidden
					// right after selection.
					marker.hideInfoWindow();
				}
			} else {
				// Any object that is not an AMap Marker is cast here, so any other type throws
				// ClassCastException.
				org.osmdroid.views.overlay.Marker marker = (org.osmdroid.views.overlay.Marker) object;
				Object relatedObject = marker.getRelatedObject();
				// A marker with no related object does nothing.
				if (relatedObject == null)
					return;

				// IBasePOI is checked first, so an object that is also a MapPOI takes this branch.
				if (relatedObject instanceof IBasePOI) {
					MapControlFragment.setDashboardVisibleFor(listener.fragment, false);
					IBasePOI mapPOI = (IBasePOI) relatedObject;
					MapControlFragment.hidePanelsExceptFor(listener.fragment, 28);
					MapControlFragment.getMarkerInfoView(listener.fragment).show(mapPOI);
					MapControlFragment.setPanelFlagFor(listener.fragment, 16, true);
					MapControlFragment.getMapFragmentFor(listener.fragment).moveTo(marker.getPosition().getLatitude(), marker.getPosition().getLongitude());
				} else if (relatedObject instanceof MapPOI) {
					MapPOI mapPOI = (MapPOI) relatedObject;
					// Only MapPOI types 1 and 2 react; other types do nothing.
					if (mapPOI.getType() == 1 || mapPOI.getType() == 2) {
						MapControlFragment.hidePanelsExceptFor(listener.fragment, 44);
						MapControlFragment.setPanelFlagFor(listener.fragment, 32, true);
						MapControlFragment.getMapFragmentFor(listener.fragment).selectPOI(marker);
					}
				} else if (relatedObject instanceof LatestLocation) {
					listener.fragment.onShowMember((LatestLocation) relatedObject);
					MapControlFragment.getMapFragmentFor(listener.fragment).selectPOI(marker);
				}
			}
		}
	}
