/*
 * On a long press, converts the pressed point to earth coordinates, logs both pairs, and starts
 * navigation to it unless navigation is already running.
 */
package im.xingzhe.mvp.view.sport;

import android.util.Log;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.nav.NavServiceManager;

class MapLongClickTask implements Runnable {
		final MapEventListener listener;
		final LatLng point;

		MapLongClickTask(final MapEventListener listener, final LatLng point) {
			this.listener = listener;
			this.point = point;
		}

		@Override
		public void run() {
			// The LatLng is wrapped with type 1 so that toEarth can convert it; both forms are
			// later passed to navigateToPointFor.
			GeoPoint gcj02Point = new GeoPoint(1, point.latitude, point.longitude);
			IGeoPoint wgs84Point = gcj02Point.toEarth();
			String mark = "Map long press selected point -> GCJ02: (" + point.latitude + ", " + point.longitude + ") " +
					"WGS84: (" + wgs84Point.getLatitude() + ", " + wgs84Point.getLongitude() + ")";
			Log.d("MapControlFragment", mark);
			//检查导航状态
			if (NavServiceManager.getInstance().isNavigating()) {
				return;
			} else {
				MapControlFragment.navigateToPointFor(listener.fragment, gcj02Point, wgs84Point);
			}
		}
	}
