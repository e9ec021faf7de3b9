/*
 * Handles one drag event for MapEventListener, which creates the task with the event's end flag.
 * Each event sets location mode 1 and pauses navigation if it is running. The listener's shared
 * floatIconShown flag means the floating destination icon is set only once per drag, and the flag
 * is cleared when the drag ends. On the end event, panel mode 3 makes the map centre the
 * destination and shows its distance. Panel mode 4 instead closes an open nav info layout and
 * restores the dashboard.
 */
package im.xingzhe.mvp.view.sport;

import im.xingzhe.util.DensityUtils;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.nav.NavServiceManager;
import im.xingzhe.util.GeoDistance;
import im.xingzhe.util.map.MapUtils;

class DragMapTask implements Runnable {
		final MapEventListener listener;
		final boolean end;

		DragMapTask(final MapEventListener listener, final boolean end) {
			this.listener = listener;
			this.end = end;
		}

		@Override
		public void run() {
			// The mode is switched only when it differs, so later drag events do not re-apply mode
			// 1.
			if (MapControlFragment.getLocationMode2(listener.fragment) != 1) {
				listener.fragment.switchMapLocationMode(1);
			}
			// Pausing happens once: later events in the same drag see isPaused as true and skip
			// it.
			if (NavServiceManager.getInstance().isNavigating() && !MapControlFragment.isPaused(listener.fragment)) {
				MapControlFragment.setNavigationPausedFor(listener.fragment, true);
			}

			if (end) {
				listener.floatIconShown = false;
				if (MapControlFragment.getPanelMode(listener.fragment) == 3) {
					// 地图上选点, 选择目的地功能。
					MapControlFragment.getCenterLocationIcon(listener.fragment).setImageResource(R.drawable.map_navi_end_point);
					MapControlFragment.getCenterLocationIcon(listener.fragment).setPadding(0,
						DensityUtils.dp2px(App.getContext(), 30.0F), 0, 0);

					// The centre is read after the drag has stopped, so the destination is the
					// point under the fixed centre icon. toEarth converts it before it is stored.
					IGeoPoint selectedPoint = MapControlFragment.getMapFragmentFor(listener.fragment).getCenter();
					MapControlFragment.setDestinationPoint(listener.fragment, selectedPoint.toEarth());

					MapControlFragment.setDashboardVisibleFor(listener.fragment, false);
					MapControlFragment.getNavInfoLayout(listener.fragment).show(MapControlFragment.getDestinationPoint(listener.fragment));

					// The distance runs from the last known location to the stored destination,
					// which is the point just passed to the nav info layout.
					IGeoPoint lastIGeoLocation = MapUtils.getNotNullLastIGeoLocation();
					MapControlFragment.getNavInfoLayout(listener.fragment).updateDistance(GeoDistance.get(lastIGeoLocation, MapControlFragment.getDestinationPoint(listener.fragment)));
				} else if (MapControlFragment.getPanelMode(listener.fragment) == 4 && MapControlFragment.getNavInfoLayout(listener.fragment).isShown()) {
					MapControlFragment.getNavInfoLayout(listener.fragment).hide();
					MapControlFragment.setDashboardVisibleFor(listener.fragment, true);
					return;
				}
			} else {
				// floatIconShown stays true from the first drag event until the end event, so the
				// icon and padding are set once per gesture.
				if (!listener.floatIconShown) {
					listener.floatIconShown = true;
					if (MapControlFragment.getPanelMode(listener.fragment) == 3) {
						// 地图上选点, 选择目的地功能。
						MapControlFragment.getCenterLocationIcon(listener.fragment).setImageResource(R.drawable.map_navi_end_point_float);
						MapControlFragment.getCenterLocationIcon(listener.fragment).setPadding(0,
							DensityUtils.dp2px(App.getContext(), 30.0F), 0, 0);
					}
				}
			}
		}
	}
