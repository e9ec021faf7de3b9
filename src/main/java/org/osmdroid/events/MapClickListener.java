package org.osmdroid.events;

/**
 * Interface definition for a callback to be invoked when a click 
 * or tap occurs on the map.
 *
 */
public interface MapClickListener {

	/**
	 * Called when map has been tapped
	 */
	boolean onMapSingleTap(final float x, final float y);

}
