/*
 * Callback for reporting a long press at a point on the map.
 */
package org.osmdroid.events;

public interface MapLongPressListener {
	/**
	 * Unlike the single-tap callback, returns nothing, so it cannot report handling.
	 */
	void onMapLongPress(float x, float y);
}
