/*
 * Keeps the zoom buttons in step with the current zoom level. Zoom in is disabled at or above
 * getMaxOrMinZoom(true), and zoom out at or below getMaxOrMinZoom(false). Each is re-enabled once
 * the level moves back inside that bound. A button changes only when its enabled state disagrees
 * with the level.
 */
package im.xingzhe.mvp.view.sport;

class ZoomTask implements Runnable {
		final MapEventListener listener;
		final float zoom;

		ZoomTask(final MapEventListener listener, final float zoom) {
			this.listener = listener;
			this.zoom = zoom;
		}

		@Override
		public void run() {
			if (MapControlFragment.getZoomInButton(listener.fragment).isEnabled()) {
				// For example, with an upper bound of 19, zoom 19 disables zoom in and a later
				// 18.5 enables it again.
				if (zoom >= MapControlFragment.getMapFragmentFor(listener.fragment).getMaxOrMinZoom(true)) {
					MapControlFragment.getZoomInButton(listener.fragment).setEnabled(false);
				}
			} else {
				if (zoom < MapControlFragment.getMapFragmentFor(listener.fragment).getMaxOrMinZoom(true)) {
					MapControlFragment.getZoomInButton(listener.fragment).setEnabled(true);
				}
			}

			if (MapControlFragment.getZoomOutButton(listener.fragment).isEnabled()) {
				if (zoom <= MapControlFragment.getMapFragmentFor(listener.fragment).getMaxOrMinZoom(false)) {
					MapControlFragment.getZoomOutButton(listener.fragment).setEnabled(false);
				}
			} else {
				if (zoom > MapControlFragment.getMapFragmentFor(listener.fragment).getMaxOrMinZoom(false)) {
					MapControlFragment.getZoomOutButton(listener.fragment).setEnabled(true);
				}
			}
		}
	}
