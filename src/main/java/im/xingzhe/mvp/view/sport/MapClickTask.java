/*
 * Reacts to a plain tap on the map. When overlay flag 8 is set, the point goes to
 * TeamMapDrawUtil.drawDistance; when flag 4 is set, it goes to drawAltitude. Otherwise the tap
 * advances the dashboard state and closes panels and overlays. In every case the selected POI is
 * cleared and panel flag 16 is reset.
 */
package im.xingzhe.mvp.view.sport;

import com.amap.api.maps.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.activity.map.TeamMapDrawUtil;
import im.xingzhe.util.CoordinateTransform;

class MapClickTask implements Runnable {
		final MapEventListener listener;
		final LatLng point;

		MapClickTask(final MapEventListener listener, final LatLng point) {
			this.listener = listener;
			this.point = point;
		}

		@Override
		public void run() {
			// Only drawAltitude needs the earth-coordinate copy; drawDistance takes the original
			// point.
			LatLng wgs84Point = CoordinateTransform.common2Earth(point);

			// Flag 8 is tested first, so when both 8 and 4 are set only the distance drawing runs.
			if (MapControlFragment.hasOverlayFlagFor(listener.fragment, 8)) {
				MapControlFragment.hidePanelsExceptFor(listener.fragment, 8);
				TeamMapDrawUtil.drawDistance(listener.fragment, point, MapControlFragment.getMeasureInfoText(listener.fragment));
			} else if (MapControlFragment.hasOverlayFlagFor(listener.fragment, 4)) {
				MapControlFragment.hidePanelsExceptFor(listener.fragment, 4);
				TeamMapDrawUtil.drawAltitude(listener.fragment, point, wgs84Point, MapControlFragment.getMeasureInfoText(listener.fragment));
			} else {
				// A tap moves dashboard state 3 to 5 and state 5 to 4. Any other state is left
				// alone and no analytics event is sent.
				if (MapControlFragment.getDashboardState2(listener.fragment) == 3) {
					MapControlFragment.scheduleDashboardStateFor(listener.fragment, 5);
					MobclickAgent.onEventValue(App.getContext(), "v30_click_map", null, 1);
				} else if (MapControlFragment.getDashboardState2(listener.fragment) == 5) {
					MapControlFragment.scheduleDashboardStateFor(listener.fragment, 4);
					MobclickAgent.onEventValue(App.getContext(), "v30_click_map", null, 1);
				}

				// Hide panel
				MapControlFragment.hidePanelsExceptFor(listener.fragment, 2);
				MapControlFragment.clearOverlayFlag(listener.fragment, 125);
			}

			// This runs after all three branches, so every tap clears the selected POI and panel
			// flag 16.
			MapControlFragment.getMapFragmentFor(listener.fragment).selectPOI(null);
			MapControlFragment.setPanelFlagFor(listener.fragment, 16, false);
		}
	}
