/*
 * Receives map callbacks from one BaseMapFragment and wraps each in a task object holding the
 * event's arguments. Each task goes to MapControlFragment.runIfMapUnchangedFor together with that
 * source map. The tasks read and change the owning fragment through this listener. DragMapTask
 * keeps its per-gesture state in floatIconShown. Polyline clicks get an EmptyTask that does
 * nothing.
 */
package im.xingzhe.mvp.view.sport;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.fragment.BaseMapFragment;

class MapEventListener implements BaseMapFragment.MapViewListener<Object, LatLng, Object, Object> {

		final MapControlFragment fragment;
		final BaseMapFragment sourceMap;
		/**
		 * DragMapTask sets this on the first event of a drag and clears it on the drag's end
		 * event.
		 */
		boolean floatIconShown;

		MapEventListener(final MapControlFragment fragment, final BaseMapFragment sourceMap) {
			this.fragment = fragment;
			this.sourceMap = sourceMap;
			floatIconShown = false;
		}

		@Override
		public void onCameraBearingChange(float bearing, boolean end) {
			MapControlFragment.runIfMapUnchangedFor(this.fragment, this.sourceMap, () -> {
				// Bearing updates are ignored unless location mode is 1.
				if (MapControlFragment.getLocationMode2(this.fragment) != 1) {
					return;
				}
				// Adding 360 maps a bearing between -360 and 360 into 0 to 360; for example, -30
				// becomes 330.
				final float normalizedBearing = (bearing + 360) % 360;
				// This is the angle to north in either direction: 330 gives min(330, 30) = 30, and
				// 0.5 gives 0.5.
				final float degreesToNorth = Math.min(normalizedBearing, 360 - normalizedBearing);

				// With those numbers, 30 shows the bearing on the compass and 0.5 disables the
				// compass.
				if (degreesToNorth > 1) {
					// 一度以内的角度都认为朝北
					this.fragment.compassView.showMapBearing(normalizedBearing);
				} else {
					this.fragment.compassView.disableCompass();
				}
			});
		}

		@Override
		public void onDragMap(Object mapView, boolean end) {
			MapControlFragment.runIfMapUnchangedFor(this.fragment, this.sourceMap, new DragMapTask(this, end));
		}

		@Override
		public void onMarkerClick(Object object) {
			MapControlFragment.runIfMapUnchangedFor(this.fragment, this.sourceMap, new MarkerClickTask(this, object));
		}

		@Override
		public void onPolylineClick(Object object) {
			MapControlFragment.runIfMapUnchangedFor(this.fragment, this.sourceMap, new EmptyTask(this));
		}

		@Override
		public void onZoom(float zoom) {
			MapControlFragment.runIfMapUnchangedFor(this.fragment, this.sourceMap, new ZoomTask(this, zoom));
		}

		@Override
		public void onMapClick(Object mapView, LatLng point) {
			MapControlFragment.runIfMapUnchangedFor(this.fragment, this.sourceMap, new MapClickTask(this, point));
		}

		@Override
		public void onMapLongClick(Object mapView, LatLng point) {
			MapControlFragment.runIfMapUnchangedFor(this.fragment, this.sourceMap, new MapLongClickTask(this, point));
		}
	}
