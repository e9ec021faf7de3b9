/*
 * Supplies the View shown as the info window for a given marker.
 */
package im.xingzhe.map;

import android.view.View;

public interface CustomInfoWindowsAdapter<MARKER> {

    View getWindow(MARKER marker);
}
